/*
 * Shows a guide-screen view whose image either plays a frame animation or shows a fixed icon,
 * depending on the resource id given to the constructor, and whose root layout can take a new
 * background.
 */
package com.meldemex.mumbuy.view;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;

/**
 *
 * 引导界面动画
 *
 */
public class AnimationView extends BaseContent {
    private ImageView imageView;//ImageView动画实现方式
    private RelativeLayout layout;
    private int res; //资源ID

    public AnimationView(BaseActivity activity, int layout, int res) {
        super(activity, layout);
        this.res = res;
        // Init and setImageResource both read imageView, so findID's lookup must already have run
        // when this switch executes; any other res leaves the image as the layout defines it.
        switch (res) {
            case R.anim.animation_list:
                Init(); //动画实现方式
                break;
            case R.drawable.ic_launcher:
                imageView.setImageResource(res);
            default:
                break;
        }
    }

    @Override
    public void findID() {
        imageView = (ImageView) findViewById(R.id.animationIV);
        layout = (RelativeLayout) findViewById(R.id.view_animation);
    }

    @Override
    public void Listener() {
        layout.setOnClickListener(this);
    }

    @Override
    public void InData() {

    }

    private void Init() {
        // The cast throws ClassCastException if the image's current drawable is not an
        // AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getDrawable();
        animationDrawable.start();
    }

    public void SetBackGround(int id) {
        layout.setBackgroundResource(id);
    }
}
