/*
 * Supplies ViewPager pages for a children section, with the page count taken from names.length.
 * Position 0 builds a ChildrenMainView from the whole ArticleInfo, and position 1 builds a
 * ChildrenMoreView for one talent. Each page View carries its helper object as a tag and is
 * tracked in viewMap by position while attached. The page last made primary is kept for
 * getPrimaryItem.
 */
package com.meldemex.mumbuy.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.view.ChildrenMainView;
import com.meldemex.mumbuy.view.ChildrenMoreView;

import java.util.HashMap;

public class ChildrenPagerAdapter extends PagerAdapter {
	private BaseActivity baseActivity;

	private View mCurrentView;

	private ArticleInfo articleInfo;

	private String[] names;

	public ChildrenPagerAdapter(String[] names, ArticleInfo info,
			BaseActivity baseActivity) {
		this.names = names;

		this.baseActivity = baseActivity;
		this.articleInfo = info;

	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by their own View, so the object returned from instantiateItem is the
		// View itself.
		return arg0 == arg1;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mCurrentView = (View) object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

		viewMap.remove(position);
	}

	public HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		switch (position) {
		case 0:
			ChildrenMainView childrenMainView = new ChildrenMainView(
					baseActivity, articleInfo);

			view = childrenMainView.getView();
			view.setTag(childrenMainView);
			break;
		case 1:
			// Reads TalentList at index 1, so this page needs an ArticleInfo with at least two
			// talents.
			ChildrenMoreView childrenMoreView = new ChildrenMoreView(
					baseActivity, articleInfo.TalentList.get(position).TalentId);

			view = childrenMoreView.getView();
			view.setTag(childrenMoreView);

			break;
		default:
			break;

		}
		((ViewPager) container).addView(view);
		viewMap.put(position, view);
		return view;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}
}
