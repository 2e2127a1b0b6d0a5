/*
 * Binds each RaiCategory to a rai_listing_filter_item row made of a title and a check box. Ticking
 * the box writes its state straight into that category object. The adapter keeps the list
 * reference it was given, so the caller reads the choice from its own list once the dialog is
 * done. The rows hold no selection state of their own.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.beans.RaiCategory;

import java.util.List;

/**
 * Rows of the issue-type filter dialog: the category name and a box that marks the category as
 * selected in the list itself.
 */
public class RAI_ListingIssueTypeAlertAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The same list the caller passed in, not a copy; selections are written into its elements.
     */
    private List<RaiCategory> arrIssueType;

    public RAI_ListingIssueTypeAlertAdapter(Context context, List<RaiCategory> _arrIssueType) {
        inflater = LayoutInflater.from(context);
        arrIssueType = _arrIssueType;
    }

    @Override
    public int getCount() {
        return arrIssueType.size();
    }

    @Override
    public Object getItem(int position) {
        return arrIssueType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.rai_listing_filter_item, parent, false);
        // Marked final so the listener captures this row's category. A recycled row then writes to
        // the category it now shows, not to the one it showed before.
        final RaiCategory category = arrIssueType.get(position);
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        txt_title.setText(category.getRai_cat_name());
        // The listener is detached first so that binding a recycled row does not write back.
        checkBox.setOnCheckedChangeListener(null);
        // The box is set from the category each time, so a recycled row never keeps the tick of
        // the item it showed before.
        checkBox.setChecked(category.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the selected flag changes; the name and position of the category stay as
                // they are.
                category.setSelected(isChecked);
            }
        });
        return convertView;
    }
}
