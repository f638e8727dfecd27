// Stand-in for the PullToRefresh library's base wrapper (not served by any registry): a vertical
// LinearLayout holding a header, the refreshable view and a "loading more" footer. Dragging down
// while the view is at its top (pull refresh), or up at its end (pull load), past the header
// height starts a refresh; with scroll load on, a view scrolled to its end loads more once until
// onPullUpRefreshComplete.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header, footer;
	private final T refreshableView;
	private final int threshold, touchSlop;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true, pullLoadEnabled, scrollLoadEnabled;
	private boolean refreshingDown, refreshingUp;
	/** False after the owner said there is no more data: scroll load waits. */
	protected boolean hasMoreData = true;
	private CharSequence lastUpdated;
	private float downY;
	/** 1 while pulling the header down, -1 while pulling the footer up. */
	private int pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = label(context);
		footer = label(context);
		footer.setVisibility(GONE);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
	}

	private static TextView label(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(0xff999999);
		return t;
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the refreshable view shows its very top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last item. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
		if (!enabled && !pullLoadEnabled) {
			footer.setVisibility(GONE);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
		setHeader(header.getLayoutParams().height);
	}

	public void onPullDownRefreshComplete() {
		if (refreshingDown) {
			refreshingDown = false;
			setHeader(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (refreshingUp) {
			refreshingUp = false;
			footer.setVisibility(GONE);
		}
	}

	/** Subclasses call this whenever their view scrolled: at its end, scroll load starts. */
	protected void checkScrollLoad() {
		if (scrollLoadEnabled && hasMoreData && !refreshingUp && !isReadyForPullDown() && isReadyForPullUp()) {
			startPullUp();
		}
	}

	private void startPullDown() {
		refreshingDown = true;
		setHeader(threshold);
		if (listener != null) {
			listener.onPullDownToRefresh(this);
		}
	}

	private void startPullUp() {
		refreshingUp = true;
		footer.setText("正在加载...");
		footer.getLayoutParams().height = threshold;
		footer.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onPullUpToRefresh(this);
		}
	}

	private void setHeader(int height) {
		String text = refreshingDown ? "正在刷新..." : height >= threshold ? "松开刷新" : "下拉刷新";
		if (lastUpdated != null) {
			text += "\n最后更新：" + lastUpdated;
		}
		header.setText(text);
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && pullRefreshEnabled && !refreshingDown && isReadyForPullDown()) {
				pulling = 1;
			} else if (-dy > touchSlop && pullLoadEnabled && !refreshingUp && isReadyForPullUp()) {
				pulling = -1;
			}
			if (pulling != 0) {
				downY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == 0) {
			return false;
		}
		int distance = (int) Math.max(0, (ev.getY() - downY) * pulling / 2);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling > 0) {
				setHeader(distance);
			} else {
				footer.setText(distance >= threshold ? "松开加载" : "上拉加载");
				footer.getLayoutParams().height = distance;
				footer.setVisibility(VISIBLE);
				footer.requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold;
			if (pulling > 0) {
				if (start) {
					startPullDown();
				} else {
					setHeader(0);
				}
			} else if (start) {
				startPullUp();
			} else {
				footer.setVisibility(GONE);
			}
			pulling = 0;
			return true;
		}
		return true;
	}
}
