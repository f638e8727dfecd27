/*
 * Runs a multi-column waterfall list that pages forward by Skip and guards against duplicate
 * loads. The guard uses LastSkip and the last page Size, and the subclass advances them through
 * one of the UpdateSkip variants after each load. Pull-down, pull-up and near-bottom scrolling
 * each set Action and start a GetDataTask. That task calls the subclass's Refresh or Increase on
 * the UI thread, and Refresh or Increase must end by reporting the new skip and page size.
 * Croutons report results, with filter or first-page text held in FilterString and
 * PendingCroutonText. A scroll listener swaps a back-to-top image and a position counter.
 */
package com.meldemex.mumbuy.view;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.MainPlaAdapter;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.widget.crouton.Configuration;
import com.meldemex.mumbuy.widget.crouton.Crouton;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.lee.pullrefresh.ui.PullToRefresPLAtView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//继承自BaseContent
public abstract class BasePLAListContent extends BaseContent{
	//定义一个PullToRefreshListView控件
	protected PullToRefresPLAtView pullView;	
	//定义 listview的跳过页数
	protected int Skip,Limit=24;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	//更新操作
	protected int Action=FirstLoad;
	/**
	 * Item count from the most recent UpdateSkip. It starts at 0, so no scroll or pull starts a
	 * load until a subclass reports a non-empty page.
	 */
	private int Size=0;
	/**
	 * Set to Skip whenever a load starts, so the guard LastSkip == Skip blocks further triggers
	 * until UpdateSkip moves Skip forward.
	 */
	protected int LastSkip=0;
	//刷新成功提示
	protected ViewGroup mViewGroup;
	private View croutonView;
	private TextView croutontextView;
	//解决筛选文本问题
	protected String FilterString="",PendingCroutonText="";
	//滑回最初的值；
	private ImageView pla_image;
	
	//滑动最顶层的页数
	private RelativeLayout pla_image_num_layout;
	private TextView nowTextView;
	private TextView totalTextView;
	
	public BasePLAListContent(BaseActivity activity, int resourceID) {
		super(activity, resourceID);
		
		Init();
		InitListView();
	}
	
	private void Init() {
	
		mViewGroup = (ViewGroup) findViewById(R.id.listview_layout);
		croutonView = View.inflate(activity, R.layout.view_crouton, null);
		croutontextView = (TextView) croutonView.findViewById(R.id.crouton_textview);
		//滑回最初的值
		pla_image = (ImageView)findViewById(R.id.pla_image);
		pla_image_num_layout=(RelativeLayout)findViewById(R.id.pla_image_num_layout);
		nowTextView=(TextView)findViewById(R.id.nowTextView);
		totalTextView=(TextView)findViewById(R.id.totalTextView);
		
		// The counter starts hidden; only the scroll listener below makes it visible.
		pla_image_num_layout.setVisibility(View.GONE);
		//两个图片点击事件
		View.OnClickListener listener=new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ScrollSelection();
			}};
		pla_image.setOnClickListener(listener);
		pla_image_num_layout.setOnClickListener(listener);
		
		//初始化View的属性
		pullView = (PullToRefresPLAtView)findViewById(R.id.plaView);
		// 只到底部不加载
		pullView.setPullLoadEnabled(false);
		// 自动加载
		pullView.setScrollLoadEnabled(true);
		//获取实际的ListView
		mMultiColumnListView = pullView.getRefreshableView();
	    mMultiColumnListView.setCacheColorHint(0);
	    
	    mMultiColumnListView.setRecyclerListener(new PLA_AbsListView.RecyclerListener() {
	        @Override
	        public void onMovedToScrapHeap(View view) {
	            // Every row view must carry a MainPlaAdapter.ViewHolder as its tag, or this cast
	            // or the field reads fail. Cancelling the image loads stops a recycled cell from
	            // finishing loads for the item it just left.
	            MainPlaAdapter.ViewHolder holder = (MainPlaAdapter.ViewHolder) view.getTag();
	            if (holder.twoView != null) {
					holder.twoView.cancleImageLoad();
				}
				
				if (holder.threeView != null) {
					holder.threeView.cancleImageLoad();
				}
	        }
	    });
	    
		//定义监听器
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MultiColumnListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<MultiColumnListView> refreshView) {
				// Example: Skip 24, LastSkip 0, Size 24 passes, sets LastSkip to 24 and starts a
				// load. A second pull before UpdateSkip arrives sees LastSkip == Skip and only
				// ends the refresh, with the no-more crouton.
				if (Size == 0 || LastSkip == Skip) {
					pullView.onPullDownRefreshComplete();
					pullView.setHasMoreData(false,Skip);
					croutontextView.setText("没有更多啦");
					Crouton.make(activity, croutonView, mViewGroup).show();
				} else {
					LastSkip=Skip;
					//重新加载数据，并且更新UI
					Action=Refresh;
					new GetDataTask().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<MultiColumnListView> refreshView) {
				if (Size == 0 || LastSkip == Skip) {
					pullView.onPullUpRefreshComplete();
					pullView.setHasMoreData(false,Skip);
				} else {
					LastSkip=Skip;
					//重新加载数据，并且更新UI
					Action=Increase;
					new GetDataTask().execute();
				}
			}
		});
		
		pullView.SetScrollNearSize(Limit);
		pullView.SetTooMuchEdgeSize(4);
		//放回最开始的图片和滑动到最顶层的数字变换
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
				// The empty branch means a near-bottom scroll does nothing while a load is pending
				// or the last page was empty.
				if (Size == 0 || LastSkip == Skip) {
					
				} else {
					LastSkip=Skip;
					//重新加载数据，并且更新UI
					Action=Increase;
					new GetDataTask().execute();
				}
			}
		});
		pullView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			private boolean isTop=false;
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				//静止为0
				if (scrollState!=0&&isTop) {
					pla_image_num_layout.setVisibility(View.VISIBLE);
					pla_image.setVisibility(View.GONE);
				}else {
					pla_image.setVisibility(View.VISIBLE);
					pla_image_num_layout.setVisibility(View.GONE);
				}
			}
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Item 11 onward counts as far down. For example, first visible item 30 of 96
				// shows "30" and "96", but only when the counter is already visible.
				if (firstVisibleItem>10) {
					if (pla_image_num_layout.getVisibility()==View.VISIBLE) {
						nowTextView.setText(Integer.toString(firstVisibleItem));
						totalTextView.setText(Integer.toString(totalItemCount));
					}
					isTop=true;
				}else {
					isTop=false;
				}
			}
		});
	}
	
	protected void UpdateSkip(int skip,boolean issowcrouton,
			int size) {
		// Called by subclasses after a load to record the page size and advance paging.
		Size = size;
		
		//是否是筛选字符要显示
		if (issowcrouton) {
			String content;
			
			if (Size != 0) {	
				if(FilterString.equals("")){
					content="为小主儿加载了"+Integer.toString(Size)+"件新产品 ";
				}else {
					content=FilterString;
				}
			} else {
				content="小主儿今天没有更多啦";
			}
			
			croutontextView.setText(content);
			Crouton.make(activity, croutonView, mViewGroup).show();
			//解决筛选文本问题
			PendingCroutonText=FilterString;
			FilterString="";
		}
		
		// 如果不是0 就切换页数
		if (Size == 0) {
			pullView.setHasMoreData(false,skip);
		}else {
			LastSkip = Skip;
			Skip = skip;
		}
	}
	
	protected void UpdateSkip(int skip,boolean issowcrouton,
			int size,String Content) {
		Size = size;
		
		//是否是筛选字符要显示
		if (issowcrouton) {		
			// Content is shown, with the FIRSTPAGE configuration, only when no filter text is
			// pending and Content is not null. PendingCroutonText is left unchanged.
			if(FilterString.equals("")){
				//如果加载为首页，就要弹出topick条目。
				if(Content!=null){
					croutontextView.setText(Content);
					Crouton.make(activity, croutonView, mViewGroup)
					.setConfiguration(Configuration.FIRSTPAGE)
					.show();
				}	
			}else {
				croutontextView.setText(FilterString);
				Crouton.make(activity, croutonView, mViewGroup).show();
				
				FilterString = "";
			}
		}
		
		// 如果不是0 就切换页数
		if (Size == 0) {
			pullView.setHasMoreData(false,skip);
		}else {
			LastSkip = Skip;
			Skip = skip;
		}
	}
	
	/**
	 * Shows no crouton. A non-null Content is kept in PendingCroutonText until ShowCrouton displays it.
	 */
	protected void FirstloadNormalUpdateSkip(int skip,int size,String Content) {
		Size = size;
		
		//暂时存起来
		if(Content!=null){
			PendingCroutonText=Content;
		}

		// 如果不是0 就切换页数
		if (Size == 0) {
			pullView.setHasMoreData(false,skip);
		}else {
			LastSkip = Skip;
			Skip = skip;
		}
	}
	
	//展示载入首页成功的页面。
	protected void ShowCrouton(){
		// Shows the pending text once and then clears it, so a second call shows nothing until new
		// text is stored.
		if(!PendingCroutonText.equals("")){
			croutontextView.setText(PendingCroutonText);
			Crouton.make(activity, croutonView, mViewGroup).show();
			PendingCroutonText="";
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
	
	/**
	 * Unlike ShowDiglog, this goes through the private ShowDialog, which records the view so that
	 * CancelDialog can remove it later.
	 */
	protected void ShowDiglog2() {
		AnimationView animationView=new AnimationView(activity, R.layout.view_animation, R.anim.animation_list);
		animationView.SetBackGround(R.color.background_color);
		ShowDialog(animationView.getView(), mViewGroup);
	}
	
	protected void CancelDialog() {
		// Only removes a view added by the private ShowDialog; a view shown through
		// tool.ShowDialog in ShowDiglog is not tracked here.
		if(layout!=null&&loadingview!=null){
			layout.removeView(loadingview);
		}
	}
	
	private ViewGroup layout;
	private View loadingview;
	
	//在列表区域内显示加载视图（高度除去标题栏）
		private void ShowDialog(View view,ViewGroup layout) {
			// Both are stored before the null check, so CancelDialog must test them again.
			this.loadingview=view;
			this.layout=layout;
			
			if (layout != null && view != null) {
				// Inserting at index 0 would draw the view beneath the list, so bringChildToFront
				// is needed to put it on top. The height leaves out the header bar.
				layout.addView(view, 0,new ViewGroup.LayoutParams(tool.GetWidth(),
				tool.GetHeight()-(int) activity.getResources().getDimension(R.dimen.view_head_height)));
				layout.bringChildToFront(view);
			}
		}
	
	public void ShowDiglog() {								
		AnimationView animationView=new AnimationView(activity, R.layout.view_animation, R.anim.animation_list);
		animationView.SetBackGround(R.color.background_color);
		tool.ShowDialog(animationView.getView(), mViewGroup);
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
			if (Action==Refresh) {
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
	 * Nothing in this class calls FirstLoad; GetDataTask only reaches Refresh or Increase, so
	 * subclasses start their first load themselves.
	 */
	protected abstract void FirstLoad();
	protected abstract void Refresh();
	protected abstract void Increase();

	protected MultiColumnListView mMultiColumnListView;

	public abstract List<MainInfo.Commoditises> getCommoditisesList();

	//滑动跳到最顶部
	public abstract void ScrollSelection();
	
	public abstract void setFilterRefresh(String FilterContent);
	
	public abstract void onPageSelected();

	public abstract void setIsFavorite(String cid, int isFavtive);
	
	public abstract void notifyDataSetChanged();

	public abstract void setAgeTag(String contentAge, String contentTag);
}
