/*
 * Image-loading callback with the same failure handling as the detail listener: out-of-memory
 * clears the loader's memory cache, and a network denial retries with the fallback from setImgori.
 * It also keeps a byte counter, totlesize, which cleartotlesize resets and gettotlesize formats as
 * megabytes.
 */
package com.meldemex.mumbuy.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyMainFirstDisplayListener extends SimpleImageLoadingListener {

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
		// Unlike other failures, out-of-memory is not forwarded to the base listener.
		if(FailReason.FailType.OUT_OF_MEMORY == failReason.getType()){
			ImageLoader.getInstance().clearMemoryCache();
		}else{
			super.onLoadingFailed(imageUri, view, failReason);
			if(failReason.getType() == FailReason.FailType.NETWORK_DENIED && imgori!=null){
				ImageView imageView = (ImageView) view;
				ImageLoader.getInstance().displayImage(imgori, imageView);
			}
		}

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
    int totlesize = 0;
    public void cleartotlesize(){
    	totlesize = 0;
    }
    
    public String gettotlesize(){
    	DecimalFormat df = new DecimalFormat("#0.00");
    	// Bytes become megabytes with two decimals; for example, 1572864 bytes gives 1.5,
    	// formatted as "1.50M".
    	return String.valueOf(df.format(totlesize/(1024.0*1024)))+"M";
    }
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		super.onLoadingCancelled(imageUri, view);
	}
}
