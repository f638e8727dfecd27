/*
 * Shows favorite commodities as MainListTwoView rows, recycled through a ViewHolder tag. Each bind
 * passes the title style, position and IsShow flag to the row and reattaches the love and select
 * callbacks. A tap opens WebCommodityDetailActivity for a result, passing the commodity id and
 * position. A long press reports to the love callback.
 */
package com.meldemex.mumbuy.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.view.MainListTwoView;

import java.util.List;

public class FavoritesShopAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<MainInfo.Commoditises> data;

	private MainInfo.Commoditises info;
	private String TitleStyle;
	/**
	 * Defaults to false until setIsShow is called; a new value reaches each row on its next bind.
	 */
	private boolean IsShow;

	private MainListTwoView.LoveBack loveBack;
	private MainListTwoView.SelectItem select;

	public FavoritesShopAdapter(BaseActivity activity,
			List<MainInfo.Commoditises> data, String TitleStyle) {
		this.activity = activity;
		this.data = data;

		this.TitleStyle = TitleStyle;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		info = data.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.twoView = new MainListTwoView(activity);
			convertView = holder.twoView.getView();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.twoView.setLoveBack(loveBack);
		holder.twoView.setSelectItem(select);

		holder.twoView.setData(info, TitleStyle, position, IsShow);

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning false leaves the long press unconsumed, so the view's own touch
				// handling carries on.
				if (loveBack != null) {
					loveBack.LongClick();
				}
				return false;
			}
		});
		// A new listener on each bind captures this row's position, replacing the one a recycled
		// view held.
		convertView.setOnClickListener(new MyOnClick(position));

		return convertView;

	}

	class MyOnClick implements View.OnClickListener {
		private int position;

		public MyOnClick(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(activity,
					WebCommodityDetailActivity.class);
			intent.putExtra("IsFavorite", "1");
			// Reads the list at tap time, so if the data changed since binding, the id comes from
			// the current entry at that index.
			intent.putExtra("id", data.get(position).CommodityId);
			intent.putExtra("position", position);
			activity.startActivityForResult(intent, Constants.MainFavoritesCode);

		}

	}

	class ViewHolder {
		MainListTwoView twoView;
	}

	public void setIsShow(boolean IsShow) {
		this.IsShow = IsShow;
	}

	public void setLoveBack(MainListTwoView.LoveBack loveBack) {
		this.loveBack = loveBack;
	}

	public void setSelectItem(MainListTwoView.SelectItem select) {
		this.select = select;
	}
}
