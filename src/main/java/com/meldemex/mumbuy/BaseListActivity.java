/*
 * Base for list screens built on a pull-to-refresh list. Pulling down reloads from offset zero,
 * and scrolling to the end advances the offset by one page. Each refresh ends by calling the
 * subclass's Getdata on the UI thread and then stamping the time on the last-update label.
 */
package com.meldemex.mumbuy;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldemex.mumbuy.view.AnimationView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public abstract class BaseListActivity extends BaseActivity {
	protected PullToRefreshListView pullToRefreshListView;
	protected ListView listView;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	protected int limit = 10;
	protected int start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the subclass must already have called setContentView or
		// the lookup of R.id.listView finds nothing.
		Init();
		super.onCreate(savedInstanceState);
	}

	private void Init() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.setPullLoadEnabled(false);
		// Loading more comes from scrolling to the bottom instead of an explicit pull-up gesture.
		pullToRefreshListView.setScrollLoadEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = 0;
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offset paging: with limit 10, successive loads use start 0, 10, 20, and a
				// pull-down resets it to 0; Getdata reads start and limit.
				start += limit;
				new GetDataTask().execute();
			}
		});
	}
	/**
	 * The background step does no work; onPostExecute runs on the UI thread, so Getdata may touch
	 * views directly.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			Getdata();
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
	protected abstract void Getdata();
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	/**
	 * Shows an animated loading view as a dialog over the listview_layout container.
	 */
	public void ShowDiglog() {
		AnimationView view=new AnimationView(this, R.layout.view_animation, R.anim.animation_list);
		view.SetBackGround(R.color.background_color);
		tool.ShowDialog(view.getView(),(ViewGroup)findViewById(R.id.listview_layout));
	}
}
