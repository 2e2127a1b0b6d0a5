package com.my.city.app.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.my.city.app.animation.BackAnimimation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ScrollView whose header image grows while the content is pulled down at the top, shrinks first
 * when pushed back up, and springs back to its resting height when the finger is lifted. Without
 * a header image it behaves as a plain ScrollView.
 */
public class ParallaxScrollView extends ScrollView {

	/** The stretched image is never taller than this many times its resting height. */
	private static final float MAX_STRETCH = 2.5f;

	public interface OnOverScrollByListener {
		/** Returns true when it used the move, so the content does not scroll. */
		boolean overScrollBy(int deltaY, int scrollY, boolean isTouchEvent);

		void onRelease();
	}

	public List<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<OnOverScrollByListener>();

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes imageView the stretching header. Its resting height is its layout height now; calling
	 * again for the same image replaces the earlier registration and keeps that resting height.
	 */
	public void setImageViewToParallax(ImageView imageView) {
		int restHeight = imageView.getLayoutParams().height > 0 ? imageView.getLayoutParams().height : imageView.getHeight();
		Iterator<OnOverScrollByListener> it = mOnOverScrollByList.iterator();
		while (it.hasNext()) {
			OnOverScrollByListener listener = it.next();
			if (listener instanceof ImageStretcher && ((ImageStretcher) listener).imageView == imageView) {
				restHeight = ((ImageStretcher) listener).restHeight;
				it.remove();
			}
		}
		mOnOverScrollByList.add(new ImageStretcher(imageView, restHeight));
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		boolean used = false;
		for (OnOverScrollByListener listener : mOnOverScrollByList) {
			used |= listener.overScrollBy(deltaY, scrollY, isTouchEvent);
		}
		return used || super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			for (OnOverScrollByListener listener : mOnOverScrollByList) {
				listener.onRelease();
			}
		}
		return super.onTouchEvent(ev);
	}

	private static class ImageStretcher implements OnOverScrollByListener {
		final ImageView imageView;
		final int restHeight;

		ImageStretcher(ImageView imageView, int restHeight) {
			this.imageView = imageView;
			this.restHeight = restHeight;
		}

		@Override
		public boolean overScrollBy(int deltaY, int scrollY, boolean isTouchEvent) {
			if (!isTouchEvent || restHeight <= 0) {
				return false;
			}
			int height = imageView.getLayoutParams().height;
			if (deltaY < 0 && scrollY <= 0) {
				// Pulled down at the top: the image grows by half the finger's travel.
				height = Math.min(height - deltaY / 2, (int) (restHeight * MAX_STRETCH));
			} else if (deltaY > 0 && height > restHeight) {
				// Pushed up while stretched: the image shrinks before the content scrolls.
				height = Math.max(height - deltaY, restHeight);
			} else {
				return false;
			}
			imageView.getLayoutParams().height = height;
			imageView.requestLayout();
			return true;
		}

		@Override
		public void onRelease() {
			if (imageView.getLayoutParams().height > restHeight) {
				BackAnimimation animation = new BackAnimimation(imageView, restHeight, false);
				animation.setDuration(300);
				imageView.startAnimation(animation);
			}
		}
	}
}
