/*
 * Shows the activity_user layout titled 个人信息, with a top-left button that closes the screen.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/*
 * 个人信息画面
 */

public class text  extends BaseActivity{
	
	private ImageButton top_left;
	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user);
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

	/**
	 * This screen reads no intent extras.
	 */
	@Override
	protected void InitIntent() {
		
	}

	@Override
	protected void InData() {
		top_title.setText("个人信息");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			// Closes the screen with no result set.
			finish();
			break;
		default:
			break;
		}
	}
	
}
