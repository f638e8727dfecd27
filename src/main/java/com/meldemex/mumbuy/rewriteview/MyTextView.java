/*
 * Draws its text turned 45 degrees counterclockwise about the view centre, with anti-aliasing and
 * bitmap filtering forced on for the rotated glyphs.
 */
package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyTextView extends TextView {
    /**
     * This is the only constructor, so the view can only be built with an AttributeSet, not from a
     * Context alone.
     */
    public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		/**
		 * 此处关键：API版本有个硬件加速，默认是开启的，所以此处需要更改关闭下
		 */
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DrawFilter dfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(dfd);
		/* 旋转45度 */
		canvas.rotate(-45,getMeasuredWidth()/2,getMeasuredHeight()/2);
		super.onDraw(canvas);
	}
}
