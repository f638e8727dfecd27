/*
 * Shows hot search keywords as tappable text chips in a MyViewGroup, refilling them from the
 * HotKeyword endpoint. InData sets up paddings and an empty keyword buffer and starts the first
 * load; the refresh button calls HotKeyword again. HotKeyword sends a request only when 10 or
 * fewer keywords remain buffered, otherwise it just redraws. setValue takes keywords from the head
 * of the buffer until the group refuses one, so each refresh shows keywords not shown before.
 * Tapping a chip passes its text to SearchActivity.setSearchText, so the host must be a
 * SearchActivity.
 */
package com.meldemex.mumbuy.view;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.SearchActivity;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.SearchHotKeyInfo;
import com.meldemex.mumbuy.rewriteview.MyViewGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PopupSearch2 extends BaseContentLinearLayoutRewriteTouchEvent{

	private MyViewGroup myViewGroup;
	private TextView refresh;
	private List<SearchHotKeyInfo.HotKeyInfo> data;
	/**
	 * Offset sent with each request; it grows by 10 after every accepted response, whatever the
	 * number of keywords returned.
	 */
	private int Skip = 0;
	private int paddingTop;
	private int paddingLeft;
	public PopupSearch2(BaseActivity activity) {
		super(activity, R.layout.view_popup_search2);
	}

	@Override
	public void findID() {
		myViewGroup = (MyViewGroup) findViewById(R.id.myViewGroup);
		refresh = (TextView) findViewById(R.id.refresh);
	}
	
	@Override
	public void Listener() {
		refresh.setOnClickListener(this);
	}

	@Override
	public void InData() {
		// Returning false leaves each touch to the view's own handling.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Converts 7 dp and 16 dp to pixels for the screen density, e.g. 16 dp at density 2.0
		// gives 32 px.
		paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm);
		paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
		data = new ArrayList<SearchHotKeyInfo.HotKeyInfo>();
		HotKeyword();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.refresh:
			HotKeyword();
			break;

		default:
			break;
		}

	}
	
	private void HotKeyword(){
		// With more than 10 keywords buffered (say 14) the chips are redrawn with no request; with
		// 10 or fewer, including zero, a page is fetched and appended first.
		if(!data.isEmpty()&&data.size()>10){
			setValue();
			return;
		}
		RequestParams params = new RequestParams();
		// An empty buffer means every fetched keyword was shown, so paging restarts at offset 0;
		// e.g. a first page of 10 that all fit leaves the buffer empty and the next refresh asks
		// for Skip 0 again.
		if(data.size()==0){
			Skip = 0;
		}
		params.put("Uid", tool.getShareValue("Uid"));
		params.put("UserId", tool.getShareValue("user_id"));
		params.put("Skip", Skip);
		Constants.httpClient.get(Constants.DATA_PORT+"HotKeyword", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure only a toast is shown; buffer and Skip stay as they were.
				tool.ShowToast("网络连接失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				BaseBean<SearchHotKeyInfo> searchHotKeyInfo = tool.CreateJsonObject(SearchHotKeyInfo.class, new String(responseBody));
				// Keywords are appended and Skip advanced only when IsTrue accepts the parsed
				// response.
				if(tool.IsTrue(searchHotKeyInfo)){
					data.addAll(searchHotKeyInfo.GetBean().KeywordList);
					Skip = Skip+10;
					setValue();
				}

									
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});		
	}
	
	private void setValue(){
		// Old chips are cleared, and their keywords were already taken out of the buffer, so they
		// do not appear again until a new fetch returns them.
		myViewGroup.removeAllViews();
		while(!data.isEmpty()){
			final TextView text= new TextView(activity);
			text.setText(data.get(0).KeyName);
			text.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
			text.setBackgroundResource(R.drawable.shape_popup_search2_bg);
			text.setTextColor(0xFF9C9C9C);
			text.setTextSize(16);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((SearchActivity)activity).setSearchText(text.getText().toString());
				}
			});
			// A keyword leaves the buffer only after the group accepts it; on refusal it stays at
			// the head for the next redraw and the loop stops.
			if (myViewGroup.addHotKeyword(text)) {
				data.remove(0);
			}else{
				break;
			}
		}
	}

}
