package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to an OnScroll listener.
 */
public class MyScrollView extends ScrollView {

	public interface OnScroll {
		/**
		 * @param t  the new scroll Y
		 * @param dt the change of this event (t - old t), positive when scrolling down
		 */
		void ScrollTop(int t, int dt);
	}

	private OnScroll onScroll;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScroll(OnScroll onScroll) {
		this.onScroll = onScroll;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScroll != null) {
			onScroll.ScrollTop(t, t - oldt);
		}
	}

}
