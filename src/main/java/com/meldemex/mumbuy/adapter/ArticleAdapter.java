/*
 * Binds ArticleInfo.Article rows to list views: a row with type 0 gets an ArticleView, and any
 * other type gets an ArticleHeadView filled from the stored Talent. Views are recycled through a
 * ViewHolder tag. Padding, the isWhile flag and the love callback are applied again on every bind.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.view.ArticleHeadView;
import com.meldemex.mumbuy.view.ArticleView;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ArticleInfo.Article> data;
	private boolean isWhile;
	private ArticleInfo.Talent info;
	/**
	 * Read from R.dimen.article_detail_10 in both constructors and truncated to whole pixels.
	 */
	private int padding = 0;
	private ArticleView.LoveBack loveBack;

	public ArticleAdapter(BaseActivity activity, List<ArticleInfo.Article> data,
			ArticleInfo.Talent info) {
		this.info = info;
		this.activity = activity;
		this.data = data;
		isWhile = false;
		padding = (int) activity.getResources().getDimension(
				R.dimen.article_detail_10);
	}

	public ArticleAdapter(BaseActivity activity, List<ArticleInfo.Article> data,
			boolean isWhile) {
		this.isWhile = isWhile;
		this.activity = activity;
		this.data = data;
		padding = (int) activity.getResources().getDimension(
				R.dimen.article_detail_10);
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
		// If the lookup throws, for example on a null list, BaseAdapter's default type 0 is kept.
		int type = super.getItemViewType(position);
		try {
			type = data.get(position).type;
		} catch (Exception e) {
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view has this row's view type, so its holder already holds the matching view.
		if (convertView == null) {
			holder = new ViewHolder();
			if (data.get(position).type == 0) {
				holder.view = new ArticleView(activity);
				holder.view.setImage1(isWhile);
				convertView = holder.view.getView();
			} else {
				holder.headView = new ArticleHeadView(activity);
				convertView = holder.headView.getView();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data.get(position).type == 0) {
			holder.view.setData(data.get(position), position);
			// Only the first row gets top padding; with padding p, each gap between later rows is
			// p, not 2p.
			if (position == 0) {
				convertView.setPadding(padding, padding, padding, padding);
			} else {
				convertView.setPadding(padding, 0, padding, padding);
			}
			holder.view.setImage1(isWhile);
			// Set on each bind so rows created before setLoveBack pick up the current callback.
			holder.view.setLoveBack(loveBack);
		} else {
			holder.headView.setData(info);
		}

		return convertView;
	}

	class ViewHolder {
		ArticleView view;
		ArticleHeadView headView;
	}

	public void setLoveBack(ArticleView.LoveBack loveBack) {
		this.loveBack = loveBack;

	}

	public void setHeadData(ArticleInfo.Talent info) {
		this.info = info;

	}

}
