// Stand-in for the TopNewGrid channel editor's grid adapter (not served by any registry): the
// user's channels; changes go to MainFragment as ALIVE_ events (see ChannelAdapter).
package com.example.topnewgrid.adapter;

import android.content.Context;

import com.meldemex.mumbuy.event.PagerAdaperDataChangeEvent;
import com.meldemex.mumbuy.info.MainInfo;

import java.util.List;

public class DragAdapter extends ChannelAdapter {

	public DragAdapter(Context context, List<MainInfo.MainTypeInfo> list) {
		super(context, list, PagerAdaperDataChangeEvent.ALIVE_ADD, PagerAdaperDataChangeEvent.ALIVE_REMOVE);
	}

	/** Moves the channel at from to position to (DragGrid's reorder). */
	public void exchange(int from, int to) {
		MainInfo.MainTypeInfo info = list.get(from);
		post(PagerAdaperDataChangeEvent.ALIVE_REMOVE, from, info);
		post(PagerAdaperDataChangeEvent.ALIVE_ADD2, to, info);
		notifyDataSetChanged();
	}
}
