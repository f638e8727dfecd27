package com.meldemex.mumbuy.info;

public class SwitchAgeInfo {
	/**
	 * Boxed Integer, so it may be null, and unboxing a null throws NullPointerException.
	 */
	public Integer imgs;
	public String names;

	/**
	 * '年龄段标签 1：婴儿期0-6月 2：婴儿期6-18月 3：幼儿期1-3岁 4：幼儿期3-6岁 5：童年期6-12岁 6：青少年期12-18岁 7：成人期
	 */
	public String ageTag;

}
