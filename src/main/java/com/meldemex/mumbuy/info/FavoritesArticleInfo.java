/*
 * Holds a page of favorited articles reusing ArticleInfo.Article, with Skip and TitleStyle
 * strings.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

/**
 * 文章收藏
 * 
 * 
 */
public class FavoritesArticleInfo extends BaseBean<FavoritesArticleInfo> {

	private static final long	serialVersionUID	= 1L;

	public List<ArticleInfo.Article>	Articles;
	// 是否回调null为没有数据了
	public String							Skip;
	public String					TitleStyle;

}
