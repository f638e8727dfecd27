/*
 * Shows one talent's articles in a list whose first row is a header built from the talent's info.
 * setValue puts a placeholder header entry in front of the articles, builds an ArticleAdapter
 * around them and installs it. It does this both for the constructor's info and for Getdata's
 * TalentArticleLoad response. Toggling a favourite updates the header's favourite count and pushes
 * the change to every page of the enclosing pager, where NotifyListFavourite copies the new
 * IsFavorite onto the article with the same ArticleId.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.meldemex.mumbuy.ArticleDetailActivity;
import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.ArticleAdapter;
import com.meldemex.mumbuy.adapter.ChildrenPagerAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ChildrenMainView extends BaseListContent {

	private ArticleInfo info;
	private ArticleAdapter adapter;
	private List<ArticleInfo.Article> data;
	private BaseActivity baseActivity;

	/**
	 * setValue touches listView, so it can only run after the super constructor returns; info must
	 * be non-null with ArticleList and TalentInfo set.
	 */
	public ChildrenMainView(BaseActivity activity, ArticleInfo info) {
		super(activity, R.layout.view_children_main);
		this.baseActivity = activity;
		setValue(info);
		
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
		// Reloads the talent's articles for the stored user; a successful response replaces info,
		// data and the adapter through setValue, so the previous list is discarded.
		RequestParams params = new RequestParams();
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
							setValue(info);
							List<ArticleInfo.Article> list = info.ArticleList;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the dialog opened in InitListView once the request ends, whether
						// it succeeded or failed.
						tool.CancelDialog();
					}

				});
	}

	@Override
	public void InitListView() {
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		// The Speak value is set to 0 and committed before MessageEvent.ShuoShuoRemove is posted, so the
		// stored value is already 0 when the event goes out.
		tool.setIntShareValue(Constants.Speak, 0);
		tool.setCommit();
		EventBus.getDefault().post(new MessageEvent(MessageEvent.ShuoShuoRemove));
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		listView.setSelector(R.color.listselector);
		
		ShowDiglog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// position 0 is the talent header row
		if (position == 0) {
			return;
		}
		Intent intent = new Intent(baseActivity,
				ArticleDetailActivity.class);
		// data keeps the header placeholder at index 0, so list positions index it directly
		// without an offset.
		intent.putExtra("id", data.get(position).ArticleId);
		intent.putExtra("position", position);
		intent.putExtra("title", info.TalentInfo.Nick);
		intent.putExtra("IsFavorite",data.get(position).IsFavorite);
		startActivityForResult(intent, Constants.AritcleDetailCode);
	}

	private void setValue(ArticleInfo info) {
		this.info = info;
		data = new ArrayList<ArticleInfo.Article>();
		// Article is an inner class, so creating the placeholder needs an ArticleInfo instance;
		// type 1 marks this entry as the header row for the adapter.
		ArticleInfo.Article temp = (new ArticleInfo()).new Article();
		temp.type = 1;
		data.add(temp);
		data.addAll(info.ArticleList);
		adapter = new ArticleAdapter(baseActivity, data,
				info.TalentInfo);
		adapter.setLoveBack(new ArticleView.LoveBack() {

			@Override
			public void Love(int position) {
				// The article's IsFavorite is read as the new state: "1" adds one to the header
				// count and anything else subtracts one, so a count of "7" becomes "8" after
				// favouriting or "6" after unfavouriting.
				if ("1".equals(data.get(position).IsFavorite)) {
					ChildrenMainView.this.info.TalentInfo.FavoriteCount = String
							.valueOf(Integer
									.valueOf(ChildrenMainView.this.info.TalentInfo.FavoriteCount) + 1);
				} else {
					ChildrenMainView.this.info.TalentInfo.FavoriteCount = String
							.valueOf(Integer
									.valueOf(ChildrenMainView.this.info.TalentInfo.FavoriteCount) - 1);
				}
				
				adapter.setHeadData(ChildrenMainView.this.info.TalentInfo);
				adapter.notifyDataSetChanged();

				// Sends the same extras as onItemClick to every page of the pager, as
				// ChildrenFragment.onActivityResult does; the host may be ChildrenActivity or
				// MainActivity (大秀台), so it is reached through the pager, not the activity.
				Intent intent = new Intent();
				intent.putExtra("id", data.get(position).ArticleId);
				intent.putExtra("position", position);
				intent.putExtra("IsFavorite", data.get(position).IsFavorite);
				// The parent of this view must be a ViewPager with a ChildrenPagerAdapter, and
				// every page's tag must be a BaseListContent, or the casts throw; this page is
				// among them, so its own NotifyListFavourite also runs.
				for (View page : ((ChildrenPagerAdapter) ((ViewPager) getView().getParent()).getAdapter()).viewMap.values()) {
					((BaseListContent) page.getTag()).NotifyListFavourite(intent);
				}
			}
		});
		listView.setAdapter(adapter);
	}
	
	@Override
	public void NotifyListFavourite(Object requestMark) {
		super.NotifyListFavourite(requestMark);
		Intent intent = (Intent)requestMark;
		String Id = intent.getStringExtra("id");
		String IsFavorite = intent.getStringExtra("IsFavorite");
		for (int i = 0; i < data.size(); i++) {
			// Skips the header placeholder, whose ArticleId is null, and updates every article
			// whose ArticleId equals the intent's id.
			if (data.get(i).ArticleId != null) {
				if(data.get(i).ArticleId.equals(Id)){
					if (data.get(i).IsFavorite.equals("0")) {
						IsFavorite.equals("1");
					}
					data.get(i).IsFavorite = IsFavorite;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
