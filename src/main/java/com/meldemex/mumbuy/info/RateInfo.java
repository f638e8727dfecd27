/*
 * Holds commodity reviews: a rateCounts string, tag scores comparing an attribute against peers,
 * and detail entries with pictures, feedback, avatar, star rating, nick and time info.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

/**
 * 商品评论
 */
public class RateInfo extends BaseBean<RateInfo> {

	private static final long serialVersionUID = 1L;
	public String rateCounts;
	public List<TagInfo> tagList;
	public List<RateDetailInfo> rateDetailList;

	/**
	 * TagInfo keeps every value, including percentages and counts, as a preformatted string.
	 */
	public class TagInfo {
		/**
		 * 口味正
		 */
		public String attribute;
		/**
		 * 93%
		 */
		public String score;
		/**
		 * (100)
		 */
		public String count;
		/**
		 * 比同行高22%
		 */
		public String title;
	}

	public class RateDetailInfo {
		/**
		 * 评论图片
		 */
		public List<String> ratePicList;
		/**
		 * 反馈信息
		 */
		public String feedback;
		/**
		 * 头像
		 */
		public String headPic;
		/**
		 * 星级
		 */
		public String star;
		/**
		 * 昵称
		 */
		public String nick;
		/**
		 * 时间
		 */
		public String subInfo;
	}
}
