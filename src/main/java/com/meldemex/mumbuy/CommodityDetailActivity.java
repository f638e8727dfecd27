/*
 * Shows one commodity's detail page, fetched by the id passed in the launching intent. setValue
 * fills the list with a header view, the non-GIF description images and a footer once the response
 * arrives. When the server sets the warn flag and the expiry is still ahead, a daemon Timer posts
 * to handler once a second to redraw a countdown in the header. Buy logs a click, then opens the
 * item in an external shopping app, or an in-app web page if that fails. Favourite changes go back
 * to the caller through setResult, and onDestroy reports how many seconds the page was open.
 */
package com.meldemex.mumbuy;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.mumbuy.adapter.CommodityDetailAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.CommodityDetailInfo;
import com.meldemex.mumbuy.info.NullInfo;
import com.meldemex.mumbuy.rewriteview.FillWidthCropImageView;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.view.AnimationView;
import com.meldemex.mumbuy.view.CommodityDetailBottomView;
import com.meldemex.mumbuy.view.CommodityDetailHeadView;
import com.meldemex.mumbuy.view.PopupCommonView;
import com.meldemex.mumbuy.view.PopupPrompt;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class CommodityDetailActivity extends BaseActivity implements
		View.OnTouchListener, AbsListView.OnScrollListener, AbsListView.RecyclerListener {
	private LinearLayout top_left_layout;
	private LinearLayout animlayout;
	private TextView top_title;
	private Button top_right;
	private ListView listView;
	private DisplayImageOptions options;
	private CommodityDetailAdapter adapter;
	private LinearLayout prompt_layout;
	private LinearLayout intro_pic_layout;
	private LinearLayout intro_pic1_layout;
	private ImageView prompt_icon;
	private String id;
	private Button buy;
	private int height;
	private List<String> IamgeURLlist;
	private CommodityDetailHeadView headerview;
	private PopupPrompt mPopupPrompt;
	private PopupCommonView commonView;
	private String promptString;
	/**
	 * Delay in milliseconds after which refresh dismisses the prompt popup.
	 */
	private int Time = 3000;
	/**
	 * "0" means not a favourite; any other value, null included, makes the top-right button remove
	 * the favourite.
	 */
	private String IsFavorite;
	private Intent intent;
	/**
	 * Creation time in whole seconds; onDestroy subtracts it to get the viewing duration it
	 * reports.
	 */
	private long beginTime;
	/**
	 * Returned unchanged in the result intent so the caller can find the matching row.
	 */
	private int position;
	/**
	 * Start point of the swipe-back gesture, set on ACTION_DOWN and moved again whenever vertical
	 * drift passes half of Width.
	 */
	private float IntX, IntY;
	/**
	 * A third of tool.GetWidth(); dragging further than this to the right closes the page.
	 */
	private int Width;
	private float ScrollX, ScrollY;
	/**
	 * Category values from the detail response, sent with the buy and duration reports; they stay
	 * null until setValue runs.
	 */
	private String navicat1;
	private String navicat2;
	private String userType;

	/**
	 * Countdown timer, created only in setValue, so onDestroy checks it for null.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commodity_detail);
		super.onCreate(savedInstanceState);
		beginTime = System.currentTimeMillis() / 1000;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the loading dialog that ShowDiglog opens on buy is closed when
		// the user comes back.
		tool.CancelDialog();
	}

	@Override
	protected void FindID() {
		top_left_layout = (LinearLayout) findViewById(R.id.top_left_layout);
		animlayout = (LinearLayout) findViewById(R.id.animlayout);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right = (Button) findViewById(R.id.top_right);
		buy = (Button) findViewById(R.id.buy);
		listView = (ListView) findViewById(R.id.listView);
		prompt_layout = (LinearLayout) findViewById(R.id.prompt_layout);
		prompt_icon = (ImageView) findViewById(R.id.prompt_icon);
		intro_pic_layout = (LinearLayout) findViewById(R.id.intro_pic_layout);
		intro_pic1_layout = (LinearLayout) findViewById(R.id.intro_pic1_layout);
	}

	@Override
	protected void Listener() {
		top_left_layout.setOnClickListener(this);
		top_right.setOnClickListener(this);
		buy.setOnClickListener(this);
		// Feeds onTouch for the swipe-back gesture; onTouch returns false, so the list still
		// scrolls.
		listView.setOnTouchListener(this);
		prompt_layout.setOnClickListener(this);
		intro_pic_layout.setOnClickListener(this);
		intro_pic1_layout.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {
		id = getIntent().getStringExtra("id");
		IsFavorite = getIntent().getStringExtra("IsFavorite");
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected void InData() {
		FristDispose();
		Width = tool.GetWidth() / 3;
		top_title.setText("商品详情");
		// The request is asynchronous and its result comes back on the main thread after InData
		// returns, so setValue can rely on mPopupPrompt and commonView created below.
		CommodityDetial(id);
		top_right.setBackgroundResource(R.drawable.selector_like);
		mPopupPrompt = new PopupPrompt(this);
		commonView = new PopupCommonView(this, mPopupPrompt.getView());
		options = Tool.getInstance().GetDisPlayOptions2(R.drawable.floor_big);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_right:
			// Nothing happens unless tool.IsLoginFavourite passes; the current IsFavorite value
			// picks add or remove.
			if (tool.IsLoginFavourite(this)) {
				if ("0".equals(IsFavorite)) {
					AddAsFavorite(id);
				} else {
					DelAsFavorite(id);
				}
			}
			break;
		case R.id.top_left_layout:
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.prompt_layout:
			// The auto-dismiss is scheduled on every tap, even when this tap closes the popup.
			refresh();
			if (prompt_icon.isShown()) {
				prompt_icon.setVisibility(View.GONE);
			}
			if (commonView.isShowing()) {
				commonView.dismissPopup();
			} else {
				commonView.showPopupTop(v, v.getMeasuredHeight(),
						R.style.animPop2);
			}
			break;
		case R.id.buy:
			ShowDiglog();
			// Fire-and-forget click report; both callbacks ignore the result, and the purchase
			// page opens whatever it returns.
			RequestParams Clickparams = new RequestParams();
			Clickparams.put("Uid", tool.getShareValue("Uid"));
			Clickparams.put("UserId", tool.getShareValue("user_id"));
			Clickparams.put("CommodityId", id);
			Clickparams.put("Nc1", navicat1);
			Clickparams.put("Nc2", navicat2);
			Constants.httpClient.get(Constants.DATA_PORT + "UserClickBuy",
					Clickparams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});

			try {
				// Throws NameNotFoundException when the app is not installed. That exception,
				// ActivityNotFoundException and any other exception all lead to the web-page
				// fallback.
				getPackageManager().getPackageInfo("com.taobao.taobao", 0);
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setPackage("com.taobao.taobao");
				Uri content_url = Uri
						.parse("http://h5.m.taobao.com/awp/core/detail.htm?id="
								+ id);
				intent.setData(content_url);
				startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
				IntentTaoBaoActivity();
			} catch (ActivityNotFoundException e) {
				IntentTaoBaoActivity();
			} catch (Exception e) {
				IntentTaoBaoActivity();
			}

			break;
		case R.id.intro_pic1_layout:
			intro_pic1_layout.setVisibility(View.GONE);
			break;
		case R.id.intro_pic_layout:
			// Tapping the first guide shows the second and stores its key, so FristDispose will
			// not show it again.
			intro_pic1_layout.setVisibility(View.VISIBLE);
			tool.setShareValue("intro_pic1", "1");
			tool.setCommit();
			intro_pic_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the web fallback: userType "1" picks the second store's item URL, while "0", null or
	 * any other value uses the same URL as the app intent.
	 */
	private void IntentTaoBaoActivity() {
		intent = new Intent(this, TaoBaoActivity.class);
		intent.putExtra("title", "商品详情");
		if ("0".equals(userType)) {
			intent.putExtra("url",
					"http://h5.m.taobao.com/awp/core/detail.htm?id=" + id);
		} else if ("1".equals(userType)) {
			intent.putExtra("url",
					"http://detail.m.tmall.com/item.htm?id=" + id);
		} else {
			intent.putExtra("url",
					"http://h5.m.taobao.com/awp/core/detail.htm?id=" + id);
		}
		startActivity(intent);
	}

	/**
	 * Sends the commodity ID and stored user_id. setValue is only called when tool.IsTrue accepts
	 * the parsed BaseBean; a transport failure only shows a network toast.
	 */
	private void CommodityDetial(String id) {
		RequestParams params = new RequestParams();
		params.put("ID", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "CommodityDetial",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						BaseBean<CommodityDetailInfo> infos = tool
								.CreateJsonObject(CommodityDetailInfo.class,
										new String(arg2));
						if (tool.IsTrue(infos)) {
							setValue(infos.GetBean());
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						tool.ShowToast("网络连接失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Milliseconds left in the countdown; setValue sets it and each handler tick lowers it by
	 * 1000.
	 */
	private long time_long;

	/**
	 * Reads the number's decimal digits as year, month, day, hour, minute and second in the
	 * default time zone; returns null if parsing fails.
	 */
	private Calendar disposeDate(long RecommendTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date times;
		Calendar cal = null;
		try {
			times = formatter.parse(RecommendTime + "");
			cal = Calendar.getInstance();
			cal.setTime(times);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}

	private void setValue(CommodityDetailInfo info) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A response with a null type leaves the page empty apart from the guide overlays.
		if (info.type != null) {
			// kitVal 7 hides the red dot on the prompt button; any other value shows it.
			if (info.kitVal == 7) {
				prompt_icon.setVisibility(View.GONE);
			} else {
				prompt_icon.setVisibility(View.VISIBLE);
			}
			userType = info.userType;
			navicat1 = info.navicat1;
			navicat2 = info.navicat2;
			// A null or empty kitText falls back to the built-in prompt text.
			if (info.kitText == null) {
				mPopupPrompt.setData("宝妈， 有红点再点我哦。");
			} else if (info.kitText.equals("")) {
				mPopupPrompt.setData("宝妈， 有红点再点我哦。");
			} else {
				mPopupPrompt.setData(info.kitText);
			}
			List<CommodityDetailInfo> data = new ArrayList<CommodityDetailInfo>();
			info.type1 = 0;
			data.add(info);
			// The header is sized from the list's current height.
			CommodityDetailHeadView view = new CommodityDetailHeadView(this,
					listView.getHeight());
			view.setData(info);
			// Only "1" enables the countdown, and only if the expiry parses and is still ahead. The
			// prompt popup opens either way.
			if (info.isWarn != null && info.isWarn.equals("1")) {
				Calendar Local = Calendar.getInstance();
				Calendar Server = disposeDate(info.expirationDate);
				if (Server != null && Server.after(Local)) {
					view.setTimeLayoutVisible(View.VISIBLE);
					headerview = view;
					// Example: an expiry 90,061,000 ms ahead gives time_long 90,061,000, which the
					// first tick shows as 1 day 01 h 01 m 01 s.
					time_long = Server.getTimeInMillis()
							- Local.getTimeInMillis();
					timer = new Timer(true);
					// Daemon timer with no initial delay, so the countdown appears at once and
					// then refreshes every 1000 ms.
					timer.schedule(task, 0, 1000);
				}
				// While a countdown warning is active the red dot is hidden.
				prompt_icon.setVisibility(View.GONE);
				commonView.showPopupTop(prompt_layout,
						prompt_layout.getMeasuredHeight(), R.style.animPop2);
			}
			IamgeURLlist = new ArrayList<String>();
			// GIF images are left out of the description list
			for (int i = 0; i < info.descImgList.size(); i++) {
				String str = info.descImgList.get(i);
				// Compares the last four characters exactly, so an upper-case ".GIF" suffix is
				// kept.
				if (!".gif".equals(str.substring(str.length() - 4, str.length()))) {
					IamgeURLlist.add(info.descImgList.get(i));
				}
			}
			listView.addHeaderView(view.getView());
			adapter = new CommodityDetailAdapter(this, IamgeURLlist);
			listView.setAdapter(adapter);
			// onMovedToScrapHeap then cancels image loads for recycled rows.
			listView.setRecyclerListener(this);
			IamgeURLlist = info.descImgList;
			adapter.notifyDataSetChanged();
			CommodityDetailBottomView FootView = new CommodityDetailBottomView(
					this);
			listView.addFooterView(FootView.getView());
		}
	}

	/**
	 * Runs on the timer's thread, so it only posts a message; handler updates the views on the
	 * main thread.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * Pads to at least two digits: 5 becomes "05", 123 stays "123".
	 */
	DecimalFormat df = new DecimalFormat("#00");

	// Updates the countdown text once per second
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long time2 = time_long;
			// Splits the remaining milliseconds into days, then hours, minutes and whole seconds
			// from what each larger unit leaves.
			long days = time2 / (1000 * 60 * 60 * 24);
			long hours = (time2 - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minutes = (time2 - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			long seconds = (time2 - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60) - minutes * (1000 * 60))
					/ 1000;
			time_value = "距离活动结束还有";
			// Days are left out when zero; hours, minutes and seconds always show, even as "00".
			if (days != 0) {
				time_value = time_value + df.format(days) + "天";
			}
			time_value = time_value + df.format(hours) + "小时";
			time_value = time_value + df.format(minutes) + "分";
			time_value = time_value + df.format(seconds) + "秒";
			// Decrements after formatting, so the first tick shows the full remaining time.
			time_long = time_long - 1000;
			// Zero was shown: the countdown ends there.
			if (time_long < 0) {
				timer.cancel();
			}
			// headerview is assigned in setValue before the timer starts, so it is set on every
			// tick.
			headerview.setTime(time_value);
		}
	};
	private String time_value = null;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			commonView.dismissPopup();
		}
	};

	/**
	 * On success marks the item as a favourite and sets result code 1 carrying position and the
	 * new flag; a rejected or failed request leaves IsFavorite as it was.
	 */
	private void AddAsFavorite(String id) {
		RequestParams params = new RequestParams();
		params.put("CommodityId", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "AddAsFavorite",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						BaseBean<NullInfo> infos = tool.CreateJsonObject(
								NullInfo.class, new String(arg2));
						if (tool.IsTrue(infos)) {
							tool.ShowToast("收藏成功");
							IsFavorite = "1";
							intent = new Intent();
							intent.putExtra("position", position);
							intent.putExtra("IsFavorite", IsFavorite);
							setResult(1, intent);
						} else {
							tool.ShowToast("收藏失败");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						tool.ShowToast("网络连接失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Mirror of AddAsFavorite: on success IsFavorite becomes "0" and the same result extras are
	 * sent back.
	 */
	private void DelAsFavorite(String id) {
		RequestParams params = new RequestParams();
		params.put("CommodityId", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "DelAsFavorite",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						BaseBean<NullInfo> infos = tool.CreateJsonObject(
								NullInfo.class, new String(arg2));
						if (tool.IsTrue(infos)) {
							IsFavorite = "0";
							intent = new Intent();
							intent.putExtra("IsFavorite", IsFavorite);
							intent.putExtra("position", position);
							setResult(1, intent);
							tool.ShowToast("取消收藏成功");
						} else {
							tool.ShowToast("收藏失败");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						tool.ShowToast("网络连接失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: with a 1080 px screen, Width is 360, so a drag more than 360 px to the
			// right finishes the page. Vertical drift beyond 180 px moves the start point, so a
			// mostly vertical scroll does not count.
			ScrollX = arg1.getX() - IntX;
			ScrollY = arg1.getY() - IntY;
			if (ScrollX > Width) {
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
			if (Math.abs(ScrollY) > Width / 2) {
				IntX = arg1.getX();
				IntY = arg1.getY();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Any new touch on the list closes the prompt popup.
			commonView.dismissPopup();
			IntX = arg1.getX();
			IntY = arg1.getY();
			break;
		}
		return false;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Each row's tag holds its image view; cancelling its pending load stops a recycled row
		// from later getting the previous image.
		FillWidthCropImageView imageView = (FillWidthCropImageView) view
				.getTag();
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	private void refresh() {
		// This local Timer shadows the field and ends its thread after its one task. onDestroy
		// cancels only the countdown timer.
		Timer timer = new Timer();
		// Fires once after Time ms and hands the dismissal to myHandler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, Time);
	}

	/**
	 * 引导
	 */
	private void FristDispose() {
		// Shows at most one guide per visit: the first visit shows intro_pic, a later one
		// intro_pic1, each only while its stored key still reads empty.
		if ("".equals(tool.getShareValue("intro_pic"))) {
			tool.setShareValue("intro_pic", "1");
			tool.setCommit();
			intro_pic_layout.setVisibility(View.VISIBLE);
		} else if ("".equals(tool.getShareValue("intro_pic1"))) {
			tool.setShareValue("intro_pic1", "1");
			tool.setCommit();
			intro_pic1_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 屏幕返回监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Set for any key press before default handling, which finishes the page on back.
		overridePendingTransition(R.anim.push_right_out, R.anim.abc_fade_out);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Stops the countdown so its thread no longer posts to handler after the page is gone.
			timer.cancel();
		}
		// Whole seconds on the page; e.g. created at 1000 s and destroyed at 1045 s reports "45".
		// Nc1 and Nc2 are null if the detail never loaded.
		Long ts = System.currentTimeMillis() / 1000 - beginTime;
		String Duration = ts.toString();
		RequestParams Clickparams = new RequestParams();
		Clickparams.put("Uid", tool.getShareValue("Uid"));
		Clickparams.put("UserId", tool.getShareValue("user_id"));
		Clickparams.put("CommodityId", id);
		Clickparams.put("Nc1", navicat1);
		Clickparams.put("Nc2", navicat2);
		Clickparams.put("Duration", Duration);
		Constants.httpClient.get(Constants.DATA_PORT + "UserClickCommodity",
				Clickparams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	public void ShowDiglog() {
		// Animated loading overlay placed inside the view with id layout; onResume calls
		// tool.CancelDialog.
		AnimationView animationView = new AnimationView(this,
				R.layout.view_animation, R.anim.animation_list);
		animationView.SetBackGround(R.color.background_color);
		tool.ShowDialog2(animationView.getView(),
				(ViewGroup) findViewById(R.id.layout));
	}
}
