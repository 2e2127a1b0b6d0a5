package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.beans.RAIListing_Status;

import java.util.List;

/**
 * Rows of the status filter dialog: the status name in its colour and a box that marks the status
 * as selected in the list itself.
 */
public class RAI_ListingStatusAlertAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RAIListing_Status> arrStatus;

    public RAI_ListingStatusAlertAdapter(Context context, List<RAIListing_Status> _arrStatus) {
        inflater = LayoutInflater.from(context);
        arrStatus = _arrStatus;
    }

    @Override
    public int getCount() {
        return arrStatus.size();
    }

    @Override
    public Object getItem(int position) {
        return arrStatus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.rai_listing_filter_item, parent, false);
        final RAIListing_Status status = arrStatus.get(position);
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        txt_title.setText(status.getStatusValue());
        // A status without a colour (transparent) is shown in black.
        txt_title.setTextColor(status.getStatusColor() != Color.TRANSPARENT ? status.getStatusColor() : Color.BLACK);
        // The listener is detached first so that binding a recycled row does not write back.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(status.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                status.setSelected(isChecked);
            }
        });
        return convertView;
    }
}
