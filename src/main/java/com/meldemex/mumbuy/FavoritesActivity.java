package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.fragment.FavoritesFragment;

/**
 * 我的收藏: title bar over FavoritesFragment. The result FavoritesShopView sets for the drawer
 * (request 70) is left as it is.
 */
public class FavoritesActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;
	private FavoritesFragment favoritesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {

	}

	@Override
	protected void InData() {
		top_title.setText("我的收藏");
		// Kept in a field so onActivityResult can forward results to it.
		favoritesFragment = new FavoritesFragment();
		AddFragment(favoritesFragment, "favorites", R.id.fragment_layout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		default:
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of the item pages (request 11, Constants.MainFavoritesCode) go to the fragment;
		// a cancelled result (0) is dropped.
		if (resultCode != RESULT_CANCELED) {
			favoritesFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
