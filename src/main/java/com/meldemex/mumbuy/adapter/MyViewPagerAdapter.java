/*
 * Supplies ViewPager pages that are all MainPlaView lists: the first built from the preloaded
 * MainInfo, the rest from each tab's NavicatNo. Scroll-down and scroll-up events from each page's
 * list are forwarded to a single ScrollBack. Each page View is tagged with its MainPlaView.
 */
package com.meldemex.mumbuy.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.view.MainPlaView;
import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
	private BaseActivity activity;
	private List<MainInfo.MainTypeInfo> data;
	private MainInfo mInfo;
	private ScrollBack scrollBack;

	public MyViewPagerAdapter(BaseActivity activity, List<MainInfo.MainTypeInfo> data,
			MainInfo mInfo) {


		this.data = data;
		this.activity = activity;

		this.mInfo = mInfo;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public Object instantiateItem(View container, int position) {


		MainPlaView view = new MainPlaView(activity);

		if (position == 0) {

			view.setFirstPageData(mInfo, Tool.getInstance()
					.getFirstloadCrouton("", mInfo));

		} else {
			view.setNormalPageID(data.get(position).NavicatNo);

		}

		view.setOnScorllDownListener(new PLA_AbsListView.OnScorllDownListener() {

			@Override
			public void OnScorllDown() {
				// scrollBack is called without a null check, so setScrollBack must run before any
				// page list scrolls.
				scrollBack.scrollDown();
			}
		});
		view.setOnScorllUpListener(new PLA_AbsListView.OnScorllUpListener() {

			@Override
			public void OnScorllUp() {
				scrollBack.scrollUp();

			}
		});

		view.getView().setTag(view);

		((ViewPager) container).addView(view.getView());

		// The page object is the View, which matches the identity check in isViewFromObject.
		return view.getView();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Lets the host react to scrolling in whichever page the user is scrolling.
	 */
	public interface ScrollBack {
		public void scrollDown();

		public void scrollUp();
	}

	public void setScrollBack(ScrollBack scrollBack) {
		this.scrollBack = scrollBack;
	}
}
