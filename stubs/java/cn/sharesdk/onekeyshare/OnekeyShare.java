// Stand-in for ShareSDK's one-key share (not served by any registry): no dialog and no network;
// show() answers the callback on the UI thread, as shared to Wechat, with what was shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Unlike OnekeyShare, which shows a platform picker, this opens no dialog and reports the
	 * preset nextOutcome as a Wechat share with action 9.
	 */
	public void show(Context context) {
		final Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		final int outcome = ShareSDK.nextOutcome;
		ShareSDK.nextOutcome = ShareSDK.COMPLETE;
		final PlatformActionListener l = callback;
		final HashMap<String, Object> res = new HashMap<String, Object>(params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (outcome == ShareSDK.ERROR) {
					l.onError(platform, 9, new Throwable("share failed"));
				} else if (outcome == ShareSDK.CANCEL) {
					l.onCancel(platform, 9);
				} else {
					l.onComplete(platform, 9, res);
				}
			}
		});
	}
}
