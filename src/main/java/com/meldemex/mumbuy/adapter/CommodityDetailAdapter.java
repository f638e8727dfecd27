/*
 * Lists product photos from a list of URL strings, one item_commodity_photo row per URL. Each URL
 * is loaded into a FillWidthCropImageView through ImageLoader, using options built around
 * R.drawable.floor_big and one shared display listener.
 */
package com.meldemex.mumbuy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.listener.MyMainFirstDisplayListener;
import com.meldemex.mumbuy.rewriteview.FillWidthCropImageView;
import com.meldemex.mumbuy.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommodityDetailAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * May be null, which getCount treats as an empty list.
	 */
	private List<String> iamgeURLlist;
	private DisplayImageOptions options;
	private MyMainFirstDisplayListener listener;

	public CommodityDetailAdapter(BaseActivity activity,
			List<String> iamgeURLlist) {
		this.activity = activity;
		this.iamgeURLlist = iamgeURLlist;
		options = Tool.getInstance().GetDisPlayOptions2(R.drawable.floor_big);
		listener = new MyMainFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return (iamgeURLlist == null) ? 0 : iamgeURLlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		String url = iamgeURLlist.get(position);
		FillWidthCropImageView image;
		if (view == null) {
			view = View.inflate(activity, R.layout.item_commodity_photo, null);
			image = (FillWidthCropImageView) view.findViewById(R.id.image);
			// The tag is the image view itself, not a holder, so recycled rows skip findViewById.
			view.setTag(image);
		} else
			image = (FillWidthCropImageView) view.getTag();
		// A recycled row starts a new load for its new URL into the same image view.
		ImageLoader.getInstance().displayImage(url, image, options, listener);
		return view;
	}

}
