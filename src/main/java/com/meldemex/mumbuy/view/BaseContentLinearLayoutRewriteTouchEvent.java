package com.meldemex.mumbuy.view;

import com.meldemex.mumbuy.BaseActivity;

/**
 * Same contract as BaseContent (layout inflated as root, findID, Listener and InData run in the
 * constructor). Subclasses handle touches on the root themselves through the protected view field,
 * as PopupSearch2 does.
 */
public abstract class BaseContentLinearLayoutRewriteTouchEvent extends BaseContent {

	public BaseContentLinearLayoutRewriteTouchEvent(BaseActivity activity, int layout) {
		super(activity, layout);
	}

}
