/*
 * Holds a page of hot search keywords, each an id and a display name, plus the Skip string.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

public class SearchHotKeyInfo extends BaseBean<SearchHotKeyInfo> {

	private static final long serialVersionUID = 1L;

	public List<HotKeyInfo> KeywordList;

	// 是否回调null为没有数据了
	public String Skip;

	public class HotKeyInfo {

		/**
		 * 关键词ID
		 */
		public String NavicatNo;

		/**
		 * 关键词名称
		 */
		public String KeyName;
	}
}
