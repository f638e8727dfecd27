package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.tool.Tool;

/**
 * A piece of screen built from one layout. The constructor inflates the layout without a parent,
 * then runs findID, Listener and InData in that order.
 */
public abstract class BaseContent implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected BaseActivity activity;
	protected Tool tool;
	protected View view;

	public BaseContent(BaseActivity activity, int layout) {
		this.activity = activity;
		tool = Tool.getInstance();
		view = LayoutInflater.from(activity).inflate(layout, null);
		findID();
		Listener();
		InData();
	}

	/**
	 * Always the same root, the one inflated by the constructor.
	 */
	public View getView() {
		return view;
	}

	protected View findViewById(int id) {
		return view.findViewById(id);
	}

	protected void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * The result arrives in the host activity's onActivityResult.
	 */
	protected void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public abstract void findID();

	public abstract void Listener();

	public abstract void InData();

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
