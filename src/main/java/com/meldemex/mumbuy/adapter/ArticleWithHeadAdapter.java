/*
 * Binds ArticleInfo.Article rows like a plain article list but uses ArticleViewWithHead for type-0
 * rows. Any other type gets an ArticleHeadView filled from the stored Talent, and rows are
 * recycled through a ViewHolder tag. After the type-specific binding, the last row's padding is
 * replaced.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.view.ArticleHeadView;
import com.meldemex.mumbuy.view.ArticleViewWithHead;

import java.util.List;

public class ArticleWithHeadAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ArticleInfo.Article> data;
	private boolean isWhile;
	private ArticleInfo.Talent info;
	private int padding = 0;
	private ArticleViewWithHead.LoveBack loveBack;

	public ArticleWithHeadAdapter(BaseActivity activity, List<ArticleInfo.Article> data,
			ArticleInfo.Talent info) {
		this.info = info;
		this.activity = activity;
		this.data = data;
		isWhile = false;
		padding = (int) activity.getResources().getDimension(
				R.dimen.article_detail_10);
	}

	public ArticleWithHeadAdapter(BaseActivity activity, List<ArticleInfo.Article> data,
			boolean isWhile) {
		// This constructor leaves padding at 0, so article rows it builds get no side, top or
		// bottom padding apart from the last-row override.
		this.isWhile = isWhile;
		this.activity = activity;
		this.data = data;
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
		// Falls back to BaseAdapter's default type 0 when data is null or the position is out of
		// range.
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
		if (convertView == null) {
			holder = new ViewHolder();
			if (data.get(position).type == 0) {
				holder.view = new ArticleViewWithHead(activity);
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
			// With padding p, row 0 gets p on all sides and later rows skip the top, so the gaps
			// between rows stay p.
			if (position == 0) {
				convertView.setPadding(padding, padding, padding, padding);
			} else {
				convertView.setPadding(padding, 0, padding, padding);
			}
			holder.view.setImage1(isWhile);
			holder.view.setLoveBack(loveBack);
		} else {
			holder.headView.setData(info);
		}

		// Runs after the type branch and overrides it: the last row gets only 10 raw pixels at the
		// bottom, also when it is row 0 or a head row.
		if (position == data.size() - 1) {
			convertView.setPadding(0, 0, 0, 10);
		}
		return convertView;
	}

	class ViewHolder {
		ArticleViewWithHead view;
		ArticleHeadView headView;
	}

	public void setLoveBack(ArticleViewWithHead.LoveBack loveBack) {
		this.loveBack = loveBack;

	}

	public void setHeadData(ArticleInfo.Talent info) {
		this.info = info;

	}

}
