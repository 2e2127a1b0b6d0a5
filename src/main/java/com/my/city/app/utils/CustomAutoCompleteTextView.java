package com.my.city.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * Search field with a clear button: imgCloseButton shows at the right end while there is text,
 * and a tap on it empties the field.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	/** The clear button; set by the owner before the user types. */
	public Drawable imgCloseButton;

	public CustomAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCloseButton(s.length() > 0);
			}
		});
	}

	private void showCloseButton(boolean show) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable close = null;
		if (show && imgCloseButton != null) {
			close = imgCloseButton;
			close.setBounds(0, 0, close.getIntrinsicWidth(), close.getIntrinsicHeight());
		}
		setCompoundDrawables(drawables[0], drawables[1], close, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable close = getCompoundDrawables()[2];
		if (close != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - close.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
