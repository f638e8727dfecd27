/*
 * Header over search results that shows the search words and lets the user subscribe to them as a
 * tab. setSearchWords sets the title and reads TypeDbAdapter to show the subscribed or
 * unsubscribed look; it must be called after InData created the adapter, and before any click,
 * since onClick tests SearchWords. A click on the subscribe area shows a toast when Tool.pattern
 * matches the whole words. Otherwise it posts a MainTypeInfoEvent on EventBus, true when the words
 * are not stored yet and false when they are. This class only reads the table through isExist and
 * leaves any writes to whoever receives the event.
 */
package com.meldemex.mumbuy.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.event.MainTypeInfoEvent;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.widget.crouton.Configuration;
import com.meldemex.mumbuy.widget.crouton.Crouton;

import de.greenrobot.event.EventBus;

public class SearchResultHeaderView extends BaseContent{

	private TextView titleView;
	private String SearchWords;
	private TextView subscribetTextView ;
	private ImageView subscribeimImageView;
	private RelativeLayout search_result_header_layout;
	private TypeDbAdapter mDbAdapter;
	private RelativeLayout search_sub_layout;
	private View croutonView;
	private TextView croutontextView;
	
	public SearchResultHeaderView(BaseActivity activity){
		super(activity, R.layout.view_search_result_header);
	}
	
	@Override
	public void findID() {
		// Inflated on its own, outside the header layout, so it can be shown as a crouton inside
		// search_result_header_layout.
		croutonView = View.inflate(activity, R.layout.view_crouton, null);
		search_result_header_layout = (RelativeLayout) findViewById(R.id.search_result_header_layout);
		search_sub_layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		titleView = (TextView) findViewById(R.id.search_result_header_title);
		subscribetTextView = (TextView) findViewById(R.id.subscribetTextView);
		subscribeimImageView = (ImageView) findViewById(R.id.subscribeimImageView);
		croutontextView = (TextView) croutonView.findViewById(R.id.crouton_textview);
	}

	@Override
	public void Listener() {
		search_sub_layout.setOnClickListener(this);
	}

	@Override
	public void InData() {
		mDbAdapter = new TypeDbAdapter(activity);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.relativeLayout1:
			// A null SearchWords makes matcher throw, so setSearchWords must have run first.
			if(Tool.pattern.matcher(SearchWords).matches()){
				tool.ShowToast("订阅内容不能为纯数字哦！^_^");
			}else{
				mDbAdapter.open();
				// The channel uses the search words as both NavicatNo and Title, with Reveal "1"
				// and isNew set.
				MainInfo.MainTypeInfo channel = new MainInfo().new MainTypeInfo();
				channel.NavicatNo = SearchWords;
				channel.Title = SearchWords;
				channel.Reveal = "1";
				channel.isNew = true;
				// The header switches its look right after posting, without waiting for the table
				// to change; only a new subscription shows the crouton.
				if(!mDbAdapter.isExist(SearchWords)){
					EventBus.getDefault().post(new MainTypeInfoEvent(channel, true));
					setSubscribed();
					croutontextView.setText("订阅成功，将每天为您全网甄选");	
					Crouton.make(activity, croutonView ,search_result_header_layout).setConfiguration(Configuration.FIRSTPAGE).show();
				}else{
					EventBus.getDefault().post(new MainTypeInfoEvent(channel, false));
					setDisSubscribed();
				}
				mDbAdapter.close();
			}
			break;
		default:
			break;
		}
	}
	
	public void setSearchWords(String searchWords){
		titleView.setText(searchWords);
		SearchWords = searchWords;
		// The adapter is opened and closed around the single isExist lookup.
		mDbAdapter.open();
		if(mDbAdapter.isExist(SearchWords)){
			setSubscribed();
		}else{
			setDisSubscribed();
		}
		mDbAdapter.close();
		
	}
	
	private void setSubscribed(){
		subscribetTextView.setText("已订");
		subscribeimImageView.setImageResource(R.drawable.banner_btn_collection_icon);
	}
	
	private void setDisSubscribed(){
		subscribetTextView.setText("订阅");
		subscribeimImageView.setImageResource(R.drawable.banner_btn_add_icon);
	}

}
