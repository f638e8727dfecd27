/*
 * Signs the user in through WeChat, QQ or Sina Weibo. A click records a ThirdPartyType code and
 * passes the platform name, together with this activity, to LoginTool.GetValue. The outcome comes
 * back to handleMessage as a Message whose arg1 gives the result and whose obj is the Platform. On
 * success, the user's name and icon are saved and shown. dispose then builds an EditLoginInfo with
 * the open id and an auth header, and ThirdPartyLogin posts it as JSON. A valid reply stores the
 * user id (plus profile fields when verified), posts a LoginEvent on EventBus and closes the
 * screen.
 */
package com.meldemex.mumbuy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.LoginEvent;
import com.meldemex.mumbuy.info.AuthHeaderInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.EditLoginInfo;
import com.meldemex.mumbuy.info.LoginUserInfo;
import com.meldemex.mumbuy.listener.MyAnimateFirstDisplayListener;
import com.meldemex.mumbuy.tool.LoginTool;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class LoginActivity extends BaseActivity implements Handler.Callback{
	private EditLoginInfo mEditLoginInfo;
	private Button top_left;
	private LinearLayout weixin_layout;//微信布局
	private LinearLayout qq_layout;//qq布局
	private LinearLayout sina_layout;//sina布局
	private LoginTool mLoginTool;// 工具类
	private ImageView image;
	private TextView nick;
	private MyAnimateFirstDisplayListener listener;
	private String ThirdPartyType;//登陆来源类型 0 微信 2 qq 3 weibo
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left=(Button)findViewById(R.id.top_left);
		weixin_layout=(LinearLayout) findViewById(R.id.weixin_layout);
		qq_layout=(LinearLayout) findViewById(R.id.qq_layout);
		sina_layout=(LinearLayout) findViewById(R.id.sina_layout);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		sina_layout.setOnClickListener(this);
		weixin_layout.setOnClickListener(this);
		qq_layout.setOnClickListener(this);
		// image and nick are looked up here rather than in FindID. handleMessage case 1 needs them
		// to be set before any result arrives.
		image=(ImageView)findViewById(R.id.image);
		nick=(TextView)findViewById(R.id.name);
	}

	@Override
	protected void InitIntent() {
		
	}

	@Override
	protected void InData() {
		// A single listener is reused for each avatar this screen displays.
		listener = new MyAnimateFirstDisplayListener(2);
		mLoginTool=new LoginTool(this);
	}
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.weixin_layout:
			// The type code has to be set before GetValue, because dispose copies it into the
			// request only after authorization returns.
			ThirdPartyType="0";
			mLoginTool.GetValue(Wechat.NAME, this);
			break;
		case R.id.qq_layout:
			ThirdPartyType="2";
			mLoginTool.GetValue(QQ.NAME, this);
			break;
		case R.id.sina_layout:
			ThirdPartyType="3";
			mLoginTool.GetValue(SinaWeibo.NAME, this);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// obj is cast to Platform for every message, but only the success case reads it.
		Platform plat = (Platform) msg.obj;
		// arg1 picks the outcome: 1 is success, 2 is failure and 3 is cancel. Any other value only
		// returns false.
		switch(msg.arg1){
	    	case 1: {//成功
	    		tool.ShowToast("成功了");
				Log.e("TAG", "id="+plat.getDb().getUserId()+"name="+plat.getDb().getUserName()+"icon="+plat.getDb().getUserIcon());
				String imageUrl=plat.getDb().getUserIcon();
				String name=plat.getDb().getUserName();
				String id=plat.getDb().getUserId();
				// The name and icon are committed before dispose runs, because dispose reads them
				// back from shared preferences instead of using these locals.
				tool.setShareValue("user_name", name);
				tool.setShareValue("user_icon", imageUrl);
				tool.setCommit();
				nick.setText(name);
				ImageLoader.getInstance().displayImage(imageUrl, image, listener);
				dispose(id);
	        }break;
	        case 2: {//失败
	        	tool.ShowToast("授权失败");
	        }break;
	        case 3: {//取消
	        	 tool.ShowToast("授权取消");
	        }break;
	        }
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	/**
	 * 发送登陆请求
	 */
	private void dispose(String id) {
		mEditLoginInfo = new EditLoginInfo();
		// Request is an inner class, so it needs an enclosing instance. A second, throwaway
		// EditLoginInfo supplies one.
		mEditLoginInfo.request=new EditLoginInfo().new Request();
		mEditLoginInfo.request.openId=id;
		mEditLoginInfo.request.headImg=tool.getShareValue("user_icon");
		mEditLoginInfo.request.thirdPartyType=ThirdPartyType;
		mEditLoginInfo.request.nick=tool.getShareValue("user_name");
		AuthHeaderInfo headerInfo=new AuthHeaderInfo();
		headerInfo.uid=tool.getShareValue("Uid");
		// getAuthHeader returns the header it fills in, so the result is assigned back before it
		// is attached to the request.
		headerInfo=tool.getAuthHeader(headerInfo);
		mEditLoginInfo.authHeader=headerInfo;
		ThirdPartyLogin();
	}

	// 发送登陆请求
	@SuppressLint("NewApi")
	private void ThirdPartyLogin() {
		StringEntity entity = null;
		try {
			// The whole EditLoginInfo, both request and authHeader, is serialized into the UTF-8
			// JSON body.
			entity = new StringEntity(new Gson().toJson(mEditLoginInfo), "UTF-8");
			Log.e("TAG", new Gson().toJson(mEditLoginInfo));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String userAgent = "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
		// These headers are added to the shared static client, so later requests made through
		// Constants.httpClient carry them too.
		Constants.httpClient.addHeader("User-Agent", userAgent);
		Constants.httpClient.addHeader("Content-Type", "application/json");
		Constants.httpClient.post(this, Constants.DATA_PORT+ "ThirdPartyLogin",entity, "application/json",new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
						// On a network failure only a toast is shown, and the screen stays open so
						// another platform can be tried.
						tool.ShowToast("网络连接失败");
					}
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.e("TAG", new String(arg2));
						BaseBean<LoginUserInfo> userInfo=tool.CreateJsonObject(LoginUserInfo.class, new String(arg2));
						// When the reply is invalid, nothing is saved, no toast is shown and the
						// screen stays open.
						if (tool.IsTrue(userInfo)) {
							LoginUserInfo info=userInfo.GetBean();
							// When IsVerified is "1", the id, introduction, nick and baby sex are
							// copied into preferences. Any other value saves only user_id.
							if ("1".equals(info.IsVerified)) {
								tool.setShareValue("user_id", info.User._id);
								tool.setShareValue("user_personality", info.User.introduction);
								tool.setShareValue("user_name", info.User.nick);
								tool.setShareValue("bodySex", info.User.babySex);	
							}else {
								tool.setShareValue("user_id", info.User._id);
							}
							tool.setCommit();
							tool.ShowToast("登录成功");
							// The event is posted after setCommit, so subscribers that read
							// preferences see the new user_id.
							EventBus.getDefault().post(new LoginEvent());//通知登录成功
							finish();
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
