/*
 * Shows the witness step of the report as editable rows of first name, last name, email and phone,
 * with buttons to add a row and to save and continue. Rows are restored from the witness list in
 * AppPreference, or one blank row is shown. Unlike the earlier steps, every field is optional:
 * fully blank rows are skipped, and only a malformed email or phone blocks saving. After saving,
 * it hands over to RaiLocation_Fr and sets the static goto_Location flag, so later creations skip
 * this form.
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
import com.my.city.app.beans.Witness;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class RaiWitness_Fr extends Fragment implements View.OnClickListener {

    private View v;
    private TextView txt_title;
    private Button btn_save_next, btn_add_witness;
    private LinearLayout ll_main;
    /**
     * Position of the last witness row in ll_main, kept in step by add and delete so new rows go
     * just ahead of the add button.
     */
    private int index = 0;
    /**
     * Restored from AppPreference and rebuilt by validation from the rows on screen.
     */
    private ArrayList<Witness> arr_Witness = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate
        v = inflater.inflate(R.layout.rai_witness_detail, null);
        // Pans the window instead of resizing it when the soft keyboard shows.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        index = 0;

        // Once performNext has set goto_Location, every new creation forwards straight to the
        // location screen; init() is not run on that path.
        if (Constants.goto_Location) {
            performNext();
        } else {

            init();

            arr_Witness = AppPreference.getInstance(getActivity()).getWitness();
            if (arr_Witness != null && arr_Witness.size() > 0) {
                // The add button is re-added first, so each insert at position i pushes it below
                // the rows; two saved witnesses end at positions 0 and 1, with the button at 2.
                ll_main.removeAllViews();
                ll_main.addView(btn_add_witness);
                for (int i = 0; i < arr_Witness.size(); i++) {
                    Witness w  = arr_Witness.get(i);
                    addWitnessLayout(i, w);
                    // Leaves index at size - 1, so the next add inserts right before the button.
                    index = i;
                }
            } else {
                arr_Witness = new ArrayList<Witness>();
                // The first blank row sits at position 0 and so gets no delete button.
                addWitnessLayout(index, null);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the toolbar change even when the fragment forwards immediately.
        updateToolbar();
    }


    /**
     * Sets ll_main and both buttons, which addWitnessLayout and onClick rely on, and routes their
     * clicks to onClick.
     */
    private void init() {
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_title.setTextColor(Constants.topBar_Color);

        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        btn_add_witness = (Button) v.findViewById(R.id.btn_add_witness);
        btn_add_witness.setOnClickListener(this);
        btn_save_next = (Button) v.findViewById(R.id.btn_save_next);
        btn_save_next.setOnClickListener(this);


    }

    /**
     * Inflates one row, copies fields from w when w is not null, and inserts it at the given
     * position; the parameter index shadows the field.
     */
    private void addWitnessLayout(int index, Witness w) {
        View view_witness = getActivity().getLayoutInflater().inflate(R.layout.lyt_witness, null);
        Button btn_del_witness = (Button) view_witness.findViewById(R.id.btn_del_witness);

        if(w != null) {
            EditText edt_fname = (EditText) view_witness.findViewById(R.id.edt_fname);
            EditText edt_lname = (EditText) view_witness.findViewById(R.id.edt_lname);
            EditText edt_email = (EditText) view_witness.findViewById(R.id.edt_email);
            EditText edt_phone = (EditText) view_witness.findViewById(R.id.edt_phoneNumber);

            // Fill values in new layout
            edt_fname.setText(w.getFname());
            edt_lname.setText(w.getLname());
            edt_email.setText(w.getEmail());
            edt_phone.setText(w.getPhone());
        }


        // A row inserted at position 0 gets no delete button.
        if (index == 0) {
            btn_del_witness.setVisibility(View.GONE);
        } else {
            btn_del_witness.setVisibility(View.VISIBLE);
        }

        btn_del_witness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the row as the delete button's parent, which requires the button to sit
                // directly in the row's root; the live position is used because deletions shift
                // later rows.
                int temp_Index = ll_main.indexOfChild((View) v.getParent());
                ll_main.removeViewAt(temp_Index);
                // Deleting one of three rows (index 2) leaves index 1, so the next add inserts at
                // 2.
                RaiWitness_Fr.this.index--;
            }
        });

        ll_main.addView(view_witness, index);
    }

    /**
     * Returns false at the first row with a malformed email or phone, with a toast naming its
     * 1-based position. Otherwise each row with any text becomes a Witness in a new arr_Witness,
     * with missing names stored as empty strings. It returns true when at least one row was read,
     * blank or not, so it fails silently only when there are no rows.
     */
    private boolean validation() {
        boolean flag = false;
        arr_Witness = new ArrayList<Witness>();

        // The extra pass reads null from getChildAt, which fails the instanceof test, as the add
        // button does.
        for (int i = 0; i <= ll_main.getChildCount(); i++) {
            View v = ll_main.getChildAt(i);

            if (v instanceof LinearLayout) {
                Witness witness= new Witness();

                String fname = ((EditText) v.findViewById(R.id.edt_fname)).getText().toString().trim();
                String lname = ((EditText) v.findViewById(R.id.edt_lname)).getText().toString().trim();
                String email = ((EditText) v.findViewById(R.id.edt_email)).getText().toString().trim();
                String phone = ((EditText) v.findViewById(R.id.edt_phoneNumber)).getText().toString().trim();

                // if nothing is entered in edittext then return true
                if (fname.length() == 0 && lname.length() == 0 && email.length() == 0 && phone.length() == 0) {
                    // A blank row counts toward success but is not added, so a screen of only
                    // blank rows passes with an empty list.
                    flag = true;
                }
                else {

                    if (fname.length() > 0) {
                        witness.setFname(fname);
                    } else {
                        witness.setFname("");
                    }
                    if (lname.length() > 0) {
                        witness.setLname(lname);
                    } else {
                        witness.setLname("");
                    }

                    boolean isValidEmail = false, isValidPhone = false;

                    if (email.length() > 0) {
                        isValidEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                        if (!isValidEmail) {
                            witness.setEmail("");
                            // i + 1 is the row's 1-based position, because rows fill the first
                            // slots of ll_main; the third row reports 3.
                            Toast.makeText(getActivity(), getString(R.string.witnessEmailValidation, (i + 1)), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            witness.setEmail(email);
                        }
                    } else {
                        witness.setEmail("");
                    }
                    if (phone.length() > 0) {
                        isValidPhone = Utils.isValidPhoneNo(phone);
                        if (!isValidPhone) {
                            witness.setPhone("");
                            Toast.makeText(getActivity(), getString(R.string.witnessPhoneValidation, (i + 1)), Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            witness.setPhone(phone);
                        }
                    } else {
                        witness.setPhone("");
                    }


                    // email & phone both not entered
                    if (email.length() == 0 && phone.length() == 0) {
                        flag = true;
                        arr_Witness.add(witness);
                    }
                    // email == true && phone == true -- both valid then return true
                    else if (email.length() > 0 && isValidEmail && phone.length() > 0 && isValidPhone) {
                        flag = true;
                        arr_Witness.add(witness);
                    }
                    // email == false && phone == true (for null)
                    else if (email.length() == 0 && phone.length() > 0 && isValidPhone) {
                        flag = true;
                        arr_Witness.add(witness);
                    }
                    // email == true && phone == false (for null)
                    else if (email.length() > 0 && isValidEmail && phone.length() == 0) {
                        flag = true;
                        arr_Witness.add(witness);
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
                // If every row was blank, the list is empty and replaces the earlier content,
                // and the flow still moves on.
                if (arr_Witness != null) {
                    AppPreference.getInstance(getActivity()).setWitness(arr_Witness);
                }
                performNext();
            }
        } else if (v == btn_add_witness) {
            // Incremented before the insert, so the new row follows the current last row and shows
            // a delete button.
            index += 1;
            addWitnessLayout(index, null);
        }
    }


    private void performNext() {
        // Set before navigating so this step is skipped on later creations.
        Constants.goto_Location = true;

        RaiLocation_Fr frg = new RaiLocation_Fr();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Transaction process : Add,remove,replace fragment.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_frame, frg);
        // Names the back stack entry after the class of the fragment being replaced in
        // content_frame.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * With a single report menu, this locks the sliding menu and hides its toggle image;
     * exceptions, such as a host that is not MainActivity, are swallowed.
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
