/*
 * Lets the user change a single profile text and send it to the server: the introduction if the
 * screen title matches the signature title string, otherwise the nickname. The intent extras
 * supply the title and the current value. Tapping save or pressing done on the keyboard applies
 * one check, where empty text raises a toast, text equal to the current value just closes, and
 * other text is passed to dispose, which fills an EditUserInfo request that EditUser posts as
 * JSON. When the server accepts it, the value is kept in shared preferences, result code 1 is set
 * and the screen finishes.
 */
package com.meldemex.mumbuy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.LoginEvent;
import com.meldemex.mumbuy.info.AuthHeaderInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.EditUserInfo;
import com.meldemex.mumbuy.info.LoginUserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class UserValueActivity2 extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;
	private Button top_right;
	private String titleString, contentString, editString;
	private EditText editText;
	private EditUserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must exist before findViewById in FindID can return these views.
		setContentView(R.layout.activity_user_value2);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right = (Button) findViewById(R.id.top_right);
		editText = (EditText) findViewById(R.id.editText);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {
		titleString = getIntent().getStringExtra("title");
		// Each save compares contentString with equals, so a "content" extra needs to be present.
		contentString = getIntent().getStringExtra("content");
	}

	@Override
	protected void InData() {
		top_title.setText(titleString);
		top_right.setText("保存");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 10 dp becomes pixels for the screen density, for example 30 px at density 3.0, with the
		// fraction dropped by the int cast.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		top_right.setPadding(padding, 0, padding, 0);
		editText.setText(contentString);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 is the keyboard's "done" action
				if(actionId == EditorInfo.IME_ACTION_DONE){
					// Trimming means "  xyz " is saved as "xyz" and text of only spaces is treated
					// as empty.
					editString = editText.getText().toString().trim();
					if("".equals(editString)){
						tool.ShowToast("设置的内容不能为空");
					}else{
						// If the trimmed text equals the current value, for example "xyz" and "xyz
						// ", no request is sent and the screen closes.
						if(contentString.equals(editString)){
							tool.ShowToast("保存成功");
							finish();
						}else{
							dispose(editString);
						}
					}
				}
				// The action is not consumed, so the text view's own done handling still takes
				// place.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_right:
			// Same three outcomes as the done action: toast on empty, close on unchanged, dispose
			// otherwise.
			editString = editText.getText().toString().trim();
			if("".equals(editString)){
				tool.ShowToast("设置的内容不能为空");
			}else{
				if(contentString.equals(editString)){
					tool.ShowToast("保存成功");
					finish();
				}else{
					dispose(editString);
				}
			}
			break;
		case R.id.top_left:
			finish();
			break;

		default:
			break;
		}
	}
	private void dispose(String content){
		info = new EditUserInfo();
		info.request = new EditUserInfo().new Request();
		// The title decides the single field sent, introduction for the signature title and nick
		// for every other title.
		if("更改签名".equals(titleString)){
			info.request.introduction = content;
		}else{
			info.request.nick = content;
		}
		AuthHeaderInfo authHeaderInfo = new AuthHeaderInfo();
		// The user id is read from shared preferences; tool.getAuthHeader's return value then
		// becomes the header that is sent.
		authHeaderInfo.userId = tool.getShareValue("user_id");
		authHeaderInfo = tool.getAuthHeader(authHeaderInfo);
		info.authHeader = authHeaderInfo;
		EditUser();
	}

	@SuppressLint("NewApi")
	private void EditUser() {
		StringEntity entity = null;
		try {
			entity = new StringEntity(new Gson().toJson(info, EditUserInfo.class), "UTF-8");
			Log.e("TAG", new Gson().toJson(info, EditUserInfo.class));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String browser_agent = "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
		// Added to the shared client from Constants, these headers remain in place for its later
		// requests.
		Constants.httpClient.addHeader("User-Agent",browser_agent);
		Constants.httpClient.addHeader("Content-Type", "application/json");
		Constants.httpClient.post(UserValueActivity2.this, Constants.DATA_PORT+"EditUserInfo", entity, "application/json", new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Log.e("TAG", new String(arg2));
				// The reply bytes are decoded with the default charset and parsed; if tool.IsTrue
				// fails, no toast appears and the screen remains.
				BaseBean<LoginUserInfo> userInfo = tool.CreateJsonObject(LoginUserInfo.class, new String(arg2));
				if(tool.IsTrue(userInfo)){
					tool.ShowToast("保存成功");
					if("更改签名".equals(titleString)){
						// editString holds the trimmed text from the most recent save attempt.
						tool.setShareValue("user_personality", editString);
						tool.setCommit();
					}else{
						tool.setShareValue("user_name", editString);
						tool.setCommit();
						// A LoginEvent goes out on the default bus only after a nickname change,
						// so subscribers can show the new name.
						EventBus.getDefault().post(new LoginEvent());
					}
					setResult(1);
					finish();
				} 
			}
			
			@Override
			public void onFinish() {
			    super.onFinish();
			}
		});
		
	}
}
