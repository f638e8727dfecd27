/*
 * Drives a paged list screen from pull-to-refresh callbacks. The constructor wires the list in
 * Init and only then calls the subclass's InitListView. A pull-down resets start to 0 and a
 * pull-up moves start forward by limit. Both then run a GetDataTask, whose completion calls the
 * subclass's Getdata on the UI thread and stamps the last-update label. Subclasses read start and
 * limit inside Getdata to know which page to fetch.
 */
package com.meldemex.mumbuy.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public abstract class BaseListContent extends BaseContent {
	protected PullToRefreshListView pullToRefreshListView;
	protected ListView listView;
	/**
	 * Paging window: start is the offset of the next page and limit its size, so successive
	 * pull-ups give start 0, 10, 20 and so on.
	 */
	protected int start, limit = 10;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	public BaseListContent(BaseActivity activity, int resourceID) {
		super(activity, resourceID);

		// Init must run first so that listView and pullToRefreshListView exist when InitListView
		// runs. Because this happens inside the superclass constructor, subclass field
		// initializers have not run yet when InitListView executes.
		Init();
		InitListView();
	}

	private void Init() {

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);

		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		// Color 0 is fully transparent, so a pressed row shows no highlight.
		listView.setSelector(new ColorDrawable(0));

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 下拉刷新从头开始
						start = 0;
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// No upper bound is checked; start grows by limit on every pull-up until a
						// pull-down sets it back to 0.
						start += limit;
						new GetDataTask().execute();
					}

				});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	public abstract void InitListView();

	/**
	 * 异步任务，完成后加载数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			// No background work is done here; the task only defers Getdata to onPostExecute,
			// which runs on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			Getdata();
			setLastUpdateTime();

			super.onPostExecute(result);
		}
	}

	/**
	 * 加载数据
	 */
	protected abstract void Getdata();

	/**
	 * 在收藏喜欢后的通知处理
	 */
	public void NotifyListFavourite(Object result) {

	}
	
	public void ShowDiglog() {

		AnimationView animationView = new AnimationView(activity,
				R.layout.view_animation, R.anim.animation_list);
		animationView.SetBackGround(R.color.background_color);
		tool.ShowDialog(animationView.getView(),
				(ViewGroup) findViewById(R.id.listview_layout));
	}
}
