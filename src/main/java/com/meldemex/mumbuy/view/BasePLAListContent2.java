/*
 * Runs a multi-column waterfall list that only pages forward, since pull-down refresh is switched
 * off. A pull-up or a near-bottom scroll passes the Size and LastSkip guard, sets Action and
 * starts a GetDataTask. That task calls the subclass's Refresh or Increase on the UI thread. The
 * subclass then reports the new skip and page size through UpdateSkip or UpdateSkip_FavoritesShop,
 * which dismisses the loading view, shows a result crouton and reopens the guard. The back-to-top
 * image is shown once the list has scrolled far enough and scrolls back when clicked.
 */
package com.meldemex.mumbuy.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.widget.crouton.Crouton;
import com.huewu.pla.lib.MultiColumnListView;
import com.lee.pullrefresh.ui.PullToRefresPLAtView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public abstract class BasePLAListContent2 extends BaseContent {
	// 定义一个PullToRefreshListView控件
	protected PullToRefresPLAtView pullView;
	// 定义 listview的跳过页数
	protected int Skip, Limit = 24;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	// 更新操作
	protected int Action = FirstLoad;
	/**
	 * Starts at 0, so no load begins from scrolling until a subclass reports a non-empty page.
	 */
	private int Size = 0;
	protected int LastSkip = 0;
	// 刷新成功提示
	protected ViewGroup mViewGroup;
	private View croutonView;
	private TextView croutontextView;
	// 解决筛选文本问题
	protected String FilterString = "";
	// 滑回最初的值；
	private ImageView pla_image;

	public BasePLAListContent2(BaseActivity activity, int resourceID) {
		super(activity, resourceID);

		Init();
		// InitListView runs inside the superclass constructor, before subclass field initializers,
		// and relies on Init having set up pullView and mMultiColumnListView.
		InitListView();
	}

	private void Init() {

		mViewGroup = (ViewGroup) findViewById(R.id.listview_layout);
		croutonView = View.inflate(activity, R.layout.view_crouton, null);
		croutontextView = (TextView) croutonView
				.findViewById(R.id.crouton_textview);
		// 滑回最初的值
		pla_image = (ImageView) findViewById(R.id.pla_image);
		pla_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ScrollSelection();
			}
		});

		// 初始化View的属性
		pullView = (PullToRefresPLAtView) findViewById(R.id.plaView);
		// 只到底部不加载
		pullView.setPullLoadEnabled(false);
		// 将它禁止刷新掉
		pullView.setPullRefreshEnabled(false);
		// 自动加载
		pullView.setScrollLoadEnabled(true);
		// 获取实际的ListView
		mMultiColumnListView = pullView.getRefreshableView();
		mMultiColumnListView.setCacheColorHint(0);

		// 定义监听器
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MultiColumnListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<MultiColumnListView> refreshView) {
				// Pull-down is disabled, but if this fires with the guard closed it just ends the
				// refresh state without loading or showing a message.
				if (Size == 0 || LastSkip == Skip) {
					pullView.onPullDownRefreshComplete();
				} else {
					LastSkip = Skip;
					// 重新加载数据，并且更新UI
					Action = Refresh;
					new GetDataTask().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<MultiColumnListView> refreshView) {
				// LastSkip == Skip means a load is already pending and UpdateSkip has not advanced
				// Skip yet; Size 0 means the last page was empty.
				if (Size == 0 || LastSkip == Skip) {
					pullView.onPullUpRefreshComplete();
				} else {
					LastSkip = Skip;
					// 重新加载数据，并且更新UI
					Action = Increase;
					new GetDataTask().execute();
				}
			}
		});
		
		pullView.SetScrollNearSize(Limit);
		pullView.SetTooMuchEdgeSize(4);
		//放回最开始的图片
		pullView.setOnScorllTooMuchListener(new PullToRefresPLAtView.OnScorllTooMuchListener() {
			@Override
			public void IsTooMuch(boolean tooMuch) {
				if(tooMuch){
					pla_image.setVisibility(View.VISIBLE);
				}
				else{
					pla_image.setVisibility(View.GONE);
				}
				
			}
		});
		//接近底部加载更多
		pullView.setOnScorllNearBottomListener(new PullToRefresPLAtView.OnScorllNearBottomListener() {	
			@Override
			public void OnScorllNearBottom() {
				// The empty branch makes a near-bottom scroll a no-op while a load is pending or
				// after an empty page.
				if (Size == 0 || LastSkip == Skip) {
					
				} else {
					LastSkip=Skip;
					//重新加载数据，并且更新UI
					Action=Increase;
					new GetDataTask().execute();
				}
			}
		});
	}
	
	protected void UpdateSkip(int skip, boolean issowcrouton, int size) {
		// Pairs with the tool.ShowDialog call in ShowDiglog, so the loading view is dismissed
		// before the result is shown.
		tool.CancelDialog();

		Size = size;

		// 是否是筛选字符要显示
		if (issowcrouton) {
			String content;

			// A non-zero Size shows FilterString if one is set, otherwise the loaded count (for
			// example 24). Size 0 shows the fixed no-more text.
			if (Size != 0) {
				if (FilterString.equals("")) {
					content = "亲妈引擎为您推荐了" + Integer.toString(Size) + "件新产品 ";
				} else {
					content = FilterString;
				}
			} else {
				content = "没有更多啦";
			}

			croutontextView.setText(content);
			Crouton.make(activity, croutonView, mViewGroup).show();
			// Cleared so the next load reports the count rather than repeating the filter text.
			FilterString = "";
		}

		// 如果不是0 就切换页数
		if (Size != 0) {
			LastSkip = Skip;
			Skip = skip;
		}
	}
	
	protected void UpdateSkip_FavoritesShop(int skip, boolean issowcrouton, int size) {
		// The body is the same as UpdateSkip, step for step.
		tool.CancelDialog();

		Size = size;

		// 是否是筛选字符要显示
		if (issowcrouton) {
			String content;

			if (Size != 0) {
				if (FilterString.equals("")) {
					content = "亲妈引擎为您推荐了" + Integer.toString(Size) + "件新产品 ";
				} else {
					content = FilterString;
				}
			} else {
				content = "没有更多啦";
			}

			croutontextView.setText(content);
			Crouton.make(activity, croutonView, mViewGroup).show();
			FilterString = "";
		}

		// 如果不是0 就切换页数
		if (Size != 0) {
			LastSkip = Skip;
			Skip = skip;
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	public void ShowDiglog() {
		AnimationView animationView = new AnimationView(activity,
				R.layout.view_animation, R.anim.animation_list);
		animationView.SetBackGround(R.color.background_color);
		// Shown through tool rather than a view kept in this class; UpdateSkip dismisses it with
		// tool.CancelDialog.
		tool.ShowDialog(animationView.getView(),
				(ViewGroup) findViewById(R.id.listview_layout));
	}

	/**
	 * 异步任务(下拉刷新，加载更多)
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Any Action other than Refresh runs Increase, including the initial FirstLoad value.
			if (Action == Refresh) {
				Refresh();
			} else {
				Increase();
			}

			setLastUpdateTime();

			super.onPostExecute(result);
		}
	}

	public abstract void InitListView();

	/**
	 * 下拉更新瀑布流
	 */
	protected static final int FirstLoad = 0;
	protected static final int Refresh = 1;
	protected static final int Increase = 2;

	/**
	 * Never called from this class, since GetDataTask only dispatches to Refresh or Increase.
	 */
	protected abstract void FirstLoad();

	protected abstract void Refresh();

	protected abstract void Increase();

	// 滑动跳到最顶部
	public abstract void ScrollSelection();

	protected MultiColumnListView mMultiColumnListView;

}
