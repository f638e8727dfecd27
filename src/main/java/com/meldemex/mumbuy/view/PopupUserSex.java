/*
 * Popup that lets the user pick 男 or 女 on the hosting UserActivity and sends the choice to the
 * server. A click calls setValue and then closes the popup through UserActivity.dismiss. setValue
 * does nothing when the choice equals the current one; otherwise it updates the activity, stores
 * "1" or "2" under bodySex in shared values, posts an EditUserInfo request, commits and refreshes
 * the check icons. InData casts the activity, so the host must be a UserActivity.
 */
package com.meldemex.mumbuy.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.UserActivity;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.AuthHeaderInfo;
import com.meldemex.mumbuy.info.EditUserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class PopupUserSex extends BaseContent{

	private TextView sex_sun;
	private TextView sex_women;
	private UserActivity user;
	private EditUserInfo info;
	public PopupUserSex(BaseActivity activity){
		super(activity, R.layout.view_popup_user_sex);
	}
	
	@Override
	public void findID() {
		sex_sun = (TextView) findViewById(R.id.sex_sun);
		sex_women = (TextView) findViewById(R.id.sex_women);
	}

	@Override
	public void Listener() {
		sex_sun.setOnClickListener(this);
		sex_women.setOnClickListener(this);
	}

	@Override
	public void InData() {
		// Throws ClassCastException when the popup is hosted by any other activity.
		user = (UserActivity) activity;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sex_sun:
			setValue("男");
			user.dismiss();
			break;
		case R.id.sex_women:
			setValue("女");
			user.dismiss();
			break;

		default:
			break;
		}
	}
	
	public void setICon() {
		// Any value other than 女, including null, marks sex_sun as selected.
		if ("女".equals(user.getSexName())) {
			sex_sun.setCompoundDrawablesWithIntrinsicBounds(null, null,
					activity.getResources().getDrawable(R.drawable.select_btn),
					null);
			sex_women
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							activity.getResources().getDrawable(
									R.drawable.select_btn_selected), null);
		} else {
			sex_sun.setCompoundDrawablesWithIntrinsicBounds(null, null,
					activity.getResources().getDrawable(R.drawable.select_btn_selected),
					null);
			sex_women.setCompoundDrawablesWithIntrinsicBounds(null, null,
							activity.getResources().getDrawable(R.drawable.select_btn),
							null);
		}

	}


	private void setValue(String sex){
		// Choosing the value already set skips the local update, the server request and the icon
		// refresh.
		if(!sex.equals(user.getSexName())){
			user.setSexName(sex);
			if ("男".equals(sex)) {
				// 男 is stored and sent as "1", every other choice as "2".
				tool.setShareValue("bodySex", "1");
				dispose("1");
			}else {
				tool.setShareValue("bodySex", "2");
				dispose("2");
			}
			tool.setCommit();
			setICon();
		}

	}
	
	//构建修改性别的请求数据，并提交
	private void dispose(String babySex){

		// A fresh request object is built per change and kept in the field that EditUser
		// serializes.
		info = new EditUserInfo();
		info.request = new EditUserInfo().new Request();
		info.request.babySex = babySex;
		AuthHeaderInfo headerInfo = new AuthHeaderInfo();
		headerInfo.userId = tool.getShareValue("user_id");
		// The header returned by getAuthHeader, not the one built above, is the one sent.
		headerInfo = tool.getAuthHeader(headerInfo);
		info.authHeader = headerInfo;
		EditUser();
	}

	//提交用户信息修改
	@SuppressLint("NewApi") 
	private void EditUser() {
		StringEntity entity = null;
		try {
			// The whole EditUserInfo, with request and authHeader, becomes the JSON body.
			entity = new StringEntity(new Gson().toJson(info),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String userAgent = "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
		// Headers added to the shared client go with every later request made through
		// Constants.httpClient, not only this one.
		Constants.httpClient.addHeader("User-Agent",userAgent);
		Constants.httpClient.addHeader("Content-Type","application/json");
		Constants.httpClient.post(activity,
				Constants.DATA_PORT+"EditUserInfo", entity, "application/json",

			new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failed request only shows a toast; the locally stored value and icons keep
					// the new choice.
					tool.ShowToast("网络连接失败");
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
				
			});
	}


}
