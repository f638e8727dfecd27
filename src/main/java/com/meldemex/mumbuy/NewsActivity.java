/*
 * Shows the notes list as a screen: a NewsFragment tagged "news" is placed in fragment_layout,
 * under a titled top bar whose back button finishes the activity.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.fragment.NewsFragment;

/**
 * 小纸条列表
 */
public class NewsActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views exist if the superclass looks them
		// up there.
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
		NewsFragment fragment = new NewsFragment();
		// The fragment is created on every InData call.
		AddFragment(fragment, "news", R.id.fragment_layout);
		top_title.setText("小纸条");
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}
}
