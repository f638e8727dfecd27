/*
 * Shows one featured creator's card: avatar, nickname, introduction and three counts, plus a
 * button that opens ContributeActivity. InData prepares the image options and first-display
 * listener that setData later hands to ImageLoader, so InData must run before setData for the
 * avatar to load with them. setData fills every field from one ArticleInfo.Talent and keeps that
 * object in info.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.ContributeActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.listener.MyAnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 热门创作人
 *
 */
public class ArticleHeadView extends BaseContent {
    private ImageView image;
    private TextView articlenum, follower, favorite, nick, content;
    private Button article_person;
    private MyAnimateFirstDisplayListener listener;
    private DisplayImageOptions options;
    private ArticleInfo.Talent info;

    public ArticleHeadView(BaseActivity activity) {
        super(activity, R.layout.view_article_head);
    }

    @Override
    public void findID() {
        image = (ImageView) findViewById(R.id.image);
        articlenum = (TextView) findViewById(R.id.articlenum);
        follower = (TextView) findViewById(R.id.follower);
        favorite = (TextView) findViewById(R.id.favorite);
        nick = (TextView) findViewById(R.id.nick);
        content = (TextView) findViewById(R.id.content);
        article_person = (Button) findViewById(R.id.article_person);
    }

    @Override
    public void Listener() {
        article_person.setOnClickListener(this);
    }

    @Override
    public void InData() {
        // The options are built from the default avatar drawable, and the listener is created once
        // and reused by every later setData call.
        options = tool.GetDisPlayOptions(R.drawable.avatar_default);
        listener = new MyAnimateFirstDisplayListener(2);
    }

    public void setData(ArticleInfo.Talent info) {
        this.info = info;
        nick.setText(info.Nick);
        content.setText(info.Introduction);
        articlenum.setText(info.Articlenum);
        follower.setText(info.FollowersCount);
        favorite.setText(info.FavoriteCount);
        // The avatar is loaded through the shared ImageLoader singleton, so it can appear after
        // the text fields are already filled.
        ImageLoader.getInstance().displayImage(info.IamgeURL, image, options,
                listener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.article_person:
                // The intent carries no extras, so the opened screen is not told which creator was
                // shown.
                Intent intent = new Intent(activity, ContributeActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
