/*
 * Detail list for one category. The id and title come from the starting intent, and the list
 * itself is a MainPlaView set to that page id. The right button opens a sort popup whose choice
 * refreshes the list with a filter and closes the popup. Favourite changes returned under
 * MainPLACode update the matching row.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.view.MainPlaView;
import com.meldemex.mumbuy.view.PopupCommonView;
import com.meldemex.mumbuy.view.PopupSort;

public class ClassifyDetailActivity extends BaseActivity {
	private ImageButton top_left;
	private ImageButton top_right;
	private TextView top_title;
	private String title;
	private PopupCommonView commonView2;
	private LinearLayout layout;
	private MainPlaView view;
	private PopupSort mPopupSort;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_classify_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		layout = (LinearLayout) findViewById(R.id.layout);
		top_right = (ImageButton) findViewById(R.id.top_right);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);

	}

	@Override
	protected void InitIntent() {
		// Either extra is null if the caller omitted it; the id is logged and then passed to the
		// view unchanged.
		id = getIntent().getStringExtra("id");
		Log.e("TAG", "id=" + id);
		title = getIntent().getStringExtra("title");

	}

	@Override
	protected void InData() {
		top_title.setText(title);
		view = new MainPlaView(this);
		view.setNormalPageID(id);
		layout.addView(view.getView());
		
		mPopupSort=new PopupSort(this);
		// The callback reads commonView2 only when it is clicked, so it may be assigned below,
		// after this listener is registered.
		mPopupSort.setSrotClick(new PopupSort.SortClick() {
		
			@Override
			public void OnClick(String FilterTpye) {
				view.setFilterRefresh(FilterTpye);
				commonView2.dismissPopup();
			}
		});
		
		
		commonView2 = new PopupCommonView(this, mPopupSort.getView());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_right:
			// Shows the sort popup anchored to the content container.
			commonView2.showPopup2(findViewById(R.id.layout));
			break;
		case R.id.top_left:
			finish();
			break;
		default:
		}
	}
	@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case Constants.MainPLACode:
				// Only results that carry IsFavorite update the list; a missing position defaults
				// to 0, which updates the first row.
				if (data != null && data.hasExtra("IsFavorite")) {
					String IsFavorite = data
							.getStringExtra("IsFavorite");
					int position = data.getIntExtra("position", 0);
					view.setIsFavorite(IsFavorite, position);
				}
				break;
				
			}
		}

}
