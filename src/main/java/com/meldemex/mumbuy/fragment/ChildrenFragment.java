/*
 * Builds a two-tab pager screen from one network request. InData fetches article data using the
 * stored user ids, and on success setSubscribeView creates the pager adapter and binds the tab
 * strip. Activity results are forwarded to every page's list content so each page can refresh its
 * favourite state.
 */
package com.meldemex.mumbuy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.ChildrenPagerAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.ArticleInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.rewriteview.PagerSlidingTabStrip;
import com.meldemex.mumbuy.view.BaseListContent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * The lint check is suppressed because a constructor takes an argument. The system recreates the
 * fragment through the no-argument one. The top_title argument is not stored.
 */
@SuppressLint("ValidFragment")
public class ChildrenFragment extends BaseViewPagerFragment {

    public ChildrenFragment() {

    }

    public ChildrenFragment(TextView top_title) {

    }

    /**
     * Stays null until the first successful response calls setSubscribeView.
     */
    private ChildrenPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_chilidren);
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
        Getdata();
    }

    /**
     * Sends UserId and Uid from stored preferences. The response handler runs later, so the pager
     * stays empty until the response arrives.
     */
    private void Getdata() {
        RequestParams params = new RequestParams();
        // tool.getShareValue reads the values saved under the keys user_id and Uid.
        params.put("UserId", tool.getShareValue("user_id"));
        params.put("Uid", tool.getShareValue("Uid"));
        Constants.httpClient.get(Constants.DATA_PORT + "TalentArticleLoad", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On network failure a toast is shown and the pager is left without an
                        // adapter.
                        tool.ShowToast("网络连接失败");
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        BaseBean<ArticleInfo> articleInfo = tool.CreateJsonObject(ArticleInfo.class, new String(
                                responseBody));
                        // Only a response that IsTrue accepts builds the pager; otherwise nothing
                        // changes.
                        if (tool.IsTrue(articleInfo)) {
                            ArticleInfo info = articleInfo.GetBean();
                            setSubscribeView(info);
                            List<ArticleInfo.Article> list = info.ArticleList;
                        }
                    }


                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, so the dialog is cancelled either
                        // way.
                        super.onFinish();
                        tool.CancelDialog();
                    }
                });
    }

    protected void setSubscribeView(ArticleInfo info) {
        // Two titles mean two tabs; the same array sets both the indicator count and the tab
        // labels.
        final String[] strs = new String[]{"赞妈星座", "更多达人"};
        adapter = new ChildrenPagerAdapter(strs, info, (BaseActivity) getActivity());
        viewPager.setAdapter(adapter);
        // The indicator model and count are set before setViewPager hands over the pager and the
        // titles.
        tabs.setIndicatorModel();
        tabs.setIndicatorcount(strs.length);
        tabs.setViewPager(viewPager, strs, (BaseActivity) getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Walks the viewMap indices from 0 to size-1. Each entry's tag is cast to BaseListContent
        // and given the returned Intent, which may be null, so it can update its favourite marks.
        for (int i = 0; i < adapter.viewMap.size(); i++) {
            BaseListContent baseListContent = (BaseListContent) adapter.viewMap.get(i).getTag();
            baseListContent.NotifyListFavourite(data);
        }
    }

}
