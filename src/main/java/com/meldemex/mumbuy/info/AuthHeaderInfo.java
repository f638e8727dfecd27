/*
 * Groups the four string header values that each Edit request type here embeds as authHeader.
 */
package com.meldemex.mumbuy.info;

public class AuthHeaderInfo {
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 验证
	 */
	public String token;
	/**
	 * 备用
	 */
	public String uid;
	/**
	 * 请求时间戳
	 */
	public String requestTime;
}
