/*
 * Inflates the commodity detail bottom layout through BaseContent and adds no view lookups,
 * listeners or data of its own.
 */
package com.meldemex.mumbuy.view;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;

public class CommodityDetailBottomView extends BaseContent {

	public CommodityDetailBottomView(BaseActivity activity) {
		super(activity, R.layout.view_commodity_detail_bottom);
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
}
