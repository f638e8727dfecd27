/*
 * Holds the logged-in user's id, nick, introduction and baby sex, plus the IsVerified flag string.
 */
package com.meldemex.mumbuy.info;

public class LoginUserInfo extends BaseBean<LoginUserInfo> {

	private static final long	serialVersionUID	= 1L;

	public MUserInfo			User;
	// 是否需要电话邀请码0:需要，1：不需要
	public String				IsVerified;

	public class MUserInfo {
		public String	_id;
		/** 昵称 */
		public String	nick;
		/** 介绍 */
		public String	introduction;
		/**
		 * 宝宝性别
		 */
		public String	babySex;
	}
}
