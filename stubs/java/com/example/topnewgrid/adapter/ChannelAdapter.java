// Part of the stand-in for the TopNewGrid channel editor (not served by any registry): the rows
// shared by DragAdapter and OtherAdapter. Each row is a TextView (id text_item) showing the
// channel's Title. The list is the one MainFragment shows in its pager; changes are not made
// here but posted as a PagerAdaperDataChangeEvent, which MainFragment applies to that list.
package com.example.topnewgrid.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.event.PagerAdaperDataChangeEvent;
import com.meldemex.mumbuy.info.MainInfo;

import java.util.List;

import de.greenrobot.event.EventBus;

abstract class ChannelAdapter extends BaseAdapter {
	private final Context context;
	protected final List<MainInfo.MainTypeInfo> list;
	private final int addType, removeType;
	private boolean visible = true;
	private int removePosition = -1;

	ChannelAdapter(Context context, List<MainInfo.MainTypeInfo> list, int addType, int removeType) {
		this.context = context;
		this.list = list;
		this.addType = addType;
		this.removeType = removeType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainInfo.MainTypeInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			text = new TextView(context);
			text.setId(R.id.text_item);
			text.setGravity(Gravity.CENTER);
			text.setPadding(pad, pad, pad, pad);
			text.setTextColor(0xff333333);
			text.setBackgroundColor(0xfff2f2f2);
		}
		text.setText(getItem(position).Title);
		// the last row stays hidden while a channel is on its way in
		text.setVisibility(!visible && position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		return text;
	}

	/** Appends a channel. */
	public void addItem(MainInfo.MainTypeInfo info) {
		post(addType, list.size(), info);
		notifyDataSetChanged();
	}

	/** Marks the row that remove() takes out. */
	public void setRemove(int position) {
		removePosition = position;
	}

	public void remove() {
		post(removeType, removePosition, list.get(removePosition));
		removePosition = -1;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	protected void post(int type, int position, MainInfo.MainTypeInfo info) {
		EventBus.getDefault().post(new PagerAdaperDataChangeEvent(type, position, info));
	}
}
