/*
 * Abstract base for fragment activities that holds protected references to a welcome-page adapter,
 * a view pager and a page indicator for subclasses to set up and use.
 */
package com.meldemex.mumbuy;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.meldemex.mumbuy.adapter.WelcomeFragmentAdapter;
import com.viewpagerindicator.PageIndicator;

import java.util.Random;

public abstract class BaseFragmentActivity extends FragmentActivity {
	protected WelcomeFragmentAdapter mAdapter;
	protected ViewPager mPager;
	protected PageIndicator mIndicator;
	private static final Random RANDOM = new Random();
}
