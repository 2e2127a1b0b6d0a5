/*
 * Shows the form fields for the selected RAI category, loaded from the local database and ordered
 * by sort order, and saves them to app preferences before moving on to a vehicle or location
 * screen. When the shared flag Constants.goto_Vehicle is already set, the view is inflated but
 * left unpopulated and the fragment forwards at once. Otherwise init, setData and the restore of
 * saved form data run in that order. The next button hides the keyboard, stores formDatas through
 * AppPreference and calls performNext, which picks the next fragment from Constants.CATEGORY_TYPE
 * and sets the matching flag.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.adapter.RAI_FormDataAdapter;
import com.my.city.app.beans.FormData;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RaiFormDetail_Fr extends Fragment implements View.OnClickListener {

    private View v;
    private List<FormData> formDatas;
    private RAI_FormDataAdapter adapter;
    private ImageView nextBT;
    private ListView listView;
    private boolean performing = false;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_submit_formdetail, null);
        // goto_Vehicle is set by performNext, so rebuilding this view after that forwards straight
        // on; on that path init and setData never run, so nextBT, listView and adapter stay null.
        if (Constants.goto_Vehicle) {
            performing = true;
            performNext();

        } else {

            init();
            setData();

            // Saved rows replace those just loaded from the database; this must follow setData
            // because reloadLocalData works on formDatas and adapter.
            List<FormData> formData = AppPreference.getInstance(getActivity()).getFormData();
            if (formData != null && formData.size() > 0)
                reloadLocalData(formData);
        }


        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbar();
    }

    private void updateToolbar() {
        try {
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void init() {
        nextBT = v.findViewById(R.id.rai_nextBt);
        listView = v.findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    private void setData() {
        // The query template DBParser.getRaiFormData_Some is filled with Constants.selCategory_id
        // through String.format, so only fields of the selected category load.
        formDatas = (new DBParser(UILApplication.application.dbHelper.getReadableDatabase())).getRaiFormData(String.format(DBParser.getRaiFormData_Some, Constants.selCategory_id));
        // Ascending by sort order, e.g. orders 3, 1, 2 become 1, 2, 3; equal orders compare as 0,
        // and Collections.sort is stable, so ties keep database order.
        Collections.sort(formDatas, new Comparator<FormData>() {
            public int compare(FormData o1, FormData o2) {
                int returnVal = 0;
                if (o1.getSort_order() < o2.getSort_order()) {
                    returnVal = -1;
                } else if (o1.getSort_order() > o2.getSort_order()) {
                    returnVal = 1;
                } else if (o1.getSort_order() == o2.getSort_order()) {
                    returnVal = 0;
                }
                return returnVal;
            }
        });
        adapter = new RAI_FormDataAdapter(getActivity(), formDatas);
        listView.setAdapter(adapter);
        nextBT.setOnClickListener(this);

    }

    private void reloadLocalData(List<FormData> formDatas) {
        // Refills the existing list in place and then notifies the adapter that setData built over
        // formDatas.
        this.formDatas.clear();
        this.formDatas.addAll(formDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The parameter v shadows the field v, so the root view for hiding the keyboard is reached
        // as this.v.
        if (v == nextBT) {
            Functions.hideKeyboard(getActivity(), this.v);
            saveValidate();
        }
    }

    private void saveValidate() {
        // Persists the list before navigating so onCreateView can restore it through
        // reloadLocalData on a later visit.
        AppPreference.getInstance(getActivity()).saveFormData(formDatas);
        performNext();
    }

    private void performNext() {
        Fragment frg = null;
        // Compared case-insensitively with entries 7 and 8 of Constants.RAI_TYPE; entry 7 leads to
        // the car detail screen, entry 8 to the location screen.
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[7])) {
            frg = new RaiCarDetail_Fr();
            Constants.goto_Vehicle = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[8])) {
            Constants.goto_Location = true;
            frg = new RaiLocation_Fr();
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        // The back stack entry is named after the class of the fragment now in content_frame,
        // which is still this one until the transaction commits.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }
}
