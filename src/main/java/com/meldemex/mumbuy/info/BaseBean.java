package com.meldemex.mumbuy.info;

import java.io.Serializable;

/**
 * The server's reply envelope {"error","msg","data"}. Tool.CreateJsonObject fills it; the fields
 * are transient so Gson never maps them on the many info classes that extend this one.
 */
public class BaseBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 0 means success. */
	public transient int error = -1;
	public transient String msg;
	public transient T data;

	/**
	 * The envelope's data parsed as T; null when the reply carried none.
	 */
	public T GetBean() {
		return data;
	}
}
