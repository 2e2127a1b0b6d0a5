/*
 * Shows the victim step of the report as a list of editable rows with first name, last name,
 * email, phone and a checkbox that must be ticked, plus buttons to add a row and to save and
 * continue. Rows are rebuilt from the victim list in AppPreference, or the list starts with one
 * blank row. The index field holds the last row's position so new rows land before the add button.
 * Saving validates every row, stores arr_Victim and replaces this fragment with RaiWitness_Fr; the
 * static goto_Witness flag makes later creations forward there at once.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Victim;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class RaiVictim_Fr extends Fragment implements View.OnClickListener {


    private View v;
    private TextView txt_title;
    private Button btn_save_next, btn_add_victim;
    private LinearLayout ll_main;
    /**
     * Position of the last victim row in ll_main; add and delete keep it in step so inserts land
     * just ahead of the add button.
     */
    private int index = 0;
    /**
     * Holds the victims restored from AppPreference; validation replaces it with the rows on
     * screen.
     */
    private ArrayList<Victim> arr_Victim = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate
        v = inflater.inflate(R.layout.rai_victim_detail, null);
        // Pans rather than resizes the window when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        index = 0;


        // goto_Witness is static and set by performNext, so after this step has been passed once,
        // any new creation jumps straight to the witness screen without calling init().
        if (Constants.goto_Witness) {
            performNext();
        } else {

            init();

            arr_Victim = AppPreference.getInstance(getActivity()).getVictim();
            if (arr_Victim != null && arr_Victim.size() > 0) {
                // Re-adding the add button first lets each insert at position i push it down, so
                // with two saved victims the rows sit at 0 and 1 and the button at 2.
                ll_main.removeAllViews();
                ll_main.addView(btn_add_victim);
                for (int i = 0; i < arr_Victim.size(); i++) {
                    Victim v = arr_Victim.get(i);
                    addVictimLayout(i, v);
                    // Ends as size - 1, the same value the loop's last pass leaves; the next add
                    // then inserts just before the button.
                    index = i;
                }
            } else {
                arr_Victim = new ArrayList<Victim>();
                // index is 0 here, so this first blank row has no delete button.
                addVictimLayout(index, null);
            }
        }



        return v;
    }


    private void init() {
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_title.setTextColor(Constants.topBar_Color);

        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        btn_add_victim = (Button) v.findViewById(R.id.btn_add_victim);
        btn_add_victim.setOnClickListener(this);
        btn_save_next = (Button) v.findViewById(R.id.btn_save_next);
        btn_save_next.setOnClickListener(this);


    }

    /**
     * Inflates one row, copies the saved fields and checkbox state from v when v is not null, and
     * inserts the row at the given position. The Victim parameter v shadows the view field.
     */
    private void addVictimLayout(int index, Victim v) {
        View view_victim = getActivity().getLayoutInflater().inflate(R.layout.lyt_victim, null);
        Button btn_del_victim = (Button) view_victim.findViewById(R.id.btn_del_victim);

        if(v != null) {
            EditText edt_fname = (EditText) view_victim.findViewById(R.id.edt_fname);
            EditText edt_lname = (EditText) view_victim.findViewById(R.id.edt_lname);
            EditText edt_email = (EditText) view_victim.findViewById(R.id.edt_email);
            EditText edt_phone = (EditText) view_victim.findViewById(R.id.edt_phoneNumber);
            CheckBox cb_victim = (CheckBox) view_victim.findViewById(R.id.cb_victim);

            // Fill values in new layout
            edt_fname.setText(v.getFname());
            edt_lname.setText(v.getLname());
            edt_email.setText(v.getEmail());
            edt_phone.setText(v.getPhone());
            cb_victim.setChecked(v.isWasVictim());
        }

        // Rows inserted at position 0 get no delete button.
        if (index == 0) {
            btn_del_victim.setVisibility(View.GONE);
        } else {
            btn_del_victim.setVisibility(View.VISIBLE);
        }

        btn_del_victim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's parent is taken as the row, so the button must be a direct
                // child of the row's root; the current position is used since earlier deletions
                // shift rows.
                int temp_Index = ll_main.indexOfChild((View) v.getParent());
                ll_main.removeViewAt(temp_Index);
                // Keeps index on the last row: deleting one of three rows (index 2) leaves 1, so
                // the next add goes to 2.
                RaiVictim_Fr.this.index--;
            }
        });

        ll_main.addView(view_victim, index);
    }

    /**
     * Rejects the first row with a missing name, a malformed email or phone, or an unticked
     * checkbox, showing a toast with the row's 1-based number and returning false. Otherwise every
     * row becomes a Victim in a new arr_Victim. It returns true only if at least one row was read;
     * an empty screen returns false silently.
     */
    private boolean validation() {
        boolean flag = false;
        arr_Victim = new ArrayList<Victim>();

        // One pass past the end reads null from getChildAt, which fails the instanceof test, as
        // the add button does.
        for (int i = 0; i <= ll_main.getChildCount(); i++) {
            View v = ll_main.getChildAt(i);

            if (v instanceof LinearLayout) {

                Victim victim = new Victim();
                String fname = ((EditText) v.findViewById(R.id.edt_fname)).getText().toString().trim();
                String lname = ((EditText) v.findViewById(R.id.edt_lname)).getText().toString().trim();
                String email = ((EditText) v.findViewById(R.id.edt_email)).getText().toString().trim();
                String phone = ((EditText) v.findViewById(R.id.edt_phoneNumber)).getText().toString().trim();
                CheckBox cb_victim = (CheckBox) v.findViewById(R.id.cb_victim);
                // wasVictim is only ever set to true here, so an unticked row keeps the Victim
                // default.
                if (cb_victim.isChecked()) {
                    victim.setWasVictim(true);
                }

                // first name and last name should be mandatory
                if (fname.length() > 0 && lname.length() > 0) {
                    victim.setFname(fname);
                    victim.setLname(lname);
                    boolean isValidEmail = false, isValidPhone = false;

                    if (email.length() > 0) {
                        isValidEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                        if (!isValidEmail) {
                            victim.setEmail(email);
                            // i + 1 is the row's 1-based position since rows occupy the first
                            // slots of ll_main; the second row reports 2.
                            Toast.makeText(getActivity(), getString(R.string.victimEmailValidation, (i + 1)), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                        	victim.setEmail(email);
                        }
                    } else {
                        victim.setEmail("");
                    }
                    if (phone.length() > 0) {
                        isValidPhone = Utils.isValidPhoneNo(phone);
                        if (!isValidPhone) {
                            victim.setPhone("");
                            Toast.makeText(getActivity(), getString(R.string.victimPhoneValidation, (i + 1)), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                        	victim.setPhone(phone);
                        }
                    } else {
                        victim.setPhone("");
                    }

                    // email & phone both not entered
                    if (email.length() == 0 && phone.length() == 0) {
                        flag = true;
                        arr_Victim.add(victim);
                    }
                    // email == true && phone == true -- both valid then return true
                    else if (email.length() > 0 && isValidEmail && phone.length() > 0 && isValidPhone) {
                        flag = true;
                        arr_Victim.add(victim);
                    }
                    // email == false && phone == true (for null)
                    else if (email.length() == 0 && phone.length() > 0 && isValidPhone) {
                        flag = true;
                        arr_Victim.add(victim);
                    }
                    // email == true && phone == false (for null)
                    else if (email.length() > 0 && isValidEmail && phone.length() == 0) {
                        flag = true;
                        arr_Victim.add(victim);
                    }
                } else {
                    // A row with both names empty reports the first name.
                    if (fname.length() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.victimFirstNameValidation, (i + 1)), Toast.LENGTH_LONG).show();
                        return false;
                    } else if (lname.length() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.victimLastNameValidation, (i + 1)), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                // Checked after the names, so a row failing both reports the name first; the row
                // may already be in arr_Victim, but returning false means onClick saves nothing.
                if (!cb_victim.isChecked()) {
                    Toast.makeText(getActivity(), getString(R.string.victimAgreeValidation, (i + 1)), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }

        return flag;

    }

    @Override
    public void onClick(View v) {
        if (v == btn_save_next) {
            if (validation()) {
                // It stores the list before moving on so reopening the step restores these rows.
                if (arr_Victim != null && arr_Victim.size() > 0) {
                    AppPreference.getInstance(getActivity()).setVictim(arr_Victim);
                }
                performNext();
            }
        } else if (v == btn_add_victim) {
            // Incremented before the insert, so the new row follows the current last row and gets
            // a delete button.
            index += 1;
            addVictimLayout(index, null);
        }
    }


    private void performNext() {
        // Set before navigating so later creations forward instead of showing the form.
        Constants.goto_Witness = true;

        RaiWitness_Fr frg = new RaiWitness_Fr();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Transaction process : Add,remove,replace fragment.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_frame, frg);

        // Names the back stack entry after the class of the fragment being replaced in
        // content_frame.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for every view creation, including the one that forwards at once.
        updateToolbar();
    }

    /**
     * With a single report menu, this disables the sliding menu and hides its toggle image; any
     * exception, such as a host that is not MainActivity, is ignored.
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
