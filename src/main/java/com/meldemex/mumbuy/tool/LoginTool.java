package com.meldemex.mumbuy.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Third-party login through ShareSDK. The outcome reaches the callback on the UI thread as a
 * Message whose obj is the Platform and whose arg1 is 1 done, 2 failed or 3 cancelled.
 */
public class LoginTool {

	private Activity activity;

	public LoginTool(Activity activity) {
		this.activity = activity;
	}

	public void GetValue(String platformName, Handler.Callback callback) {
		final Handler handler = new Handler(Looper.getMainLooper(), callback);
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				send(handler, plat, 1);
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				send(handler, plat, 2);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				send(handler, plat, 3);
			}
		});
		platform.authorize();
	}

	private void send(Handler handler, Platform plat, int result) {
		Message msg = handler.obtainMessage();
		msg.obj = plat;
		msg.arg1 = result;
		handler.sendMessage(msg);
	}

}
