package com.meldemex.mumbuy.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldemex.mumbuy.LoginActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.database.DatabaseHelper;
import com.meldemex.mumbuy.info.AuthHeaderInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App-wide helper: preferences, JSON replies, toasts, loading overlays, screen size, image options,
 * keyboard, request signing and login checks. One instance, bound to the application context.
 */
public class Tool {
	/** Whole string of digits, e.g. a category NavicatNo. */
	public static Pattern pattern = Pattern.compile("[0-9]*");

	private static Tool instance;

	private Context context;
	private SharedPreferences preferences;
	// One editor for every set*, written out by setCommit.
	private SharedPreferences.Editor editor;
	private Gson gson = new Gson();
	private List<View> dialogs = new ArrayList<View>();

	private Tool() {
	}

	/**
	 * Usable before any screen called init (a push broadcast may start the process): it binds
	 * itself to the running application.
	 */
	public static synchronized Tool getInstance() {
		if (instance == null) {
			instance = new Tool();
		}
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null) {
				instance.init(app);
			}
		} catch (Exception e) {
		}
		return instance;
	}

	/**
	 * Binds to c's application context; the app's one-time setup runs when that context is new.
	 */
	public synchronized void init(Context c) {
		Context app = c.getApplicationContext();
		if (app == context) {
			return;
		}
		context = app;
		preferences = app.getSharedPreferences(Constants.APPLICATIONNAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
		ShareSDK.initSDK(app);
		JPushInterface.init(app);
		getDeviceID();
	}

	public void ShowToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public String getShareValue(String key) {
		return preferences.getString(key, "");
	}

	public void setShareValue(String key, String value) {
		editor.putString(key, value);
	}

	public int getIntShareValue(String key) {
		return preferences.getInt(key, 0);
	}

	public void setIntShareValue(String key, int value) {
		editor.putInt(key, value);
	}

	public void setCommit() {
		editor.commit();
	}

	/**
	 * Reads the {"error","msg","data"} envelope, data parsed as cls. A reply that does not parse
	 * gives a bean that IsTrue rejects.
	 */
	public <T> BaseBean<T> CreateJsonObject(Class<T> cls, String json) {
		BaseBean<T> bean = new BaseBean<T>();
		try {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			JsonElement data = object.get("data");
			if (data != null && data.isJsonObject()) {
				bean.data = gson.fromJson(data, cls);
			}
			JsonElement msg = object.get("msg");
			if (msg != null && msg.isJsonPrimitive()) {
				bean.msg = msg.getAsString();
			}
			bean.error = object.get("error").getAsInt();
		} catch (Exception e) {
			bean.error = -1;
		}
		return bean;
	}

	public boolean IsTrue(BaseBean<?> bean) {
		return bean != null && bean.error == 0;
	}

	/**
	 * Lays the loading view over parent, below the title bar.
	 */
	public void ShowDialog(View view, ViewGroup parent) {
		if (parent != null && view != null) {
			parent.addView(view, 0, new ViewGroup.LayoutParams(GetWidth(),
					GetHeight() - (int) context.getResources().getDimension(R.dimen.view_head_height)));
			parent.bringChildToFront(view);
			dialogs.add(view);
		}
	}

	/**
	 * Lays the loading view over the whole of parent.
	 */
	public void ShowDialog2(View view, ViewGroup parent) {
		if (parent != null && view != null) {
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parent.bringChildToFront(view);
			dialogs.add(view);
		}
	}

	/**
	 * Removes every loading view still shown.
	 */
	public void CancelDialog() {
		for (View view : dialogs) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
		dialogs.clear();
	}

	public int GetWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int GetHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public DisplayImageOptions GetDisPlayOptions(int res) {
		return new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * As GetDisPlayOptions, with the lighter RGB_565 bitmaps for product pictures.
	 */
	public DisplayImageOptions GetDisPlayOptions2(int res) {
		return new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * May be called from a timer thread, so the work is posted to the UI thread.
	 */
	public void StartKeyBoard(final Activity activity, final EditText editText) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public void StopKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Stamps the header with the time (epoch milliseconds) and a token: MD5 of the id, that time
	 * and the salt.
	 */
	public AuthHeaderInfo getAuthHeader(AuthHeaderInfo header) {
		header.requestTime = String.valueOf(System.currentTimeMillis());
		String id = header.userId != null ? header.userId : header.uid;
		header.token = MD5(id + header.requestTime + Constants.MD5String);
		return header;
	}

	private String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public String getVersionName(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Fills the device fields every request sends.
	 */
	public void getDeviceID() {
		Constants.IDFA = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Constants.DeviceType = Build.MODEL;
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		Constants.Mac = info == null ? null : info.getMacAddress();
	}

	/**
	 * No database ships with the app: this only makes sure shopapp.db3 exists, leaving an existing
	 * one as it is.
	 */
	public void copyGloab2Databases() {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase();
		helper.close();
	}

	/**
	 * Unread messages plus unread talks.
	 */
	public int getTotalMessage() {
		return getIntShareValue(Constants.News) + getIntShareValue(Constants.Speak);
	}

	/** Counts the products (not the type 1 time row); null when there are none. */
	public String getFirstloadCrouton(MainInfo info) {
		int products = 0;
		for (int i = 0; info != null && info.Commoditise != null && i < info.Commoditise.size(); i++) {
			if (info.Commoditise.get(i).type != 1) {
				products++;
			}
		}
		return products == 0 ? null : "为小主儿加载了" + products + "件新产品";
	}

	public String getFirstloadCrouton(String id, MainInfo info) {
		return getFirstloadCrouton(info);
	}

	/**
	 * A time in epoch milliseconds as "yyyy-MM-dd HH:mm"; any other text is shown as it is.
	 */
	public String GetTime(String createTime) {
		if (createTime == null) {
			return "";
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(createTime)));
		} catch (NumberFormatException e) {
			return createTime;
		}
	}

	/**
	 * value rounded half-up to scale decimals, e.g. 8.45 to 1 decimal gives 8.5.
	 */
	public double BigDecimalDouble(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public boolean IsLoginFavourite(Activity activity) {
		return IsLogin(activity);
	}

	public boolean IsLoginComment(Activity activity) {
		return IsLogin(activity);
	}

	/**
	 * Without a stored user_id the login screen opens and the answer is false.
	 */
	private boolean IsLogin(Activity activity) {
		if ("".equals(getShareValue("user_id"))) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return false;
		}
		return true;
	}
}
