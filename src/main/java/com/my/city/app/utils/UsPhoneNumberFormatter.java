/*
 * On every edit afterTextChanged rebuilds the whole text from its digits with format and writes it
 * back. That write fires the watcher again, which mFormatting stops from reformatting. The cursor
 * is then put at the end.
 */
package com.my.city.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Keeps a phone field in the US form "(555) 123-4567" while the user types. Only digits are kept,
 * at most ten; a leading 1 (country code) is dropped.
 */
public class UsPhoneNumberFormatter implements TextWatcher {

	private final WeakReference<EditText> mWeakEditText;
	/**
	 * True only during this watcher's own replace.
	 */
	private boolean mFormatting;

	public UsPhoneNumberFormatter(WeakReference<EditText> weakEditText) {
		this.mWeakEditText = weakEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mFormatting) {
			return;
		}
		String digits = s.toString().replaceAll("[^0-9]", "");
		// A leading 1 is dropped only when more than ten digits remain: "15551234567" becomes
		// "5551234567", while ten digits starting with 1 are kept.
		if (digits.length() > 10 && digits.startsWith("1")) {
			digits = digits.substring(1);
		}
		if (digits.length() > 10) {
			digits = digits.substring(0, 10);
		}
		String formatted = format(digits);
		// Text that is already formatted is left alone, which keeps the cursor where the user put
		// it.
		if (!formatted.equals(s.toString())) {
			mFormatting = true;
			s.replace(0, s.length(), formatted);
			mFormatting = false;
			EditText editText = mWeakEditText.get();
			if (editText != null) {
				// The cursor always goes to the end, even after an edit in the middle.
				editText.setSelection(editText.getText().length());
			}
		}
	}

	/** "555" stays "555", "5551" becomes "(555) 1", "5551234567" becomes "(555) 123-4567". */
	static String format(String digits) {
		if (digits.length() <= 3) {
			return digits;
		}
		StringBuilder sb = new StringBuilder();
		sb.append('(').append(digits, 0, 3).append(") ");
		if (digits.length() <= 6) {
			sb.append(digits.substring(3));
		} else {
			sb.append(digits, 3, 6).append('-').append(digits.substring(6));
		}
		return sb.toString();
	}
}
