/*
 * Callback a poster carousel uses to report which image a single tap hit.
 */
package com.meldemex.mumbuy.pagemove;

public interface MyPosterOnClick {
	void onMyclick(int position);
}
