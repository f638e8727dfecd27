/*
 * Holds one commodity's detail as public fields: prices, shop data, image lists, evaluation scores
 * and a RateInfo review block. Prices use mixed types, double for price, priceWap and freight but
 * float for originalPrice and priceLast, so arithmetic across them widens to double.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

/**
 * 商品详情
 */
public class CommodityDetailInfo extends BaseBean<CommodityDetailInfo> {

	private static final long serialVersionUID = 1L;

	public String type;
	public String itemNumId;
	public String img;
	public String img2;
	public String name;
	public double price;
	public String url;
	public double priceWap;
	public String dispose;
	public String nick;
	public String area;
	public float originalPrice;
	public double act;
	public double goodRatePercentage;
	public String shopId;
	public String navicat1;
	public String navicat2;
	public String userNumId;
	public String isWarn;
	public String shopTitle;
	public String picUrl;
	public String activityType;
	public String pushCrowd;
	public String correspond;
	public String userType;
	public List<String> descImgList;
	public List<EvaluateInfoS> evaluateInfo;
	public RateInfo rateInfo;
	public List<String> imgList;
	public double fansCount;
	public String kitText;
	public int kitVal;
	/**
	 * 过期标识 0：未过期 1： 已过期
	 */
	public int type1;
	public long expirationDate;
	public int creditLevel;
	public float priceLast;
	public double freight;
	public String encryptedUserId;
	

	/**
	 * EvaluateInfoS is a non-static inner class, so creating one needs an enclosing
	 * CommodityDetailInfo; it keeps title, score and highGap as strings.
	 */
	public class EvaluateInfoS extends BaseBean<EvaluateInfoS> {
		public String title;
		public String score;
		public String highGap;
		private static final long serialVersionUID = 1L;

	}
}
