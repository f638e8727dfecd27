/*
 * Carries a single integer field, ShareCount, and nothing else.
 */
package com.meldemex.mumbuy.info;

public class ArticleShareCountInfo extends BaseBean<ArticleShareCountInfo> {

	private static final long	serialVersionUID	= 1L;

	public int ShareCount;

}
