/*
 * Holds hot search words and a three-level category tree: each NavicatList has NavicatSubList
 * groups keyed by Tab, and each group lists SubList leaves with their own NavicatNo, title and
 * image.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

public class ClassifyInfo extends BaseBean<ClassifyInfo> {
	private static final long serialVersionUID = 1L;
	public String HotWords;
	public List<NavicatList> NavicatList;

	public class NavicatList {
		public String NavicatNo;
		public String Title;
		public String Img;
		public List<NavicatSubList> NavicatSubList;
	}

	public class NavicatSubList {
		public String Tab;
		public List<SubList> SubList;
	}

	public class SubList {
		public String NavicatNo;
		public String Title;
		public String Img;
	}
}
