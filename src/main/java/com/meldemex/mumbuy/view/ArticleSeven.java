/*
 * Shows the like, share and comment bar under an article and reports the bar's measured height
 * once it has been laid out. It works only inside an ArticleDetailActivity. A like tap is passed
 * to that activity's GoFavorite, a share tap builds a link from the values stored by setData, and
 * a comment tap opens CommentActivity for a result. The host fills in the counts and the like icon
 * through the setters after it loads data.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.ArticleDetailActivity;
import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.CommentActivity;
import com.meldemex.mumbuy.R;

/**
 * 文章
 *
 */
public class ArticleSeven extends BaseContent {
    public CallBack callBack;
    /**
     * Zero means not yet measured; the first nonzero measurement is kept and never replaced.
     */
    private int height = 0;

    private LinearLayout comment_layout, item_layout, like_layout, share_layout;
    private TextView like_num, share_num, comment_num;
    private ImageView like_icon;

    private Intent intent;

    private ArticleDetailActivity article;

    private String id, shareLine, title, shareText, shareImageUrl;

    public ArticleSeven(BaseActivity activity) {
        super(activity, R.layout.view_article_seven);
    }

    @Override
    public void findID() {
        item_layout = (LinearLayout) findViewById(R.id.item_layout);
        like_layout = (LinearLayout) findViewById(R.id.like_layout);
        like_icon = (ImageView) findViewById(R.id.like_icon);
        like_num = (TextView) findViewById(R.id.like_num);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        share_num = (TextView) findViewById(R.id.share_num);
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
        comment_num = (TextView) findViewById(R.id.comment_num);
    }

    @Override
    public void Listener() {
        like_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        comment_layout.setOnClickListener(this);
    }

    @Override
    public void InData() {
        // The cast throws ClassCastException if any other activity hosts this view.
        article = (ArticleDetailActivity) activity;

        ViewTreeObserver vto = item_layout.getViewTreeObserver();
        // The listener is never removed, so it runs before every draw but acts only while height
        // is still zero; a callBack set after the first measurement is never told the height.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (height == 0) {
                    height = item_layout.getMeasuredHeight();
                    if (callBack != null) {
                        callBack.callBack(height);
                    }
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    /**
     * Only stores the values and changes no view; until it is called, a share tap builds the link
     * from nulls, which string concatenation turns into "null".
     */
    public void setData(String id, String shareLine,String title, String shareText, String shareImageUrl) {
        this.id = id;
        this.shareLine = shareLine;
        this.title = title;
        this.shareText = shareText;
        this.shareImageUrl = shareImageUrl;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_layout:
                // For example, shareLine "S", stored user id "7" and article id "42" give the link
                // "S?UserId=7&ArticleId=42".
                activity.showOnekeyshare(shareLine+"?UserId="+tool.getShareValue("user_id")+"&ArticleId="+id, false, title, shareText, shareImageUrl);
                break;
            case R.id.like_layout:
                article.GoFavorite();
                break;
            case R.id.comment_layout:
                intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("id", this.id);
                // Request code 41 identifies the comment screen's result when it returns.
                startActivityForResult(intent, 41);
                break;

            default:
                break;
        }
    }

    public interface CallBack {
        public void callBack(int height);
    }

    public void setFavoriteCount(int count) {

        like_num.setText(String.valueOf(count));
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setFavorite(String IsFavorite, int count) {
        if ("1".equals(IsFavorite)) {
            like_icon.setImageResource(R.drawable.selector_like_btn_hasbeenlike);
        } else {
            like_icon.setImageResource(R.drawable.selector_like_btn);
        }
        like_num.setText(String.valueOf(count) + "喜欢");
    }

    public void setComment(int num) {
        comment_num.setText(String.valueOf(num) + "评论");
    }

    public void setShare(int num) {
        share_num.setText(String.valueOf(num) + "转发");
    }
}
