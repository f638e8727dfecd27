// Stand-in for the TopNewGrid channel editor's list adapter (not served by any registry): the
// channels not shown; changes go to MainFragment as RESERVE_ events (see ChannelAdapter).
package com.example.topnewgrid.adapter;

import android.content.Context;

import com.meldemex.mumbuy.event.PagerAdaperDataChangeEvent;
import com.meldemex.mumbuy.info.MainInfo;

import java.util.List;

public class OtherAdapter extends ChannelAdapter {

	public OtherAdapter(Context context, List<MainInfo.MainTypeInfo> list) {
		super(context, list, PagerAdaperDataChangeEvent.RESERVE_ADD, PagerAdaperDataChangeEvent.RESERVE_REMOVE);
	}
}
