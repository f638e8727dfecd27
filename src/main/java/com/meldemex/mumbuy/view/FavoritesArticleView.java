/*
 * Lists the user's favourited articles (FavoriteType 1) from FavoriteListLoad. InData opens the
 * loading dialog and starts the request. A successful response is kept in info and handed to
 * setValue, which installs an ArticleAdapter over info.Articles. Tapping an item's love control
 * removes it from the list, and the background switches to an empty-state image once no articles
 * remain.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.meldemex.mumbuy.ArticleDetailActivity;
import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.ArticleAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.FavoritesArticleInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FavoritesArticleView extends BaseListContent {

	private FavoritesArticleInfo info;
	private ArticleAdapter adapter;

	public FavoritesArticleView(BaseActivity activity, int resourceID) {
		super(activity, resourceID);
	}

	@Override
	public void findID() {
	}

	@Override
	public void Listener() {
	}

	@Override
	public void InData() {
		ShowDiglog();
		Getdata();
	}

	@Override
	protected void Getdata() {
		RequestParams params = new RequestParams();
		params.put("FavoriteType", 1);
		params.put("UserId", tool.getShareValue("user_id"));
		params.put("Uid", tool.getShareValue("Uid"));
		Constants.httpClient.get(Constants.DATA_PORT + "FavoriteListLoad", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						tool.ShowToast("网络连接失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						BaseBean<FavoritesArticleInfo> bean = tool
								.CreateJsonObject(FavoritesArticleInfo.class,
										new String(responseBody));

						if (tool.IsTrue(bean)) {
							// The field is set before setValue because DeleteData, checkEmpty and
							// onItemClick read info, not the parameter.
							info = bean.GetBean();
							setValue(info);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						tool.CancelDialog();
					}
				});
	}

	@Override
	public void InitListView() {
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent(activity, ArticleDetailActivity.class);
		// Positions index info.Articles directly, with no header row.
		intent.putExtra("id", info.Articles.get(position).ArticleId);
		startActivityForResult(intent, Constants.ArticleCode);
	}

	private void setValue(FavoritesArticleInfo info) {
		adapter = new ArticleAdapter(activity, info.Articles,
				true);
		adapter.setLoveBack(new ArticleView.LoveBack() {

			@Override
			public void Love(int position) {
				DeleteData(position);
			}
		});
		listView.setAdapter(adapter);
		checkEmpty();
	}

	private void DeleteData(int position) {
		// Removes the entry from info.Articles, the list handed to the adapter, then refreshes and
		// rechecks for emptiness; position must lie within the list or remove throws.
		info.Articles.remove(position);
		adapter.notifyDataSetChanged();
		checkEmpty();
	}

	private void checkEmpty() {
		// An empty list shows the favourite_a_bg drawable as the empty state; otherwise the
		// background is plain white.
		if (info.Articles.size() == 0) {
			listView.setBackgroundResource(R.drawable.favourite_a_bg);
		} else {
			listView.setBackgroundColor(Color.WHITE);
		}
	}
}
