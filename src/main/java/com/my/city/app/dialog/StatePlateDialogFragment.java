/*
 * Lists the short name of every state read from the US_states table, in the order DBParser returns
 * them, so a picked position indexes the same state list. The table is read anew each time the
 * dialog builds its items.
 */
package com.my.city.app.dialog;

import com.my.city.app.beans.US_State;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the plate's state from the US_states table by its short name; positions match
 * DBParser.get_USStateList(DBParser.getUSStates).
 */
public class StatePlateDialogFragment extends ListPickerDialogFragment {

    @Override
    protected List<String> loadItems() {
        List<String> items = new ArrayList<>();
        for (US_State state : new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_USStateList(DBParser.getUSStates)) {
            items.add(state.getState_short());
        }
        return items;
    }

    @Override
    protected String getTitle() {
        return "Select State";
    }
}
