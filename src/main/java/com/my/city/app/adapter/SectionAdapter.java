package com.my.city.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections. Each section may start with a header view and is followed by its
 * rows. Subclasses give the sizes, items and views; this class maps a flat list position to a
 * section and a row. Row views are view type 0, header views follow as 1 + their header type.
 * Headers are not enabled, so a click always lands on a row.
 */
public abstract class SectionAdapter extends BaseAdapter {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract Object getRowItem(int section, int row);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract boolean hasSectionHeaderView(int section);

	public abstract int getSectionHeaderViewTypeCount();

	public abstract int getSectionHeaderItemViewType(int section);

	public abstract Object getSectionHeaderItem(int section);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * Finds the section and row at a flat position. The row is -1 for a section header.
	 * Returns null when the position lies past the last row.
	 */
	private int[] locate(int position) {
		int sections = numberOfSections();
		for (int section = 0; section < sections; section++) {
			if (hasSectionHeaderView(section)) {
				if (position == 0) {
					return new int[] { section, -1 };
				}
				position--;
			}
			int rows = numberOfRows(section);
			if (position < rows) {
				return new int[] { section, position };
			}
			position -= rows;
		}
		return null;
	}

	@Override
	public int getCount() {
		int count = 0;
		int sections = numberOfSections();
		for (int section = 0; section < sections; section++) {
			count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] place = locate(position);
		if (place == null) {
			return null;
		}
		return place[1] < 0 ? getSectionHeaderItem(place[0]) : getRowItem(place[0], place[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1 + getSectionHeaderViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		int[] place = locate(position);
		if (place != null && place[1] < 0) {
			return 1 + getSectionHeaderItemViewType(place[0]);
		}
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] place = locate(position);
		return place != null && place[1] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] place = locate(position);
		if (place[1] < 0) {
			return getSectionHeaderView(place[0], convertView, parent);
		}
		return getRowView(place[0], place[1], convertView, parent);
	}
}
