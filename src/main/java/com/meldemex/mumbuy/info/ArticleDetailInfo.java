/*
 * Holds one article's detail as plain public fields: ArticleInfo carries counters, author and
 * title, and contentList keeps the body as ordered ContentType blocks.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

/**
 * 文章详情
 */
public class ArticleDetailInfo extends BaseBean<ArticleDetailInfo> {

	private static final long	serialVersionUID	= 1L;

	public ArticleInfo			Article;

	/**
	 * Inside this class the simple name ArticleInfo means this nested class, not the top-level
	 * ArticleInfo.
	 */
	public class ArticleInfo {
		public String _id;
		public String createUserId;
		public String createUserNick;
		public int read;
		public int favoriteCount;
		public int commentCount;
		public int shareCount;
		public String shareLink;
		public String cover;
		public String title;
		public long createTime;
		public List<ContentType> contentList;
	}

	public class ContentType {
		public String Type;
		public String Text;
		public String CommodityId;
		public String Price;
		public String ImageURL;
	}
}
