/*
 * Builds the right-hand category list with one row per NavicatSubList. Each recycled row keeps a
 * single ClassifyRightView, built once, and every getView only calls setData on it with the entry
 * at that position.
 */
package com.meldemex.mumbuy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.info.ClassifyInfo;
import com.meldemex.mumbuy.view.ClassifyRightView;

import java.util.List;

/**
 * One ClassifyRightView per sub-category tab; the view is kept as the row's tag.
 */
public class ClassifyRightAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ClassifyInfo.NavicatSubList> data;

	public ClassifyRightAdapter(Activity activity, List<ClassifyInfo.NavicatSubList> data) {
		// The constructor accepts any Activity, but this cast fails at once with
		// ClassCastException unless the activity is a BaseActivity.
		this.activity = (BaseActivity) activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list rather than a NullPointerException.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassifyRightView rightView;
		if (convertView == null) {
			rightView = new ClassifyRightView(activity);
			convertView = rightView.getView();
			convertView.setTag(rightView);
		} else {
			// A recycled row already carries its ClassifyRightView as its tag, so only its data is
			// replaced.
			rightView = (ClassifyRightView) convertView.getTag();
		}
		rightView.setData(data.get(position));
		return convertView;
	}
}
