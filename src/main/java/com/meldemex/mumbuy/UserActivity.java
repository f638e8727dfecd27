/*
 * Shows and edits the signed-in user's profile from values kept in shared storage through tool.
 * SetValue fills the nickname, signature and sex labels. Row taps open UserValueActivity or
 * UserValueActivity2 for the text fields, a sex popup, an invite share, or log-out. Any result
 * that is not cancelled makes the screen re-read the nickname and signature from storage. Log-out
 * blanks stored user fields, posts a LoginEvent on EventBus and returns result code 1 to the
 * caller.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.meldemex.mumbuy.event.LoginEvent;
import com.meldemex.mumbuy.listener.MyAnimateFirstDisplayListener;
import com.meldemex.mumbuy.view.PopupCommonView;
import com.meldemex.mumbuy.view.PopupUserSex;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class UserActivity extends BaseActivity {

	private ImageButton top_left;
	private TextView top_title;
	
	private LinearLayout image_layout,nick_layout,personality_layout,sex_layout,exit_layout,invate_layout;
	private ImageView image;
	private TextView nick,personality,sex_name;
	private String nickString,personalityString,imageUrl,sexString;
	/**
	 * One Intent field is reused for each editor launch.
	 */
	private Intent intent;
	
	private MyAnimateFirstDisplayListener listener;
	
	private PopupUserSex mPopupUserSex;
	private PopupCommonView commonView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		
		top_title = (TextView) findViewById(R.id.top_title);
		
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		image = (ImageView) findViewById(R.id.image);
		nick_layout = (LinearLayout) findViewById(R.id.nick_layout);
		nick = (TextView) findViewById(R.id.nick);
		personality_layout = (LinearLayout) findViewById(R.id.personality_layout);
		personality = (TextView) findViewById(R.id.personality);
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		sex_name = (TextView) findViewById(R.id.sex);
		exit_layout = (LinearLayout) findViewById(R.id.exit_layout);
		invate_layout = (LinearLayout) findViewById(R.id.invate_layout);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		
		nick_layout.setOnClickListener(this);
		personality_layout.setOnClickListener(this);
		sex_layout.setOnClickListener(this);
		exit_layout.setOnClickListener(this);
		invate_layout.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {
		
	}

	@Override
	protected void InData() {
		mPopupUserSex=new PopupUserSex(this);
		// The sex popup and its wrapper are built once here and reused on every tap of the sex
		// row.
		commonView=new PopupCommonView(this, mPopupUserSex.getView());
		
		top_title.setText("个人信息");
		
		SetValue();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;

		case R.id.nick_layout:
			intent=new Intent(this, UserValueActivity.class);
			intent.putExtra("title", "更改名字");
			intent.putExtra("content", nickString);
			// Both editors use request code 1, and onActivityResult refreshes the labels without
			// checking the code.
			startActivityForResult(intent, 1);
			break;
		case R.id.personality_layout:
			intent=new Intent(this, UserValueActivity2.class);
			intent.putExtra("title", "更改签名");
			intent.putExtra("content", personalityString);
			startActivityForResult(intent, 1);
			break;
		case R.id.sex_layout:
			// The popup's icon is refreshed before it opens, and the popup is anchored to the
			// tapped row.
			mPopupUserSex.setICon();
			commonView.showPopup1(v);
			break;
		case R.id.invate_layout:
			setCallBack(new OneKeyShareCallback());
			showOnekeyshare("http://shop.example", true);
			// The activity closes right after the share is launched, and OneKeyShareCallback
			// ignores every outcome.
			finish();
			break;
		case R.id.exit_layout:
			// Only user_id, bodySex and user_personality are blanked; user_name is left in
			// storage.
			tool.setShareValue("user_id", "");
			tool.setShareValue("bodySex", "");
			tool.setShareValue("user_personality", "");
			
			// The commit runs after all three writes and before the toast and the LoginEvent.
			tool.setCommit();

		    tool.ShowToast("退出成功");
		    
		    EventBus.getDefault().post(new LoginEvent());
		    
		    // Result code 1 tells the caller that the user logged out.
		    setResult(1);
		    
			finish();
			break;
		}
	}
	
	/**
	 * All three share callbacks are empty, so cancel, completion and error are treated alike.
	 */
	private class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
			
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    if(resultCode==RESULT_CANCELED){
	    	return;
	    }else{
	    	// Uses the same placeholder rule as SetValue. The sex label is not re-read here.
	    	if("".equals(tool.getShareValue("user_personality"))){
	    		personalityString="";
	    		personality.setText("设置");
	    	}else{
	    		personalityString=tool.getShareValue("user_personality");
		        personality.setText(personalityString);
	    	}
	        
	    	nickString=tool.getShareValue("user_name");
	        nick.setText(nickString);
	    }
	}
	
	/**
	 * Returns whatever the sex label currently shows: the 男 or 女 set by SetValue, or the last
	 * string given to setSexName.
	 */
	public String getSexName(){
		return sex_name.getText().toString();
	}
	
	public void setSexName(String str){
		// This changes only the label; it writes nothing to storage.
		sex_name.setText(str);
	}
	
	public void dismiss(){
		// Closes the popup opened from the sex row.
		commonView.dismissPopup();
	}
	
	private void SetValue(){
		nickString=tool.getShareValue("user_name");
        nick.setText(nickString);
        
        if("".equals(tool.getShareValue("user_personality"))){
        	personalityString="";
        	personality.setText("设置");
        }else{
        	personalityString=tool.getShareValue("user_personality");
            personality.setText(personalityString);
        }
        
        // Only "2" maps to 女. Any other value, including the empty one left after log-out, shows
        // 男.
        if("2".equals(tool.getShareValue("bodySex"))){
        	sexString="女";
        }else{
        	sexString="男";
        }
		sex_name.setText(sexString);
		
	}


}
