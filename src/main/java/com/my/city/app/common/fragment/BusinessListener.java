package com.my.city.app.common.fragment;

/**
 * Carries the search bar and the sort toggle of BusinessFragment to the business page that is
 * on screen. The visible BusinessPagerFragment registers itself, and BusinessFragment hands its
 * query and sort order to the registered searchListener.
 */
public class BusinessListener {

	/** What a business page does with the bar's query and the sort toggle. */
	public interface SearchListener {
		/** A new query for the page at pagerPosition; "" brings the whole list back. */
		void setSearch(String term, int pagerPosition);

		/** The sort order changed: true is A-Z, false is nearest first. */
		void setQuerySorting(boolean is_AlphaSortFlag, int position);
	}

	SearchListener searchListener;

	public void registerSearchListener(SearchListener listener) {
		searchListener = listener;
	}
}
