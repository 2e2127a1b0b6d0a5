package com.my.city.app.dialog;

import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.List;

/**
 * Picks an inspection code of the selected category from inspection_details; positions match
 * DBParser.getInspectionCode().
 */
public class InspectionDialogFragment extends ListPickerDialogFragment {

    @Override
    protected List<String> loadItems() {
        return new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getInspectionCodeAsStringList(Constants.selCategory_id);
    }

    @Override
    protected String getTitle() {
        return "Select Inspection Code";
    }
}
