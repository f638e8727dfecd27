/*
 * Auto-rotating image carousel. A ChildViewPager holds one ImageView per URL, a row of dots marks
 * the current page, and an optional title text follows it. setData builds the pages and adapter,
 * then sends message 1 to a Handler that starts the loop; each message 0 moves one page forward
 * and queues the next after sleepTime while isRun is set and no finger is down. With more than two
 * images, the adapter reports Integer.MAX_VALUE pages and maps positions to images by modulo, so
 * paging seems endless. Options and the loading listener must be set before setData, because the
 * images are requested there.
 */
package com.meldemex.mumbuy.pagemove;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyPosterView extends FrameLayout implements ViewPager.OnPageChangeListener {

	/**
	 * setPointColor replaces these drawables, and only dots built by a later setData use the new
	 * ones.
	 */
	private int SELECT_ICON = R.drawable.hot_yellow;
	private int NO_SELECT_ICON = R.drawable.hot_white;

	private Context context;
	private ChildViewPager viewPage;
	private LinearLayout layoutShowPoint;
	private List<View> views = null;
	private List<String> titles;
	private TextView titleText;
	private boolean isPointOut;
	private List<ImageView> imgs;
	private MyPosterOnClick clickListener;
	private PageAdapter adapter;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	/**
	 * Raw pager position, which can run far past the image count; readers reduce it modulo the
	 * list size.
	 */
	private int curPosition = 0;
	private Handler mHandler;
	private int sleepTime = 1000;
	/**
	 * Written by PageAdapter.getCount, so it holds the last count the pager asked for.
	 */
	private int maxPage = 0;// 最大的页数
	private boolean isRun = false;// 自动轮播标志
	private boolean isTouch = false;
	public MyPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MyPosterView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.view_main_posterview, this, true);
		viewPage = (ChildViewPager) findViewById(R.id.posterview);
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);
		viewPage.setOnPageChangeListener(this);
		viewPage.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener(){
			@Override
			public void onSingleTouch() {
				// For example, 3 images at pager position 7 report 7 % 3 = 1.
				if (clickListener != null) {
					// 少于两张图时没有小点列表，只有第0页
					clickListener.onMyclick(imgs != null ? curPosition %imgs.size() : 0);
				}
			}

			@Override
			public void TouchCall(boolean flag) {
				// Each touch change first drops all pending messages so that only one advance
				// chain exists; release sends message 1, which waits sleepTime before the next
				// advance.
				isTouch = flag;
				if (isTouch) {
					mHandler.removeCallbacksAndMessages(null);	
				}else{
					mHandler.removeCallbacksAndMessages(null);	
					mHandler.sendEmptyMessage(1);	
				}
			}
			
		});
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// The next advance is queued only while rotation is on and nothing is touched,
					// so either condition ends the chain.
					viewPage.setCurrentItem(viewPage.getCurrentItem()+1, true);
					if (isRun && !isTouch) {//依靠顺序 进行判断
						mHandler.sendEmptyMessageDelayed(0, sleepTime);	
					}
					break;
				case 1://启动自动轮播
					if (isRun && !isTouch) {//依靠顺序 进行判断
						mHandler.sendEmptyMessageDelayed(0, sleepTime);	
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 显示view
	 * @param imgList
	 */
	public void setData(List<String> imgList) {
		if (imgList != null) {
			views = new ArrayList<View>();
			layoutShowPoint.removeAllViews();
			// Fewer than two images turn dots off, overriding any isPointOut passed to the longer
			// overloads.
			if (imgList.size() < 2) {
				isPointOut = false;
			}else{
				isPointOut = true;
				imgs = new ArrayList<ImageView>();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			for (int i = 0; i < imgList.size(); i++) {
				if (isPointOut) {
					// 小点
					ImageView img = new ImageView(context);
					img.setBackgroundResource(i == 0 ? SELECT_ICON : NO_SELECT_ICON);
					img.setLayoutParams(params);
					imgs.add(img);
					layoutShowPoint.addView(img);
				}
				// 轮播图片
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            // A null entry fails this test and gets no page, though it still got a dot above.
	            if (imgList.get(i) instanceof String) {
                    ImageLoader.getInstance().displayImage(imgList.get(i), image, options, animateFirstListener);
                    views.add(image);
                }
			}
			// An empty list still gets one page, so the pager has a view to show.
			if (imgList.size()==0) {
				ImageView image = new ImageView(context);
				ImageLoader.getInstance().displayImage("", image, options, animateFirstListener);
                views.add(image);
			}
			adapter = new PageAdapter(views);
			viewPage.setAdapter(adapter);
			
			// Clearing first stops repeated setData calls from stacking several advance chains.
			mHandler.removeCallbacksAndMessages(null);	
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 初始化
	 * @param imgList
	 * @param _Listener
	 * @param isPointOut
	 * @param time 单位：s
	 */
	public void setData(List<String> imgList, MyPosterOnClick _Listener,boolean isPointOut,int time) {
		setMyOnClickListener(_Listener);
		this.isPointOut = isPointOut;
		// Rotation must be enabled before setData sends message 1; time is in seconds, so 3
		// becomes 3000 ms.
		isRun = true;
		sleepTime = time*1000;
		setData(imgList);
	}
	
	/**
	 * 固定标题
	 * @param imgList
	 * @param _Listener
	 * @param isPointOut
	 * @param time 单位：s
	 */
	public void setData(List<String> imgList, MyPosterOnClick _Listener,boolean isPointOut,int time,List<String> titles) {
		// Titles are shown only when their count equals the number of dots, as onPageSelected
		// checks.
		this.titles=titles;
		setData(imgList, _Listener, isPointOut, time);
	}

	public void setImageLoadingListener(ImageLoadingListener animateFirstListener){
		this.animateFirstListener = animateFirstListener;
	}
	
	/**
	 * <p>Description: 显示标题需要在setpoint之前 </p>
	 * @param pointLayout
	 */
	public void setPointLayout(int pointLayout){
		// The inflated layout goes inside the current dot row, and layoutShowPoint then points at
		// the row inside it, so this must run before setData builds the dots; the layout needs the
		// ids title and showPointLayout.
		View view = View.inflate(context, pointLayout, null);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT));
		layoutShowPoint.setPadding(0, 0, 0, 0);
		layoutShowPoint.addView(view);
		titleText = (TextView) view.findViewById(R.id.title);
		layoutShowPoint = (LinearLayout) view.findViewById(R.id.showPointLayout);
	}
	
	public void setPointColor(int select_icon, int no_select_icon) {
		SELECT_ICON = select_icon;
		NO_SELECT_ICON = no_select_icon;
	}

	// 点击事件
	public void setMyOnClickListener(MyPosterOnClick _Listener) {
		clickListener = _Listener;
	}
	/**
	 * 左滑动
	 */
	public void leftScroll(){
		if(viewPage!=null){
			// Wraps from page 0 to maxPage, which getCount sets; with more than two images it is
			// Integer.MAX_VALUE.
			viewPage.setCurrentItem(--curPosition<0?maxPage:curPosition);
		}
	}
	
	/**
	 * 右划动
	 */
	public void rightScroll(){
		if(viewPage!=null){
			// For example, with two images maxPage is 2, so from position 1 the step reaches 2 and
			// wraps to page 0.
			viewPage.setCurrentItem(++curPosition>=maxPage?0:curPosition);
		}
	}
	/**
	 * 
	 * 清理
	 */
	public void clearMemory() {
		// A pending auto-advance would otherwise reach the released viewPage.
		mHandler.removeCallbacksAndMessages(null);
		clickListener = null;
		context = null;
		viewPage = null;
		adapter = null;
		if (views != null) {
			views.clear();
			views = null;
		}
		if (imgs != null) {
			imgs.clear();
			imgs = null;
		}
	}

	/**
	 * 更换图标位置
	 */
	@Override
	public void onPageSelected(int position) {
		// With 3 dots, position 7 highlights dot 1 and shows titles.get(1).
		curPosition = position;
		if (isPointOut && imgs != null) {
			for (int i = 0; i < imgs.size(); i++) {
				imgs.get(i).setBackgroundResource(position %imgs.size()==i ? SELECT_ICON :NO_SELECT_ICON);
				if (titleText!=null && titles!=null && titles.size() == imgs.size()) {
					titleText.setText(titles.get(position%titles.size()));
				}
			}
		}
	}

	/**
	 * 适配器 简单实现
	 * 待完善
	 */
	class PageAdapter extends PagerAdapter {
		List<View> views;
		public PageAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public int getCount() {
			/**
			 * 不超过两页时返回实际页数，否则无限循环
			 * 返回值同时记录到外部的maxPage
			 */
			int maxPages = Integer.MAX_VALUE;
			// Example: 2 views report 2 pages, while 3 views report Integer.MAX_VALUE; the result
			// is copied to maxPage for the scroll methods.
			if (views == null) {
				maxPages = 0;
			}
			if (views!=null && views.size()<=2) {
				maxPages = views.size();
			}
			maxPage = maxPages;
			return maxPages;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container,final int position) {
			try {
				((ViewPager) container).addView(views.get(position %views.size()), 0);
			} catch (Exception e) {
			}
			return views.size()>0?views.get(position %views.size()):null;
		}

		@Override
		public void destroyItem(ViewGroup container, final int position,Object object) {
			// The view is removed only when the raw position is below the list size, so larger
			// positions remove nothing.
			if(position < views.size())
			container.removeView(views.get(position));
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Used by setData when it requests each image, so it must be set before then.
	 */
	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

}
