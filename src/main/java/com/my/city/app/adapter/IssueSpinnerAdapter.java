package com.my.city.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Plain text spinner adapter over a list of vehicle values (make, model or colour).
 */
public class IssueSpinnerAdapter extends ArrayAdapter<String> {

    public IssueSpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
