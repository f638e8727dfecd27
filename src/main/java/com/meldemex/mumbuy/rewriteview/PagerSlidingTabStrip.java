package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.MainInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Row of text tabs over a ViewPager. Tapping a tab selects its page; the selected tab is coloured
 * and underlined, the underline following the pager while it scrolls. Tabs are as wide as their
 * text and scroll, or equal-width after setIndicatorModel. The strip is the pager's page listener
 * and passes every callback on to the listener given in setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = 0xFFEF6153;
	private static final int TEXT_COLOR = 0xFF666666;

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private BaseActivity activity;
	/** The list given to setViewPager; notifyDataSetChanged rebuilds the tabs from it. */
	private List<?> tabs;
	private boolean indicatorModel;
	/** Page under the underline and how far the pager has slid towards the next one. */
	private int scrollPosition;
	private float scrollOffset;
	private int indicatorHeight;
	private int tabPadding;
	private Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		paint.setColor(SELECTED_COLOR);
	}

	/** Equal-width tabs filling the strip. Call before setViewPager. */
	public void setIndicatorModel() {
		indicatorModel = true;
	}

	/** Each equal-width tab takes 1/count of the strip. */
	public void setIndicatorcount(int count) {
		tabsContainer.setWeightSum(count);
	}

	public void setViewPager(ViewPager pager, String[] titles, BaseActivity activity) {
		setViewPager(pager, Arrays.asList(titles), activity);
	}

	/**
	 * tabs holds MainInfo.MainTypeInfo here (ActivityLists in PagerSlidingTabStripForSpecialTabView);
	 * getTitle reads each tab's title.
	 */
	public void setViewPager(ViewPager pager, List<?> tabs, BaseActivity activity) {
		this.pager = pager;
		this.tabs = tabs;
		this.activity = activity;
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			addTab(i, tabs.get(i));
		}
		setCurrentItem(pager.getCurrentItem());
	}

	protected String getTitle(Object tab) {
		if (tab instanceof String) {
			return (String) tab;
		}
		return ((MainInfo.MainTypeInfo) tab).Title;
	}

	private void addTab(final int position, Object tab) {
		TextView text = new TextView(getContext());
		text.setText(getTitle(tab));
		text.setGravity(Gravity.CENTER);
		text.setTextSize(15);
		text.setSingleLine();
		// A newly subscribed tab carries a red dot.
		if (tab instanceof MainInfo.MainTypeInfo && ((MainInfo.MainTypeInfo) tab).isNew) {
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reddot_corner_icon, 0);
		}
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		if (indicatorModel) {
			tabsContainer.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		} else {
			text.setPadding(tabPadding, 0, tabPadding, 0);
			tabsContainer.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Marks the tab at position as selected and scrolls it to the middle of the strip. */
	public void setCurrentItem(int position) {
		scrollPosition = position;
		scrollOffset = 0;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : TEXT_COLOR);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(scrollPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(scrollPosition + 1);
		if (next != null && scrollOffset > 0) {
			left += scrollOffset * (next.getLeft() - left);
			right += scrollOffset * (next.getRight() - right);
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollPosition = position;
		scrollOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		activity.setActionbarTitile(getTitle(tabs.get(position)), position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

}
