/*
 * Shows the splash screen or sends the user to the welcome screen, depending on saved preferences.
 * When the welcome flag is set and the saved version matches the installed one, it shows the
 * image, requests the first-page data, starts a one-second timer and calls
 * tool.copyGloab2Databases. Otherwise it saves the flag and version, opens WelcomeActivity and
 * empties the type database. The timer posts message 1 to a Handler. The Handler and the network
 * callback each set their own flag and check the other's flag.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Splash screen. It opens MainActivity only when the first-page reply has come and one second has
 * passed, whichever happens last.
 */
public class LoadingActivity extends BaseActivity {
	private ImageView imageView;
	/**
	 * Set to true by the handler once the one-second timer fires. It is read by onSuccess, so
	 * MainActivity is started from whichever path sets its flag second.
	 */
	private boolean Timeout = false;
	private boolean hasLoaded = false;
	/**
	 * Public and static, so the parsed reply outlives this activity. It stays null on a failed
	 * request or an invalid reply.
	 */
	public static MainInfo mainInfo = null;// 主页面数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loading);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		imageView = (ImageView) findViewById(R.id.imageView1);
	}

	@Override
	protected void Listener() {
		
	}

	@Override
	protected void InitIntent() {
		
	}

	@Override
	protected void InData() {
		
		String ApkNum=tool.getVersionName(this);
		// The splash path needs both a non-empty welcome flag and an exact version match. For
		// example, a stored AppVersion of "1.0" and an installed "1.1" go to the welcome branch.
		if (!"".equals(tool.getShareValue("welcome"))&&ApkNum.equals(tool.getShareValue("AppVersion"))) {
			imageView.setVisibility(View.VISIBLE);
			FristPageLoad();
			Timer timer = new Timer(true);
			// The timer is a daemon (true), and the task runs once, 1000 ms later, on the timer's
			// thread.
			timer.schedule(task, 1000);
			tool.copyGloab2Databases();
		} else {
			// Saving the flag and version here means the next launch takes the splash path.
			tool.setShareValue("welcome", "1");
			tool.setShareValue("AppVersion",ApkNum);
			tool.setCommit();
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			clearDataBase();
			finish();
		}
	}
	/**
	 * 清空专辑数据，专辑类型数据库
	 */
	private void clearDataBase() {
		TypeDbAdapter db=new TypeDbAdapter(this);
		db.open();
		db.clear();
		db.close();
	}
	/**
	 * This runs on the Timer thread, so it only posts a message and leaves the activity's state to
	 * the handler.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * Built during field initialisation, so it is tied to the thread that creates the activity.
	 * handleMessage then sets Timeout on that same thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Timeout = true;
				if (hasLoaded) {
					// 进入主界面
					startMainActivity();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 进入主界面
	 */
	private void startMainActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	/**
	 * 加载首页数据
	 */
	private void FristPageLoad() {
		RequestParams params = new RequestParams();
		params.put("Uid", tool.getShareValue("Uid"));
		params.put("UserId", tool.getShareValue("user_id"));
		params.put("FilterTpye", "");
		params.put("IDFA", Constants.IDFA);
		params.put("MAC", Constants.Mac);
		params.put("OS", Constants.OS);
		params.put("DeviceType", Constants.DeviceType);
		params.put("AppVersion", Constants.AppVersion);
		Constants.httpClient.get(Constants.DATA_PORT + "FristPageLoad_V20",params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
						tool.ShowToast("网络连接失败");
						Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						BaseBean<MainInfo> mainInfo=tool.CreateJsonObject(MainInfo.class, new String(arg2));
						// An invalid reply leaves mainInfo unset; MainActivity then loads the page itself.
						if (tool.IsTrue(mainInfo)) {
							LoadingActivity.mainInfo = mainInfo.GetBean();
						}
						hasLoaded = true;
						if (Timeout) {
							// 访问成功并且1秒已到，进入主界面
							startMainActivity();
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
