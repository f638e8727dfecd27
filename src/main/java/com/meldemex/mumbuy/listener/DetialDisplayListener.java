/*
 * Image-loading callback for detail images. When a load fails for lack of memory, it empties the
 * shared loader's memory cache. When the network is denied, it reloads the same view from the
 * fallback address set through setImgori.
 */
package com.meldemex.mumbuy.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DetialDisplayListener extends SimpleImageLoadingListener {

	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private String imgori = null;
	public void setImgori(String imgori){
		this.imgori = imgori;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		super.onLoadingStarted(imageUri, view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingStarted(imageUri, view);
		// An out-of-memory failure only clears the cache and does not pass the failure on to the
		// base listener.
		if(FailReason.FailType.OUT_OF_MEMORY == failReason.getType()){
			ImageLoader.getInstance().clearMemoryCache();
		}else{
			super.onLoadingFailed(imageUri, view, failReason);
			// A network-denied failure retries only when a fallback address was given, and the
			// view must be an ImageView or the cast throws.
			if(failReason.getType() == FailReason.FailType.NETWORK_DENIED && imgori!=null){
				ImageView imageView = (ImageView) view;
				ImageLoader.getInstance().displayImage(imgori, imageView);
			}
		}
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		super.onLoadingCancelled(imageUri, view);
	}
}
