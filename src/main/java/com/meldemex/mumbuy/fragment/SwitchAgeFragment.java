/*
 * Lets the user pick an age channel: four grid entries built from parallel arrays, plus a separate
 * pregnancy image. Either choice records a title and tag, wraps the tag with an auth header in
 * EditDeviceAgeInfo, and posts it as JSON to EditDeviceAgeTag. onFinish runs after success or
 * failure alike, so it always sets result 1 with a message, closes the host and stores the tag and
 * title in shared values, even when the request failed.
 */
package com.meldemex.mumbuy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.SwitchAgeAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.AuthHeaderInfo;
import com.meldemex.mumbuy.info.EditDeviceAgeInfo;
import com.meldemex.mumbuy.info.SwitchAgeInfo;
import com.meldemex.mumbuy.rewriteview.MyGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAgeFragment extends BaseFragment {
	
	private ImageView yinger;
	private MyGridView myGridView;
	private ScrollView scrollView;
	private SwitchAgeAdapter adapter;
	private List<SwitchAgeInfo> data;
	/**
	 * imgs, names, titles and tags are parallel: InData walks imgs.length and reads names and tags
	 * at the same index, and onItemClick reads titles by grid position, so all four must keep the
	 * same length and order.
	 */
	private int[] imgs = new int[] {R.drawable.yingyouer, R.drawable.xiaotong, R.drawable.nandatong, R.drawable.nvdatong}; 
	private String[] names = new String[] {"婴幼儿（0-3岁）","小童（3-6岁）","男大童（6岁以上）","女大童（6岁以上）"};
	private String[] titles = new String[] {"婴幼儿","小童","男大童","女大童"};
	/**
	 * Each tag is sent unchanged as ageTag and later stored under "AgeTag"; the pregnancy choice
	 * uses its own tag outside this array.
	 */
	private String[] tags = new String[] {"0|0|3","0|3|6","1|6|12","2|6|12"};
	private Intent intent;
	private String content;//返回信息
	private String titlevalue;
	private EditDeviceAgeInfo AgeInfo;//发送的年龄信息
	/**
	 * Holds the tag of the latest request so onFinish stores the matching value.
	 */
	private String agetag = "";
	private int position = 0;
	
	/**
	 * The host's top_title is updated with the chosen title once the request finishes; it is
	 * looked up then, so the fragment keeps no view of the host and can be recreated.
	 */
	public SwitchAgeFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_switch_age);
	}

	@Override
	public void findID() {
		myGridView = (MyGridView)findViewById(R.id.myGridView);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		yinger = (ImageView)findViewById(R.id.yinger);
	}

	@Override
	public void Listener() {
		myGridView.setOnItemClickListener(this);
		yinger.setOnClickListener(this);
	}

	@Override
	public void InData() {
		// Keeping the grid unfocusable and scrolling to 0,0 makes the screen open at the top
		// rather than jumping to the grid.
		myGridView.setFocusable(false);
		scrollView.scrollTo(0, 0);	
		data = new ArrayList<SwitchAgeInfo>();
		for(int i = 0;i<imgs.length;i++){
			SwitchAgeInfo info = new SwitchAgeInfo();
			info.imgs = imgs[i];
			info.names = names[i];
			info.ageTag = tags[i];
			data.add(info);
		}
		// The host activity is cast to BaseActivity, so hosting this fragment elsewhere throws
		// ClassCastException.
		adapter = new SwitchAgeAdapter((BaseActivity)getActivity(), data);
		myGridView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.yinger:
			// The pregnancy option is not in the grid, so its title, text and tag are set here
			// directly.
			titlevalue = "孕妈";
			content="孕妈（怀孕中）";
			disposeData("0|-1|-1");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		content = data.get(position).names;
		titlevalue = titles[position];
		this.position = position;
		// The grid position indexes data and titles alike, since both were built in the same
		// order; position 1 gives title "小童" and tag "0|3|6".
		disposeData(data.get(position).ageTag);
	}
	/**数据实体*/
	private void disposeData(String ageTag){
		agetag = ageTag;
		AgeInfo = new EditDeviceAgeInfo();
		// RequestInfo is an inner class and needs an outer instance; a throwaway EditDeviceAgeInfo
		// supplies it, while AgeInfo keeps the request.
		AgeInfo.request = new EditDeviceAgeInfo().new RequestInfo();
		AgeInfo.request.ageTag = ageTag;
		
		AuthHeaderInfo headerInfo = new AuthHeaderInfo();
		// The uid comes from the shared value "Uid"; the object returned by tool.getAuthHeader
		// replaces headerInfo before being attached.
		headerInfo.uid = tool.getShareValue("Uid");
		headerInfo = tool.getAuthHeader(headerInfo);
		AgeInfo.authHeader = headerInfo;
		
		EditDeviceAgeTag();
	}
	@SuppressLint("NewApi")
	private void EditDeviceAgeTag() {
		HttpEntity entity = null;
		try {
			// Gson turns the whole AgeInfo, request and auth header, into the JSON body.
			String json = new Gson().toJson(AgeInfo);
			entity = new StringEntity(json,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String userAgent = "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
		// addHeader on the shared Constants.httpClient stays on that client, so these headers also
		// go out with every later request made through it.
		Constants.httpClient.addHeader("User-Agent", userAgent);
		Constants.httpClient.addHeader("Content-Type", "application/json");
		Constants.httpClient.post(getActivity(), Constants.DATA_PORT+"EditDeviceAgeTag",entity,"application/json", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					org.json.JSONObject jsons = new org.json.JSONObject(new String(responseBody));
					jsons.getInt("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				tool.ShowToast("网络连接失败");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				intent = new Intent();
				// For position 1 the message reads "已为您切换为小童频道".
				intent.putExtra("content", "已为您切换为"+titlevalue+"频道");
				// A screen left before the reply has no activity any more; the tag is still stored.
				if (getActivity() != null) {
					getActivity().setResult(1, intent);
					getActivity().finish();
					((TextView) getActivity().findViewById(R.id.top_title)).setText(titlevalue);
				}
				// Stored outside the activity check, so the chosen tag and title are kept even if
				// the screen was left before the reply.
				tool.setShareValue("AgeTag", agetag);
				tool.setShareValue("AgeTitle", titlevalue);
				tool.setCommit();
			}		
			
		});
	}
}
