package com.meldemex.mumbuy.info;

/**
 * type takes 1, 2 or 3 per its comment; nothing here checks the range.
 */
public class TestInfo {
	
	/**
	 * 商品状态改变类型
	 * 1：调价
	 * 2：改库存
	 * 3: 改状态
	 */
	public int type;
	
}
