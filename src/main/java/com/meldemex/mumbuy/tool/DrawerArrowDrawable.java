package com.meldemex.mumbuy.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.meldemex.mumbuy.R;

public abstract class DrawerArrowDrawable extends Drawable {
	private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45);
	
	protected final Paint mPaint = new Paint();
	protected final Path mPath = new Path();
	protected int mSize,mNumber;
	protected float mBarThickness, mTopBottomArrowSize, mBarSize, mMiddleArrowSize, mBarGap, mProgress;
	protected float mVerticalMirror = 1.0f;
	protected float textWidthOffest,textWidthOffest2,textHeightOffest;
	private Bitmap menuBmp,backBmp,badgeBmp;
	private Paint backPaint,menuPaint,badgePaint,numberPaint;
	protected Context context;
	private float NotifyWidthOffset,NotifyHeightOffset;
	
	public DrawerArrowDrawable(Context context) {
		textWidthOffest=2.5f;
		textWidthOffest2=2.8f;
		textHeightOffest=2.5f;
		NotifyWidthOffset=-5.0f;
		NotifyHeightOffset=7.0f;
		int tabTextSize=9;
		
		this.context=context;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		// Converts the sp values above to pixels in place. After this they hold pixels, scaled by
		// density and font scale.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);
		textWidthOffest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textWidthOffest, dm);
		textWidthOffest2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textWidthOffest2, dm);
		textHeightOffest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textHeightOffest, dm);
		NotifyWidthOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, NotifyWidthOffset, dm);
		NotifyHeightOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, NotifyHeightOffset, dm);
		
		menuBmp=BitmapFactory.decodeResource(this.context.getResources(),R.drawable.menu_btn);
		backBmp=BitmapFactory.decodeResource(this.context.getResources(),R.drawable.back_icon);
		badgeBmp=BitmapFactory.decodeResource(this.context.getResources(),R.drawable.notification_bg_home);
		
		mPaint.setAntiAlias(true);
		mPaint.setColor(context.getResources().getColor(R.color.ldrawer_color));
		
		mSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_drawableSize);
		mBarSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_barSize);
		mTopBottomArrowSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_topBottomBarArrowSize);
		mBarThickness = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_thickness);
		mBarGap = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_gapBetweenBars);
		mMiddleArrowSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_middleBarArrowSize);
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);
		mPaint.setStrokeWidth(mBarThickness);
		
		backPaint = new Paint();
		backPaint.setStyle(Paint.Style.STROKE);
		
		menuPaint = new Paint();
        menuPaint.setStyle(Paint.Style.STROKE);
        
        badgePaint = new Paint();
        badgePaint.setStyle(Paint.Style.STROKE);
        badgePaint.setAntiAlias(true);
        
		numberPaint = new Paint();
        numberPaint.setStyle(Paint.Style.STROKE);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextSize(tabTextSize);
        numberPaint.setTextAlign(Align.CENTER);
	}

	public abstract boolean isLayoutRtl();

	/**
	 * The result is not clamped; lerp(10, 20, 0.25) = 12.5.
	 */
	protected float lerp(float a, float b, float t) {
		return a + t * (b - a);
	}

	@Override
	public void draw(Canvas canvas) {
		// Cross-fade between the menu icon and the back icon as progress goes from 0 to 1
		backPaint.setAlpha((int)(mProgress * 255));
		// At progress 0 the menu bitmap is fully opaque and the back bitmap is hidden. At 1 it is
		// the reverse, so progress is expected to stay within 0..1.
		menuPaint.setAlpha((int)((1.0f - mProgress) * 255));
		// The filter stays set on the canvas after draw returns, so later drawing on this canvas
		// also gets smoothing.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		// Centers the menu bitmap; for a 100px canvas and a 60px bitmap, cx = 20. The back and
		// menu bitmaps share this origin, so they only line up if they are the same size.
		int cx=(canvas.getWidth()-menuBmp.getWidth())>>1;
		int cy=(canvas.getHeight()-menuBmp.getHeight())>>1;
		canvas.drawBitmap(menuBmp, cx,cy, menuPaint);
		canvas.drawBitmap(backBmp, cx,cy, backPaint);
		// Any non-zero count, including a negative one, shows the badge.
		if (mNumber!=0) {
			// Puts the badge at the menu bitmap's top-right corner. The badge's bottom edge sits
			// at the bitmap top plus the offset.
			canvas.drawBitmap(badgeBmp, cx+menuBmp.getWidth()+NotifyWidthOffset, cy-badgeBmp.getHeight()+NotifyHeightOffset, badgePaint);
			// The text is center-aligned, so x is the text center. One-digit and longer counts use
			// different horizontal offsets, and y is the text baseline.
			if (mNumber<10) {
				canvas.drawText(Integer.toString(mNumber), cx+menuBmp.getWidth()+textWidthOffest,cy+textHeightOffest, numberPaint );
			}else {
				canvas.drawText(Integer.toString(mNumber), cx+menuBmp.getWidth()+textWidthOffest2,cy+textHeightOffest, numberPaint );
			}
		}
	}
	
		@Override
		public int getIntrinsicHeight() {
			return mSize;
		}

		@Override
		public int getIntrinsicWidth() {
			return mSize;
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		/**
		 * This only affects mPaint, while the bitmaps in draw use menuPaint, backPaint, badgePaint and numberPaint.
		 */
		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		public void setVerticalMirror(boolean verticalMirror) {
			mVerticalMirror = verticalMirror ? 1 : -1;
		}
		public void setProgress(float progress) {
			mProgress = progress;
			invalidateSelf();
		}
		
		/**
		 * Takes a color resource id, not a color value.
		 */
		public void setColor(int id){
			mPaint.setColor(context.getResources().getColor(id));
		}
		
		public void setNumber(int num){
			mNumber = num;
			invalidateSelf();
		}
	}
