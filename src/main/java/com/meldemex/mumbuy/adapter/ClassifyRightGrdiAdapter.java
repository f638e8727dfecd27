/*
 * Fills the sub-category grid from a list of SubList entries. getView inflates
 * item_classify_right_grdi only for new cells and keeps their image and title views in a
 * ViewHolder tag. On every call it sets the title and hands the image URL to the shared
 * ImageLoader.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.ClassifyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cell of a sub-category: its image and title. Clicks are handled by ClassifyRightView.
 */
public class ClassifyRightGrdiAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ClassifyInfo.SubList> data;

	public ClassifyRightGrdiAdapter(BaseActivity activity, List<ClassifyInfo.SubList> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so any click handling has to look entries
		// up in its own list by position.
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
			convertView = View.inflate(activity, R.layout.item_classify_right_grdi, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(data.get(position).Title);
		// The image is requested again on every bind, recycled cells included, so each cell asks
		// for the picture of its current position.
		ImageLoader.getInstance().displayImage(data.get(position).Img, holder.image);
		return convertView;
	}

	/**
	 * Caches a cell's views so findViewById runs only when the cell is first inflated.
	 */
	class ViewHolder {
		ImageView image;
		TextView title;
	}
}
