/*
 * Two separate state machines share this view: refreshState moves from PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH while the finger drags, becomes REFRESHING on a release past the threshold,
 * and goes back only through resetHeader (onRefreshComplete or blockOnRefresh). isLoadingMore is
 * set in onScroll and cleared only by onLoadMoreComplete. Touches feed the first, scroll callbacks
 * the second, and onScroll stays quiet while a refresh runs. The view is its own scroll listener
 * from init on, so load-more works only while no other listener replaces it.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. A header row (list position 0, so adapter rows
 * start at position 1) grows while the list is pulled down from its top; releasing it past the
 * threshold calls OnRefreshListener. Scrolling to the last row calls OnLoadMoreListener with a
 * "Loading..." footer shown. The owner ends each with onRefreshComplete / onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Values of refreshState; only onTouchEvent and resetHeader change it.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;

	private LinearLayout headerView;
	private LinearLayout headerContent;
	private TextView headerText;
	private ProgressBar headerProgress;
	private LinearLayout footerView;
	private LinearLayout footerContent;

	/**
	 * REFRESHING blocks both new pulls and load-more until resetHeader runs.
	 */
	private int refreshState = PULL_TO_REFRESH;
	private boolean refreshBlocked = false;
	/**
	 * Keeps onLoadMore from firing again on every scroll step while the footer is showing.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Last state from onScrollStateChanged, so onScroll can ignore calls made while the list is
	 * idle.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no pull in this gesture; otherwise the Y at which the pull began.
	 */
	private float downY = -1;
	/**
	 * Set once a pull has grown the header in this gesture, so the release sends the list a cancel
	 * instead of a tap.
	 */
	private boolean headerShown = false;
	/**
	 * Header height in pixels a pull must reach to arm a refresh.
	 */
	private int threshold;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp in pixels, e.g. density 2 gives 120 px.
		threshold = (int) (60 * density);

		headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerText = new TextView(context);
		headerText.setPadding((int) (8 * density), 0, 0, 0);
		headerContent.addView(headerProgress);
		headerContent.addView(headerText);
		// Height 0 hides the header row; setHeaderHeight changes this LinearLayout.LayoutParams
		// later.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the header row takes no clicks but still counts as list
		// position 0.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
		footerContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView footerText = new TextView(context);
		footerText.setText("Loading...");
		footerText.setPadding((int) (8 * density), 0, 0, 0);
		footerContent.addView(footerText);
		// The footer row stays in the list but takes no space until a load-more shows its content.
		footerContent.setVisibility(View.GONE);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);

		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/** true turns pull-to-refresh off. */
	public void blockOnRefresh(boolean block) {
		refreshBlocked = block;
		// Also drops a REFRESHING state and collapses the header, so a running refresh no longer
		// shows.
		if (block) {
			resetHeader();
		}
	}

	/** Takes the refresh row away, so adapter rows start at position 0. */
	public void removeHeaderView() {
		removeHeaderView(headerView);
	}

	/** Takes the load-more row away. */
	public void removeFooterView() {
		removeFooterView(footerView);
	}

	public void onRefreshComplete() {
		resetHeader();
	}

	public void onLoadMoreComplete() {
		isLoadingMore = false;
		footerContent.setVisibility(View.GONE);
	}

	private void resetHeader() {
		refreshState = PULL_TO_REFRESH;
		headerProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	/**
	 * The cast holds because headerContent was added to headerView with LinearLayout.LayoutParams;
	 * negative heights become 0.
	 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		params.height = Math.max(0, height);
		headerContent.setLayoutParams(params);
	}

	/**
	 * A pull may start only when a refresh listener is set, no refresh runs, and the list shows
	 * its top row with that row not scrolled above the list's top edge.
	 */
	private boolean canPull() {
		return !refreshBlocked && onRefreshListener != null && refreshState != REFRESHING
				&& getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = canPull() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that began mid-list can turn into a pull once the list reaches its top;
			// the start point is taken then, so the header grows from zero.
			if (downY < 0 && canPull()) {
				downY = event.getY();
			}
			if (downY >= 0 && refreshState != REFRESHING) {
				// The header grows by half the finger's travel: a 300 px drag gives 150 px, past a
				// 120 px threshold, so the state becomes RELEASE_TO_REFRESH.
				int pulled = (int) ((event.getY() - downY) / 2);
				if (pulled > 0) {
					headerShown = true;
					setHeaderHeight(pulled);
					refreshState = pulled >= threshold ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headerText.setText(refreshState == RELEASE_TO_REFRESH ? "Release to refresh" : "Pull to refresh");
					// Consuming the move keeps the list from scrolling while the header grows.
					return true;
				}
				// Dragging back above the start point collapses the header and lets the list
				// scroll normally.
				setHeaderHeight(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real ACTION_UP starts a refresh; a cancelled gesture just collapses the
			// header.
			if (refreshState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				refreshState = REFRESHING;
				// The header is held at the threshold height with a spinner until
				// onRefreshComplete.
				setHeaderHeight(threshold);
				headerProgress.setVisibility(View.VISIBLE);
				headerText.setText("Loading...");
				onRefreshListener.onRefresh();
			} else if (refreshState != REFRESHING) {
				resetHeader();
			}
			downY = -1;
			if (headerShown) {
				// the list gets a cancel, so letting go of a pull clicks no row
				headerShown = false;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.onTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Stored only for the idle check in onScroll.
		scrollState = state;
	}

	/** Only a scroll by the user reaching the last row asks for more, never a layout pass. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onLoadMoreListener == null || isLoadingMore || scrollState == SCROLL_STATE_IDLE
				|| refreshState == REFRESHING || visibleItemCount == 0) {
			return;
		}
		// totalItemCount counts the header and footer rows, so this fires when the footer comes
		// into view, e.g. 1 header, 20 rows and 1 footer give 22, and first 15 with 7 visible
		// reaches 22.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoadingMore = true;
			footerContent.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}
}
