/*
 * Binds the age-group grid from a list of SwitchAgeInfo. getView inflates item_switch_age only for
 * new cells, caches the image and the label in a ViewHolder, and sets them from the entry at that
 * position.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.SwitchAgeInfo;

import java.util.List;

/**
 * Age-group grid cells: picture SwitchAgeInfo.imgs and label SwitchAgeInfo.names. Clicks are
 * handled by SwitchAgeFragment.
 */
public class SwitchAgeAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<SwitchAgeInfo> data;

	public SwitchAgeAdapter(BaseActivity activity, List<SwitchAgeInfo> data) {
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
			convertView = View.inflate(activity, R.layout.item_switch_age, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// imgs is used as a drawable resource id and names as the label. Both are rebound on every
		// call, so a recycled cell shows its current entry.
		holder.image.setImageResource(data.get(position).imgs);
		holder.name.setText(data.get(position).names);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}
}
