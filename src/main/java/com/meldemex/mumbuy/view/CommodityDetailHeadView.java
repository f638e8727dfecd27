/*
 * Fills the top section of a commodity detail page: the main image, prices, discount, sales, shop
 * and three rating rows. setData writes the CommodityDetailInfo fields into the views bound by
 * findID and calls SetHeight. SetHeight keeps the main image sized so that the image and the
 * detail block below it together fill the height passed to the constructor. setTimeLayoutVisible
 * and setTime let the caller show and fill the time row separately.
 */
package com.meldemex.mumbuy.view;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.CommodityDetailInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommodityDetailHeadView extends BaseContent {

	private ImageView image;
	private LinearLayout detail_layout;
	private LinearLayout time_layout;
	private TextView price;
	private TextView old_price;
	private TextView discount;
	private TextView freight;
	private TextView time_textview;
	private TextView title;
	private TextView act;
	private TextView score;
	private TextView goodRatePercentage;
	private TextView shopTitle;
	private ImageView shop_image;
	private TextView score_name1;
	private ImageView score_image1;
	private TextView score_name2;
	private ImageView score_image2;
	private TextView score_name3;
	private ImageView score_image3;

	private double discount_num;
	/**
	 * Last measured height of detail_layout; starting at 0 means the first non-zero measurement
	 * resizes the image.
	 */
	private int detail_Height = 0;
	private int height;

	public CommodityDetailHeadView(BaseActivity activity, int height) {
		super(activity, R.layout.view_commodity_detail_head);
		this.height = height;
	}

	@Override
	public void findID() {
		image = (ImageView) findViewById(R.id.image);
		detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		price = (TextView) findViewById(R.id.price);
		old_price = (TextView) findViewById(R.id.old_price);
		discount = (TextView) findViewById(R.id.discount);
		freight = (TextView) findViewById(R.id.freight);
		time_textview = (TextView) findViewById(R.id.time_textview);
		title = (TextView) findViewById(R.id.title);
		act = (TextView) findViewById(R.id.act);
		score = (TextView) findViewById(R.id.score);
		goodRatePercentage = (TextView) findViewById(R.id.goodRatePercentage);
		shopTitle = (TextView) findViewById(R.id.shopTitle);
		shop_image = (ImageView) findViewById(R.id.shop_image);
		score_name1 = (TextView) findViewById(R.id.score_name1);
		score_image1 = (ImageView) findViewById(R.id.score_image1);
		score_name2 = (TextView) findViewById(R.id.score_name2);
		score_image2 = (ImageView) findViewById(R.id.score_image2);
		score_name3 = (TextView) findViewById(R.id.score_name3);
		score_image3 = (ImageView) findViewById(R.id.score_image3);
	}

	@Override
	public void Listener() {

	}

	@Override
	public void InData() {
		// Draws the original price struck through; setData later changes only its text.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public void setData(CommodityDetailInfo info) {
		SetHeight(height);
		// A null info leaves every field as it is but still installs the height listener.
		if (info != null) {
			score.setText(info.correspond);
			ImageLoader.getInstance().displayImage(info.img, image);
			price.setText(String.valueOf("￥" + info.priceWap));
			old_price.setText("￥" + info.originalPrice);
			// A freight of 0 shows the freight label; any other value hides it.
			if (info.freight == 0) {
				freight.setVisibility(View.VISIBLE);
			} else {
				freight.setVisibility(View.GONE);
			}
			// Discount in tenths: priceWap 59 over originalPrice 100 gives 0.59, times ten 5.9,
			// shown with the discount suffix; equal prices would show 10, so the label is hidden
			// instead.
			discount_num = info.priceWap / info.originalPrice;
			discount.setText(String.valueOf(tool
					.BigDecimalDouble(discount_num * 10, 1)) + "折");
			if(info.priceWap == info.originalPrice){
				discount.setVisibility(View.GONE);
			}
			title.setText(info.name);
			act.setText(info.act + "件");
			goodRatePercentage.setText(info.goodRatePercentage + "%");
			shopTitle.setText(info.shopTitle);
			ImageLoader.getInstance().displayImage(info.picUrl, shop_image);
			// Each evaluation entry fills one of the three rating rows, chosen by its title; a
			// later entry with the same title overwrites an earlier one.
			for (int i = 0; i < info.evaluateInfo.size(); i++) {
				disposeInfo(info.evaluateInfo.get(i));
			}
		}
	}

	public void SetHeight(final int height) {
		ViewTreeObserver vto = detail_layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int h = detail_layout.getMeasuredHeight();
				// Only a changed measurement resizes the image, since setting layout params
				// requests a new layout and doing it on every pass would repeat each frame. For
				// example, a height of 1200 with detail_layout measuring 400 makes the image 800
				// high and tool.GetWidth() wide. Returning true lets the current draw go ahead.
				if (h != detail_Height) {
					// 获取高度
					detail_Height = detail_layout.getMeasuredHeight();
					image.setLayoutParams(new RelativeLayout.LayoutParams(tool.GetWidth(),
							height - detail_Height));
				}
				return true;
			}
		});
	}

	private void disposeInfo(CommodityDetailInfo.EvaluateInfoS info) {
		int res;
		// The sign of highGap picks the icon: zero gives equal, above zero up, below zero down.
		if (Double.valueOf(info.highGap) == 0) {
			res = R.drawable.equal_icon;
		} else if (Double.valueOf(info.highGap) > 0) {
			res = R.drawable.up_icon;
		} else {
			res = R.drawable.down_icon;
		}
		// Two fixed titles map to rows 3 and 2; every other title, including null, falls to row 1.
		if ("\u53d1\u8d27\u901f\u5ea6".equals(info.title)) {
			score_name3.setText("\u53d1\u8d27\uff1a" + info.score);
			score_image3.setImageResource(res);
		} else if ("\u670d\u52a1\u6001\u5ea6".equals(info.title)) {
			score_name2.setText("\u670d\u52a1\uff1a" + info.score);
			score_image2.setImageResource(res);
		} else {
			score_name1.setText("\u5546\u54c1\uff1a" + info.score);
			score_image1.setImageResource(res);
		}
	}

	public void setTimeLayoutVisible(int value) {
		time_layout.setVisibility(value);
	}
	
	public void setTime(String time){
		time_textview.setText(time);
	}
}
