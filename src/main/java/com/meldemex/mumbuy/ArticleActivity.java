/*
 * Shows one talent's article list, fetched from the server, under a header row with the talent's
 * info, and keeps favorite counts in step. InData prepares the screen and calls Getdata, whose
 * success handler stores the response in info and builds the list through setValue. The list data
 * keeps a placeholder header at index 0, so list positions match data indices. Favorite toggles
 * made in a list row (LoveBack) or in the detail screen (onActivityResult) both update the
 * talent's total in info and refresh the adapter's header.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.adapter.ArticleAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.view.ArticleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ArticleActivity extends BaseListActivity {

	private ImageButton top_left;
	private TextView top_title;

	private String titleString;

	private ArticleInfo info;
	private List<ArticleInfo.Article> data;
	private ArticleAdapter adapter;

	public static final int resultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_article);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {
		titleString = getIntent().getStringExtra("title");
	}

	@Override
	protected void InData() {

		// Stores 0 under the Speak key and commits it before the ShuoShuoRemove event is posted.
		tool.setIntShareValue(Constants.Speak, 0);
		tool.setCommit();

		EventBus.getDefault().post(new MessageEvent(MessageEvent.ShuoShuoRemove));

		// 不允许下拉刷新和上拉加载
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);

		top_title.setText(titleString);

		listView.setSelector(R.color.listselector);

		ShowDiglog();
		Getdata();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Position 0 is the header placeholder, which has no article id, so only article rows open
		// the detail screen.
		if (position != 0) {
			Intent intent = new Intent(this, ArticleDetailActivity.class);
			intent.putExtra("id", data.get(position).ArticleId);
			intent.putExtra("position", position);
			intent.putExtra("title", info.TalentInfo.Nick);
			intent.putExtra("IsFavorite", data.get(position).IsFavorite);
			// The position and IsFavorite extras are sent so the result can be matched back to
			// this row in onActivityResult.
			startActivityForResult(intent, Constants.ArticleCode);
		}
	}

	@Override
	protected void Getdata() {
		RequestParams params = new RequestParams();
		params.put("UserId", tool.getShareValue("user_id"));
		params.put("Uid", tool.getShareValue("Uid"));
		Constants.httpClient.get(Constants.DATA_PORT + "TalentArticleLoad", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The raw response bytes are decoded with the platform default charset
						// before JSON parsing.
						BaseBean<ArticleInfo> articleInfo = tool
								.CreateJsonObject(ArticleInfo.class, new String(
										responseBody));
						// If the bean is not valid, info and data stay unset and no adapter is
						// attached, so the list remains empty.
						if (tool.IsTrue(articleInfo)) {
							info = articleInfo.GetBean();
							setValue(articleInfo.GetBean());
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						tool.ShowToast("网络连接失败");
					};

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the loading dialog is
						// dismissed either way.
						tool.CancelDialog();
					}
				});
	}

	private void setValue(ArticleInfo info) {
		data = new ArrayList<ArticleInfo.Article>();
		ArticleInfo head = new ArticleInfo();
		ArticleInfo.Article article = head.new Article();
		// Type 1 marks this entry as the header, apart from the loaded articles that follow it.
		article.type = 1;
		data.add(article);
		data.addAll(info.ArticleList);

		adapter = new ArticleAdapter(this, data, info.TalentInfo);

		adapter.setLoveBack(new ArticleView.LoveBack() {

			@Override
			public void Love(int position) {
				// The row's IsFavorite already holds its new state here, so the total moves toward
				// it: a count of "12" becomes "13" when the row is now "1".
				if ("1".equals(data.get(position).IsFavorite)) {
					ArticleActivity.this.info.TalentInfo.FavoriteCount = String
							.valueOf(Integer
									.valueOf(ArticleActivity.this.info.TalentInfo.FavoriteCount) + 1);
				} else {
					ArticleActivity.this.info.TalentInfo.FavoriteCount = String
							.valueOf(Integer
									.valueOf(ArticleActivity.this.info.TalentInfo.FavoriteCount) - 1);
				}
				adapter.setHeadData(ArticleActivity.this.info.TalentInfo);
				adapter.notifyDataSetChanged();
			}
		});

		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled detail screen returns no data, so only other results are read.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case Constants.ArticleCode:
				int position = data.getIntExtra("position", 0);
				String IsFavorite = data.getStringExtra("IsFavorite");
				// Nothing changes when the detail screen ends in the same favorite state, which
				// avoids counting a toggle twice.
				if (!this.data.get(position).IsFavorite.equals(IsFavorite)) {
					this.data.get(position).IsFavorite = IsFavorite;
					// With a row count of "5" and a returned IsFavorite of "0", num becomes 4 and
					// the talent total drops by one; any other returned value adds one to both.
					int num = Integer.valueOf(this.data.get(position).FavoriteCount);
					if ("0".equals(IsFavorite)) {
						num--;
						info.TalentInfo.FavoriteCount = String.valueOf(Integer
								.valueOf(info.TalentInfo.FavoriteCount) - 1);
					}else {
						info.TalentInfo.FavoriteCount = String.valueOf(Integer
								.valueOf(info.TalentInfo.FavoriteCount) + 1);
						num++;
					}
					this.data.get(position).FavoriteCount = String.valueOf(num);
					adapter.setHeadData(info.TalentInfo);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}

}
