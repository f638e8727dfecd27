package com.meldemex.mumbuy.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.view.SpecialView;

import java.util.List;

/**
 * One SpecialView page per ActivityLists entry. Page bookkeeping (setPrimaryItem,
 * getPrimaryItem, viewMap, destroyItem) is MyPagerAdapter's; only the pages differ.
 */
public class SpecialPagerAdapter extends MyPagerAdapter {
	private List<MainInfo.ActivityLists> tabs;
	private BaseActivity activity;
	private String type;

	public SpecialPagerAdapter(List<MainInfo.ActivityLists> tabs, BaseActivity activity, String type) {
		super(null, activity, null);
		this.tabs = tabs;
		this.activity = activity;
		this.type = type;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		SpecialView specialView = new SpecialView(activity);
		specialView.setData(tabs.get(position).ActivityId, type);
		// The tag maps the primary item back to its SpecialView (SpecialTabView).
		View view = specialView.getView();
		view.setTag(specialView);
		((ViewPager) container).addView(view);
		viewMap.put(position, view);
		return view;
	}
}
