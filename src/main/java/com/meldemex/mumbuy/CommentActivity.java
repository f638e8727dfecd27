/*
 * Shows an article's comments in a pull-to-refresh list and lets a logged-in user post a comment
 * or reply to someone else's. Getdata loads one page at a time, using the article id from the
 * launching intent and the inherited start offset. A first page replaces the list and adapter; any
 * later page is appended. Posting runs from onClick through dispose, which builds the request from
 * stored profile values and an auth header, to CommentArticle, which sends it as JSON and reloads
 * from the first page on success. After each load, the number of rows held is passed back to the
 * caller with result code 1.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.adapter.CommentAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.AuthHeaderInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.CommentInfo;
import com.meldemex.mumbuy.info.EditCommentInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class CommentActivity extends BaseListActivity {

	private ImageButton top_left;
	private TextView top_title;
	private String id;
	private EditText submit_text;
	private Button submit;
	private EditCommentInfo info;
	/**
	 * The reply fields start as null, which sends a plain comment. Tapping another user's row sets
	 * them, and they stay set until a different row is tapped.
	 */
	private String submitString,replyUserId,replyUserNick;
	private List<CommentInfo.ArticleCommentInfo> data;
	private CommentAdapter adapter;
	private int comment_count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs.
		setContentView(R.layout.activity_comment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton)findViewById(R.id.top_left);
		top_title = (TextView)findViewById(R.id.top_title);
		submit_text = (EditText)findViewById(R.id.submit_text);
		submit = (Button)findViewById(R.id.submit);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		submit.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void InitIntent() {
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void InData() {
		top_title.setText("评论");
		Getdata();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.submit:
			// Input is trimmed, so text made only of spaces counts as empty and is rejected with a
			// toast.
			if(tool.IsLoginComment(this))
			{
				submitString = submit_text.getText().toString().trim();
				if("".equals(submitString))
				{
					tool.ShowToast("请填写要评论的信息");
				}
				else
				{
					tool.StopKeyBoard(this);
					dispose();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Tapping your own comment does nothing. For a row by user "ann", the hint becomes "回复
		// ann：" and the next post is sent as a reply to her.
		if(!data.get(position).userId.equals(tool.getShareValue("user_id")))
		{
			submit_text.requestFocus();
			tool.StartKeyBoard(this, submit_text);
			replyUserId = data.get(position).userId;
			replyUserNick = data.get(position).userNick;
			submit_text.setHint("回复 "+replyUserNick+"：");
		}
	}
	
	@Override
	protected void Getdata() {

        RequestParams params = new RequestParams();
        // Skip is the number of rows to skip on the server, taken from the inherited start offset.
        params.put("ArticleId", id);
        params.put("Skip", start);
        params.put("Uid", tool.getShareValue("Uid"));
		Constants.httpClient.get(Constants.DATA_PORT+"ArticleCommentLoad", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						// Both refresh indicators are closed in onFinish, so the list stops
						// spinning on failure as well as on success.
						pullToRefreshListView.onPullDownRefreshComplete();
						pullToRefreshListView.onPullUpRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						BaseBean<CommentInfo> commentInfo = tool
								.CreateJsonObject(
										CommentInfo.class,
										new String(responseBody));
						if (tool.IsTrue(commentInfo)) 
						{
							// A page of 10 or more rows may have more after it, so scroll loading
							// stays on. A page of 7 turns it off as the last page.
							if (commentInfo.GetBean().ArticleCommentList.size() >= 10) 
							{
								pullToRefreshListView.setScrollLoadEnabled(true);
							} 
							else 
							{
								pullToRefreshListView.setScrollLoadEnabled(false);
							}
							// start 0 means a fresh load or a reload after posting, so a new
							// adapter is built. Any other value adds the page to the existing
							// list.
							if (start == 0) 
							{
								data = commentInfo.GetBean().ArticleCommentList;
								adapter = new CommentAdapter(CommentActivity.this, data);
								listView.setAdapter(adapter);
							}
							else
							{
								data.addAll(commentInfo.GetBean().ArticleCommentList);
								adapter.notifyDataSetChanged();
							}
							Intent intent = new Intent();
							// count is the total number of rows held, not the size of this page;
							// pages of 10 and 4 give 14.
							intent.putExtra("count", data.size());
							setResult(1, intent);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						tool.ShowToast("网络连接失败");
					}

				});
	}
	
	private void dispose(){
		info = new EditCommentInfo();
		// Request is an inner class, so it needs an outer instance; a separate EditCommentInfo
		// supplies it.
		info.request = new EditCommentInfo().new Request();
		info.request.articleId = id;
		info.request.userHeadImg = tool.getShareValue("user_icon");
		info.request.userNick = tool.getShareValue("user_name");
		info.request.replyUserId = replyUserId;
		info.request.replyUserNick = replyUserNick;
		info.request.comment = submitString;
		AuthHeaderInfo headerInfo = new AuthHeaderInfo();
		headerInfo.userId = tool.getShareValue("user_id");
		// userId is filled in before getAuthHeader, and the header it returns is the one sent.
		headerInfo = tool.getAuthHeader(headerInfo);
		info.authHeader = headerInfo;
		CommentArticle();
	}
	
	private void CommentArticle() {
		StringEntity entity = null;
		try {
			// The whole info object, with both request and authHeader, is sent as a UTF-8 JSON
			// body.
			entity = new StringEntity(new Gson().toJson(info), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String userAgent="Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
		// addHeader acts on the shared client, so these headers also go out with its later
		// requests.
		Constants.httpClient.addHeader("User-Agent", userAgent);
		Constants.httpClient.addHeader("Content-Type", "application/json");
		Constants.httpClient.post(this,Constants.DATA_PORT+"CommentArticle", entity,
				"application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Success is reported from the status alone; the response body is not
						// parsed.
						tool.ShowToast("评论成功");
						submit_text.setText("");
						// Reloads from the first page, where the new comment is; at a later start
						// the page would be appended again.
						start = 0;
						Getdata();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						tool.ShowToast("网络连接失败");
					}
				});
	}

	/**
	 * Appends a local row built from the last request without reloading. A null reply target
	 * becomes empty strings, and createTime comes from the auth header's requestTime.
	 */
	private void addData() {
		CommentInfo info = new CommentInfo();
		CommentInfo.ArticleCommentInfo data = info.new ArticleCommentInfo();
		data.articleId = this.info.request.articleId;
		data.comment = this.info.request.comment;
		data.createTime = this.info.authHeader.requestTime;
		if (this.info.request.replyUserId == null) {
			data.replyUserId = "";
			data.replyUserNick = "";
		} else {
			data.replyUserId = this.info.request.replyUserId;
			data.replyUserNick = this.info.request.replyUserNick;
		}
		data.userHeadImg = this.info.request.userHeadImg;
		data.userId = this.info.authHeader.userId;
		data.userNick = this.info.request.userNick;
		this.data.add(data);
		comment_count++;
		Intent intent = new Intent();
		// comment_count only counts rows added here, unlike the full list size that Getdata
		// reports.
		intent.putExtra("count", comment_count);
		setResult(1, intent);
		adapter.notifyDataSetChanged();
	}
}
