/*
 * Shows the welcome pages in a ViewPager with a circle page indicator, and stores the Speak
 * setting as 1. At the same time it requests the first-page data with the user and device fields,
 * and a response accepted by IsTrue is stored in the static LoadingActivity.mainInfo for later
 * screens to read. A failed request is ignored.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.meldemex.mumbuy.adapter.WelcomeFragmentAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import org.apache.http.Header;

public class WelcomeActivity  extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
		super.onCreate(savedInstanceState);
		// Writes Speak as 1, then setCommit is called to commit the stored values.
		Tool.getInstance().setIntShareValue(Constants.Speak, 1);
		Tool.getInstance().setCommit();
		
		mAdapter = new WelcomeFragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        FristPageLoad();
	}
	
	/*
	 * 首页数据加载
	 */
	
	private void FristPageLoad(){
		RequestParams params = new RequestParams();// 这里是个请求参数对象
		params.put("UserId", Tool.getInstance().getShareValue("user_id"));
        // FilterTpye is always sent empty.
        params.put("FilterTpye", "");
        params.put("IDFA", Constants.IDFA);
        params.put("MAC", Constants.Mac);
        params.put("OS", Constants.OS);
        params.put("DeviceType", Constants.DeviceType);
        params.put("AppVersion", Constants.AppVersion);
        params.put("Uid", Tool.getInstance().getShareValue("Uid"));
        Constants.httpClient.get(Constants.DATA_PORT + "FristPageLoad_V20", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				BaseBean<MainInfo> sBean = Tool.getInstance().CreateJsonObject(
						MainInfo.class, new String(responseBody));
				if(Tool.getInstance().IsTrue(sBean)){
					LoadingActivity.mainInfo = sBean.GetBean();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			};
		});
	}

}
