/*
 * A BaseBean subtype with no fields and an empty public constructor.
 */
package com.meldemex.mumbuy.info;

public class NullInfo extends BaseBean<NullInfo> {

	private static final long	serialVersionUID	= 1L;

	public NullInfo() {

	}
}
