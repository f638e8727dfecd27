package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.view.MainSideItemView;

/**
 * The drawer list has a single row, the MainSideItemView. It is built once here, because it
 * registers itself on EventBus when built.
 */
public class MainSideItemAdapter extends BaseAdapter {
	private MainSideItemView sideItemView;

	public MainSideItemAdapter(BaseActivity activity) {
		sideItemView = new MainSideItemView(activity);
	}

	@Override
	public int getCount() {
		return 1;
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
		return sideItemView.getView();
	}
}
