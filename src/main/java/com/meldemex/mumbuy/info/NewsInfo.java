package com.meldemex.mumbuy.info;

import java.util.List;

public class NewsInfo extends BaseBean<NewsInfo>{
	
	private static final long serialVersionUID = 1L;

	public List<MessageInfo> MessageList;
	public String Skip;
	
	/**
	 * isRead, isNotify, messageType and pushType are numeric codes held as strings, so compare
	 * them with equals, not ==.
	 */
	public class MessageInfo{
		public String _id;
		public String type;
		public String text;
		public String sendNick;
		public String sendTime;
		/** 文章ID */
		public String articleId;
		/** 活动ID */
		public String activityId;
		/** 商品ID */
		public String commodityId;
		/**
		 * 是否已读0：已读1：未读2：全部已读
		 */
		public String isRead;
		/** 不通知0:关闭,1:开启 */
		public String isNotify;
		/** 图片url */
		public String headImg;
		/***
		 * 0：社交消息
		 * 1：系统消息
		 */
		public String messageType;
		/***
		 * 0：系统消息
		 * 1：价格调整（红色）
		 * 2：撤单（红色）
		 * 3：商品更新（灰色）
		 * 4：下架缺货（橙色）
		 * 5：价格调整（红色）
		 * 6：撤单（红色）
		 * 8：商品更新
		 * 9：下架缺货
		 */
		public String pushType;
		
		/** 标题 */
		public String title;
		public List<CommodityInfo> commodityListId;
	}
	
	/**
	 * price and originalPrice are long, so they hold whole numbers only; discount is a String.
	 */
	public class CommodityInfo{
		/**Price  原价**/
		public long price;
		/**  更改后的价格**/
		public long originalPrice;
		/**  图片连接 */
		public String image;
		/**  描述 */
		public String title;
		/**
		 *  更改后的价格
		 */
		public String discount;
		/**    商品编号 */
		public String commodityId;
	}
}
