/*
 * Shows product search results for a query passed in through the launching Intent, and lets the
 * user refine that query. The query and a hot flag arrive as extras, prefill the search box and
 * feed a SearchView whose view is added to the layout. Any edit resets the flag to "0", and the
 * keyboard's search action reruns setData with the current text. A sort popup built in InData
 * forwards the chosen filter to the SearchView, and results for Constants.SearchCode update one
 * item's favourite state.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.view.PopupCommonView;
import com.meldemex.mumbuy.view.PopupSort;
import com.meldemex.mumbuy.view.SearchView;

public class SearchResultActivity extends BaseActivity {

	private ImageButton top_left,top_right;
	private EditText search_edit;
	private ImageView search_clear;
	/**
	 * SearchWords follows the box text on every edit. isHotString keeps the incoming flag until
	 * the user types.
	 */
	private String SearchWords="",isHotString="0";
	private LinearLayout layout;
	private SearchView searchview;//搜索商品
	private PopupSort mPopupSort;
	private PopupCommonView commonView2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist if the base class
		// looks them up during its own onCreate.
		setContentView(R.layout.activity_search_result);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_right = (ImageButton) findViewById(R.id.top_right);
        
        search_edit=(EditText) findViewById(R.id.search_edit);
        search_clear=(ImageView) findViewById(R.id.search_clear);

        layout=(LinearLayout) findViewById(R.id.layout);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		search_clear.setOnClickListener(this);
		
		//输入框的监听
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed; returning false leaves other actions to
				// default handling. For example, typing "milk" and pressing search calls
				// setData("milk", "0").
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					searchview.setData(SearchWords, isHotString);
					tool.StopKeyBoard(SearchResultActivity.this);
					return true;
				}else {
					return false;
				}
				
			}
        	
        });
        
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
			}
		});
        
        search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit lands here, including the clear button's setText(""), so SearchWords
				// mirrors the box and a hot query loses its flag once it is changed.
				SearchWords=s.toString();
				isHotString="0";
				// The clear icon is visible exactly while the box holds text.
				if (s.length()>0) {
					search_clear.setVisibility(View.VISIBLE);
				}else {
					search_clear.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void InitIntent() {
		// getStringExtra gives null for an absent extra, which replaces the defaults set on the
		// fields.
		SearchWords=getIntent().getStringExtra("SearchWords");
		isHotString=getIntent().getStringExtra(Constants.isHot);
	}

	@Override
	protected void InData() {
		search_edit.setHint("输入您感兴趣的商品");
		search_edit.setText(SearchWords);//EditText内容放入初始字符串
		// The prefill above is no edit: the flag passed in stays.
		isHotString=getIntent().getStringExtra(Constants.isHot);
        CharSequence text = search_edit.getText();
        // Moves the cursor past the prefilled query, for example to index 4 for "milk", so that
        // typing appends to it.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }//把光标定位到内容末端
        
        searchview=new SearchView(this);
        // The first search uses the flag restored just above, not the "0" that the prefill's text
        // watcher wrote.
        searchview.setData(SearchWords, isHotString);
        layout.addView(searchview.getView());
        
		mPopupSort=new PopupSort(this);
		mPopupSort.setSrotClick(new PopupSort.SortClick() {
			
			@Override
			public void OnClick(String FilterTpye) {
				// The chosen sort filter goes to the SearchView, and the popup closes once the
				// choice is made.
				searchview.setFilterRefresh(FilterTpye);
				commonView2.dismissPopup();
			}
		});
		commonView2=new PopupCommonView(SearchResultActivity.this, mPopupSort.getView());
		
		//启动动画,(new、展示);
        overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    if(resultCode==RESULT_CANCELED){
	    	return;
	    }else{
		    switch(requestCode){
		    case Constants.SearchCode:
		    	String IsFavorite=data.getStringExtra("IsFavorite");
	    		// position falls back to 0 when the result carries no such extra; any request code
	    		// other than SearchCode is ignored.
	    		int position=data.getIntExtra("position", 0);
		    	searchview.setIsFavorite(IsFavorite, position);
		    	break;
		    }
	    }
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_right:
			// The sort popup is anchored to the results container.
			commonView2.showPopup2(findViewById(R.id.layout));
			break;
		case R.id.top_left:
			finish();
			// This exit animation pair mirrors the entry pair set in InData.
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			break;
		case R.id.search_clear:
			search_clear.setVisibility(View.GONE);
			// Clearing the text also runs afterTextChanged, which resets SearchWords to "" and
			// isHotString to "0" and hides the icon as well.
			search_edit.setText("");
			break;
		default:
			break;
		}
	}

}
