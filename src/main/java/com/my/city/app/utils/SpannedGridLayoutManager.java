/*
 * Each full layout measures one cell from the width, gives every item a cell rectangle with
 * placeItems, clamps the scroll offset, and then fill lays out just the items that meet the
 * visible window. Scrolling only moves scrollOffset and calls fill again, reusing the stored
 * rectangles. The rectangles are indexed by adapter position, so they must be rebuilt whenever the
 * data changes, which onLayoutChildren does on every pass.
 */
package com.my.city.app.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical grid of equal cells in which an item may cover several columns and rows. Items are
 * placed in order, each in the first free spot from the top left that fits its span.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

	/**
	 * Asked for every position on each full layout; a null result throws when placeItems reads it.
	 */
	public interface GridSpanLookup {
		SpanInfo getSpanInfo(int position);
	}

	/** How many columns and rows an item covers. */
	public static class SpanInfo {
		/**
		 * placeItems clamps these: columnSpan to 1..columns, rowSpan to at least 1.
		 */
		public int columnSpan;
		public int rowSpan;

		public SpanInfo(int columnSpan, int rowSpan) {
			this.columnSpan = columnSpan;
			this.rowSpan = rowSpan;
		}
	}

	private final GridSpanLookup spanLookup;
	private final int columns;
	/**
	 * E.g. 360 px of width over 3 columns gives 120 px cells; a ratio of 1.5 makes them 80 px
	 * high.
	 */
	private final float cellAspectRatio;

	/** Place of each item, in cells. */
	private final List<Rect> itemCells = new ArrayList<Rect>();
	private int totalRows;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Pixels scrolled from the top of the content, kept between 0 and maxScrollOffset.
	 */
	private int scrollOffset;

	/**
	 * @param cellAspectRatio width divided by height of one cell
	 */
	public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
		this.spanLookup = spanLookup;
		this.columns = Math.max(1, columns);
		// A ratio of zero or less falls back to square cells.
		this.cellAspectRatio = cellAspectRatio > 0 ? cellAspectRatio : 1f;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
				RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean canScrollVertically() {
		return true;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// With no items every stored position and the scroll are cleared, so a later layout starts
		// at the top.
		if (state.getItemCount() == 0) {
			removeAndRecycleAllViews(recycler);
			itemCells.clear();
			totalRows = 0;
			scrollOffset = 0;
			return;
		}
		// Leftover pixels from the integer division stay unused at the right, e.g. 362 px over 3
		// columns gives 120 px cells and 2 px spare.
		cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
		cellHeight = (int) (cellWidth / cellAspectRatio);
		placeItems(state.getItemCount());
		// Pulls the offset back when the data shrank or the view grew.
		scrollOffset = Math.min(scrollOffset, maxScrollOffset());
		fill(recycler);
	}

	private void placeItems(int itemCount) {
		itemCells.clear();
		totalRows = 0;
		List<boolean[]> taken = new ArrayList<boolean[]>();
		// First fit in reading order, so a later small item can fill a gap above an earlier one.
		// With 3 columns, a 2x2 item takes (0,0), a 1x1 takes column 2 of row 0, a 2x1 finds no
		// room in rows 0 and 1 and goes to row 2, and a next 1x1 fills column 2 of row 1.
		for (int position = 0; position < itemCount; position++) {
			SpanInfo span = spanLookup.getSpanInfo(position);
			int colSpan = Math.max(1, Math.min(columns, span.columnSpan));
			int rowSpan = Math.max(1, span.rowSpan);
			int row = 0;
			int col = 0;
			search:
			for (row = 0;; row++) {
				for (col = 0; col + colSpan <= columns; col++) {
					if (isFree(taken, row, col, rowSpan, colSpan)) {
						break search;
					}
				}
			}
			for (int r = row; r < row + rowSpan; r++) {
				// Rows are added only as items claim them.
				while (taken.size() <= r) {
					taken.add(new boolean[columns]);
				}
				for (int c = col; c < col + colSpan; c++) {
					taken.get(r)[c] = true;
				}
			}
			itemCells.add(new Rect(col, row, col + colSpan, row + rowSpan));
			totalRows = Math.max(totalRows, row + rowSpan);
		}
	}

	private boolean isFree(List<boolean[]> taken, int row, int col, int rowSpan, int colSpan) {
		// Rows not yet in taken are treated as empty.
		for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
			for (int c = col; c < col + colSpan; c++) {
				if (taken.get(r)[c]) {
					return false;
				}
			}
		}
		return true;
	}

	private int visibleHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private int maxScrollOffset() {
		// E.g. 10 rows of 80 px in a 500 px window allow 300 px of scroll.
		return Math.max(0, totalRows * cellHeight - visibleHeight());
	}

	/** Lays out the items that show in the current window and recycles the rest. */
	private void fill(RecyclerView.Recycler recycler) {
		// All views are detached first; the ones laid out again are taken back from scrap, and the
		// rest are recycled at the end.
		detachAndScrapAttachedViews(recycler);
		int windowTop = scrollOffset;
		int windowBottom = scrollOffset + visibleHeight();
		Rect insets = new Rect();
		for (int position = 0; position < itemCells.size(); position++) {
			Rect cells = itemCells.get(position);
			int top = cells.top * cellHeight;
			int bottom = cells.bottom * cellHeight;
			// An item that only touches the window edge is skipped.
			if (bottom <= windowTop || top >= windowBottom) {
				continue;
			}
			View view = recycler.getViewForPosition(position);
			addView(view);
			// Decoration insets shrink the measured size so the decorated view still fills its
			// cell box exactly.
			calculateItemDecorationsForChild(view, insets);
			int width = cells.width() * cellWidth;
			int height = cells.height() * cellHeight;
			view.measure(
					View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
			int left = getPaddingLeft() + cells.left * cellWidth;
			// Content position moved up by the scroll offset, then down by the top padding.
			int viewTop = getPaddingTop() + top - scrollOffset;
			layoutDecorated(view, left, viewTop, left + width, viewTop + height);
		}
		// Iterates over a copy because recycling a view takes it off the scrap list.
		for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(recycler.getScrapList())) {
			recycler.recycleView(holder.itemView);
		}
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Clamped, so near an end less than dy is used, e.g. offset 280, max 300, dy 50 gives 20.
		int newOffset = Math.max(0, Math.min(maxScrollOffset(), scrollOffset + dy));
		int consumed = newOffset - scrollOffset;
		if (consumed != 0) {
			scrollOffset = newOffset;
			fill(recycler);
		}
		return consumed;
	}

	@Override
	public int computeVerticalScrollOffset(RecyclerView.State state) {
		// Scroll offset, extent and range are all in pixels, which keeps the scrollbar in
		// proportion.
		return scrollOffset;
	}

	@Override
	public int computeVerticalScrollExtent(RecyclerView.State state) {
		return visibleHeight();
	}

	@Override
	public int computeVerticalScrollRange(RecyclerView.State state) {
		return totalRows * cellHeight;
	}
}
