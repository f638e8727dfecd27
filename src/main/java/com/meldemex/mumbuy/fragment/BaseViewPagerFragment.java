/*
 * Sets up screens with a tab strip over a ViewPager. A subclass calls the four-argument
 * onCreateView with its layout, which inflates it, initialises Tool and the activity, then runs
 * findID, Listener and InData in order. The page and click callbacks default to doing nothing.
 */
package com.meldemex.mumbuy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.rewriteview.PagerSlidingTabStrip;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.view.PopupCommonView;
import com.meldemex.mumbuy.view.PopupMain;

public abstract class BaseViewPagerFragment extends Fragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private View view;
    protected Tool tool;
    protected BaseActivity activity;
    /**
     * Protected so subclasses can assign them in findID; nothing in this class sets them.
     */
    protected PagerSlidingTabStrip tabs;
    protected ViewPager viewPager;
    protected Button reconnectBtn;
    protected LinearLayout reconnectLayout;
    protected Button popupBtn;
    protected PopupCommonView commonView;
    protected PopupMain mPopupMain;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int res) {
        // Inflated before the hooks run, because findViewById searches this view.
        view = inflater.inflate(res, container, false);
        tool = Tool.getInstance();
        tool.init(getActivity());
        activity = (BaseActivity) getActivity();
        findID();
        Listener();
        InData();
        return view;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }


    public abstract void findID();

    public abstract void Listener();

    public abstract void InData();


    /**
     * Empty page and click callbacks; subclasses override the ones they need.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onClick(View v) {
    }

}
