/*
 * Lists a talent's articles through an ArticleWithHeadAdapter, fetched with the TalentId given to
 * the constructor. The constructor opens the loading dialog and starts the TalentArticleLoad
 * request at once. On success setValue installs the adapter over the returned list, and onFinish
 * closes the dialog. Item clicks open the article detail for a result, and NotifyListFavourite
 * applies a returned favourite state and count change to the matching article.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.meldemex.mumbuy.ArticleDetailActivity;
import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.ArticleWithHeadAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ChildrenMoreView extends BaseListContent {

	private List<ArticleInfo.Article> info;
	private ArticleWithHeadAdapter adapter;
	private String TalentId;

	public ChildrenMoreView(BaseActivity activity, String TalentId) {
		super(activity, R.layout.view_childrenmore);
		this.TalentId = TalentId;
		ShowDiglog();
		// Getdata reads TalentId, so the field is assigned before the request starts.
		Getdata();
	}

	@Override
	public void findID() {

	}

	@Override
	public void Listener() {

	}

	@Override
	public void InData() {

	}

	@Override
	protected void Getdata() {
		RequestParams params = new RequestParams();
		params.put("TalentId", TalentId);
		params.put("UserId", tool.getShareValue("user_id"));
		params.put("Uid", tool.getShareValue("Uid"));
		Constants.httpClient.get(Constants.DATA_PORT + "TalentArticleLoad", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						tool.ShowToast("网络连接失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						BaseBean<ArticleInfo> bean = tool.CreateJsonObject(
								ArticleInfo.class, new String(responseBody));

						if (tool.IsTrue(bean)) {
							ArticleInfo info = bean.GetBean();
							setValue(info.ArticleList);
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

	/**
	 * Replaces the list and the adapter on each successful load; the Love callback only redraws
	 * the list and changes no data here.
	 */
	private void setValue(List<ArticleInfo.Article> info) {
		this.info = info;
		adapter = new ArticleWithHeadAdapter(activity, info,
				false);
		adapter.setLoveBack(new ArticleViewWithHead.LoveBack() {

			@Override
			public void Love(int position) {
				adapter.notifyDataSetChanged();
			}
		});
		listView.setAdapter(adapter);
		checkEmpty();
	}
	
	private void checkEmpty() {
		// Sets a fixed light grey (237, 237, 237) background whether or not the list is empty.
		listView.setBackgroundColor(Color.rgb(237, 237, 237));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent(activity, ArticleDetailActivity.class);
		// Positions index info directly, with no header offset.
		intent.putExtra("id", info.get(position).ArticleId);
		intent.putExtra("position", position);
		intent.putExtra("title", info.get(position).Title);
		intent.putExtra("IsFavorite",info.get(position).IsFavorite);
		startActivityForResult(intent, Constants.AritcleDetailCode);
	}
	
	@Override
	public void NotifyListFavourite(Object requestMark) {
		super.NotifyListFavourite(requestMark);
		Intent intent = (Intent)requestMark;
		String Id = intent.getStringExtra("id");
		// FavoriteChangeCount defaults to 0 when absent, leaving the count unchanged.
		int ChangeNum = intent.getIntExtra("FavoriteChangeCount", 0);
		String IsFavorite = intent.getStringExtra("IsFavorite");
		for (int i = 0; i < info.size(); i++) {
			if(info.get(i).ArticleId.equals(Id)){
				info.get(i).IsFavorite = IsFavorite;
				// The count is stored as text: "12" with a change of 1 becomes "13", and with -1
				// becomes "11"; a non-numeric count makes Integer.valueOf throw
				// NumberFormatException.
				info.get(i).FavoriteCount = String.valueOf(Integer.valueOf(info.get(i).FavoriteCount)+ChangeNum);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
