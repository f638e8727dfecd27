/*
 * Screen that shows a ChildrenMoreView inside the layout container under a fixed title. During
 * setup it posts a ShuoShuoRemove event on the default EventBus and then builds the view. Activity
 * results that are not cancelled are passed to the view's NotifyListFavourite.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.view.ChildrenMoreView;

import de.greenrobot.event.EventBus;

public class ChildrenMoreActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;
	private LinearLayout layout;
	private ChildrenMoreView childrenMoreView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_childrenmore);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		layout = (LinearLayout) findViewById(R.id.layout);
	}
	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
	}
	@Override
	protected void InitIntent() {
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
	protected void InData() {
		top_title.setText("亲妈说说");
		// Posted before the view is built, so subscribers receive the event before this screen's
		// list exists.
		EventBus.getDefault().post(new MessageEvent(MessageEvent.ShuoShuoRemove));
		// The view is built with a fixed id string and attached below the title bar.
		childrenMoreView = new ChildrenMoreView(this,"54c8ea51f33fe303d30407e5");
		layout.addView(childrenMoreView.getView());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that are not cancelled reach the view, so data may still be null here if
		// the caller set no intent.
		if (resultCode==RESULT_CANCELED) {
			
		}else{
			childrenMoreView.NotifyListFavourite(data);
		}
	}
}
