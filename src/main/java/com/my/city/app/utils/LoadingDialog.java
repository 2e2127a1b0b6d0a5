/*
 * Shows a modal loading overlay with an optional message. Each constructor calls LodingDialog1,
 * which builds a separate inner Dialog and shows it at once, so creating the object shows the
 * overlay and hide removes it.
 */
package com.my.city.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.R;

public class LoadingDialog extends Dialog {

	private Dialog mpd = null;
	private LayoutInflater lyt_Inflater = null;

	public LoadingDialog(Context context) {
		super(context);
		LodingDialog1(context, "", false);
	}

	public LoadingDialog(Context context, String LoadingText) {
		super(context);
		LodingDialog1(context, LoadingText, false);
	}

	public LoadingDialog(Context context, String LoadingText, boolean cancelable) {
		super(context);
		LodingDialog1(context, LoadingText, cancelable);
	}

	public void LodingDialog1(Context context, String LoadingText, boolean cancelable) {
		lyt_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_lyt = lyt_Inflater.inflate(R.layout.loader_dialog, null);
		TextView tv_Meaasge = (TextView) view_lyt.findViewById(R.id.tv_loaderMsg);
		tv_Meaasge.setText(LoadingText);

		// The inner dialog, not this one, gets the layout, the FullHeightDialog style and the
		// cancelable flag; the one-argument constructor passes false, so a back press does not
		// close it.
		mpd = new Dialog(context,R.style.FullHeightDialog );
		mpd.setContentView(view_lyt);
		mpd.setCancelable(cancelable);
		mpd.show();
	}

	@Override
	public void hide() {
		if (mpd != null) {
			if (mpd.isShowing()) {
				mpd.dismiss();
			}
		}
	}
}
