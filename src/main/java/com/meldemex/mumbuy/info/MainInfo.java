/*
 * Holds the home page feed: notification counts and push time as strings, banner lists, category
 * tabs and Commoditises. MainTypeInfo defines equality by NavicatNo so tabs match by category, and
 * each Commoditises formatter first turns RecommendTime into a Calendar through disposeDate.
 */
package com.meldemex.mumbuy.info;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 首页商品列表
 */
public class MainInfo extends BaseBean<MainInfo> {
	private static final long serialVersionUID = 1L;

	public String Skip;
	public String PushCount;
	public String SocialNotify;
	public String SystemNotify;
	public String PushTime;
	public String TitleStyle;
	public ActivityLists Fristitem;
	public String Title;
	public List<Commoditises> Commoditise;
	public List<ActivityLists> HeadList;
	public List<ActivityLists> ActivityList;
	public List<MainTypeInfo> NavicatTabs;

	public class MainTypeInfo extends BaseBean<MainTypeInfo> {
		private static final long serialVersionUID = 1L;
		public String Reveal;
		public String NavicatNo;
		public String Title;
		public String isSearch = "0";
		public boolean isNew = false;

		/**
		 * Two tabs are equal when they are the same class and share a non-null NavicatNo; Title,
		 * Reveal, isSearch and isNew are ignored, so two tabs with NavicatNo "5" but different
		 * titles match, while a tab with null NavicatNo equals only itself.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			MainTypeInfo other = (MainTypeInfo) obj;
			// 没有NavicatNo的分类不与其他对象相等
			if (NavicatNo == null) {
				return false;
			} else if (!NavicatNo.equals(other.NavicatNo)) {
				return false;
			}
			return true;
		}

		/** Follows equals: equal NavicatNo, equal hash. */
		@Override
		public int hashCode() {
			// A null NavicatNo falls back to the inherited hash, in step with equals, where such a
			// tab equals only itself.
			return NavicatNo == null ? super.hashCode() : NavicatNo.hashCode();
		}
	}

	public class ActivityLists extends BaseBean<ActivityLists> {
		private static final long serialVersionUID = 1L;
		public String Image;
		public String ActivityId;
		public String Type;
		public String HeadImg;
		public String Title;
		public long RecommendTime;

	}

	public class Commoditises extends BaseBean<Commoditises> {
		private static final long serialVersionUID = 1L;
		public String Imgori;
		public String PricePeriod;
		public String ShopType;
		public String IsFavorite;
		public String HeadImg;
		public String OriginalPrice;
		public String Type;
		public String ActivityId;
		public String Discount;
		public long RecommendTime;
		public long CreateTime;
		public int SoldCount;
		public String CommodityId;
		public String Image;
		public String Title;
		public float Price;
		public float MinPrice;
		public float MaxPrice;
		
		/***
		 * type 1:price和priceMax同时都有值,如1~2 2:price和priceMax都没值，不显示库存 3:price和priceMax有一个值
		 * 
		 */
		public int type;
		public String Url;
		/**
		 * Defaults to -1, so an object never given a freight value differs from one with zero
		 * freight.
		 */
		public int Freight = -1;
		public boolean isSelect = false;
		/**
		 * 是否已经调整价格
		 */
		public int AdjustRatio;
		/**
		 * 调价前的价格
		 */
		public float AdjustPrice;
		/**
		 * 调价后的价格
		 */
		public float priceLast;

		public long ExpirationDate;
		/**
		 * 调价时间
		 */
		public long AdjustPriceDate;
		/**
		 * 格式化时间
		 * @param RecommendTime
		 * @return Calendar
		 */
		private Calendar disposeDate(long RecommendTime) {
			// Prints the decimal digits of RecommendTime and parses them as yyyyMMddHHmmss, so
			// trailing digits 143005 read as 14:30:05; on ParseException the stack trace is
			// printed and null comes back, which getDay, getDateAndWeek and getHour each turn into
			// an empty string. A new SimpleDateFormat per call avoids sharing a formatter that is
			// not thread-safe.
			Calendar cal = null;
			// 设置格式去格式化RecommendTime
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");

			try {
				Date times = formatter.parse(String.valueOf(RecommendTime));
				cal = Calendar.getInstance();
				cal.setTime(times);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return cal;
		}

		public String getDay() {
			Calendar cal = disposeDate(RecommendTime);
			if(null!=cal){
				return String.valueOf(cal.get(Calendar.DATE));
			}else{
				return "";
			}
		}

		public String getDateAndWeek() {
			// Day uses #0 so 8 stays 8, and month uses 00 with +1 because Calendar.MONTH counts
			// from zero, so index 2 becomes 03, giving 8/03, a newline, then the weekday name.
			DecimalFormat df = new DecimalFormat("00");
			DecimalFormat df2=new DecimalFormat("#0");
			Calendar cal = disposeDate(RecommendTime);
			if(null!=cal){
				return new StringBuilder().append(df2.format(cal.get(Calendar.DATE)))
				.append("/").append(df.format(cal.get(Calendar.MONTH) + 1))
				.append("\n").append(getWeek(cal.get(Calendar.DAY_OF_WEEK)))
				.toString();
			}else{
				return "";
			}
		}

		public String getHour() {
			// Pads hour and minute to two digits, so 9 hours 5 minutes gives 09:05.
			DecimalFormat df = new DecimalFormat("#00");
			Calendar cal = disposeDate(RecommendTime);
			if(null!=cal){
			return new StringBuilder().append(
					df.format(cal.get(Calendar.HOUR_OF_DAY))).append(":")
					.append(df.format(cal.get(Calendar.MINUTE)))
					.toString();
			}else{
				return "";
			}
			
		}

		private String getWeek(int dayOfWeek) {
			// Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to its Chinese name;
			// any other value leaves the empty string.
			String s = "";
			switch (dayOfWeek) {
			case 1:
				s = "星期日";
				break;
			case 2:
				s = "星期一";
				break;
			case 3:
				s = "星期二";
				break;
			case 4:
				s = "星期三";
				break;
			case 5:
				s = "星期四";
				break;
			case 6:
				s = "星期五";
				break;
			case 7:
				s = "星期六";
				break;
			}
			return s;
		}
	}
}
