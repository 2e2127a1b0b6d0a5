package com.my.city.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.my.city.app.beans.Places;

import java.util.List;

/**
 * Rows of a places page of any display type other than "2": the place's first thumb beside its
 * title and address.
 */
public class PlaceAdapter_4 extends PlaceAdapter {

	public PlaceAdapter_4(Context context, int mContent, List<Places> places, Fragment frg) {
		super(context, mContent, places, frg);
		showThumb = true;
	}
}
