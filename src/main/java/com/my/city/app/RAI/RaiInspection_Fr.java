/*
 * Collects an inspection request for the selected RAI category: a preferred time slot, a permit
 * number, a permit type, an inspection code, and an onsite contact name and phone. Permit types
 * and inspection codes are read from the local database; each array gets one extra trailing slot,
 * and picker dialogs report the chosen index back into permitType_pos and inspCode_pos. Values
 * saved earlier in AppPreference refill the form when an eight-element array is found. Next runs
 * the checks in saveValidate, saves through AppPreference.saveInspection, and replaces the screen
 * with the add-notes fragment after setting Constants.goto_Addnotes.
 */
package com.my.city.app.RAI;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.database.DBParser;
import com.my.city.app.dialog.InspectionDialogFragment;
import com.my.city.app.dialog.PermitTypeDialogFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import org.jetbrains.annotations.Nullable;

public class RaiInspection_Fr extends Fragment implements RadioGroup.OnCheckedChangeListener
        , TextView.OnEditorActionListener, View.OnClickListener {

    ImageView nextBT;
    RadioButton AM_RB, PM_RB, noPref_RB;
    /**
     * Holds the ordinal of timeInterval: 0 nothing, 1 AM, 2 PM, 3 no preference. saveValidate
     * indexes timeInterval.values() with it, so it must stay within 0 to 3.
     */
    int radiChcked = 0;
    View v;
    RadioGroup timeRadioGroup;
    String[] permitTypes;
    String[] inspectionCodes;
    /**
     * -1 means no choice; saveValidate needs both to be 0 or more before saving.
     */
    int permitType_pos = -1, inspCode_pos = -1;
    EditText permitNumber, name_Edt, phone_Edt;
    TextView permitType_Spinner, inspCode_Spinner;
    boolean performing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_submit_inspection, null);
        // goto_Addnotes is set by performNext, so rebuilding this view afterwards forwards to add
        // notes without init, leaving every view field null.
        if (Constants.goto_Addnotes) {
            performing = true;
            performNext();
        } else {
            init();
            setData();
            String[] formData = AppPreference.getInstance(getActivity()).getRAIInspectionDATA();
            // Only an array of exactly eight entries is restored. reloadLocalData reads index 0
            // for the time slot, 1 for the permit number, 2 and 4 for the two positions, and 6 and
            // 7 for the contact; indexes 3 and 5 are not read.
            if (formData != null && formData.length == 8)
                reloadLocalData(formData);
        }
        return v;
    }

    private void init() {
        timeRadioGroup = v.findViewById(R.id.inspection_radioGroup);
        AM_RB = v.findViewById(R.id.am_RB);
        PM_RB = v.findViewById(R.id.pm_RB);
        noPref_RB = v.findViewById(R.id.noPreference_RB);

        permitNumber = v.findViewById(R.id.Permit_numEdt);
        // Recolours only the last character of the existing hint: a hint of length n gets a red
        // span from n-1 to n. This needs a non-empty hint.
        Spannable permitSpann = new SpannableString(permitNumber.getHint().toString());
        permitSpann.setSpan(new ForegroundColorSpan(Color.RED), permitSpann.length() - 1, permitSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permitNumber.setHint(permitSpann);


        name_Edt = v.findViewById(R.id.name_Edt);
        phone_Edt = v.findViewById(R.id.phone_Edt);


        permitType_Spinner = v.findViewById(R.id.permitType_spinner);
        inspCode_Spinner = v.findViewById(R.id.inspCode_spinner);

        permitType_Spinner.setOnClickListener(this);
        inspCode_Spinner.setOnClickListener(this);

        nextBT = v.findViewById(R.id.rai_nextBt);
    }

    private void setData() {
        // The default goes to no preference before the listener is attached, so this setChecked
        // does not pass through onCheckedChanged; 3 matches NO_PREFERENCE.
        radiChcked = 3;
        noPref_RB.setChecked(true);
        timeRadioGroup.setOnCheckedChangeListener(this);

        permitTypes = (new DBParser(UILApplication.application.dbHelper.getReadableDatabase())).getpermitType(Constants.selCategory_id);
        inspectionCodes = (new DBParser(UILApplication.application.dbHelper.getReadableDatabase())).getInspectionCode(Constants.selCategory_id);

        // If either list is missing or empty, the alert is shown and nextBT never gets a click
        // listener, so the form cannot be submitted.
        if (permitTypes == null || permitTypes.length == 0 || inspectionCodes == null || inspectionCodes.length == 0) {
            showNoDataDialog();
        } else {
            // Copies into an array one longer, leaving the last element null; 3 permit types
            // become an array of 4, with index 3 null.
            String[] tempArray = new String[permitTypes.length + 1];
            System.arraycopy(permitTypes, 0, tempArray, 0, permitTypes.length);
            permitTypes = tempArray;
            setParmitTypeData(permitTypes);

            tempArray = new String[inspectionCodes.length + 1];
            System.arraycopy(inspectionCodes, 0, tempArray, 0, inspectionCodes.length);
            inspectionCodes = tempArray;
            setInspectionCodesData(inspectionCodes);
            nextBT.setOnClickListener(this);
        }
    }

    private void setParmitTypeData(String[] _permitTypes) {
        if (_permitTypes != null && _permitTypes.length > 0) {
            permitTypes = _permitTypes;
        }
    }

    private void setInspectionCodesData(String[] _inspectionCodes) {
        if (_inspectionCodes != null && _inspectionCodes.length > 0) {
            inspectionCodes = _inspectionCodes;
        }
    }

    /**
     * The ordinal matches radiChcked, and the name is the string saved in saveValidate and
     * compared in reloadLocalData, so the constants must keep this order.
     */
    public enum timeInterval {NOTHING, AM, PM, NO_PREFERENCE}

    private void showNoDataDialog() {
        // Reuses the login dialog layout with its input fields, close and cancel controls hidden,
        // leaving the title, message and OK button. setCancelable(false) means only OK closes it.
        final Dialog logInDialog = new Dialog(getActivity());
        logInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logInDialog.setContentView(R.layout.rai_login_dialog);
        logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        logInDialog.findViewById(R.id.edt_firstName).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.edt_lastName).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.edt_email).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.edt_phoneNumber).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.tvCross).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.rai_login_cancel).setVisibility(View.GONE);
        logInDialog.findViewById(R.id.seprator).setVisibility(View.GONE);
        ((TextView) logInDialog.findViewById(R.id.headerTitle)).setText("Alert");
        ((TextView) logInDialog.findViewById(R.id.dialogTitle)).setText("No Inspection code & Permit type found from database");

        CustomTextView submitBt = logInDialog.findViewById(R.id.rai_login_submit);
        submitBt.setText("OK");
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInDialog.dismiss();
            }
        });

        logInDialog.setCancelable(false);
        logInDialog.show();
    }


    private void reloadLocalData(String[] savedData) {
        // Compares the stored string with the enum names, ignoring case. Any other value,
        // including NOTHING, falls back to no preference.
        if (savedData[0].equalsIgnoreCase(timeInterval.AM.toString())) {
            radiChcked = 1;
            AM_RB.setChecked(true);
        } else if (savedData[0].equalsIgnoreCase(timeInterval.PM.toString())) {
            radiChcked = 2;
            PM_RB.setChecked(true);
        } else {
            radiChcked = 3;
            noPref_RB.setChecked(true);
        }

        String number = savedData[1];

        // An empty stored permit number leaves the field as it was.
        if (!number.equalsIgnoreCase(""))
            permitNumber.setText(savedData[1]);


        // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
        // catches it.
        permitType_pos = Integer.parseInt(savedData[2]);

        // Out-of-range positions leave the label unchanged and count as nothing selected.
        if (permitType_pos > -1 && permitTypes.length > permitType_pos) {
            permitType_Spinner.setText(permitTypes[permitType_pos]);
        } else {
            permitType_pos = -1;
        }

        inspCode_pos = Integer.parseInt(savedData[4]);

        if (inspCode_pos > -1 && inspectionCodes.length > inspCode_pos) {
            inspCode_Spinner.setText(inspectionCodes[inspCode_pos]);
        } else {
            inspCode_pos = -1;
        }

        name_Edt.setText(savedData[6].toString());
        phone_Edt.setText(savedData[7].toString());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button id to radiChcked. The default 0 makes saveValidate do nothing,
        // without a message.
        if (group == timeRadioGroup) {
            switch (checkedId) {
                case R.id.am_RB:
                    radiChcked = 1;
                    break;
                case R.id.pm_RB:
                    radiChcked = 2;
                    break;
                case R.id.noPreference_RB:
                    radiChcked = 3;
                    break;
                default:
                    radiChcked = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextBT) {
            saveValidate();
        } else if (v.getId() == R.id.permitType_spinner) {
            permitType_spinner();
        } else if (v.getId() == R.id.inspCode_spinner) {
            inspCode_spinner();
        }
    }


    private void inspCode_spinner() {
        try {
            // Passes the label view and the current position to the dialog. Both branches of the
            // listener store the reported position unchanged, so any value, including -1, reaches
            // inspCode_pos. Any exception while building or showing the dialog is swallowed, and
            // then nothing appears.
            InspectionDialogFragment vehicleMakeDialogFragment = new InspectionDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(inspCode_Spinner, inspCode_pos);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new InspectionDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object object) {
                    Functions.hideKeyboard(getActivity(), RaiInspection_Fr.this.v);
                    if (position > 0) {
                        inspCode_pos = position;
                    } else {
                        inspCode_pos = position;
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });
            vehicleMakeDialogFragment.show(getFragmentManager(), "InspectionDialogFragment");
        } catch (Exception e) {

        }
    }

    private void permitType_spinner() {
        try {
            // Built like the inspection code picker; the chosen index goes into permitType_pos,
            // and setup exceptions are swallowed.
            PermitTypeDialogFragment vehicleMakeDialogFragment = new PermitTypeDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(permitType_Spinner, permitType_pos);
            vehicleMakeDialogFragment.setOnItemSelectedListener(new PermitTypeDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object object) {
                    Functions.hideKeyboard(getActivity(), RaiInspection_Fr.this.v);
                    // Position 0 is the first permit type; -1 means the choice was cleared.
                    permitType_pos = position;
                }

                @Override
                public void onNothingSelected() {
                }
            });
            vehicleMakeDialogFragment.show(getFragmentManager(), "PermitTypeDialogFragment");
        } catch (Exception e) {

        }
    }

    private void saveValidate() {

        // The checks run in a fixed order, and only the first failure shows a toast.
        // Whitespace-only text fails the checks for permit number, name and phone once
        // Functions.Trim returns an empty string.
        if (radiChcked > 0) {
            if (Functions.Trim(permitNumber.getText().toString()).length() > 0) {
                if (inspCode_pos >= 0) {
                    if (permitType_pos >= 0) {
                        if (Functions.Trim(name_Edt.getText().toString()).length() <= 0) {
                            Functions.showToast(getActivity(), "Please fill contact name onsite");
                        } else if (Functions.Trim(phone_Edt.getText().toString()).length() <= 0) {
                            Functions.showToast(getActivity(), "Please fill contact phone onsite");
                        } else {
                            // Saves the enum name (e.g. radiChcked 2 gives "PM"), the permit
                            // number, each position with its label from the arrays, and the two
                            // contact fields.
                            AppPreference.getInstance(getActivity()).saveInspection(timeInterval.values()[radiChcked].toString()
                                    , permitNumber.getText().toString(), permitType_pos, permitTypes[permitType_pos], inspCode_pos, inspectionCodes[inspCode_pos]
                                    ,name_Edt.getText().toString(),phone_Edt.getText().toString());
                            performNext();
                        }
                    } else {
                        Functions.showToast(getActivity(), "Nothing is selected in permit Type Spinner");
                    }
                } else {
                    Functions.showToast(getActivity(), "Nothing is selected in inspection Type Spinner");
                }
            } else {
                Functions.showToast(getActivity(), "Not valid permit number");
            }
        }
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

    private void performNext() {
        // The flag is set before navigating so that a later onCreateView on this screen forwards
        // straight to add notes.
        Constants.goto_Addnotes = true;
        RaiAddNotes_Fr frg = new RaiAddNotes_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        // The back stack entry is named after the class of the fragment currently in
        // content_frame, which is this one until the commit.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }


}
