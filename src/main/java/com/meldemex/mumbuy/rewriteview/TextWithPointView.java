/*
 * A TextView whose Context-only constructor converts dp paddings to pixels, creates a stroke-style
 * paint, and decodes a bitmap from the reddot_corner_icon drawable.
 */
package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.meldemex.mumbuy.R;

public class TextWithPointView extends TextView {

	private Paint mPaint = new Paint();
	private int tabBGPadding_top = 2;
	private int tabBGPadding_left = 2;
	private Bitmap bmppoint;	

	public TextWithPointView(Context context) {
		super(context);
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		// Each padding starts as a dp count and is rewritten in place as pixels.
		tabBGPadding_top = (int) TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, tabBGPadding_top, dm);
		tabBGPadding_left = (int) TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, tabBGPadding_left, dm);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		bmppoint = BitmapFactory.decodeResource(context.getResources(), R.drawable.reddot_corner_icon);
	}

	/**
	 * The attribute constructors skip that setup, so both paddings stay at their raw value 2 and
	 * bmppoint stays null.
	 */
	public TextWithPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextWithPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
