/*
 * Collects a commending person's first and last name, email and phone, saves them as a Commender
 * through AppPreference, and moves on to RaiLocation_Fr. onCreateView prefills the fields from the
 * stored Commender, and the Next button saves only after validation succeeds. As on the vehicle
 * screen, the static Constants.goto_Location flag makes this screen forward immediately instead of
 * showing its fields.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Commender;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.jetbrains.annotations.Nullable;

public class RaiCommendOfficer_Fr extends Fragment implements View.OnClickListener {

	private View v;
	private EditText edt_fname, edt_lname, edt_email, edt_phone;
	private ImageView rai_nextBt;

	private TextView txt_title;

	private Commender commender;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.rai_commend_officer, null);

		// Pan mode shifts the window so the focused field stays visible above the keyboard,
		// without resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// When the flag is set, init is skipped, so the returned view has no bound fields and no
		// listener.
		if (Constants.goto_Location) {
			performNext();
		} else {
			init();
			commender = AppPreference.getInstance(getActivity())
					.getCommender();
			if (commender != null) {
				edt_fname.setText(commender.getFname());
				edt_lname.setText(commender.getLname());
				edt_email.setText(commender.getEmail());
				edt_phone.setText(commender.getPhone());
			}
		}

		return v;
	}

	private void init() {
		txt_title = (TextView) v.findViewById(R.id.txt_title);
		txt_title.setTextColor(Constants.topBar_Color);
		edt_fname = (EditText) v.findViewById(R.id.edt_fname);
		edt_lname = (EditText) v.findViewById(R.id.edt_lname);
		edt_email = (EditText) v.findViewById(R.id.edt_email);
		edt_phone = (EditText) v.findViewById(R.id.edt_phoneNumber);

		rai_nextBt = (ImageView) v.findViewById(R.id.rai_nextBt);
		rai_nextBt.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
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

	/**
	 * Builds a fresh Commender on every call. First and last name are required, while email and
	 * phone may be blank but must pass Patterns.EMAIL_ADDRESS and Utils.isValidPhoneNo when
	 * filled. Example: with both names given, a blank email and an invalid phone, a toast shows
	 * and no branch below sets true, so the method returns false.
	 */
	private boolean validation() {
		commender = new Commender();
		boolean result = false;
		String fname = edt_fname.getText().toString().trim();
		String lname = edt_lname.getText().toString().trim();
		String email = edt_email.getText().toString().trim();
		String phone = edt_phone.getText().toString().trim();

		if (fname.length() > 0 && lname.length() > 0) {
			boolean isMailValid = false;
			boolean isPhoneValid = false;
			commender.setFname(fname);
			commender.setLname(lname);
			if (email.length() > 0) {
				isMailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
				if (isMailValid) {
					commender.setEmail(email);
				} else {
					commender.setEmail("");
					Toast.makeText(getActivity(),
							R.string.commendEmailValidation, Toast.LENGTH_LONG)
							.show();
					result = false;
				}
			} else {
				commender.setEmail("");
			}

			if (phone.length() > 0) {
				isPhoneValid = Utils.isValidPhoneNo(phone);
				if (isPhoneValid) {
					commender.setPhone(phone);
				} else {
					commender.setPhone("");
					Toast.makeText(getActivity(),
							R.string.commendPhoneValidation, Toast.LENGTH_LONG)
							.show();
					result = false;
				}
			} else {
				commender.setPhone("");
			}

			// These four branches cover every accepted mix of a blank or valid email with a blank
			// or valid phone. Any invalid filled field leaves the result false.
			if (email.length() == 0 && phone.length() == 0) {
				result = true;
			} else if (email.length() > 0 && isMailValid && phone.length() > 0
					&& isPhoneValid) {
				result = true;
			} else if (email.length() == 0 && phone.length() > 0
					&& isPhoneValid) {
				result = true;
			} else if (email.length() > 0 && isMailValid && phone.length() == 0) {
				result = true;
			}
		} else if (fname.length() == 0) {
			Toast.makeText(getActivity(), R.string.commendFirstNameValidation,
					Toast.LENGTH_LONG).show();
			result = false;
		} else if (lname.length() == 0) {
			Toast.makeText(getActivity(), R.string.commendLastNameValidation,
					Toast.LENGTH_LONG).show();
			result = false;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		// The Commender built by validation is stored before moving on, so the next visit prefills
		// these fields.
		if (v == rai_nextBt) {
			if (validation()) {
				if (commender != null)
					AppPreference.getInstance(getActivity()).setCommender(
							commender);
				performNext();
			}
		}
	}

	/**
	 * Sets the shared flag, so later instances of the request screens forward straight to the
	 * location screen.
	 */
	private void performNext() {
		Constants.goto_Location = true;
		Fragment frg = null;
		frg = new RaiLocation_Fr();
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
				.getClass().getName().toString());
		ft.commit();
	}
}
