/*
 * Builds a form for a report's dates, plate number and state, vehicle make, model and color, and
 * an optional VIN; it saves the answers through AppPreference and then moves on to OnpLocation_Fr.
 * onViewCreated runs init to find the views, then setData to attach listeners and load the pick
 * lists from the database, then reloadLocalData when an 11-entry saved array exists. Each pick
 * list opens a dialog fragment whose callback writes the chosen position into shared fields, and
 * saveValidate reads those fields. Date rows are inflated into ll_dateContainer and joined into
 * one comma-separated string when saved.
 */
package com.my.city.app.ONP;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.beans.US_State;
import com.my.city.app.database.DBParser;
import com.my.city.app.dialog.CarModelDialogFragment;
import com.my.city.app.dialog.ColorListDialogFragment;
import com.my.city.app.dialog.StatePlateDialogFragment;
import com.my.city.app.dialog.VehicleMakeDialogFragment;
import com.my.city.app.opinion.OpinionSubmission_view;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.jetbrains.annotations.Nullable;

/**
 * The *Pos fields hold the values that get saved: -1 means nothing chosen and -7 means a typed-in
 * value. The dialog callbacks, reloadLocalData and saveValidate all write them, so their order on
 * the main thread decides what is stored.
 */
public class OnpDetailForm_Fr extends Fragment implements View.OnClickListener {
    private LinearLayout ll_row;
    private CheckBox cb_carMake, cb_carModel, cb_carColor;
    private LinearLayout ll_carMake, ll_carModel, ll_carColor;
    private EditText edt_carMake, edt_carModel, edt_carColor;
    /**
     * Each list starts as a single empty string so it is non-null before setData replaces it with
     * database rows plus one trailing null slot.
     */
    private String[] makingList = new String[]{""};
    private String[] modelList = new String[]{""};
    private String[] colorList = new String[]{""};
    private IssueSpinnerAdapter modelAdapter;
    private IssueSpinnerAdapter colorAdapter;
    /**
     * Each dialog callback sets its flag true when the reported position is above -1 and false
     * otherwise; saveValidate decides from the selection-position fields instead.
     */
    boolean isMakeSelected = false, isModelSelected = false, isColorSelected = false, isStateSelected = false;
    int vehicleMakePos = -1, vehicleModelPos = -1, vehicleColorPos = -1, statePos = -1;
    boolean performing = false;
    /**
     * Filled from the database in setData; statePos and the state selection field index into it.
     */
    ArrayList<US_State> arrUSState = new ArrayList<US_State>();
    private EditText carPlateNum, edt_vin;
    private TextView stateplate_spinner;
    private TextView carMakerSpinner, carModelSpinner, carColorSpinner;
    private ImageView nextBT;
    private CustomTextView txt_addDate;
    /**
     * Root view kept from onViewCreated; init looks up its children through it, and the dialog
     * callbacks pass it to hideKeyboard.
     */
    View v;
    private LinearLayout ll_dateContainer;
    /**
     * These hold the last position picked in each dialog and are passed back when it reopens.
     * saveValidate() checks these fields, not the *Pos ones; the dialog callbacks and
     * reloadLocalData() set them.
     */
    private int stateplate_spinner_getSelectedItemPosition = -1;
    private int carMakerSpinner_getSelectedItemPosition = -1;
    private int carModelSpinner_getSelectedItemPosition = -1;
    private int carColorSpinner_getSelectedItemPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onp_detail_form, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When either static flag is set, the fragment pops itself off the back stack instead of
        // building the form, so navigation passes straight through this screen.
        if (Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            v = view;
            // init must run first because setData attaches listeners to the views it finds, and
            // reloadLocalData indexes the lists that setData loads.
            init();
            setData();
            // set data if already entered

            String onpDetailLocal[] = AppPreference.getInstance(getActivity()).getONPFormData();
            // Only an array of exactly 11 entries is restored. With no saved data no date row is
            // added here, so the user has to tap txt_addDate before isDateSet can pass.
            if ((onpDetailLocal != null) && (onpDetailLocal.length == 11)) {
                reloadLocalData(onpDetailLocal);
            }
        }
    }


    /**
     * Colors only the last character of the hint red. The hint must be non-null and non-empty, or
     * the span start of length - 1 is out of range.
     */
    private void setRedStar(EditText editText) {
        Spannable spann = new SpannableString(editText.getHint().toString());
        spann.setSpan(new ForegroundColorSpan(Color.RED), spann.length() - 1, spann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spann);
    }

    /**
     * The three manual-entry rows start hidden. A dialog callback shows one when "Other" is
     * picked, or reloadLocalData shows it for a saved -7.
     */
    private void init() {
        carPlateNum = (EditText) v.findViewById(R.id.edt_vehicle_plateNum);
        edt_vin = (EditText) v.findViewById(R.id.edt_vin);
        txt_addDate = (CustomTextView) v.findViewById(R.id.txt_addDate);
        txt_addDate.setOnClickListener(this);
        stateplate_spinner = (TextView) v.findViewById(R.id.stateplate_spinner);
        carMakerSpinner = (TextView) v.findViewById(R.id.carMake_spinner);
        carModelSpinner = (TextView) v.findViewById(R.id.carModel_spinner);
        carColorSpinner = (TextView) v.findViewById(R.id.carColor_spinner);
        nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
        edt_carMake = (EditText) v.findViewById(R.id.edt_carMake);
        edt_carModel = (EditText) v.findViewById(R.id.edt_carModel);
        edt_carColor = (EditText) v.findViewById(R.id.edt_carColor);
        ll_dateContainer = (LinearLayout) v.findViewById(R.id.ll_dateContainer);
        setRedStar(edt_carMake);
        setRedStar(edt_carModel);
        setRedStar(edt_carColor);
        cb_carMake = (CheckBox) v.findViewById(R.id.cb_carMake);
        cb_carModel = (CheckBox) v.findViewById(R.id.cb_carModel);
        cb_carColor = (CheckBox) v.findViewById(R.id.cb_carColor);

        ll_carMake = (LinearLayout) v.findViewById(R.id.ll_carMake);
        ll_carModel = (LinearLayout) v.findViewById(R.id.ll_carModel);
        ll_carColor = (LinearLayout) v.findViewById(R.id.ll_carColor);

        ll_carMake.setVisibility(View.GONE);
        ll_carModel.setVisibility(View.GONE);
        ll_carColor.setVisibility(View.GONE);
    }

    private void setData() {
        stateplate_spinner.setOnClickListener(this);
        carMakerSpinner.setOnClickListener(this);
        carModelSpinner.setOnClickListener(this);
        carColorSpinner.setOnClickListener(this);
        // Each list comes from a new DBParser over a readable database taken from the
        // application's helper.
        makingList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_MakeList();
        modelList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_ModelList();
        colorList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_ColorList();
        arrUSState = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_USStateList(DBParser.getUSStates);
        // Each array is copied into one that is one slot longer, leaving a trailing null. For
        // example, 3 makes become an array of length 4 with index 3 null. The bounds checks in
        // reloadLocalData use the longer length.
        String temp1[] = new String[makingList.length + 1];
        System.arraycopy(makingList, 0, temp1, 0, makingList.length);
        makingList = temp1;
        temp1 = new String[modelList.length + 1];
        System.arraycopy(modelList, 0, temp1, 0, modelList.length);
        modelList = temp1;
        temp1 = new String[colorList.length + 1];
        System.arraycopy(colorList, 0, temp1, 0, colorList.length);
        colorList = temp1;
        nextBT.setOnClickListener(this);
    }

    /**
     * Array layout: 0 is the date CSV, 1 the plate, 2/3 make position and text, 4/5 model, 6/7
     * color, 8 the state position and 10 the VIN; index 9 is not read here.
     */
    private void reloadLocalData(String[] onpDetailLocal) {
        if (!onpDetailLocal[0].equalsIgnoreCase("")) {
            // One row is added per comma-separated date, and an empty entry gives one blank row.
            // addDateLayout refuses to add a row after a blank one, so a stored ",x" yields only
            // the first, blank row.
            String splite[] = onpDetailLocal[0].split(",");
            for (int iCount = 0; iCount < splite.length; iCount++) {
                addDateLayout(splite[iCount]);
            }
        } else {
            addDateLayout("");
        }
        if (!onpDetailLocal[1].equalsIgnoreCase("")) {
            carPlateNum.setText(onpDetailLocal[1]);
        }
        // a position of -7 marks a value typed in by hand
        vehicleMakePos = Integer.parseInt(onpDetailLocal[2]);
        // && binds tighter than ||, so this reads as (position in range) or position == -7. Model
        // is restored only inside this branch and color only inside the model branch. For example,
        // a saved make of -1 leaves the model and color unrestored even if they were stored.
        if ((vehicleMakePos > -1) && (makingList.length > vehicleMakePos) || (vehicleMakePos == -7)) {
            if (vehicleMakePos == -7) {
                edt_carMake.setText(onpDetailLocal[3]);
                // The checkbox, text and manual-entry row are restored.
                cb_carMake.setChecked(true);
                ll_carMake.setVisibility(View.VISIBLE);
            } else {
                carMakerSpinner.setText(makingList[vehicleMakePos]);
                carMakerSpinner_getSelectedItemPosition = vehicleMakePos;
            }
            // Reached only when the make was restored; a -1 model stops the chain before color.
            vehicleModelPos = Integer.parseInt(onpDetailLocal[4]);
            if ((vehicleModelPos > -1) && (modelList.length > vehicleModelPos) || (vehicleModelPos == -7)) {

                if (vehicleModelPos == -7) {
                    edt_carModel.setText(onpDetailLocal[5]);
                    cb_carModel.setChecked(true);
                    ll_carModel.setVisibility(View.VISIBLE);
                } else {
                    carModelSpinner.setText(modelList[vehicleModelPos]);
                    carModelSpinner_getSelectedItemPosition = vehicleModelPos;
                }


                // Color is reached only when both make and model were restored.
                vehicleColorPos = Integer.parseInt(onpDetailLocal[6]);
                if ((vehicleColorPos > -1) && (colorList.length > vehicleColorPos) || (vehicleColorPos == -7)) {
                    if (vehicleColorPos == -7) {
                        edt_carColor.setText(onpDetailLocal[7]);
                        cb_carColor.setChecked(true);
                        ll_carColor.setVisibility(View.VISIBLE);
                    } else {
                        carColorSpinner.setText(colorList[vehicleColorPos]);
                        carColorSpinner_getSelectedItemPosition = vehicleColorPos;
                    }
                }
            }
        }

        // The state is restored on its own, outside the vehicle chain. It sets both statePos and
        // the selection field, which saveValidate reads.
        statePos = Integer.parseInt(onpDetailLocal[8]);
        if ((statePos > -1) && (arrUSState.size() > statePos)) {
            stateplate_spinner.setText(arrUSState.get(statePos).getState_short());
            stateplate_spinner_getSelectedItemPosition = statePos;
        }

        // Index 10 holds the VIN; an empty value leaves the field untouched.
        if (!onpDetailLocal[10].equalsIgnoreCase("")) {
            edt_vin.setText(onpDetailLocal[10]);
        }
    }

    @Override
    public void onClick(View v) {
        // nextBT and txt_addDate are matched by reference, and the pick-list text views by id.
        if (v == nextBT) {
            Functions.hideKeyboard(getActivity(), this.v);
            saveValidate();
        } else if (v == txt_addDate) {
            addDateLayout("");
        } else if (v.getId() == R.id.stateplate_spinner) {
            openStatePlate();
        } else if (v.getId() == R.id.carMake_spinner) {
            openVehicleTypeMakeDialog();
        } else if (v.getId() == R.id.carModel_spinner) {
            openCarModelDialog();
        } else if (v.getId() == R.id.carColor_spinner) {
            openColorDialog();
        }
    }

    /**
     * Opens the make list, seeded with the text view and the last chosen position. The callback
     * shows the manual row when the picked item equals "Other" ignoring case, and hides it
     * otherwise. It records the position even when that is -1. Any exception while building or
     * showing the dialog is caught and ignored, so the tap then does nothing.
     */
    private void openVehicleTypeMakeDialog() {
        try {


            VehicleMakeDialogFragment vehicleMakeDialogFragment = new VehicleMakeDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carMakerSpinner, carMakerSpinner_getSelectedItemPosition);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new VehicleMakeDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object text) {
                    Functions.hideKeyboard(getActivity(), v);
                    if (position > -1) {
                        // Showing the row alone does not switch to manual entry; saveValidate also
                        // requires cb_carMake to be checked.
                        if (makingList[position].equalsIgnoreCase("Other")) {
                            ll_carMake.setVisibility(View.VISIBLE);
                        } else {
                            ll_carMake.setVisibility(View.GONE);
                        }
                        isMakeSelected = true;
                    } else
                        isMakeSelected = false;
                    // Both fields are updated so saveValidate sees the pick and a reopened dialog
                    // starts at it.
                    vehicleMakePos = position;
                    carMakerSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isMakeSelected = false;
                }
            });
            vehicleMakeDialogFragment.show(getFragmentManager(), "vehicalMake");
        } catch (Exception e) {

        }


    }

    /**
     * Works like the make dialog but for models: "Other" toggles ll_carModel, and the result goes
     * to vehicleModelPos and the model selection field. Exceptions are swallowed the same way.
     */
    private void openCarModelDialog() {

        try {
            CarModelDialogFragment vehicleMakeDialogFragment = new CarModelDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carModelSpinner, carModelSpinner_getSelectedItemPosition);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new CarModelDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object text) {
                    Functions.hideKeyboard(getActivity(), v);
                    if (position > -1) {
                        if (modelList[position].equalsIgnoreCase("Other")) {
                            ll_carModel.setVisibility(View.VISIBLE);
                        } else {
                            ll_carModel.setVisibility(View.GONE);
                        }
                        isModelSelected = true;
                    } else
                        isModelSelected = false;
                    vehicleModelPos = position;
                    carModelSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isModelSelected = false;
                }
            });
            vehicleMakeDialogFragment.show(getFragmentManager(), "vehicleMakeDialogFragment");
        } catch (Exception e) {

        }
    }

    /**
     * Works like the make dialog for colors: "Other" toggles ll_carColor, and both color position
     * fields take the result.
     */
    private void openColorDialog() {
        try {
            ColorListDialogFragment vehicleMakeDialogFragment = new ColorListDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carColorSpinner, carColorSpinner_getSelectedItemPosition);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new ColorListDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object text) {
                    Functions.hideKeyboard(getActivity(), v);
                    if (position > -1) {
                        if (colorList[position].equalsIgnoreCase("Other"))
                            ll_carColor.setVisibility(View.VISIBLE);
                        else
                            ll_carColor.setVisibility(View.GONE);
                        isColorSelected = true;
                    } else {
                        isColorSelected = false;
                    }
                    vehicleColorPos = position;
                    carColorSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isColorSelected = false;
                }
            });
            vehicleMakeDialogFragment.show(getFragmentManager(), "ColorListDialogFragment");
        } catch (Exception e) {

        }
    }

    /**
     * The state list has no "Other" row. The callback only records the position in statePos and
     * the selection field, which saveValidate uses to look up the state's short name.
     */
    private void openStatePlate() {
        try {
            StatePlateDialogFragment statePlateDialogFragment = new StatePlateDialogFragment();
            statePlateDialogFragment.setCancelable(false);
            statePlateDialogFragment.setTextViewRefAndLastPosition(stateplate_spinner, stateplate_spinner_getSelectedItemPosition);
            statePlateDialogFragment.setOnItemSelectedListener(new StatePlateDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object text) {

                    Functions.hideKeyboard(getActivity(), v);
                    if (position > -1)
                        isStateSelected = true;
                    else
                        isStateSelected = false;
                    statePos = position;
                    stateplate_spinner_getSelectedItemPosition = statePos;

                }

                @Override
                public void onNothingSelected() {
                    isStateSelected = false;
                }
            });
            statePlateDialogFragment.show(getFragmentManager(), "statePlate");
        } catch (Exception e) {

        }
    }

    /**
     * Adds a date row with the given text. The row only added when the container is empty gets an
     * INVISIBLE delete button, which keeps its space, so that row cannot be removed. Every other
     * row's button removes its own view. Tapping a row's date field opens the date picker for that
     * field.
     */
    private void addDateLayout(String date) {
        // canAddDateLayout blocks a new row while the last row is empty, and the toast asks the
        // user to fill it first.
        if (canAddDateLayout()) {
            final View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ly_date, null);
            Button btn_del = (Button) convertView.findViewById(R.id.btn_del);
            if (ll_dateContainer.getChildCount() == 0) {
                btn_del.setVisibility(View.INVISIBLE);
            } else {
                btn_del.setVisibility(View.VISIBLE);
            }
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_dateContainer.removeView(convertView);
                }
            });
            final EditText edt_date = (EditText) convertView.findViewById(R.id.edt_date);
            edt_date.setText(date);
            edt_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog(edt_date);
                }
            });

            ll_dateContainer.addView(convertView);
        } else {
            Functions.showToast(getActivity(), "Please select date on blank textfiled");
        }

    }


    /**
     * Returns true only when the container has at least one row and every row's trimmed date is
     * non-empty. The loop stops at the first blank row. A null container or no rows gives false.
     */
    private boolean isDateSet() {
        boolean isDateSet = false;
        if (ll_dateContainer != null) {
            if (ll_dateContainer.getChildCount() > 0) {
                for (int i = 0; i < ll_dateContainer.getChildCount(); i++) {
                    View convertView = ll_dateContainer.getChildAt(i);
                    isDateSet = true;
                    EditText edt_date = (EditText) convertView.findViewById(R.id.edt_date);
                    if (edt_date.getText().toString().trim().length() == 0) {

                        isDateSet = false;
                    }
                    if (!isDateSet)
                        break;
                }
            } else {
                isDateSet = false;
            }
        }
        return isDateSet;
    }

    /**
     * Returns true for an empty container. Otherwise it checks the last row only and does not
     * trim, so a row holding only spaces still allows a new one. A null container gives false.
     */
    private boolean canAddDateLayout() {
        boolean returnValue = false;
        if (ll_dateContainer != null) {
            if (ll_dateContainer.getChildCount() > 0) {
                returnValue = true;
                View convertView = ll_dateContainer.getChildAt(ll_dateContainer.getChildCount() - 1);
                EditText edt_date = (EditText) convertView.findViewById(R.id.edt_date);
                if (edt_date.getText().toString().length() > 0) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            } else {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Joins every row's text with commas and then drops the final comma, so rows "a" and "b" give
     * "a,b". The container must have at least one row, or substring gets an end of -1 and throws;
     * saveValidate calls it only after isDateSet has confirmed a row.
     */
    private String getCSVDate() {
        String dateCSV = "";
        for (int i = 0; i < ll_dateContainer.getChildCount(); i++) {
            View convertView = ll_dateContainer.getChildAt(i);
            EditText edt_date = (EditText) convertView.findViewById(R.id.edt_date);
            dateCSV += edt_date.getText().toString() + ",";
        }
        dateCSV = dateCSV.substring(0, dateCSV.length() - 1);
        return dateCSV;
    }

    /**
     * Checks in a fixed order: dates, plate, state, make, model, color. The first failure shows a
     * toast and returns, so nothing is saved unless all checks pass.
     */
    private void saveValidate() {
        if (!isDateSet()) {
            Functions.showToast(getActivity(), "Please select date on blank textfiled");
        } else {
            String planNumber = carPlateNum.getText().toString().trim();
            if (planNumber.length() == 0) {
                Functions.showToast(getActivity(), "Enter Plate Number");
            } else {
                String stateValue = "";
                // The short name comes from the selection field, but statePos is what gets saved;
                // the dialog callback and reloadLocalData set both together.
                if (stateplate_spinner_getSelectedItemPosition > -1) {
                    stateValue = arrUSState.get(stateplate_spinner_getSelectedItemPosition).getState_short();
                } else {
                    Functions.showToast(getActivity(), "Please select state");
                    return;
                }
                String vehicleMakeValue = "";
                // The typed value is used only when its checkbox is checked and its row is
                // visible. Otherwise the dialog pick is used, and with no pick the save stops.
                if (cb_carMake.isChecked() && ll_carMake.getVisibility() == View.VISIBLE) {
                    if (edt_carMake.getText().toString().trim().length() > 0) {
                        // Stored as -7 so reloadLocalData puts the text back into edt_carMake and
                        // reopens its row.
                        vehicleMakePos = -7;
                        vehicleMakeValue = edt_carMake.getText().toString().trim();
                    } else {
                        Functions.showToast(getActivity(), "Please enter car Making company");
                        return;
                    }
                } else {
                    if (carMakerSpinner_getSelectedItemPosition > -1) {
                        vehicleMakePos = carMakerSpinner_getSelectedItemPosition;
                        vehicleMakeValue = makingList[vehicleMakePos];
                    } else {
                        Functions.showToast(getActivity(), "Not selected car Making company");
                        return;
                    }
                }

                String vehicleModelValue = "";
                if (cb_carModel.isChecked() && ll_carModel.getVisibility() == View.VISIBLE) {
                    if (edt_carModel.getText().toString().trim().length() > 0) {
                        vehicleModelPos = -7;
                        vehicleModelValue = edt_carModel.getText().toString().trim();
                    } else {
                        Functions.showToast(getActivity(), "Please enter car Model for selected model");
                        return;
                    }
                } else {
                    if (carModelSpinner_getSelectedItemPosition > -1) {
                        vehicleModelPos = carModelSpinner_getSelectedItemPosition;
                        vehicleModelValue = modelList[vehicleModelPos];
                    } else {
                        Functions.showToast(getActivity(), "Not selected car Model for selected model");
                        return;
                    }
                }


                String vehicleColorValue = "";
                if (cb_carColor.isChecked() && ll_carColor.getVisibility() == View.VISIBLE) {
                    if (edt_carColor.getText().toString().trim().length() > 0) {
                        vehicleColorPos = -7;
                        vehicleColorValue = edt_carColor.getText().toString().trim();
                    } else {
                        Functions.showToast(getActivity(), "Please enter Color of selected model from selected maker");
                        return;
                    }
                } else {
                    if (carColorSpinner_getSelectedItemPosition > -1) {
                        vehicleColorPos = carColorSpinner_getSelectedItemPosition;
                        vehicleColorValue = colorList[vehicleColorPos];
                    } else {
                        Functions.showToast(getActivity(), "Not selected Color of selected model from selected maker");
                        return;
                    }
                }

                String dateCSV = getCSVDate();

                // The argument order matches the indices reloadLocalData reads, with stateValue at
                // index 9. The plate is saved untrimmed, although the check above trims it.
                AppPreference.getInstance(getActivity()).saveONPFormData(
                        dateCSV,
                        carPlateNum.getText().toString(),
                        vehicleMakePos, vehicleMakeValue,
                        vehicleModelPos, vehicleModelValue,
                        vehicleColorPos, vehicleColorValue,
                        statePos, stateValue, edt_vin.getText().toString());
                // Navigation happens only after the data has been saved.
                performNext();
            }
        }
    }

    /**
     * The field holds yyyy-MM-dd, and Utils converts it to dd/MM/yyyy. When that yields an empty
     * string, today is used instead, with Calendar.MONTH plus one because it counts from zero.
     * Either way the array is [day, month, year], passed to the picker as year, month, day.
     */
    private void datePickerDialog(final EditText editText) {
        String dt = Utils.getFormatedDate(editText.getText().toString(), "yyyy-MM-dd", "dd/MM/yyyy");
        String date[] = null;
        if (dt.equalsIgnoreCase("")) {
            Calendar calendar = Calendar.getInstance();
             date = new String[]{
                    calendar.get(Calendar.DATE)
                            + "",
                    calendar.get(Calendar.MONTH) + 1 + "",
                    calendar.get(Calendar.YEAR) + ""
            };
        } else {
            date = dt.split("/");
        }
        DialogFragment newFragment = new OpinionSubmission_view.DatePickerFragment(null, date[2].trim(), date[1].trim(), date[0].trim(), new OpinionSubmission_view.DatePickerFragment.OnDateSet() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month counts from zero, so one is added, and each part is
                // zero-padded. Day 5 of month index 2 gives a value ending in "-03-05".
                String date = String.format("%02d", year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                editText.setText(date);
            }

        });
        newFragment.show(getActivity().getSupportFragmentManager(), "Choose Date");
    }

    /**
     * Replaces content_frame with OnpLocation_Fr and names the back-stack entry after the fragment
     * class currently in that frame. Pressing back then recreates this form, and its onViewCreated
     * reloads the saved data.
     */
    private void performNext() {

        OnpLocation_Fr frg = new OnpLocation_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();

    }


}
