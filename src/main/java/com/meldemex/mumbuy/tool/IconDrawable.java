package com.meldemex.mumbuy.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.meldemex.mumbuy.R;

public class IconDrawable extends Drawable {
	private Paint vPaint1;
	private Bitmap mBackGroundBitmap;
	private Context mContext;
	private boolean isNotify=false;
	private float NotifyWidthOffset,NotifyHeightOffset;
	
	public IconDrawable(Context con,Drawable backGrounDrawable){
		NotifyWidthOffset=-6.0f;
		NotifyHeightOffset=-7.0f;
		
		mContext=con;
		
		// This cast requires the given drawable to be a BitmapDrawable, or it throws
		// ClassCastException.
		BitmapDrawable bmpDraw=(BitmapDrawable)backGrounDrawable;
        mBackGroundBitmap=bmpDraw.getBitmap();
        
        vPaint1 = new Paint();
        vPaint1.setStyle(Paint.Style.STROKE);
        
        DisplayMetrics dm = con.getResources().getDisplayMetrics();
		
		NotifyWidthOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, NotifyWidthOffset, dm);
		NotifyHeightOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, NotifyHeightOffset, dm);
	}

	@Override
	public void draw(Canvas canvas) {
		// The result is the negated half-difference; for a 100px canvas and a 60px bitmap, cx =
		// -20.
		int cx=-((canvas.getWidth()-mBackGroundBitmap.getWidth())>>1);
		int cy=-((canvas.getHeight()-mBackGroundBitmap.getHeight())>>1);
		canvas.drawBitmap(mBackGroundBitmap, cx, cy, null);
		
		if(isNotify){
			// The marker is decoded on every draw while isNotify is set.
			Bitmap unreadbmp=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.closefriends_profile_unread);
			canvas.drawBitmap(unreadbmp, cx+NotifyWidthOffset+mBackGroundBitmap.getWidth(), cy+NotifyHeightOffset, vPaint1);
		}
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
	/**
	 * This does not invalidate, so the change shows at the next redraw.
	 */
	public void setNotify(boolean b){
		isNotify=b;
	}
}
