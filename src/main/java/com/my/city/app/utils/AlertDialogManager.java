package com.my.city.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

/**
 * A plain alert with a title, a message and one or two buttons. The listener learns which button
 * was pressed (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public class AlertDialogManager {

	public interface AlertListener {
		void onAlertClick(int buttonClicked);
	}

	private AlertDialog dialog;

	public AlertDialogManager(Context context, boolean cancelable, String title, String message,
			String positiveText, AlertListener listener) {
		this(context, cancelable, title, message, positiveText, null, listener, false);
	}

	public AlertDialogManager(Context context, boolean cancelable, String title, String message,
			String positiveText, String negativeText, AlertListener listener) {
		this(context, cancelable, title, message, positiveText, negativeText, listener, false);
	}

	/**
	 * @param cancelable whether Back and a touch outside close the dialog
	 * @param isHtml     whether the message is HTML (a category's disclaimer text)
	 */
	public AlertDialogManager(Context context, boolean cancelable, String title, String message,
			String positiveText, String negativeText, final AlertListener listener, boolean isHtml) {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (listener != null) {
					listener.onAlertClick(which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(isHtml && message != null ? Html.fromHtml(message) : message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(positiveText, clickListener);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, clickListener);
		}
		dialog = builder.create();
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
