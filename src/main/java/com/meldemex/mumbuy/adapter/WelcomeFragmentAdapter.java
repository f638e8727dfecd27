/*
 * Supplies a four-page pager of WelcomeFragment images, each page built fresh from its position on
 * request, and gives the page indicator one shared icon for every page.
 */
package com.meldemex.mumbuy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.fragment.WelcomeFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class WelcomeFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    ArrayList<WelcomeFragment> list = new ArrayList<WelcomeFragment>();

    public WelcomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0 to 3 map to the images new1 to new4 in order; any other position, such as 7,
        // falls back to new1.
        switch (position) {
            case 0:
                fragment = new WelcomeFragment(R.drawable.new1);
                break;
            case 1:
                fragment = new WelcomeFragment(R.drawable.new2);
                break;
            case 2:
                fragment = new WelcomeFragment(R.drawable.new3);
                break;
            case 3:
                fragment = new WelcomeFragment(R.drawable.new4);
                break;
            default:
                fragment = new WelcomeFragment(R.drawable.new1);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at four, matching the four cases in getItem.
        return 4;
    }

    @Override
    public int getIconResId(int index) {
        // The same drawable is returned for every index, so all indicator dots look alike.
        return R.drawable.point_viewpaper_normal;
    }
}
