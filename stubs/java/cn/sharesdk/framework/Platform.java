// Stand-in for a ShareSDK platform (not served by any registry): authorizing gives a local
// stand-in account for this platform, answered on the UI thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;

	private final Context context;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Unlike ShareSDK, which opens the platform's login, this shows nothing and posts the preset
	 * nextOutcome; a local account is saved only on COMPLETE.
	 */
	public void authorize() {
		final int outcome = ShareSDK.nextOutcome;
		ShareSDK.nextOutcome = ShareSDK.COMPLETE;
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (outcome == ShareSDK.COMPLETE) {
					db.set(name + "-" + localId(), name + "用户", "");
				}
				answer(l, ACTION_AUTHORIZING, outcome, new HashMap<String, Object>());
			}
		});
	}

	private void answer(PlatformActionListener l, int action, int outcome, HashMap<String, Object> res) {
		if (l == null) {
			return;
		}
		if (outcome == ShareSDK.ERROR) {
			l.onError(this, action, new Throwable(name + " failed"));
		} else if (outcome == ShareSDK.CANCEL) {
			l.onCancel(this, action);
		} else {
			l.onComplete(this, action, res);
		}
	}

	/** An id made once per app install and kept in its preferences. */
	private String localId() {
		SharedPreferences sp = context.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().substring(0, 8);
			sp.edit().putString("id", id).commit();
		}
		return id;
	}
}
