/*
 * Binds message rows from NewsInfo.MessageInfo entries. getView reuses each row's ViewHolder and
 * sets the title, text, formatted send time and unread point, then loads the head image through
 * ImageLoader. getColor turns the pushType code into a title colour, and getTime reformats the
 * send time for display.
 */
package com.meldemex.mumbuy.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.NewsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Message rows: picture, title coloured by pushType, text, time and an unread dot. Clicks are
 * handled by NewsFragment.
 */
public class NewsAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<NewsInfo.MessageInfo> data;

	public NewsAdapter(BaseActivity activity, List<NewsInfo.MessageInfo> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list rather than a NullPointerException.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_news, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.point = (ImageView) convertView.findViewById(R.id.point);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsInfo.MessageInfo info = data.get(position);
		holder.title.setText(info.title);
		// The colour is set on every bind, because a recycled row would otherwise keep the
		// previous row's colour.
		holder.title.setTextColor(getColor(info.pushType));
		holder.text.setText(info.text);
		holder.time.setText(getTime(info.sendTime));
		// isRead "1" is unread.
		holder.point.setVisibility("1".equals(info.isRead) ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(info.headImg, holder.image);
		return convertView;
	}

	/**
	 * sendTime is yyyyMMddHHmmss, e.g. "20150301100000" shows "03-01 10:00"; anything else
	 * (or null) is shown as it is.
	 */
	private String getTime(String sendTime) {
		try {
			// Both formatters are made on every call and use the device's default time zone and
			// locale. parse is lenient by default, so an out-of-range field such as month 13 rolls
			// over into the next year instead of failing.
			return new SimpleDateFormat("MM-dd HH:mm").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(sendTime));
		} catch (Exception e) {
			// A null or unparseable sendTime ends up here. The raw string is shown, and a null
			// shows as empty text.
			return sendTime;
		}
	}

	/**
	 * pushType colours as listed in NewsInfo: price change and withdrawal red, update grey,
	 * off-shelf orange, anything else (system) dark.
	 */
	private int getColor(String pushType) {
		// Codes are compared as exact strings, so a null pushType or a code written as "01" falls
		// through to the dark default.
		if ("1".equals(pushType) || "2".equals(pushType) || "5".equals(pushType) || "6".equals(pushType))
			return Color.rgb(239, 97, 83);
		if ("3".equals(pushType) || "8".equals(pushType))
			return Color.rgb(153, 153, 153);
		if ("4".equals(pushType) || "9".equals(pushType))
			return Color.rgb(255, 140, 0);
		return Color.rgb(51, 51, 51);
	}

	class ViewHolder {
		ImageView image;
		ImageView point;
		TextView title;
		TextView text;
		TextView time;
	}
}
