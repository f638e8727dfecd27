// Stand-in for the pull-to-refresh wrapper of a MultiColumnListView (not served by any registry):
// besides PullToRefreshBase, it tells a listener when the list, moving down, comes within a
// number of items of its end, and when its first visible item passes an edge position (and back).
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;

public class PullToRefresPLAtView extends PullToRefreshBase<MultiColumnListView> {

	public interface OnScorllTooMuchListener {
		void IsTooMuch(boolean tooMuch);
	}

	public interface OnScorllNearBottomListener {
		void OnScorllNearBottom();
	}

	/** Set for lists of search results. */
	public boolean isSearch;
	private int nearSize, edgeSize;
	private boolean tooMuch;
	private int lastScrollY, noMoreTotal;
	private OnScorllTooMuchListener tooMuchListener;
	private OnScorllNearBottomListener nearBottomListener;
	private PLA_AbsListView.OnScrollListener onScrollListener;

	public PullToRefresPLAtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MultiColumnListView createRefreshableView(Context context) {
		MultiColumnListView list = new MultiColumnListView(context);
		list.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int first, int visible, int total) {
				onListScroll(view, first, visible, total);
			}
		});
		return list;
	}

	private void onListScroll(PLA_AbsListView view, int first, int visible, int total) {
		if (!hasMoreData && total != noMoreTotal) {
			// new data arrived
			hasMoreData = true;
		}
		boolean over = first > edgeSize;
		if (over != tooMuch) {
			tooMuch = over;
			if (tooMuchListener != null) {
				tooMuchListener.IsTooMuch(over);
			}
		}
		boolean movedDown = view.getScrollY() > lastScrollY;
		lastScrollY = view.getScrollY();
		if (movedDown && nearBottomListener != null && first + visible >= total - nearSize) {
			nearBottomListener.OnScorllNearBottom();
		}
		checkScrollLoad();
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, first, visible, total);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		MultiColumnListView list = getRefreshableView();
		return list.getCount() > 0 && !list.canScrollVertically(1);
	}

	public void SetScrollNearSize(int size) {
		nearSize = size;
	}

	public void SetTooMuchEdgeSize(int size) {
		edgeSize = size;
	}

	public void setOnScorllTooMuchListener(OnScorllTooMuchListener listener) {
		tooMuchListener = listener;
	}

	public void setOnScorllNearBottomListener(OnScorllNearBottomListener listener) {
		nearBottomListener = listener;
	}

	/** Receives the list's scroll reports (headers counted). */
	public void setOnScrollListener(PLA_AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	/**
	 * With false, scroll load stops until the list's item count changes. skip is the app's page
	 * offset at that point; the wrapper needs only the flag.
	 */
	public void setHasMoreData(boolean hasMoreData, int skip) {
		this.hasMoreData = hasMoreData;
		noMoreTotal = getRefreshableView().getCount();
	}
}
