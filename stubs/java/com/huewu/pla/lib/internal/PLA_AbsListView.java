// Stand-in for the PinterestLikeAdapterView library's list base (not served by any registry):
// reports scrolling (first visible, visible count, total count, headers included) and the scroll
// state (0 idle, 1 scrolling by touch) to its listeners.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public interface RecyclerListener {
		void onMovedToScrapHeap(View view);
	}

	/** Told when the list starts moving towards its end. */
	public interface OnScorllDownListener {
		void OnScorllDown();
	}

	/** Told when the list starts moving back towards its top. */
	public interface OnScorllUpListener {
		void OnScorllUp();
	}

	private OnScrollListener onScrollListener;
	protected RecyclerListener recyclerListener;
	private OnScorllDownListener onScorllDownListener;
	private OnScorllUpListener onScorllUpListener;
	private int scrollState = 0;
	private boolean touching;
	private int direction;
	private int lastFirst = -1, lastVisible = -1, lastTotal = -1;

	private final Runnable idleCheck = new Runnable() {
		private int lastY = -1;

		@Override
		public void run() {
			if (touching) {
				return;
			}
			if (getScrollY() != lastY) {
				// still flinging
				lastY = getScrollY();
				postDelayed(this, 50);
			} else {
				lastY = -1;
				setScrollState(0);
			}
		}
	};

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
		reportScroll(true);
	}

	public void setRecyclerListener(RecyclerListener listener) {
		recyclerListener = listener;
	}

	public void setOnScorllDownListener(OnScorllDownListener listener) {
		onScorllDownListener = listener;
	}

	public void setOnScorllUpListener(OnScorllUpListener listener) {
		onScorllUpListener = listener;
	}

	public abstract int getFirstVisiblePosition();

	public abstract int getLastVisiblePosition();

	/** Headers plus adapter items. */
	public abstract int getCount();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			removeCallbacks(idleCheck);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (scrollState != 0) {
				post(idleCheck);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (touching) {
			setScrollState(1);
		}
		if (t > oldt && direction != 1) {
			direction = 1;
			if (onScorllDownListener != null) {
				onScorllDownListener.OnScorllDown();
			}
		} else if (t < oldt && direction != -1) {
			direction = -1;
			if (onScorllUpListener != null) {
				onScorllUpListener.OnScorllUp();
			}
		}
		reportScroll(true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		reportScroll(false);
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	/** Tells the scroll listener where the list is; after a layout only when that changed. */
	private void reportScroll(boolean always) {
		int first = getFirstVisiblePosition();
		int visible = getLastVisiblePosition() - first + 1;
		int total = getCount();
		if (!always && first == lastFirst && visible == lastVisible && total == lastTotal) {
			return;
		}
		lastFirst = first;
		lastVisible = visible;
		lastTotal = total;
		if (onScrollListener != null) {
			onScrollListener.onScroll(this, first, visible, total);
		}
	}
}
