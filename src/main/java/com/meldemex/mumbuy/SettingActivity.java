/*
 * Shows the 设置 screen: a title bar over a SettingFragment placed in fragment_layout. The top-left
 * button closes the screen.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.fragment.SettingFragment;

/**
 * 设置: title bar over SettingFragment.
 */
public class SettingActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activity_news is used here because it supplies top_left, top_title and the
		// fragment_layout container that InData fills.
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
		top_title.setText("设置");
		// AddFragment replaces whatever is already in fragment_layout, so this screen holds just
		// this one fragment.
		AddFragment(new SettingFragment(), "setting", R.id.fragment_layout);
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
}
