/*
 * Shows the 关于 screen. BaseActivity.onCreate calls FindID, Listener, InitIntent and InData in
 * turn, so the title bar and the name and version views are bound before they are filled in from
 * the app's string resource and tool. The top-left button closes the screen.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title, name, version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because the base class runs FindID from
		// there and findViewById would otherwise find nothing.
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		name = (TextView) findViewById(R.id.name);
		version = (TextView) findViewById(R.id.version);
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
		top_title.setText("关于");
		name.setText(getString(R.string.app_name));
		// tool is assigned in BaseActivity.onCreate before InData runs, so it is ready to use
		// here.
		version.setText("版本 " + tool.getVersionName(this));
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
