/*
 * Draws a marker bitmap along the bottom edge, and a red dashed line from a fixed point on the top
 * edge down to the marker's top centre, both beneath the text. The marker's horizontal place comes
 * from percent, which is random at construction and can be replaced through setpercent. init
 * converts the dp sizes to pixels before it builds the dashed paint.
 */
package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.meldemex.mumbuy.R;

import java.util.Random;

public class SuddenTextView extends TextView {
	/**
	 * These sizes hold dp values until init rewrites them in place as pixels.
	 */
	private int activelinelength = 5;
	private int dottedlinelength = 1;
	private int linewidth = 1;
	private int firstoffset = 14;
	private int secondoffset = 34;
	private Paint paint;
	private Paint paintbmp;
	private Bitmap bmp;
	/**
	 * Fraction of the free width to the marker's left: 0 puts it at the left edge and 1 at the
	 * right edge.
	 */
	private float percent;

	public SuddenTextView(Context context) {
		super(context);
		init(context);
	}

	public SuddenTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SuddenTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 设置当前的属性使用软件渲染
		DisplayMetrics dm = getResources().getDisplayMetrics();
		activelinelength = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, activelinelength, dm);
		dottedlinelength = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dottedlinelength, dm);
		firstoffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, firstoffset, dm);
		secondoffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, secondoffset, dm);
		linewidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, linewidth, dm);
		bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.price_selector);
		Random rand = new Random();
		percent = Math.abs(rand.nextFloat());
		paint = new Paint();
		paintbmp = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(229, 44, 50));
		paint.setStrokeWidth(linewidth);
		// The dash pattern draws activelinelength pixels, then skips dottedlinelength pixels, with
		// a phase of 1.
		PathEffect effects = new DashPathEffect(new float[] {
				activelinelength, dottedlinelength }, 1);// 前两个是隔开的点和长度
		paint.setPathEffect(effects);
	}

	public void setpercent(float s) {
		// NaN, negative and infinite values become 0; values above 1 are kept as given.
		if (Float.isNaN(s) || s < 0 || Float.isInfinite(s)) {
			percent = 0.0f;
		} else {
			percent = s;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DrawFilter dfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(dfd);
		Path path = new Path();
		// The line starts on the top edge at firstoffset when percent is below 0.5, and at
		// secondoffset otherwise.
		if (percent < 0.5) {
			path.moveTo(firstoffset, 0);
		} else {
			path.moveTo(secondoffset, 0);
		}
		// Example: a canvas 300 wide, a marker 40 wide and percent 0.5 place the marker at x =
		// 0.5×260 = 130, and the line ends at x = 150.
		path.lineTo(
				percent * (canvas.getWidth() - bmp.getWidth())
						+ bmp.getWidth() / 2, canvas.getHeight()
						- (float) bmp.getHeight()); // 生成路径，
		canvas.drawBitmap(bmp, percent * (canvas.getWidth() - bmp.getWidth()),
				canvas.getHeight() - (float) bmp.getHeight(), paintbmp);
		canvas.drawPath(path, paint);

		// Called last, so the text is painted over the line and the marker.
		super.onDraw(canvas);
	}
}
