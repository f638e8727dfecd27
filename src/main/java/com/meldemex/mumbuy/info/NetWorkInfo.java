/*
 * Holds data, error and msg as strings, and is serializable directly.
 */
package com.meldemex.mumbuy.info;

import java.io.Serializable;

public class NetWorkInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String data;
	public String error;
	public String msg;

}
