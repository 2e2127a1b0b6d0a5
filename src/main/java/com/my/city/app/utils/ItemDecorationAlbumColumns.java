package com.my.city.app.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: the same spacing between columns, between rows and at
 * the outer edges, split so every column keeps the same width.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

	private final int spacing;
	private final int columns;

	public ItemDecorationAlbumColumns(int spacingPx, int columns) {
		this.spacing = spacingPx;
		this.columns = Math.max(1, columns);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		int column = position % columns;
		outRect.left = spacing - column * spacing / columns;
		outRect.right = (column + 1) * spacing / columns;
		if (position < columns) {
			outRect.top = spacing;
		}
		outRect.bottom = spacing;
	}
}
