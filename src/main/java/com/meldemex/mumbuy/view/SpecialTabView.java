/*
 * Shows one ViewPager page per entry of mInfo.ActivityList, with a tab strip above it. setData
 * builds the pager adapter from that list and the type string, then binds the tabs.
 * setFilterRefresh and setIsFavorite depend on that adapter, so setData must run first. Both
 * forward the call to the page currently shown by reading the view tag of its primary item. The
 * page-change callbacks do nothing.
 */
package com.meldemex.mumbuy.view;

import android.support.v4.view.ViewPager;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.SpecialPagerAdapter;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.rewriteview.PagerSlidingTabStripForSpecialTabView;

import java.util.List;

public class SpecialTabView extends BaseContent implements ViewPager.OnPageChangeListener{
	
	private PagerSlidingTabStripForSpecialTabView tabs;
	private ViewPager viewPager;
	private SpecialPagerAdapter pagerAdapter;
	//******************
	private List<MainInfo.ActivityLists> ActivityList;
	//************
	private MainInfo mainInfo;
	private String type;
	/**
	 * 使用方法见setData()
	 * @param activity
	 */
	public SpecialTabView(BaseActivity activity) {
		super(activity, R.layout.view_specialtab);
		this.activity=activity;
	}

	@Override
	public void findID() {
		
		tabs = (PagerSlidingTabStripForSpecialTabView) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
	}

	@Override
	public void Listener() {
		
	}

	@Override
	public void InData() {
		
	}
	
	@SuppressWarnings("unchecked")
	public void setData(String type,MainInfo mInfo){
		
		mainInfo=mInfo;
		this.type =type;
		ActivityList =mainInfo.ActivityList;
		
		// The type string goes to the pager adapter along with the list; tabs are bound only after
		// the pager has its adapter.
		pagerAdapter =new SpecialPagerAdapter(ActivityList, activity,type);
		viewPager.setAdapter(pagerAdapter);  
		
		tabs.setViewPager(viewPager,ActivityList,activity);
		tabs.setOnPageChangeListener(this);
	}
	public void setFilterRefresh(String FilterString){
		
		// The current page's tag must be a BasePLAListContent; any other tag throws
		// ClassCastException.
		BasePLAListContent view = (BasePLAListContent) pagerAdapter.getPrimaryItem().getTag();
		
		view.setFilterRefresh(FilterString);
	}


	public void setIsFavorite(String IsFavorite) {
		// Here the tag must be a SpecialView, and the call passes only the favorite value, with no
		// position.
		SpecialView view = (SpecialView) pagerAdapter.getPrimaryItem().getTag();
		view.setIsFavorite(IsFavorite);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int arg0) {

	}
	
	

	

	
	
}
