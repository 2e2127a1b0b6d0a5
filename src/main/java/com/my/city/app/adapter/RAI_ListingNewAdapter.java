/*
 * Shows reported issues as list rows with title, address, coloured status, comment, submission
 * date and the first attached image, which is loaded through Universal Image Loader. Rows are
 * recycled through a ViewHolder kept in the view tag. initializeView rebinds every field on each
 * call, so nothing from a previous issue remains. updateList appends to the existing list rather
 * than replacing it.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RAI_ListingNewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ReportedIssue> arrReportedIssue;

    private Context mContext;
    private ViewHolder holder;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Location currentLocation;

    public RAI_ListingNewAdapter(Context context,
            ArrayList<ReportedIssue> _arrReportedIssue) {
        mContext = context;
        arrReportedIssue = _arrReportedIssue;
        inflater = LayoutInflater.from(mContext);
        // The display options are built once for all rows, sized 72 scaled by Global.density.
        options = Functions.getDisplayOptions(MainActivity.instance,
                (int) (72 * Global.density), true);
    }

    /**
     * New issues are added after the ones already shown, and the list is redrawn.
     */
    public void updateList(ArrayList<ReportedIssue> _arrReportedIssue) {
        arrReportedIssue.addAll(_arrReportedIssue);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrReportedIssue.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ReportedIssue.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.rai_listing_new_item, null);
            holder = new ViewHolder();

            holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
            holder.imageView = (ImageView) v.findViewById(R.id.imageView);
            holder.txt_address = (TextView) v.findViewById(R.id.txt_address);
            holder.txt_submited = (TextView) v.findViewById(R.id.txt_submited);
            holder.txt_comment = (TextView) v.findViewById(R.id.txt_comment);
            holder.txt_status = (TextView) v.findViewById(R.id.txt_status);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        initializeView(position, holder);

        return v;
    }

    private void initializeView(int position, ViewHolder holder) {
        ReportedIssue reportedIssue = arrReportedIssue.get(position);
        holder.txt_title.setText(reportedIssue.getIssue_name());
        holder.txt_address.setText(reportedIssue.getIssue_address().trim());

        // The status is shown upper-cased, in the colour parsed from the issue's colour code.
        holder.txt_status.setText(reportedIssue.getIssue_status().toUpperCase());
        holder.txt_status.setTextColor(Functions.getParseColor(
                reportedIssue.getIssue_status_colorcode(), 0));

        // An empty description shows the "- No Comments -" text instead.
        if (reportedIssue.getIssue_description().length() > 0) {
            holder.txt_comment.setText(reportedIssue.getIssue_description());
        } else {
            holder.txt_comment.setText("- No Comments -");
        }
        // The submitted date is in seconds. It is cast to long before the multiplication by 1000,
        // so the millisecond value cannot overflow int; for example, 1600000000 s becomes
        // 1600000000000 ms, far above the int limit of about 2.1 billion.
        holder.txt_submited.setText(new SimpleDateFormat("MM/dd/yyyy").format(new Date((long) reportedIssue.getIssue_submitted_date() * 1000)));

        // Only the first image is shown. With a null or empty image list the view is hidden, so a
        // recycled row does not keep showing an earlier image.
        if (reportedIssue.getIssue_image() != null
                && reportedIssue.getIssue_image().size() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(reportedIssue.getIssue_image().get(0), holder.imageView,
                    options);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private class ViewHolder {
        TextView txt_title, txt_address, txt_submited, txt_comment, txt_status;
        ImageView imageView;
    }
}
