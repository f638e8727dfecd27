/*
 * Request body for editing a profile: the auth header plus a Request holding the user's nick,
 * avatar, sex, birth and region, and the baby's sex and birth year and month.
 */
package com.meldemex.mumbuy.info;

public class EditUserInfo {
	public AuthHeaderInfo authHeader;
	public Request request;
	
	public class Request{
		public String nick;
		public String city;
		public String headImage;
		public String introduction;
		public String sex;
		/**
		 * 出生年月
		 */
		public String bornYear;
		/**
		 * 出生年月
		 */
		public String bornMonth;
		/**
		 * 省份
		 */
		public String province;
		/**
		 * 宝宝性别
		 */
		public String babySex;
		/**
		 * 宝宝出生年月
		 */
		public String babyBornYear;
		/**
		 * 宝宝出生月份
		 */
		public String babyBornMonth;
	}
}
