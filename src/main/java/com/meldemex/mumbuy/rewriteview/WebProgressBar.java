/*
 * Paints a solid bar from the left edge over a transparent background. Its length is progress
 * percent of the view's width, and it is redrawn whenever setProgress is called.
 */
package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meldemex.mumbuy.R;

public class WebProgressBar extends View {

    private int progress = 0;
    /**
     * Default fill. Bars built from XML may replace it through the webBar_webBarColor attribute;
     * the Context-only constructor keeps it.
     */
    private int color = Color.parseColor("#cc324b");

    public WebProgressBar(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        init(attrs);
    }

    public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        init(attrs);
    }

    /**
     * 初始化赋值
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.webBar);
        color = typedArray.getColor(R.styleable.webBar_webBarColor, color);
        // The TypedArray is recycled right after the colour is read, because its pooled storage is
        // not meant to be kept.
        typedArray.recycle();

    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(color);
        float percent = 1.0f * getWidth() / 100.0f;
        // A 720-pixel view at progress 35 gives 7.2 pixels per step and a bar 252 pixels wide;
        // progress is not clamped to 0–100.
        Rect rect = new Rect(0, 0, (int) (progress * percent),
                getHeight());
        canvas.drawRect(rect, paint);
    }

}
