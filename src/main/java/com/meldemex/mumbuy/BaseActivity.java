package com.meldemex.mumbuy;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.meldemex.mumbuy.tool.Tool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. Subclasses call setContentView before super.onCreate, which then runs
 * FindID, Listener, InitIntent and InData in that order.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected Tool tool;
	protected String firstpagetitle;
	private PlatformActionListener callBack;
	private List<Object> subscribers = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tool = Tool.getInstance();
		tool.init(this);
		FindID();
		Listener();
		InitIntent();
		InData();
	}

	protected abstract void FindID();

	protected abstract void Listener();

	protected abstract void InitIntent();

	protected abstract void InData();

	protected void AddFragment(Fragment fragment, String tag, int containerViewId) {
		getFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).commit();
	}

	/**
	 * Registers once on the default EventBus; unregistered when this screen is destroyed.
	 */
	public void registerEventBugs(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
			subscribers.add(subscriber);
		}
	}

	/**
	 * Screens other than MainActivity draw their own title bar, so the base does nothing.
	 */
	public void setActionbarTitile(String title, int position) {

	}

	public void setFirstPageTitle(String title) {
		firstpagetitle = title;
	}

	/**
	 * The listener given to the next share.
	 */
	protected void setCallBack(PlatformActionListener callBack) {
		this.callBack = callBack;
	}

	public void showOnekeyshare(String url, boolean silent, String title, String text, String imageUrl) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setSilent(silent);
		oks.setCallback(callBack);
		oks.show(this);
	}

	public void showOnekeyshare(String url, boolean silent) {
		showOnekeyshare(url, silent, getString(R.string.app_name), url, null);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		for (Object subscriber : subscribers) {
			EventBus.getDefault().unregister(subscriber);
		}
		subscribers.clear();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
