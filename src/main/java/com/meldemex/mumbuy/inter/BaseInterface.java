package com.meldemex.mumbuy.inter;

/**
 * 
 * 回调接口，可统一这个接口，然后扩展需要的东西
 * 
 */

public interface BaseInterface<T>
{
	/**
	 * 返回数据，在上一级进行解析
	 * @return
	 */
    public T get();
}
