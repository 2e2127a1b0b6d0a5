package com.my.city.app.dialog;

import com.my.city.app.database.DBParser;
import com.my.city.app.utils.UILApplication;

import java.util.List;

/**
 * Picks a vehicle model from the car_detail table; positions match DBParser.get_ModelList().
 */
public class CarModelDialogFragment extends ListPickerDialogFragment {

    @Override
    protected List<String> loadItems() {
        return new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_ModelListAsStringList();
    }

    @Override
    protected String getTitle() {
        return "Select Model";
    }
}
