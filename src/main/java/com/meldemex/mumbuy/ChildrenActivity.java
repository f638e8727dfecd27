/*
 * Screen that hosts a ChildrenFragment under a title bar and hands the title view to that
 * fragment. The left button closes the screen, and activity results that are not cancelled are
 * forwarded to the fragment.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.fragment.ChildrenFragment;

public class ChildrenActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;
	private Button top_right;
	public ChildrenFragment childrenFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_children);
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
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {

	}

	@Override
	protected void InData() {
		top_title.setText("达人育儿");
		// Kept in a field so onActivityResult can reach the fragment later; it stays null until
		// InData runs.
		childrenFragment = new ChildrenFragment(top_title);
		AddFragment(childrenFragment, "children", R.id.fragment_layout);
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
		// Cancelled results are dropped; any other result is passed to the fragment together with
		// the request code and data.
		if (resultCode==RESULT_CANCELED) {
			
		}else{
			childrenFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
