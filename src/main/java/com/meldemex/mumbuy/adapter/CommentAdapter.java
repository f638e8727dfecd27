/*
 * Shows a list of article comments, one inflated item_comment row each, with the row views cached
 * in a ViewHolder tag. Each bind fills the nick, the avatar through ImageLoader, the formatted
 * time and the text. When the comment is a reply, the text is prefixed with the replied-to nick.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.CommentInfo;
import com.meldemex.mumbuy.listener.MyAnimateFirstDisplayListener;
import com.meldemex.mumbuy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<CommentInfo.ArticleCommentInfo> data;
	/**
	 * Holds the comment from the most recent getView call; it is overwritten on each bind.
	 */
	private CommentInfo.ArticleCommentInfo info;
	private MyAnimateFirstDisplayListener listener;

	public CommentAdapter(BaseActivity activity,
			List<CommentInfo.ArticleCommentInfo> data) {
		this.activity = activity;
		this.data = data;

		// One listener is shared by every row's image load.
		listener = new MyAnimateFirstDisplayListener(2);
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
			convertView = View.inflate(activity, R.layout.item_comment, null);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();
		// The divider is hidden on the last row and set visible on the others, since a recycled
		// row may still carry the hidden state.
		if (position == data.size() - 1)
			holder.line.setVisibility(View.GONE);
		else
			holder.line.setVisibility(View.VISIBLE);
		// A null or empty replyUserId means a plain comment; otherwise the text becomes the reply
		// prefix, the replied nick, a colon and then the comment.
		if (info.replyUserId != null && !"".equals(info.replyUserId)) {
			holder.content.setText("回复 " + info.replyUserNick + ": "
					+ info.comment);
		} else {
			holder.content.setText(info.comment);
		}
		holder.name.setText(info.userNick);
		ImageLoader.getInstance().displayImage(info.userHeadImg, holder.image,
				listener);
		holder.time.setText(Tool.getInstance().GetTime(info.createTime));
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView time;
		TextView content;
		TextView line;

	}

}
