/*
 * Category screen that hides the title bar's right button, sets the title, adds a ClassifyFragment
 * to fragment_layout and closes when the left button is tapped.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.fragment.ClassifyFragment;

public class ClassifyActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;
	private Button top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_classify);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right = (Button) findViewById(R.id.top_right);
	}

	@Override
	protected void Listener() {
		// Only the left button gets a listener, because the right one is hidden in InData.
		top_left.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {


	}

	@Override
	protected void InData() {
		top_right.setVisibility(Button.GONE);
		top_title.setText("分类");
		AddFragment(new ClassifyFragment(), "classify", R.id.fragment_layout);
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
