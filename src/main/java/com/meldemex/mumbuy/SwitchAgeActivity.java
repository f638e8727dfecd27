/*
 * Hosts SwitchAgeFragment below a title bar whose back button finishes the activity. The title
 * text is chosen from shared storage, and the right-hand button gets its text and padding set but
 * starts hidden.
 */
package com.meldemex.mumbuy;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.fragment.SwitchAgeFragment;

/**
 * Age switch screen. The title shows the stored AgeTitle, which the fragment changes.
 */
public class SwitchAgeActivity extends BaseActivity {
	
	private ImageButton top_left;
	private Button top_right;
	private TextView top_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_switch_age);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
        top_left=(ImageButton) findViewById(R.id.top_left);
		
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
		top_right.setText("更多");
		// The button starts hidden even though Listener registers it for clicks; the text and
		// padding set here apply if it is shown later.
		top_right.setVisibility(View.GONE);
		//注意：单位
	    DisplayMetrics dm =getResources().getDisplayMetrics(); 
	    // Converts 10 dp to pixels for the current screen density, for example 20 px at density
	    // 2.0. The int cast truncates fractional results, so 10 dp at density 1.25 gives 12 px.
	    int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        top_right.setPadding(padding_in_px, 0, padding_in_px, 0);
        
        // An empty stored AgeTitle falls back to the default title text.
        if(tool.getShareValue("AgeTitle").equals("")){
        	top_title.setText("切换年龄");
        }else{
        	top_title.setText(tool.getShareValue("AgeTitle"));
        }
        
		// The fragment changes the title view when the age changes.
		AddFragment(new SwitchAgeFragment(), "switchage", R.id.fragment_layout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		
		default:
			break;
		}
	}

}
