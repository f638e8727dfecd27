/*
 * Shows a commodity's mobile storefront page in a WebView, with a favorite toggle and an optional
 * countdown banner. InitIntent reads the id, favorite state and ShopType, and InData uses them
 * with the views from FindID, so both must have run first. InData picks the Taobao or Tmall URL
 * from ShopType when it is present, or setValue picks it from the detail response's userType when
 * it is absent. setValue may start a Timer whose task posts to handler once a second, and handler
 * writes the remaining time into the text view setValue chose. A favorite change is sent back to
 * the caller through setResult, along with the list position.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.CommodityDetailInfo;
import com.meldemex.mumbuy.info.NullInfo;
import com.meldemex.mumbuy.rewriteview.WebProgressBar;
import com.meldemex.mumbuy.tool.WebContent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/*
 * 淘宝WebView详情展示画面
 */

public class WebCommodityDetailActivity extends BaseActivity{

	private WebView webView;
	private ImageButton top_left,top_right;
	private TextView timetTextView,timetTextView2,kitTextView,kitTextView2,top_title,top_title2,alivetime_value;
	private WebProgressBar bar;// 进度条
	private Intent intent;
	/**
	 * IsFavorite is "1" for a favorited item and "0" otherwise; ShopType "0" means Taobao, and any
	 * other non-null value means Tmall.
	 */
	private String id,IsFavorite,ShopType;
	private LinearLayout timer_layout,kit_layout,both_layout;
	private RelativeLayout bottom_layout;
	
	/**
	 * Echoed back unchanged in the result Intent so that the previous screen knows which entry
	 * changed.
	 */
	private int position;  //收藏的时候要返回到前一个页面的  记录收藏状态和是(哪个收藏)
	
	/**
	 * time_long is the remaining time in milliseconds; handler reads it, formats it into
	 * time_value and then lowers it.
	 */
	private String time_value = null;
	private Timer timer;
	private long time_long;
	
	/**
	 * Runs on the Timer's own thread, so it only posts a message; handler, created on the
	 * activity's thread, does the view update.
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
	 * Pads each field to at least two digits, so 5 becomes "05" and 12 stays "12".
	 */
	DecimalFormat df = new DecimalFormat("#00");
	
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Splits time_long into days, hours, minutes and seconds. For example, 90061000 ms
			// gives day 1, hour 25-24=1, min 1501-1440-60=1 and s 1, which shows as
			// 剩01天01小时01分01秒.
			long day = time_long / (24 * 60 * 60 * 1000);
            long hour = (time_long / (60 * 60 * 1000) - day * 24);
            long min = ((time_long / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (time_long / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            
            time_value ="剩";
            // The day part is left out when zero, so 3661000 ms shows 剩01小时01分01秒.
            if(day!=0)time_value += df.format(day)+"天";
            time_value +=df.format(hour)+"小时";
            time_value +=df.format(min)+"分";
            time_value +=df.format(s)+"秒";
            
            // The first tick runs at once and shows the full remainder. Each later tick takes one
            // second off, matching the 1000 ms period; the timer stops once zero was shown.
            time_long = time_long - 1000;
            if(time_long<0)timer.cancel();
            
            // Stays null unless setValue chose a countdown view, in which case the text is only
            // built and not shown.
            if(alivetime_value!=null)alivetime_value.setText(time_value);
		}
	};
	
	@Override
	protected void onCreate(final Bundle state) {
		setContentView(R.layout.activity_web_commodity_detail);
		super.onCreate(state);
	}
	
	@Override
	protected void onDestroy() {
		// timer is null when no countdown was started; cancelling it stops further ticks after the
		// views are gone.
		if(timer!=null)timer.cancel();
		// Child views are removed before destroy so the WebView is torn down empty.
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void FindID() {	
		bar = (WebProgressBar) findViewById(R.id.webprogressbar);
		webView = (WebView) findViewById(R.id.webview);
		timetTextView = (TextView) findViewById(R.id.time_value);
		timetTextView2 = (TextView) findViewById(R.id.time_value2);
		kitTextView = (TextView) findViewById(R.id.kit_value);
		kitTextView2 = (TextView) findViewById(R.id.kit_value2);
		timer_layout = (LinearLayout) findViewById(R.id.timer_layout);
		kit_layout = (LinearLayout) findViewById(R.id.kit_layout);
		both_layout = (LinearLayout) findViewById(R.id.both_layout);
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_right = (ImageButton) findViewById(R.id.top_right);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
	}

	@Override
	protected void Listener() {
		top_right.setOnClickListener(this);
		top_left.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {
		// Missing string extras give null; position defaults to 0.
		id = getIntent().getStringExtra("id");
		IsFavorite = getIntent().getStringExtra("IsFavorite");
		position = getIntent().getIntExtra("position", 0);
		ShopType = getIntent().getStringExtra("ShopType");
	}

	@Override
	protected void InData() {
		// Forces software rendering for the WebView.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Anything but "1", including null, shows the not-favorited icon.
		if("1".equals(IsFavorite))top_right.setImageResource(R.drawable.web_detail_fav_hit);
		else top_right.setImageResource(R.drawable.web_detail_fav_btn);
		
		// With no ShopType, the URL and title are chosen later in setValue from the server's
		// userType.
		if(ShopType!=null){
			if(ShopType.equals("0")){
				top_title.setText("淘宝商品");
				SetWebContent(webView,bar,"http://h5.m.taobao.com/awp/core/detail.htm?id="+id);
			}
			else {
				SetWebContent(webView,bar,"http://detail.m.tmall.com/item.htm?id="+id);
				top_title.setText("天猫商品");
			}
		}
		
		// The detail request is made in both cases, since it also drives the countdown and kit
		// banner.
		CommodityDetial();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_right://收藏
			// Nothing happens unless tool.IsLoginFavourite returns true.
			if(tool.IsLoginFavourite(this)){
				// Only "0" adds; "1", null or any other value sends a delete.
				if("0".equals(IsFavorite))AddAsFavorite(id);
				else DelAsFavorite(id);
			}
			break;
		case R.id.top_left:
			// Steps back through the WebView's page history first and only closes the screen when
			// there is none.
			if(webView.canGoBack())webView.goBack();
			else {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the commodity detail for id and the stored user_id; a response that tool.IsTrue
	 * accepts goes to setValue, and a network failure shows a toast.
	 */
	private void CommodityDetial(){
		RequestParams params = new RequestParams();// 这里是个请求参数对象
		params.put("ID", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "CommodityDetial", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				tool.ShowToast("网络连接失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				BaseBean<CommodityDetailInfo> sBean = tool.CreateJsonObject(
						CommodityDetailInfo.class, new String(responseBody));
				if(tool.IsTrue(sBean)){
					setValue(sBean.GetBean());
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			};
		});
	}
	
	/**
	 * Passes the view, bar and url to WebContent, then installs a client whose only added
	 * behaviour is in onPageFinished.
	 */
	private void SetWebContent(WebView webView,WebProgressBar bar,String url){
		new WebContent(webView,bar,url);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	            super.onPageStarted(view, url, favicon);  
	        }

	        @Override  
	        public void onPageFinished(WebView view, String url) {  
	            super.onPageFinished(view, url);  
	            // The bottom bar shows only on the first page; once the user has navigated inside
	            // the WebView it is hidden.
	            if(view.canGoBack())bottom_layout.setVisibility(View.INVISIBLE);
	            else bottom_layout.setVisibility(View.VISIBLE);
	        } 
			
		});
	}
	
	/**
	 * Applies the detail response: it sets the storefront when ShopType was absent, then decides
	 * between countdown, kit text, both, or nothing.
	 */
	private void setValue(CommodityDetailInfo info){
		if(ShopType==null){
			if(info.userType.equals("0")){
				SetWebContent(webView,bar,"http://h5.m.taobao.com/awp/core/detail.htm?id="+id);
				top_title.setText("淘宝商品");
			}
			else {
				SetWebContent(webView,bar,"http://detail.m.tmall.com/item.htm?id="+id);
				top_title.setText("天猫商品");
			}
		}
		
		// Only isWarn "1" shows any banner; null or other values leave all three layouts
		// untouched.
		if(info.isWarn!=null){
			if(info.isWarn.equals("1")){
				Calendar local = Calendar.getInstance(); //获取当前日期 
				// expirationDate is a 14-digit yyyyMMddHHmmss number in the device's default time
				// zone; one that does not parse counts as ended.
				Calendar server = disposeDate(info.expirationDate);
				// A future expiry starts the countdown; an expiry two hours away sets time_long to
				// 7200000.
				if(server!=null&&server.after(local)){
					time_long = server.getTimeInMillis() - local.getTimeInMillis();
					// Timer(true) runs on a daemon thread, so it does not keep the process alive.
					timer = new Timer(true);
					// First tick at once, then every 1000 ms.
					timer.schedule(task, 0, 1000);
					// Non-empty kitText uses the combined layout and its own time view; otherwise
					// only the timer layout shows.
					if(info.kitText!=null&&!info.kitText.equals("")){
						both_layout.setVisibility(View.VISIBLE);
						kitTextView2.setText(info.kitText);
						alivetime_value = timetTextView2;
					}
					else {
						timer_layout.setVisibility(View.VISIBLE);
						alivetime_value = timetTextView;
					}
				}else {
					if(info.kitText!=null&&!info.kitText.equals("")){
						kit_layout.setVisibility(View.VISIBLE);
						kitTextView.setText(info.kitText);
					}
				}
			}
		}
	}
	
	//RecommendTime转换成日期格式
	private Calendar disposeDate(long RecommendTime){
		// Formats the number as decimal digits and parses them as yyyyMMddHHmmss in the default
		// time zone; returns null when parsing fails.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		Calendar cal = null;
		try {
			Date times = formatter.parse(String.valueOf(RecommendTime));
			cal = Calendar.getInstance();
			cal.setTime(times);	
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return cal;  
	}
	
	/*
	 * 添加收藏
	 */
	
	private void AddAsFavorite(String id){
		// On an accepted response, marks the item favorited, sets result code 1 with position and
		// IsFavorite for the caller, and switches to the highlighted icon.
		RequestParams params = new RequestParams();// 这里是个请求参数对象
		params.put("CommodityId", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "AddAsFavorite", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				tool.ShowToast("网络连接失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				BaseBean<NullInfo> sBean = tool.CreateJsonObject(
						NullInfo.class, new String(responseBody));
				if(tool.IsTrue(sBean)){
					tool.ShowToast("收藏成功");
					IsFavorite = "1";
					intent = new Intent();
					intent.putExtra("position", position);
					intent.putExtra("IsFavorite", IsFavorite);
					setResult(1, intent);
					top_right.setImageResource(R.drawable.web_detail_fav_hit);
				}else tool.ShowToast("收藏失败");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			};
		});
	}
	
	private void DelAsFavorite(String id){
		// Mirror of AddAsFavorite: on success it sets IsFavorite to "0", returns the same result
		// extras and restores the plain icon.
		RequestParams params = new RequestParams();// 这里是个请求参数对象
		params.put("CommodityId", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "DelAsFavorite", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				tool.ShowToast("网络连接失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				BaseBean<NullInfo> sBean = tool.CreateJsonObject(
						NullInfo.class, new String(responseBody));
				if(tool.IsTrue(sBean)){
					IsFavorite = "0";
					intent = new Intent();
					intent.putExtra("IsFavorite", IsFavorite);
					intent.putExtra("position", position);
					setResult(1, intent);
					tool.ShowToast("取消收藏成功");
					top_right.setImageResource(R.drawable.web_detail_fav_btn);
				}else tool.ShowToast("收藏失败");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			};
		});
	}

}
