package com.my.city.app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height to a target height, e.g. a header stretched by a pull springing back
 * to its resting height when the finger is lifted.
 */
public class BackAnimimation extends Animation {
	private final View view;
	private final int startHeight;
	private final int targetHeight;

	/**
	 * @param fromZero true grows the view from a height of 0; false starts from its current height
	 */
	public BackAnimimation(View view, int targetHeight, boolean fromZero) {
		this.view = view;
		this.targetHeight = targetHeight;
		int current = view.getLayoutParams().height;
		this.startHeight = fromZero ? 0 : (current >= 0 ? current : view.getHeight());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
