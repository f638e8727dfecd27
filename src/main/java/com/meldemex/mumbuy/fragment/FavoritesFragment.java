/*
 * Shows saved items in a two-tab pager. InData builds a shop view and an article view, wraps their
 * views in the pager adapter and binds the tab strip. A favourite-change result for request code
 * MainFavoritesCode is passed to the shop view so it can update one row.
 */
package com.meldemex.mumbuy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.FavoritesPagerAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.rewriteview.PagerSlidingTabStrip;
import com.meldemex.mumbuy.view.FavoritesArticleView;
import com.meldemex.mumbuy.view.FavoritesShopView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BaseFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private List<View> views;
    private FavoritesPagerAdapter adapter;
    private FavoritesShopView shopView;
    private FavoritesArticleView articleView;
    /**
     * The titles follow the same order as the views list: index 0 is the shop page and index 1 the
     * article page.
     */
    private String[] strs = new String[]{"宝贝", "说说"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_favorites);
    }

    @Override
    public void findID() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void Listener() {
    }

    @Override
    public void InData() {
        // Each InData call makes a new list and new page views.
        views = new ArrayList<>();
        shopView = new FavoritesShopView((BaseActivity) getActivity(), R.layout.view_favorites_shop);
        views.add(shopView.getView());
        articleView = new FavoritesArticleView((BaseActivity) getActivity(), R.layout.view_favorites_article);
        views.add(articleView.getView());
        adapter = new FavoritesPagerAdapter(views);
        viewPager.setAdapter(adapter);
        tabs.setIndicatorModel();
        // The tab count comes from strs.length (2), matching the two views added above.
        tabs.setIndicatorcount(strs.length);
        tabs.setViewPager(viewPager, strs, activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        switch (requestCode) {
            case Constants.MainFavoritesCode:
                // Requires the IsFavorite extra. position defaults to 0 when absent, so a result
                // without it updates the first row.
                if (data != null && data.hasExtra("IsFavorite")) {
                    String IsFavorite = data.getStringExtra("IsFavorite");
                    int position = data.getIntExtra("position", 0);
                    shopView.setIsFavorite(IsFavorite, position);
                }
                break;
        }
    }

}
