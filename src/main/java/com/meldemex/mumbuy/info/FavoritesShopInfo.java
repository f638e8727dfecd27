/*
 * Holds a page of favorited commodities reusing MainInfo.Commoditises, with Skip and TitleStyle
 * strings.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

/**
 * 商品收藏
 * 
 * 
 */
public class FavoritesShopInfo extends BaseBean<FavoritesShopInfo> {

	private static final long	serialVersionUID	= 1L;

	public List<MainInfo.Commoditises>	Commoditise;

	// 是否回调null为没有数据了
	public String							Skip;
	public String					TitleStyle;

}
