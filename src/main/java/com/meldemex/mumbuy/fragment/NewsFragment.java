/*
 * Shows the user's message list. On open it sets the stored news count to 0, posts a NewsRemove
 * event, and requests MessageLoad for the saved user id. A valid response fills a ListView, and
 * tapping a row opens a screen chosen by that message's messageType.
 */
package com.meldemex.mumbuy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldemex.mumbuy.ArticleDetailActivity;
import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.ChildrenMoreActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.SpecialActivity;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.adapter.NewsAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.NewsInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class NewsFragment extends BaseFragment {

	private ListView		listView;
	private NewsAdapter		adapter;
	private NewsInfo		data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_news);
	}

	@Override
	public void findID() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void Listener() {

	}

	@Override
	public void InData() {
		// The reset count is committed before the event is posted.
		tool.setIntShareValue(Constants.News, 0);
		tool.setCommit();
		EventBus.getDefault().post(new MessageEvent(MessageEvent.NewsRemove));
		MessageLoad();
	}

	private void MessageLoad() {
		RequestParams params = new RequestParams();
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "MessageLoad", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] arg0) {
				BaseBean<NewsInfo> bean = tool.CreateJsonObject(NewsInfo.class, new String(arg0));
				// A response that fails IsTrue leaves the list empty and shows no message; only a
				// network failure shows a toast.
				if (tool.IsTrue(bean)) {
					setValue(bean.GetBean());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] arg0, Throwable arg1) {
				tool.ShowToast("网络连接失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void setValue(NewsInfo data) {
		// Kept so that onItemClick can look up the tapped row's MessageList entry by its position.
		this.data = data;
		adapter = new NewsAdapter((BaseActivity) getActivity(), data.MessageList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsInfo.MessageInfo item = data.MessageList.get(position);

		// messageType is parsed as an integer, so a non-numeric value throws
		// NumberFormatException. Types 0, 2, 3 and 5 open a screen; any other value does nothing.
		// Type 0 passes type "2", type 3 passes type "1", and type 5 passes type "0".
		switch (Integer.parseInt(item.messageType)) {
		case 0:
			Intent intent = new Intent(activity, ChildrenMoreActivity.class);
			intent.putExtra("title", item.title);
			intent.putExtra("type", "2");
			// CLEAR_TOP reuses an instance of the target already in the task and closes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case 2://文章
			Intent article = new Intent(activity, ArticleDetailActivity.class);
			article.putExtra("id", item.articleId);
			article.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(article);
			break;
		case 3://商品
			Intent commodity = new Intent(activity, WebCommodityDetailActivity.class);
			commodity.putExtra("id", item.commodityId);
			commodity.putExtra("type", "1");
			commodity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(commodity);
			break;
		case 5://专场
			Intent special = new Intent(activity, SpecialActivity.class);
			special.putExtra("id", item.activityId);
			special.putExtra("title", item.title);
			special.putExtra("HeadImg", item.headImg);
			special.putExtra("type", "0");
			special.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(special);
			break;

		default:
			break;
		}
	}

}
