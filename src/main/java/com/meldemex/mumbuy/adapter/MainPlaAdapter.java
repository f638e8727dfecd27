/*
 * Shows commodity rows in one of three view kinds. Type 1 rows get MainListOneView; other rows get
 * MainListThreeView under WishStyle and MainListTwoView under any other style. The style is fixed
 * at construction, and recycled rows are reused through a ViewHolder tag matched by view type.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.view.MainListOneView;
import com.meldemex.mumbuy.view.MainListThreeView;
import com.meldemex.mumbuy.view.MainListTwoView;

import java.util.List;

public class MainPlaAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<MainInfo.Commoditises> data;

	private MainInfo.Commoditises info;

	public static final int TimeStyle = 0;
	public static final int WishStyle = 1;
	/**
	 * TimeStyle and NewStyle are not checked separately; both lead to MainListTwoView rows.
	 */
	public static final int NewStyle=2;

	private int style;

	public MainPlaAdapter(BaseActivity activity,
			List<MainInfo.Commoditises> data, int style) {
		this.activity = activity;
		this.data = data;
		this.style = style;

	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		try {
			// Commoditises.type must be 0 or 1 to fit the two view types; if the lookup throws,
			// BaseAdapter's default 0 is kept.
			type = data.get(position).type;
		} catch (Exception e) {
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = data.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (info.type == 1) {
				holder.oneView = new MainListOneView(activity);
				convertView = holder.oneView.getView();
			} else {
				// Since style does not change after construction, a recycled non-type-1 view has
				// the same class that a new one would get.
				if (style == WishStyle) {
					holder.threeView = new MainListThreeView(activity);
					convertView = holder.threeView.getView();
				} else {
					holder.twoView = new MainListTwoView(activity);
					convertView = holder.twoView.getView();
				}

			}
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (info.type == 1) {

			holder.oneView.setData(info);
		} else {
			if (style == WishStyle) {
				holder.threeView.setData(info, position);
			} else {
				holder.twoView.setData(info, position);
				// Only two-view rows receive the love callback.
				holder.twoView.setLoveBack(loveBack);
			}

		}

		return convertView;

	}

	private MainListTwoView.LoveBack loveBack;

	public void setLoveBack(MainListTwoView.LoveBack loveBack) {
		this.loveBack = loveBack;
	}

	public class ViewHolder {
		public MainListTwoView twoView;
		public MainListOneView oneView;
		public MainListThreeView threeView;
	}
}
