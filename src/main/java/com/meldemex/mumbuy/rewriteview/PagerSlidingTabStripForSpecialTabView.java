package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.util.AttributeSet;

import com.meldemex.mumbuy.info.MainInfo;

/**
 * PagerSlidingTabStrip over a list of MainInfo.ActivityLists (setViewPager(pager, list, activity)),
 * titled by ActivityLists.Title.
 */
public class PagerSlidingTabStripForSpecialTabView extends PagerSlidingTabStrip {

	public PagerSlidingTabStripForSpecialTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getTitle(Object tab) {
		return ((MainInfo.ActivityLists) tab).Title;
	}

}
