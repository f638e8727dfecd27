/*
 * Request body pairing the auth header with one ageTag string.
 */
package com.meldemex.mumbuy.info;

public class EditDeviceAgeInfo {
	public AuthHeaderInfo authHeader;
	public RequestInfo request;
	
	public class RequestInfo{
		public String ageTag;
	}
}
