/*
 * Image-loading callback that reworks each loaded bitmap before putting it into its ImageView. It
 * either shapes the bitmap through ImageTools.handlePic or rescales it to a fixed width while
 * keeping the aspect ratio, then rounds the corners if round is set. It fades the image in the
 * first time this listener instance shows a given URI. The fields set by the chosen constructor
 * decide which steps run.
 */
package com.meldemex.mumbuy.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.meldemex.mumbuy.tool.ImageTools;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MyAnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private ArrayList<String> displayedImages;

	private int Width;
	private int Height;
	private boolean shape;
	private int round;
	private View VISIBLE_View;

	public MyAnimateFirstDisplayListener(int Width,boolean shape){
		this.Width = Width;
		this.shape = shape;
		init();
	}
	
	public MyAnimateFirstDisplayListener(int Width,View View,boolean shape){
		this.Width = Width;
		this.VISIBLE_View = View;
		this.shape = shape;
		init();
	}

	public MyAnimateFirstDisplayListener(int round){
		this.round = round;
		init();
	}
	
	public MyAnimateFirstDisplayListener(int Width,int Height){
		this.Width = Width;
		this.Height = Height;
		init();
	}

	public MyAnimateFirstDisplayListener(int Width,int Height,View View){
		this.Width = Width;
		this.Height = Height;
		this.VISIBLE_View = View;
		init();
	}

	private void init() {
		displayedImages = new ArrayList<String>();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// The set of shown URIs belongs to this instance, so a new listener fades every image
			// in again.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			int w = loadedImage.getWidth();
			int h = loadedImage.getHeight();
			// Shaping takes precedence over width scaling, and a zero Width skips scaling.
			if(shape){
				loadedImage = ImageTools.handlePic(loadedImage);
			}else if(Width!=0){
				// Height is recomputed from the bitmap, which replaces any constructor value; for
				// example, Width 300 and a 600x400 bitmap give Height (300/600.0)*400 = 200.
				Height = (int) ((Width/(double)w)*h);
				//调整图片大小
				loadedImage = ImageTools.handlePic(loadedImage, Width ,Height);
			}
			
			if(round!=0){
				loadedImage = ImageTools.getRoundedCornerBitmap(loadedImage, round);
			}
			imageView.setImageBitmap(loadedImage);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
		// The extra view is shown after every completed load, even one that delivered no bitmap.
		if(VISIBLE_View!=null){
			VISIBLE_View.setVisibility(View.VISIBLE);
		}
	}

	public void setRound(int round){
		this.round = round;
	}
}
