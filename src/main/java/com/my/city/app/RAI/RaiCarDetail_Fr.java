/*
 * Collects one vehicle's plate, make, model and colour as one step of a multi-screen flow, saves
 * it in a per-vehicle slot through AppPreference, and forwards to RaiLocation_Fr. Make, model and
 * colour are chosen in dialog fragments that report a list position. They can also be typed by
 * hand when picking "Other" reveals a text row, and a typed value is recorded with the index -7.
 * onCreateView binds the views, loads the three lists from the database, and then restores any
 * data saved for the slot Constants.vehicalIndex. Once performNext sets the static flag
 * Constants.goto_Location, later instances skip straight to the location screen.
 */
package com.my.city.app.RAI;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.database.DBParser;
import com.my.city.app.dialog.CarModelDialogFragment;
import com.my.city.app.dialog.ColorListDialogFragment;
import com.my.city.app.dialog.VehicleMakeDialogFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import org.jetbrains.annotations.Nullable;

public class RaiCarDetail_Fr extends Fragment implements View.OnClickListener {
    View v;
    EditText carPlateNum;
    Button btn_addMore;
    TextView carMakerSpinner, carModelSpinner, carColorSpinner;
    ImageView nextBT;
    private IssueSpinnerAdapter makerAdapter, modelAdapter, colorAdapter;

    /**
     * These hold the make, model and colour names. Each starts as a single empty string and is
     * replaced in setData, and the positions reported by the dialogs index into these arrays.
     */
    String[] makingList = { "" }, modelList = { "" }, colorList = { "" };

    EditText edt_carMake, edt_carModel, edt_carColor;

    CheckBox cb_carMake, cb_carModel, cb_carColor;
    LinearLayout ll_carMake, ll_carModel, ll_carColor;
    /**
     * The dialog callbacks set these when a position of 0 or more is chosen, and clear them on a
     * negative position or no selection.
     */
    boolean isMakeSelected = false, isModelSelected = false, isColorSelected = false;
    /**
     * These are the selected positions in the three lists: -1 means nothing chosen, and -7 means
     * the value was typed in the matching EditText. saveValidate and reloadLocalData both keep to
     * these values.
     */
    int vehicleMake = -1, vehicleModel = -1, vehicleColor = -1;
    /**
     * This is set only when onCreateView forwards straight to the location screen.
     */
    boolean performing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_submit_vehicledetail, null);
        // While the static flag is set, this screen is bypassed: init never runs, the view is
        // returned unbound, and the location fragment replaces it.
        if (Constants.goto_Location) {
            performing = true;
            performNext();
        } else {
            init();
            setData();
            // Saved data for the current slot is restored only when it has exactly seven fields:
            // the plate, then an index and a text for make, model and colour, in that order.
            String temploadData[] = AppPreference.getInstance(getActivity()).getRAIVehicleDATA(Constants.vehicalIndex);
            if (temploadData != null && temploadData.length == 7) {
                reloadLocalData(temploadData);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbar();
    }

    /**
     * When the app runs with only the report menu, this locks the sliding menu and hides its
     * opener. Any exception, such as a ClassCastException from a host that is not MainActivity, is
     * swallowed so the screen still opens.
     */
    private void updateToolbar() {
        try {
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Colours the last character of the hint red, used here on the typed-entry fields. The hint
     * must be non-null and non-empty, because an empty hint gives a span start of -1 and setSpan
     * throws.
     */
    private void setRedStar(EditText edItem) {
        Spannable spann = new SpannableString(edItem.getHint().toString());
        spann.setSpan(new ForegroundColorSpan(Color.RED), spann.length() - 1, spann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edItem.setHint(spann);
    }

    private void init() {
        carPlateNum = (EditText) v.findViewById(R.id.edt_vehicle_plateNum);
        btn_addMore = (Button) v.findViewById(R.id.btn_addMore);

        carMakerSpinner = (TextView) v.findViewById(R.id.carMake_spinner);
        carModelSpinner = (TextView) v.findViewById(R.id.carModel_spinner);
        carColorSpinner = (TextView) v.findViewById(R.id.carColor_spinner);

        nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
        edt_carMake = (EditText) v.findViewById(R.id.edt_carMake);
        edt_carModel = (EditText) v.findViewById(R.id.edt_carModel);
        edt_carColor = (EditText) v.findViewById(R.id.edt_carColor);
        setRedStar(edt_carMake);
        setRedStar(edt_carModel);
        setRedStar(edt_carColor);

        cb_carMake = (CheckBox) v.findViewById(R.id.cb_carMake);
        cb_carModel = (CheckBox) v.findViewById(R.id.cb_carModel);
        cb_carColor = (CheckBox) v.findViewById(R.id.cb_carColor);

        ll_carMake = (LinearLayout) v.findViewById(R.id.ll_carMake);
        ll_carModel = (LinearLayout) v.findViewById(R.id.ll_carModel);
        ll_carColor = (LinearLayout) v.findViewById(R.id.ll_carColor);

        // The typed-entry rows start hidden. They are shown only when "Other" is picked or when
        // the saved data held a typed value.
        ll_carMake.setVisibility(View.GONE);
        ll_carModel.setVisibility(View.GONE);
        ll_carColor.setVisibility(View.GONE);

        // The three TextViews act as pickers: their clicks reach onClick, which opens the matching
        // dialog.
        carMakerSpinner.setOnClickListener(this);
        carModelSpinner.setOnClickListener(this);
        carColorSpinner.setOnClickListener(this);
    }

    /**
     * Loads the three lists from the database and then gives each array one extra trailing slot.
     */
    private void setData() {
        makingList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_MakeList();
        modelList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_ModelList();
        colorList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).get_ColorList();

        // Example: a make list of 3 names becomes an array of length 4 whose index 3 is null. The
        // range checks in reloadLocalData use this enlarged length.
        String temp[] = new String[makingList.length + 1];
        System.arraycopy(makingList, 0, temp, 0, makingList.length);
        makingList = temp;

        temp = new String[modelList.length + 1];
        System.arraycopy(modelList, 0, temp, 0, modelList.length);
        modelList = temp;

        temp = new String[colorList.length + 1];
        System.arraycopy(colorList, 0, temp, 0, colorList.length);
        colorList = temp;

        setMakeAdapter(makingList);

        // The Next and add-more buttons respond only after setData has run, because their
        // listeners are attached here.
        nextBT.setOnClickListener(this);
        btn_addMore.setOnClickListener(this);
    }

    /**
     * Restores make, then model, then colour, reading each later field only when the earlier one
     * passed its check, so a rejected make leaves model and colour at -1. Integer.parseInt throws
     * on an index field that is not numeric.
     */
    private void reloadLocalData(String[] loadStrings) {

        if (!loadStrings[0].equalsIgnoreCase(""))
            carPlateNum.setText(loadStrings[0]);
        // An index rejected by a range check below is reset to -1.
        vehicleMake = Integer.parseInt(loadStrings[1]);

        // An index is accepted when it is a typed value (-7) or a position below the list length.
        // Example: with a length of 4, indexes 0 to 3 pass and 4 is reset to -1.
        if ((vehicleMake > -1 && makingList.length > vehicleMake) || vehicleMake == -7) {

            // For -7 this restores the typed text, ticks the checkbox and shows the row, so
            // saveValidate reads the EditText again on the next save.
            if (vehicleMake == -7) {
                edt_carMake.setText(loadStrings[2]);
                cb_carMake.setChecked(true);
                ll_carMake.setVisibility(View.VISIBLE);
            } else {
                carMakerSpinner.setText(makingList[vehicleMake]);
            }
            setModelAdapter(modelList);
            // reload saved vehicle model
            vehicleModel = Integer.parseInt(loadStrings[3]);
            if ((vehicleModel > -1 && modelList.length > vehicleModel) || vehicleModel == -7) {
                if (vehicleModel == -7) {
                    edt_carModel.setText(loadStrings[4]);
                    cb_carModel.setChecked(true);
                    ll_carModel.setVisibility(View.VISIBLE);
                } else {
                    carModelSpinner.setText(modelList[vehicleModel]);
                }
                setColorAdapter(colorList);
                // reload saved vehicle color
                vehicleColor = Integer.parseInt(loadStrings[5]);
                if ((vehicleColor > -1 && colorList.length > vehicleColor) || vehicleColor == -7) {
                    if (vehicleColor == -7) {
                        edt_carColor.setText(loadStrings[6]);
                        cb_carColor.setChecked(true);
                        ll_carColor.setVisibility(View.VISIBLE);
                    } else {
                        carColorSpinner.setText(colorList[vehicleColor]);
                    }
                } else {
                    vehicleColor = -1;
                }
            } else {
                vehicleModel = -1;
            }
        } else {
            vehicleMake = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // The parameter v shadows the root view field, so this.v is the view passed when hiding
        // the keyboard.
        if (v == nextBT) {
            Functions.hideKeyboard(getActivity(), this.v);
            if (saveValidate())
                performNext();
        } else if (v == btn_addMore) {
            if (saveValidate()) {
                // Add-more saves the current vehicle first, then moves to the next slot and opens
                // a fresh instance, which restores whatever is already saved for that slot. At
                // Constants.vehicalTotal the index stays put and only a toast shows.
                if (Constants.vehicalIndex < Constants.vehicalTotal) {
                    Constants.vehicalIndex++;
                    Fragment frg = new RaiCarDetail_Fr();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_frame, frg);
                    // The back-stack entry is named after the class of the fragment currently in
                    // content_frame, so Back returns to the previous vehicle.
                    ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                    ft.commit();
                } else {
                    Functions.showToast(getActivity(), "You just add 6 vehical detail only");
                }
            }
        } else {
            if (v.getId() == R.id.carMake_spinner) {
                openVehicleTypeMakeDialog();
            } else if (v.getId() == R.id.carModel_spinner) {
                openCarModelDialog();
            } else if (v.getId() == R.id.carColor_spinner) {
                openColorDialog();
            }
        }
    }

    /**
     * The dialog is given the picker TextView and the last chosen position. Inside the callback, v
     * is the fragment's root view field, not a click parameter.
     */
    private void openColorDialog() {
        try {
            ColorListDialogFragment vehicleMakeDialogFragment = new ColorListDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carColorSpinner, vehicleColor);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new ColorListDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object typeofDevice) {

                    Functions.hideKeyboard(getActivity(), v);
                    // A negative position clears the selection. Picking "Other" (case-insensitive)
                    // shows the typed-colour row and any other entry hides it, and the position is
                    // stored either way.
                    if (position > -1) {
                        if (colorList[position].equalsIgnoreCase("Other")) {
                            ll_carColor.setVisibility(View.VISIBLE);
                        } else {
                            ll_carColor.setVisibility(View.GONE);
                        }
                        isColorSelected = true;
                    } else {
                        isColorSelected = false;
                    }
                    vehicleColor = position;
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

    private void openCarModelDialog() {
        try {
            CarModelDialogFragment vehicleMakeDialogFragment = new CarModelDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carModelSpinner, vehicleModel);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new CarModelDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object typeofDevice) {

                    Functions.hideKeyboard(getActivity(), v);
                    // Choosing a model also resets the colour list through setColorAdapter, and a
                    // negative position passes null instead.
                    if (position > -1) {
                        if (modelList[position].equalsIgnoreCase("Other")) {
                            ll_carModel.setVisibility(View.VISIBLE);
                        } else {
                            ll_carModel.setVisibility(View.GONE);
                        }
                        isModelSelected = true;
                        setColorAdapter(colorList);
                    } else {
                        isModelSelected = false;
                        setColorAdapter(null);
                    }
                    vehicleModel = position;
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

    private void openVehicleTypeMakeDialog() {
        try {
            VehicleMakeDialogFragment vehicleMakeDialogFragment = new VehicleMakeDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);

            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carMakerSpinner, vehicleMake);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new VehicleMakeDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object typeofDevice) {

                    Functions.hideKeyboard(getActivity(), v);
                    // This follows the colour dialog's pattern, and choosing a new make also
                    // resets the model list through setModelAdapter.
                    if (position > -1) {
                        if (makingList[position].equalsIgnoreCase("Other")) {
                            ll_carMake.setVisibility(View.VISIBLE);
                        } else {
                            ll_carMake.setVisibility(View.GONE);
                        }
                        isMakeSelected = true;
                        setModelAdapter(modelList);
                    } else {
                        isMakeSelected = false;
                        setModelAdapter(null);
                    }
                    vehicleMake = position;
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

    private void setMakeAdapter(String[] makingList) {
    }

    private void setModelAdapter(String[] modelList) {
    }

    private void setColorAdapter(String[] colorList) {
    }

    AdapterView.OnItemSelectedListener carMakeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            isMakeSelected = false;
            setModelAdapter(null);
            setColorAdapter(null);
        }
    };

    /**
     * Checks make, model and colour in order and stops at the first failure with a toast, saving
     * nothing. For each field, a ticked checkbox with its row visible means the trimmed text is
     * used and the index becomes -7. Otherwise the index must be 0 or more, and the name is read
     * from the list.
     */
    private boolean saveValidate() {
        String vehicalMake = "";
        // Example: if the checkbox is ticked but the row is hidden because a non-Other entry was
        // picked later, this falls through to the list index instead of the text.
        if (cb_carMake.isChecked() && ll_carMake.getVisibility() == View.VISIBLE) {
            if (edt_carMake.getText().toString().trim().length() > 0) {
                vehicleMake = -7;
                vehicalMake = edt_carMake.getText().toString().trim();
            } else {
                Functions.showToast(getActivity(), "Please enter car Making company");
                return false;
            }
        } else {
            if (vehicleMake >= 0) {
                vehicalMake = makingList[vehicleMake];
            } else {
                Functions.showToast(getActivity(), "Not selected car Making company");
                return false;
            }
        }

        String vehicalModel = "";
        if (cb_carModel.isChecked() && ll_carModel.getVisibility() == View.VISIBLE) {
            if (edt_carModel.getText().toString().trim().length() > 0) {
                vehicleModel = -7;
                vehicalModel = edt_carModel.getText().toString().trim();
            } else {
                Functions.showToast(getActivity(), "Please enter car Model for selected model");
                return false;
            }
        } else {
            if (vehicleModel >= 0) {
                vehicalModel = modelList[vehicleModel];
            } else {
                Functions.showToast(getActivity(), "Not selected car Model for selected model");
                return false;
            }
        }

        String vehicalColor = "";
        if (cb_carColor.isChecked() && ll_carColor.getVisibility() == View.VISIBLE) {
            if (edt_carColor.getText().toString().trim().length() > 0) {
                vehicleColor = -7;
                vehicalColor = edt_carColor.getText().toString().trim();
            } else {
                Functions.showToast(getActivity(), "Please enter Color of selected model from selected maker");
                return false;
            }
        } else {

            if (vehicleColor >= 0) {
                vehicalColor = colorList[vehicleColor];
            } else {
                Functions.showToast(getActivity(), "Not selected Color of selected model from selected maker");
                return false;
            }
        }

        // This runs only after all three fields pass. It writes the plate, plus the index and name
        // of each field, under the current slot.
        AppPreference.getInstance(getActivity()).saveVehicleData(Constants.vehicalIndex, carPlateNum.getText().toString(), vehicleMake, vehicalMake, vehicleModel, vehicalModel, vehicleColor, vehicalColor);
        return true;
    }

    /**
     * The static flag is set before the replace, so any instance of this screen created afterwards
     * also forwards straight to the location screen.
     */
    private void performNext() {
        Constants.goto_Location = true;
        Fragment frg = new RaiLocation_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }
}
