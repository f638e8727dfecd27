/*
 * Search screen: a query typed and sent with the keyboard's search action, or a tap on a
 * hot-keyword tag, opens SearchResultActivity with isHot "0" or "1". Hot keywords are fetched in
 * pages, using the Skip offset the server returns, and buffered in data. setValue moves them from
 * the front of data into MyViewGroup until the group refuses one. The refresh button shows the
 * next batch, fetching more first once 10 or fewer remain in the buffer.
 */
package com.meldemex.mumbuy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.SearchHotKeyInfo;
import com.meldemex.mumbuy.rewriteview.MyViewGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity {
    private ImageButton top_left;
    private MyViewGroup myViewGroup;
    private EditText search_edit;
    private TextView refresh;
    /**
     * The offset returned by the last hot-keyword response, sent with the next request.
     */
    private int Skip = 0;
    /**
     * A queue of keywords not yet laid out; setValue consumes it from index 0.
     */
    private List<SearchHotKeyInfo.HotKeyInfo> data;
    /**
     * Both paddings are in pixels, converted from dp in InData.
     */
    private int paddingTop;
    private int paddingLeft;
    private ImageView search_clear;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search2);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void FindID() {
        top_left = (ImageButton) findViewById(R.id.top_left);
        myViewGroup = (MyViewGroup) findViewById(R.id.myViewGroup);
        refresh = (TextView) findViewById(R.id.refresh);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_clear = (ImageView) findViewById(R.id.search_clear);
    }

    @Override
    protected void Listener() {
        search_clear.setOnClickListener(this);
        top_left.setOnClickListener(this);
        refresh.setOnClickListener(this);
        search_edit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView arg0, int arg1,
                                                  KeyEvent arg2) {
                        // Only the search action is handled. Other actions return false and get
                        // the default behaviour.
                        if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
                            tool.StopKeyBoard(SearchActivity.this);
                            IntentToResult(arg0.getText().toString(), "0");
                            return true;
                        }
                        return false;
                    }
                });
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The clear icon is visible exactly while the box holds text.
                if (arg0.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void InitIntent() {
    }

    @Override
    protected void InData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The 7 dp and 16 dp values are scaled by screen density and truncated. Example: at
        // density 2.0 they become 14 and 32 px.
        paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm);
        paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);

        // data must exist before HotKeyword runs, because HotKeyword reads its size.
        data = new ArrayList<SearchHotKeyInfo.HotKeyInfo>();
        HotKeyword();
        Timer tim = new Timer();
        // 设置搜索框的默认提示
        search_edit.setHint("输入您感兴趣的商品");
        // 获取焦点
        search_edit.requestFocus();
        // 打开软键盘
        tim.schedule(new TimerTask() {
            public void run() {
                tool.StartKeyBoard(SearchActivity.this, search_edit);
                tim.cancel();
            }
        }, 200);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.top_left:
                finish();
                // This reverses the enter animation set in InData.
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            case R.id.search_clear:
                search_clear.setVisibility(View.GONE);
                search_edit.setText("");
                break;
            case R.id.refresh:
                HotKeyword();
                break;
        }
    }

    private void IntentToResult(String value, String isHot) {
        tool.StopKeyBoard(this);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("SearchWords", value);
        intent.putExtra(Constants.isHot, isHot);
        // CLEAR_TOP reuses a SearchResultActivity instance already in the task, clearing the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void setSearchText(String txt) {
        search_edit.setText(txt);
        Editable editable = search_edit.getText();
        if (editable instanceof Spannable) {
            Spannable spantext = (Spannable) editable;
            // Places the cursor at the end of the inserted text.
            Selection.setSelection(spantext, editable.length());
        }
        tool.StopKeyBoard(SearchActivity.this);
    }

    private void HotKeyword() {
        // The check reduces to size <= 10. Example: with 25 buffered, setValue runs at once; with
        // 8, another page is fetched and appended before layout.
        if (data.isEmpty() || data.size() <= 10) {
            RequestParams mParams = new RequestParams();
            mParams.put("Uid", tool.getShareValue("Uid"));
            mParams.put("UserId", tool.getShareValue("user_id"));
            mParams.put("Skip", Skip);
            Constants.httpClient.get(Constants.DATA_PORT + "HotKeyword", mParams,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                              byte[] arg2, Throwable arg3) {
                            tool.ShowToast("网络连接失败");
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              byte[] arg2) {
                            BaseBean<SearchHotKeyInfo> baseBean = tool
                                    .CreateJsonObject(SearchHotKeyInfo.class,
                                            new String(arg2));
                            if (tool.IsTrue(baseBean)) {
                                SearchHotKeyInfo hotKeyInfo = baseBean.GetBean();
                                data.addAll(hotKeyInfo.KeywordList);
                                // The next request starts from this server-given offset.
                                Skip = Integer.parseInt(hotKeyInfo.Skip);
                                // After the group's first layout: rows are counted against its width.
                                myViewGroup.post(new Runnable() {
                                    public void run() {
                                        setValue();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                    });
        } else {
            setValue();
        }
    }

    /**
     * The group is cleared first. Each keyword is removed from data only after the group accepts
     * it, so the keyword that did not fit stays at the front for the next refresh. Example: with
     * 14 buffered and room for 9, 5 remain. The next refresh then sees 5 <= 10 and fetches more.
     */
    private void setValue() {
        myViewGroup.removeAllViews();
        while (!data.isEmpty()) {
            TextView category = new TextView(SearchActivity.this);
            category.setText(data.get(0).KeyName);
            category.setPadding(paddingLeft, paddingTop, paddingLeft,
                    paddingTop);
            category.setBackgroundResource(R.drawable.shape_popup_search2_bg);
            category.setTextColor(0xff9C9C9C);
            category.setTextSize(16);

            // 为每一个标签加上事件
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag tap sends isHot "1", whereas a typed search sends "0".
                    IntentToResult(((TextView) v).getText().toString(), "1");
                }
            });
            // A false return stops the loop and leaves this keyword in data.
            if (!myViewGroup.addHotKeyword(category))
                break;
            data.remove(0);
        }
    }
}
