package com.my.city.app.dialog;

import com.my.city.app.database.DBParser;
import com.my.city.app.utils.UILApplication;

import java.util.List;

/**
 * Picks a vehicle colour from the car_detail table; positions match DBParser.get_ColorList().
 */
public class ColorListDialogFragment extends ListPickerDialogFragment {

    @Override
    protected List<String> loadItems() {
        return new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_ColorListAsStringList();
    }

    @Override
    protected String getTitle() {
        return "Select Color";
    }
}
