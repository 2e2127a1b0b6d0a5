package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * TextView that can take one of the app's own fonts from assets/fonts.
 */
public class CustomTextView extends TextView {

	/** Each font file is read from the assets once. */
	private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param fontFile a file name under assets/fonts, e.g. "gotham_medium.ttf"; a missing file
	 *                 keeps the current typeface
	 */
	public void setTypeFace(String fontFile) {
		Typeface typeface;
		synchronized (fonts) {
			typeface = fonts.get(fontFile);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile);
					fonts.put(fontFile, typeface);
				} catch (RuntimeException e) {
					return;
				}
			}
		}
		setTypeface(typeface);
	}
}
