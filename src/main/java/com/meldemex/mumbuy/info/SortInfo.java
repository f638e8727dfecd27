/*
 * Holds an id, a name and an int res value.
 */
package com.meldemex.mumbuy.info;

public class SortInfo {
	public String id;
	public int res;
	public String name;
}
