/*
 * Fills the home-header grid from a list of ActivityLists, one cell each with a title and an
 * image. A cell whose Type is "2" also shows a number badge, read from the shared Tool value under
 * Constants.Speak. That value is read fresh on every getView, so notifyDataSetChanged alone is
 * enough to show a new count.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cells of the home header. The channel cell (Type "2") carries the unread count stored
 * under Constants.Speak; MainListHeadView redraws the grid when that count changes.
 */
public class MainListHeadAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<MainInfo.ActivityLists> data;

	public MainListHeadAdapter(BaseActivity activity, List<MainInfo.ActivityLists> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid rather than a NullPointerException.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_main_list_head, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainInfo.ActivityLists info = data.get(position);
		holder.title.setText(info.Title);
		ImageLoader.getInstance().displayImage(info.Image, holder.image);
		// The value is read for every cell, including those that never show it.
		int speak = Tool.getInstance().getIntShareValue(Constants.Speak);
		// For example, Type "2" with a speak value of 3 shows "3". A value of 0, or any other
		// Type, sets the badge to GONE, so a recycled cell never keeps a stale number.
		if ("2".equals(info.Type) && speak > 0) {
			holder.number.setText(String.valueOf(speak));
			holder.number.setVisibility(View.VISIBLE);
		} else {
			holder.number.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a cell's three views so findViewById runs only when the cell is first inflated.
	 */
	class ViewHolder {
		ImageView image;
		TextView title;
		TextView number;
	}
}
