/*
 * Sort options popup: InData builds one SortInfo per entry of adapternames, paired with the id and
 * icon at the same index, and a list click reports that entry's id to the SortClick callback set
 * through setSrotClick.
 */
package com.meldemex.mumbuy.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.SortAdapter;
import com.meldemex.mumbuy.info.SortInfo;

import java.util.ArrayList;
import java.util.List;

public class PopupSort extends BaseContent {

	public static final String[] names = {"默认排序","价格最低","价格最高","销量最高","好评率","折扣最低"};
	public static final String[] adapternames = {"默认排序","折扣最低","价格最低","价格最高","销量最高","好评率"};
	/**
	 * Index-aligned with adapternames, so the second row reports id "5" and the third id "1".
	 */
	public static final String[] ids = {"0","5","1","2","3","4"};
	private List<SortInfo> data;
	private SortAdapter adapter;
	private SortClick onClick;
	private ListView listView;
	public PopupSort(BaseActivity activity) {
		super(activity, R.layout.view_popup_sort);
	}

	@Override
	public void findID() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void Listener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void InData() {
		// Must have at least as many entries as adapternames, because the loop reads all three
		// arrays by the same index.
		int[] ress = { R.drawable.renqi_icon,R.drawable.discard_min,R.drawable.price_min_icon,R.drawable.price_max_icon,R.drawable.mark_icon,R.drawable.good_icon };
		data = new ArrayList<SortInfo>();
		for (int i = 0; i < adapternames.length; i++) {
			SortInfo info = new SortInfo();
			info.name = adapternames[i];
			info.id = ids[i];
			info.res = ress[i];
			data.add(info);
		}
		adapter = new SortAdapter(activity, data);
		listView.setAdapter(adapter);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks made before setSrotClick is called are ignored.
		if (onClick != null) {
			onClick.OnClick(data.get(position).id);
		}
	}

	public void setSrotClick(SortClick onClick) {
		this.onClick = onClick;
	}

	public interface SortClick {
		public void OnClick(String id);
	}

}
