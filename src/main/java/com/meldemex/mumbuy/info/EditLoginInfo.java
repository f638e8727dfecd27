/*
 * Request body for editing a user: the auth header plus a Request with profile fields, birth year
 * and month, region, third-party login id and type, and phone number.
 */
package com.meldemex.mumbuy.info;

/**
 * 编辑用户信息
 * 
 */
public class EditLoginInfo {
	public AuthHeaderInfo authHeader;
	public Request request;

	public class Request {
		public String nick;
		public String headImg;
		public String sex;
		public String introduction;
		/**
		 * 出生日期-年
		 */
		public String bornYear;
		/**
		 * 出生日期-月
		 */
		public String bornMonth;
		/**
		 * 用户省份
		 */
		public String province;
		/**
		 * 用户城市
		 */
		public String city;
		/**
		 * 第三方登陆idQQ微信
		 */
		public String openId;
		/**
		 * 第三方登陆类型 2微信登陆，3QQ登陆
		 */
		public String thirdPartyType;
		public String tel;

	}
}
