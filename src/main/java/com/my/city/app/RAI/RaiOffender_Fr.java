/*
 * Shows the offender step of a multi-step report as a list of editable rows, each holding first
 * name, last name, email and phone, with buttons to add a row and to save and continue. On
 * creation it rebuilds the rows from the offender list kept in AppPreference, or it starts with
 * one blank row. The index field tracks the last row's position, so new rows go in ahead of the
 * add button. Saving runs validation, which rebuilds arr_Offender from the rows; onClick then
 * stores the list and replaces this fragment with RaiVictim_Fr.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Offender;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class RaiOffender_Fr extends Fragment implements View.OnClickListener {

    private View v;
    private TextView txt_title;
    private Button btn_save_next, btn_add_offender;
    private LinearLayout ll_main;
    /**
     * Position in ll_main of the last offender row; adding inserts at index + 1 and deleting
     * lowers it by one, so rows stay in front of the add button.
     */
    private int index = 0;
    /**
     * Filled from AppPreference on creation and replaced by validation with a fresh list built
     * from the rows on screen.
     */
    private ArrayList<Offender> arr_Offender = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate
        v = inflater.inflate(R.layout.rai_offender_detail, null);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Reset on every view creation; the branches below set it to the last row's position.
        index = 0;

        // goto_Victim is static and performNext sets it, so once this step has been passed, every
        // later creation forwards straight to the victim screen; init() is skipped on that path,
        // so no view fields are set.
        if (Constants.goto_Victim) {
            performNext();
        } else {

            init();

            arr_Offender = AppPreference.getInstance(getActivity()).getOffender();
            if (arr_Offender != null && arr_Offender.size() > 0) {
                // The add button goes back in first, so each insert at position i pushes it down;
                // with three saved offenders the rows end at positions 0, 1 and 2 and the button
                // at 3.
                ll_main.removeAllViews();
                ll_main.addView(btn_add_offender);
                for (int i = 0; i < arr_Offender.size(); i++) {
                    Offender o = arr_Offender.get(i);
                    addOffenderLayout(i, o);
                }
                // With three restored rows index becomes 2, so the next add inserts at 3, just
                // before the button.
                index = arr_Offender.size() - 1;
            } else {
                arr_Offender = new ArrayList<Offender>();
                addOffenderLayout(index, null);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the toolbar change also applies when the fragment forwards
        // straight to the next step.
        updateToolbar();
    }


    /**
     * Sets ll_main and both buttons, which must exist before any row is added, and routes both
     * clicks to onClick.
     */
    private void init() {
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_title.setTextColor(Constants.topBar_Color);

        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        btn_add_offender = (Button) v.findViewById(R.id.btn_add_offender);
        btn_add_offender.setOnClickListener(this);
        btn_save_next = (Button) v.findViewById(R.id.btn_save_next);
        btn_save_next.setOnClickListener(this);


    }

    /**
     * Inflates one row, fills it from o when o is not null, and inserts it at the given position;
     * the parameter index shadows the field.
     */
    private void addOffenderLayout(int index, Offender o) {
        View view_offender = getActivity().getLayoutInflater().inflate(R.layout.lyt_offender, null);
        Button btn_del_offender = (Button) view_offender.findViewById(R.id.btn_del_offender);

        if (o != null) {
            EditText edt_fname = (EditText) view_offender.findViewById(R.id.edt_fname);
            EditText edt_lname = (EditText) view_offender.findViewById(R.id.edt_lname);
            EditText edt_email = (EditText) view_offender.findViewById(R.id.edt_email);
            EditText edt_phone = (EditText) view_offender.findViewById(R.id.edt_phoneNumber);

            edt_fname.setText(o.getFname());
            edt_lname.setText(o.getLname());
            edt_email.setText(o.getEmail());
            edt_phone.setText(o.getPhone());
        }

        // The row inserted at position 0 gets no delete button.
        if (index == 0) {
            btn_del_offender.setVisibility(View.GONE);
        } else {
            btn_del_offender.setVisibility(View.VISIBLE);
        }

        btn_del_offender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is found as the delete button's parent, so the button must sit directly
                // in the row's root view; its current position is used because earlier deletions
                // shift rows.
                int temp_Index = ll_main.indexOfChild((View) v.getParent());
                ll_main.removeViewAt(temp_Index);
                // Deleting one of three rows (index 2) leaves index 1, so the next add inserts at
                // 2.
                RaiOffender_Fr.this.index--;
            }
        });

        ll_main.addView(view_offender, index);
    }


    /**
     * Stops at the first row with a missing name or a malformed email or phone, showing a toast
     * and returning false. Otherwise it collects every row into a new arr_Offender. It returns
     * true only if at least one row was collected, so an empty screen returns false with no
     * message.
     */
    private boolean validation() {
        boolean flag = false;
        arr_Offender = new ArrayList<Offender>();

        // The bound runs one past the last child; getChildAt returns null there and the instanceof
        // test skips it, as it skips the add button.
        for (int i = 0; i <= ll_main.getChildCount(); i++) {
            View v = ll_main.getChildAt(i);

            if (v instanceof LinearLayout) {

                Offender offender = new Offender();
                String fname = ((EditText) v.findViewById(R.id.edt_fname)).getText().toString().trim();
                String lname = ((EditText) v.findViewById(R.id.edt_lname)).getText().toString().trim();
                String email = ((EditText) v.findViewById(R.id.edt_email)).getText().toString().trim();
                String phone = ((EditText) v.findViewById(R.id.edt_phoneNumber)).getText().toString().trim();

                // first name and last name should be mandatory
                if (fname.length() > 0 && lname.length() > 0) {

                    offender.setFname(fname);
                    offender.setLname(lname);
                    boolean isValidEmail = false, isValidPhone = false;

                    if (email.length() > 0) {
                        isValidEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                        if (!isValidEmail) {
                            offender.setEmail("");
                            // i + 1 is the row's 1-based position, because rows fill the first
                            // positions of ll_main; for the second row the message gets 2.
                            Toast.makeText(getActivity(), getString(R.string.offenderEmailValidation, (i + 1)), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            offender.setEmail(email);
                        }
                    } else {
                        offender.setEmail("");
                    }
                    if (phone.length() > 0) {
                        isValidPhone = Utils.isValidPhoneNo(phone);
                        if (!isValidPhone) {
                            offender.setPhone("");
                            Toast.makeText(getActivity(), getString(R.string.offenderPhoneValidation, (i + 1)), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            offender.setPhone(phone);
                        }
                    } else {
                        offender.setPhone("");
                    }


                    // email & phone both not entered
                    if (email.length() == 0 && phone.length() == 0) {
                        flag = true;
                        arr_Offender.add(offender);
                    }
                    // email == true && phone == true -- both valid then return true
                    else if (email.length() > 0 && isValidEmail && phone.length() > 0 && isValidPhone) {
                        flag = true;
                        arr_Offender.add(offender);
                    }
                    // email == false && phone == true (for null)
                    else if (email.length() == 0 && phone.length() > 0 && isValidPhone) {
                        flag = true;
                        arr_Offender.add(offender);
                    }
                    // email == true && phone == false (for null)
                    else if (email.length() > 0 && isValidEmail && phone.length() == 0) {
                        flag = true;
                        arr_Offender.add(offender);
                    }
                } else {
                    // A row missing both names reports the first name.
                    if (fname.length() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.offenderFirstNameValidation, (i + 1)), Toast.LENGTH_LONG).show();
                        return false;
                    } else if (lname.length() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.offenderLastNameValidation, (i + 1)), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
        }

        return flag;

    }


    @Override
    public void onClick(View v) {
        if (v == btn_save_next) {
            if (validation()) {
                // It saves before moving on, so reopening the step restores the same rows.
                if (arr_Offender != null && arr_Offender.size() > 0) {
                    AppPreference.getInstance(getActivity()).setOffender(arr_Offender);
                }
                performNext();
            }
        } else if (v == btn_add_offender) {
            // Incremented before the insert; the new row's position is above 0, so it gets a
            // delete button.
            index += 1;
            addOffenderLayout(index, null);
        }
    }

    private void performNext() {
        Constants.goto_Victim = true;

        RaiVictim_Fr frg = new RaiVictim_Fr();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Transaction process : Add,remove,replace fragment.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_frame, frg);
        // Names the back stack entry after the class of the fragment now in content_frame, the one
        // being replaced.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }


    /**
     * When the report is the only menu entry, this locks the sliding menu and hides its toggle
     * image. Any exception, such as a host that is not MainActivity, is swallowed.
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

}
