/*
 * Holds one page of recommended articles, a talent list and one talent's profile, with Skip kept
 * as a string beside the lists. The nested types are non-static, so building one by hand needs an
 * enclosing ArticleInfo instance.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

/**
 * 礼品推荐文章列表数据信息
 */
public class ArticleInfo extends BaseBean<ArticleInfo> {
	private static final long serialVersionUID = 1L;
	public List<Article> ArticleList;
	public List<TabList> TalentList;
	public Talent TalentInfo;
	public String Skip;

	public class TabList {
		public String IamgeURL;
		public String TalentId;
		public String Nick;
	}

	/**
	 * 达人信息
	 * 
	 */
	public class Talent {
		public String TalentId;
		public String HeadImage;
		public String IamgeURL;
		public String FollowersCount;
		public String FavoriteCount;
		public String Articlenum;
		public String Gold;
		public String Nick;
		public String Introduction;
		public String Level;
	}

	/**
	 * 达人文章
	 * 
	 */
	public class Article {
		/**
		 * Article is also the element type of FavoritesArticleInfo.Articles, so changing its
		 * fields affects both payloads.
		 */
		public String ArticleId;
		public String CreateTalentNick;
		public String CreateTalentId;
		public String HeadImg;
		public String Cover;
		public String Title;
		public String FavoriteCount;
		/**
		 * 1 ：收藏
		 * 0：取消
		 */
		public String IsFavorite = "1";
		public String ShareLink;
		public String CreateTime;
		public String Read;
		/**
		 * 端标识，1：详情页；0：分享页
		 */
		public int type;
	}
}
