package com.my.city.app.common.fragment;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a map info window. The map shows the window as a still
 * picture, so MapWrapperLayout hands the touches on to the window's views; a press that starts
 * and ends on the view is a click and calls onClickConfirmed. The two drawables, when given,
 * are the view's background at rest and while pressed.
 * The listener is bound to the view alone (the window is rebuilt each time it opens), so the
 * marker passed on is null: callers find their item through the view's tag.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal,
			Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(inside);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!inside)
				setPressed(false);
			break;
		case MotionEvent.ACTION_UP:
			if (pressed && inside) {
				setPressed(false);
				onClickConfirmed(view, null);
				return true;
			}
			setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		default:
			break;
		}
		return pressed;
	}

	private void setPressed(boolean pressed) {
		this.pressed = pressed;
		Drawable background = pressed ? bgDrawablePressed : bgDrawableNormal;
		if (background != null)
			view.setBackground(background);
	}

	/** Called when a press on the view has ended on it. */
	protected abstract void onClickConfirmed(View v, Marker marker);
}
