package com.my.city.app.dialog;

import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.List;

/**
 * Picks a permit type of the selected category from inspection_details; positions match
 * DBParser.getpermitType().
 */
public class PermitTypeDialogFragment extends ListPickerDialogFragment {

    @Override
    protected List<String> loadItems() {
        return new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getpermitTypeAsStringList(Constants.selCategory_id);
    }

    @Override
    protected String getTitle() {
        return "Select Permit Type";
    }
}
