package com.meldemex.mumbuy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.ClassifyInfo;

import java.util.List;

/**
 * Left column of top categories. The row set by setSelectedPosition is drawn as the chosen one (row 0 at
 * first, matching the right list ClassifyFragment starts with).
 */
public class ClassifyLeftAdapter extends BaseAdapter {
	private Activity activity;
	private List<ClassifyInfo.NavicatList> data;
	private int selectedPosition = 0;

	public ClassifyLeftAdapter(Activity activity, List<ClassifyInfo.NavicatList> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_classify_left, null);
		}
		TextView title = (TextView) convertView;
		title.setText(data.get(position).Title);
		if (position == selectedPosition) {
			title.setBackgroundColor(Color.WHITE);
			title.setTextColor(Color.rgb(239, 97, 83));
		} else {
			title.setBackgroundColor(Color.rgb(242, 242, 242));
			title.setTextColor(Color.rgb(51, 51, 51));
		}
		return convertView;
	}

	/**
	 * Marks the chosen row; the caller redraws with notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
}
