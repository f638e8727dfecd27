/*
 * A popup body with a single text view whose text setData replaces; setData must come after findID
 * has looked up that view.
 */
package com.meldemex.mumbuy.view;

import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;

public class PopupPrompt extends BaseContent {

	private TextView prompt_text;

	public PopupPrompt(BaseActivity activity) {
		super(activity, R.layout.view_popup_prompt);
	}

	@Override
	public void findID() {
		prompt_text = (TextView) findViewById(R.id.prompt_text);
	}

	@Override
	public void Listener() {

	}

	@Override
	public void InData() {

	}

	public void setData(String PromptString) {
		prompt_text.setText(PromptString);
	}
}
