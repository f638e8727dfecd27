/*
 * Hosts TaoBaoFragment under a title taken from the launching Intent's "title" extra. The back
 * button finishes the activity.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.fragment.TaoBaoFragment;

public class TaoBaoActivity extends BaseActivity {
	
	private String titleString;
	private ImageButton top_left;
	private TextView top_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_taobao);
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
		// The title is read here and applied in InData, so InitIntent must run before InData.
		titleString=getIntent().getStringExtra("title");
	}

	@Override
	protected void InData() {
		top_title.setText(titleString);
        
		// The fragment is placed in R.id.fragment_layout under the tag "taobao".
		AddFragment(new TaoBaoFragment(), "taobao", R.id.fragment_layout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button has a listener, so no other id reaches this switch.
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}

}
