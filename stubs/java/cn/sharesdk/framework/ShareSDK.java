// Stand-in for the ShareSDK sign-in and sharing service (not served by any registry): no network,
// every request answers on the UI thread with a local result.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static final int COMPLETE = 0;
	public static final int ERROR = 1;
	public static final int CANCEL = 2;

	/** Outcome of the next authorize or share; set back to COMPLETE once it is used. */
	public static int nextOutcome = COMPLETE;

	public static void initSDK(Context c) {
	}

	public static Platform getPlatform(Context c, String name) {
		return new Platform(c.getApplicationContext(), name);
	}
}
