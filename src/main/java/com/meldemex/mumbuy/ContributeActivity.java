/*
 * Shows the article submission page: an HTML-styled invitation with the submission email in a
 * different colour. Tapping the text copies that address to the clipboard and shows a toast, and
 * the top-left button closes the page.
 */
package com.meldemex.mumbuy;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class ContributeActivity extends BaseActivity {
	private ImageButton top_left;
	private TextView top_title;
	private TextView content;
	/**
	 * The one address both shown in the text and copied on tap.
	 */
	private String email = "submissions@mailbox.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contribute);
		super.onCreate(savedInstanceState);
	}

	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		content = (TextView) findViewById(R.id.content);
	}

	protected void Listener() {
		top_left.setOnClickListener(this);
		content.setOnClickListener(this);
	}

	protected void InitIntent() {

	}

	protected void InData() {
		top_title.setText("投稿");
		String html="<html><body>" +
				"<font color=\"#3f3e3e\">非常感谢亲爱的宝妈前来投稿，请将稿件内容发送至：</font>" +
				"<font color=\"#017de7\">"+email+"</font>" +
				"<font color=\"#3f3e3e\">吧。让我们一起把更多带娃的攻略和乐趣带给大家，爱你哟 (*^__^*)</font></body></html>";
		// Html.fromHtml turns the font color tags into coloured spans, so the address stands out
		// from the grey text around it.
		content.setText(Html.fromHtml(html));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
			case R.id.content:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the address as plain text; the HTML styling is not copied.
				cmb.setText(email);
				tool.ShowToast("已将邮箱信息复制剪切板");
				break;
		}
	}
}
