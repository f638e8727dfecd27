/*
 * Sends user feedback: the submit tap trims the text, rejects an empty result with a toast, and
 * otherwise issues a GET to Feedback with the text and the stored user id. Any successful response
 * clears the field and confirms with a toast without reading the body; a failure only shows a
 * network toast.
 */
package com.meldemex.mumbuy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.constants.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 意见反馈
 * */
public class SuggestionsFragment extends BaseFragment {
	
	private Button submit_btn;
	private EditText submit_edit;
	/**
	 * Captured at each valid tap and read by Feedback for the FB parameter.
	 */
	private String editString;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_suggestions);
	}

	@Override
	public void findID() {
		submit_btn = (Button)findViewById(R.id.submit_btn);
		submit_edit = (EditText)findViewById(R.id.submit_edit);
	}

	@Override
	public void Listener() {
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void InData() {
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			// Trimming first means input of only spaces counts as empty and is rejected.
			editString = submit_edit.getText().toString().trim();
			if("".equals(editString)){
				tool.ShowToast("请您输入需要提交的数据");
				return;
			}
			Feedback();
			break;
		default:
			break;
		}
	}
	/**发送用户反馈信息*/
	private void Feedback() {
		RequestParams params = new RequestParams();
		params.put("FB", editString);
		// The id comes from the shared value stored under "user_id".
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT+"Feedback", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// The response body is ignored; clearing the field only happens on success, so
				// failed text stays for another try.
				submit_edit.setText("");
				tool.ShowToast("您的建议提交成功");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				tool.ShowToast("网络连接失败");
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}		
			
		});
	}
}
