/*
 * Builds the horizontal pages of the main screen from a list of MainTypeInfo tabs, choosing a page
 * class from each tab's NavicatNo. Each created page View carries its helper object as a tag. It
 * is stored in viewMap by position until it is destroyed. The page last set as primary is kept for
 * getPrimaryItem.
 */
package com.meldemex.mumbuy.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.view.MainPlaView;
import com.meldemex.mumbuy.view.SearchView;
import com.meldemex.mumbuy.view.SpecialView;

import java.util.HashMap;
import java.util.List;

/**
 * 横滑页的页面
 * 
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<MainInfo.MainTypeInfo> newData;
	/**
	 * Passed only to the first page, which is built from this already-loaded data instead of from
	 * an ID.
	 */
	private MainInfo mInfo;  
	private View mCurrentView;
	private BaseActivity baseActivity;

	public MyPagerAdapter(List<MainInfo.MainTypeInfo> newData, Activity baseActivity,
			MainInfo mInfo) {
		this.baseActivity = (BaseActivity) baseActivity;
		this.newData = newData;
		this.mInfo = mInfo;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mCurrentView = (View) object;

	}

	@Override
	public int getCount() {
		return newData.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
		// Keeps viewMap in step with the pages the ViewPager currently holds.
		viewMap.remove(position);
	}

	public HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

	@Override
	public Object instantiateItem(View container, int position) {

		View view;
		// A 24-character NavicatNo gives a SpecialView, even at position 0, because that length is
		// checked first. Otherwise, position 0 or a NavicatNo matching Tool.pattern gives a
		// MainPlaView, and anything else gives a SearchView.
		if (position == 0 || Tool.pattern.matcher(newData.get(position).NavicatNo)
				.matches() || newData.get(position).NavicatNo.length() == 24) {
			if (newData.get(position).NavicatNo.length() == 24) {
				SpecialView specialView = new SpecialView(baseActivity);

				specialView.setData(newData.get(position).NavicatNo, "0");
				view = specialView.getView();
				view.setTag(specialView);

				((ViewPager) container).addView(view);
				viewMap.put(position, view);
			} else {
				MainPlaView mainPlaView = new MainPlaView(baseActivity);
				mainPlaView.getView().setTag(mainPlaView);

				// The first page loads from mInfo together with the result of Tool's
				// getFirstloadCrouton; the other MainPlaView pages load by their NavicatNo.
				if (position == 0) {
					mainPlaView.setFirstPageData(mInfo,
							Tool.getInstance().getFirstloadCrouton("", mInfo));
				} else {
					mainPlaView
							.setNormalPageID(newData.get(position).NavicatNo);
				}
				view = mainPlaView.getView();
				((ViewPager) container).addView(view);
				viewMap.put(position, view);
			}

		} else {
			SearchView searchview = new SearchView(baseActivity);
			searchview.getView().setTag(searchview);
			searchview.seFirstPageData(newData.get(position).NavicatNo, "1");
			view = searchview.getView();
			((ViewPager) container).addView(view);
			viewMap.put(position, view);

		}
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// Tabs move in the channel editor: every page is rebuilt for the tab now at its position.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

}
