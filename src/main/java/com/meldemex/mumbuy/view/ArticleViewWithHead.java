/*
 * Shows one recommended-article row that also carries the creator's avatar, together with the
 * cover, title, favourite count and like button. setData binds an ArticleInfo.Article with its
 * list position and starts both image loads. A like tap is sent only after the login check passes,
 * and it goes to AddAsFavorite or DelAsFavorite depending on the bound IsFavorite. When the server
 * accepts the change, the handler updates that article's flag and count and calls LoveBack with
 * its position. The row's display changes only if the owner redraws it.
 */
package com.meldemex.mumbuy.view;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.NullInfo;
import com.meldemex.mumbuy.listener.MyAnimateFirstDisplayListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 *
 * 推荐文章条目带头像
 *
 */
public class ArticleViewWithHead extends BaseContent {

    private ImageView image, image1;
    private TextView title, share_count;
    private LinearLayout share_layout;

    /**
     * Optional callback; with no callback set, an accepted request still shows its toast but the
     * article object is left as it was.
     */
    public LoveBack loveBack;

    private ArticleInfo.Article info;
    /**
     * Row index received in setData and handed back unchanged to LoveBack.Love.
     */
    private int position;

    private ImageView share_icon;
    /**
     * Holds the creator avatar, looked up from the user_image id.
     */
    private ImageView HeadImage;

    public ArticleViewWithHead(BaseActivity activity) {
        super(activity, R.layout.view_article_with_head);
    }

    @Override
    public void findID() {
        image = (ImageView) findViewById(R.id.image);
        image1 = (ImageView) findViewById(R.id.image1);
        title = (TextView) findViewById(R.id.title);
        share_count = (TextView) findViewById(R.id.share_count);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        share_icon = (ImageView) findViewById(R.id.share_icon);
        HeadImage = (ImageView) findViewById(R.id.user_image);
    }

    @Override
    public void Listener() {
        share_layout.setOnClickListener(this);

    }

    @Override
    public void InData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_layout:
                if (tool.IsLoginFavourite(activity)) {
                    // info must be bound by setData before a tap; any IsFavorite other than "0",
                    // null included, takes the removal branch.
                    if ("0".equals(info.IsFavorite)) {
                        //IsFavorite为0，说明还没有收藏
                        //进入收藏逻辑
                        AddAsFavorite(info.ArticleId);
                    } else {
                        DelAsFavorite(info.ArticleId);
                    }
                }
                break;

            default:
                break;
        }

    }

    public void setData(ArticleInfo.Article info, int position) {
        this.info = info;
        this.position = position;
        title.setText(info.Title);
        // The count is shown exactly as stored, and it has to parse as an integer when a reply
        // later adjusts it.
        share_count.setText(info.FavoriteCount);
        if ("0".equals(info.IsFavorite)) {
            share_icon.setImageResource(R.drawable.like_icon);
        } else {
            share_icon.setImageResource(R.drawable.like_icon_highlight);
        }
        //创作者头像
        ImageLoader.getInstance().displayImage(info.HeadImg, HeadImage, new MyAnimateFirstDisplayListener(2));
        // The avatar above loads with a first-display listener but no options; the cover here uses
        // neither, so the loader's defaults apply to both.
        ImageLoader.getInstance().displayImage(info.Cover, image);
    }

    /**
     * The flag only chooses between the two speech-bubble backgrounds; it has no effect on the
     * bound article.
     */
    public void setImage1(boolean isWhile) {
        if (isWhile) {
            image1.setBackgroundResource(R.drawable.speak_bg);
        } else {
            image1.setBackgroundResource(R.drawable.speak_bg1);
        }
    }

    public void setLoveBack(LoveBack loveBack) {
        this.loveBack = loveBack;
    }

    /**
     * 添加收藏逻辑
     */
    private void AddAsFavorite(String id) {

        // Sent as a GET query carrying the tapped article's id and the user id stored under
        // "user_id".
        RequestParams params = new RequestParams();
        params.put("ArticleId", id);
        params.put("UserId", tool.getShareValue("user_id"));
        // The reply changes the article tapped, even if this view is rebound to another meanwhile.
        final ArticleInfo.Article item = info;
        final int itemPosition = position;
        Constants.httpClient.get(Constants.DATA_PORT + "AddAsFavorite", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // On a network failure nothing in the article changes; only a toast is
                        // shown.
                        tool.ShowToast("网络连接失败");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // The body bytes become a String in the platform default charset, for both
                        // the log and the JSON parse.
                        Log.e("TAG", "收藏=" + new String(arg2));
                        BaseBean<NullInfo> nullInfo = tool.CreateJsonObject(
                                NullInfo.class, new String(arg2));
                        // The success branch edits the article and position taken when the
                        // request was sent; a view rebound in the meantime keeps its new item.
                        if (tool.IsTrue(nullInfo)) {
                            tool.ShowToast("收藏成功");
                            //更改数据
                            if (loveBack != null) {
                                item.IsFavorite = "1";
                                // Counts travel as strings: "12" turns into "13", while a
                                // non-numeric or null count makes Integer.valueOf throw.
                                item.FavoriteCount = String.valueOf(Integer.valueOf(item.FavoriteCount) + 1);
                                // Runs after both fields are updated, so the owner reads the new
                                // values for that row.
                                loveBack.Love(itemPosition);
                            }

                        } else {
                            tool.ShowToast("收藏失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * 取消收藏逻辑
     */
    private void DelAsFavorite(String id) {
        RequestParams params = new RequestParams();
        params.put("ArticleId", id);
        // The same two query parameters as the add request, sent to the removal endpoint instead.
        params.put("UserId", tool.getShareValue("user_id"));
        // The reply changes the article tapped, even if this view is rebound to another meanwhile.
        final ArticleInfo.Article item = info;
        final int itemPosition = position;
        Constants.httpClient.get(Constants.DATA_PORT + "DelAsFavorite", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        tool.ShowToast("网络连接失败");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.e("TAG", "收藏=" + new String(arg2));
                        BaseBean<NullInfo> nullInfo = tool.CreateJsonObject(
                                NullInfo.class, new String(arg2));
                        // Only a reply that tool.IsTrue accepts changes the article; any other
                        // reply shows the failure toast.
                        if (tool.IsTrue(nullInfo)) {
                            tool.ShowToast("取消收藏成功");
                            //更改数据
                            if (loveBack != null) {
                                item.IsFavorite = "0";
                                // No lower limit is applied: "1" becomes "0", and "0" would become
                                // "-1".
                                item.FavoriteCount = String.valueOf(Integer.valueOf(item.FavoriteCount) - 1);
                                loveBack.Love(itemPosition);
                            }
                        } else {
                            tool.ShowToast("收藏失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }


    /**
     * Implemented by the list owner, which is told the position of the row whose favourite state
     * has just changed.
     */
    public interface LoveBack {
        public void Love(int position);
    }
}
