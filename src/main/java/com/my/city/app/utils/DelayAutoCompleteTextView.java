/*
 * Each performFiltering call cancels the pending filter request and posts a new one on the main
 * looper, so the framework filters once, with the latest text and key code, after typing pauses
 * for AUTOCOMPLETE_DELAY_MS.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters only once typing has paused, so a burst of keys runs one
 * filter instead of one per key.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {

	private static final int MESSAGE_TEXT_CHANGED = 100;
	private static final int AUTOCOMPLETE_DELAY_MS = 750;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Calling super reaches the framework's filtering, because this class's override would
			// only reschedule.
			DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
		}
	};

	public DelayAutoCompleteTextView(Context context) {
		super(context);
	}

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		// Keys at 0, 200 and 400 ms leave only the last message, which filters at 1150 ms.
		handler.removeMessages(MESSAGE_TEXT_CHANGED);
		handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text),
				AUTOCOMPLETE_DELAY_MS);
	}
}
