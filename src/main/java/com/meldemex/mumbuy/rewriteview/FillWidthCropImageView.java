/*
 * Shows its drawable scaled to the full measured width and sets the view height so the drawable
 * keeps its aspect ratio. onMeasure records the width and computes the height. setFrame then
 * builds a uniform scale matrix from that recorded width, so measuring has to come before framing.
 */
package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FillWidthCropImageView extends ImageView {

	/**
	 * Pixel width from the latest onMeasure, read later by setFrame.
	 */
	int width = 0;

	public FillWidthCropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public FillWidthCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public FillWidthCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		if (getDrawable() == null) {
			return super.setFrame(l, t, r, b);
		} else {
			Matrix matrix = getImageMatrix();
			// Using one factor for both axes keeps the proportions: a drawable 540 pixels wide in
			// a 1080-pixel view scales by 2.
			float scaleWidth = width / (float) getDrawable().getIntrinsicWidth();
			float scaleHeight = scaleWidth;
			matrix.setScale(scaleWidth, scaleHeight);
			setImageMatrix(matrix);
			return super.setFrame(l, t, r, b);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = View.MeasureSpec.getSize(widthMeasureSpec);
		if (getDrawable() != null) {
			float widthDrawable = getDrawable().getIntrinsicWidth();
			float heightDrawable = getDrawable().getIntrinsicHeight();
			// The height follows the drawable's ratio: width 1080 with a 540×300 drawable gives
			// 1080×300/540 = 600.
			int height = (int) (width * heightDrawable / widthDrawable);
			setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }catch (Exception e){
            System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
