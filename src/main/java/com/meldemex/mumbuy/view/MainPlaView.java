/*
 * Shows a paged two-column list of commodities, loads its pages over HTTP and opens a detail
 * screen when an item is tapped. The id field picks the mode: when it is empty the view is the
 * first page, which calls the FristPage endpoints with device fields and gets a MainListHeadView
 * header; any other id is sent as NavicatNo to PageAddCommodities. Each request method builds the
 * same base parameters, parses the reply with tool and passes the MainInfo to one helper. That
 * helper edits newData, notifies the adapter and calls UpdateSkip. InitListView must run before
 * any other call, since it creates newData and adapter.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.adapter.MainPlaAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own item-click listener, which InitListView registers on mMultiColumnListView.
 */
public class MainPlaView extends BasePLAListContent implements PLA_AdapterView.OnItemClickListener {
    /**
     * An empty value selects first-page mode in every request and response branch; setNormalPageID
     * replaces it with a navigation number.
     */
    private String id = "";
    /**
     * Shared with the adapter and returned by getCommoditisesList; it stays null until
     * InitListView runs.
     */
    private List<MainInfo.Commoditises> newData;
    private MainPlaAdapter adapter;
    /**
     * Sent only by the first-page branches of Refresh, Refresh(content) and Increase; setAgeTag
     * sets it.
     */
    private String AgeTag = "";
    /**
     * Sent as FilterTpye in every request; setFilterRefresh stores it.
     */
    private String FilterTpye = "";
    private MainInfo.Commoditises newInfo;
    private Intent intent;

    /**
     * Built at most once, by the first setFirstPageData call on a list that has no header.
     */
    private MainListHeadView headView;

    public MainPlaView(BaseActivity activity) {
        // The list view, pullView, tool and the paging fields used below are declared in the base
        // class, not here.
        super(activity, R.layout.view_pla_view);
    }

    @Override
    public void InData() {
    }

    @Override
    public void findID() {

    }

    @Override
    public void Listener() {

    }

    @Override
    public void InitListView() {
        // Every later update changes this same list in place and then notifies the adapter; no
        // code here assigns a new list.
        newData = new ArrayList<>();
        adapter = new MainPlaAdapter(activity, newData, MainPlaAdapter.WishStyle);
        // Love only redraws the list, and LongClick does nothing.
        adapter.setLoveBack(new MainListTwoView.LoveBack() {
            @Override
            public void Love(int position) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void LongClick() {
            }
        });
        mMultiColumnListView.setOnItemClickListener(this);

    }

    /**
     * Adds the head view only when the list has no header yet, so later calls keep the first head
     * data. Items are appended rather than replaced; setFilterRefresh clears newData before its
     * FilterRefresh reaches this method. info.Skip must parse as an int, or parseInt throws
     * NumberFormatException.
     */
    public void setFirstPageData(MainInfo info, String content) {
        if (mMultiColumnListView.getHeaderViewsCount() == 0) {
            headView = new MainListHeadView(activity, R.layout.view_main_list_head);
            headView.setData(info.ActivityList, info.HeadList);
            mMultiColumnListView.addHeaderView(headView.getView());
        }

        // setAdapter runs after addHeaderView, and setNormalPageID keeps the same order.
        mMultiColumnListView.setAdapter(adapter);
        newData.addAll(info.Commoditise);
        adapter.notifyDataSetChanged();
        UpdateSkip(Integer.parseInt(info.Skip), true, info.Commoditise.size(), content);
    }

    /**
     * Loads only while the list is still empty, so selecting the same page again keeps its items.
     * If there is no header yet, a zero-height TextView is added as one, so onItemClick subtracts
     * one header here as it does on the first page.
     */
    public void setNormalPageID(String id) {
        this.id = id;
        if (newData == null || newData.size() == 0) {
            ShowDiglog2();
            if (mMultiColumnListView.getHeaderViewsCount() == 0) {
                TextView text = new TextView(activity);
                text.setText("");
                int left = (int) activity.getResources().getDimension(R.dimen.main_list_head_padding_left);
                text.setPadding(left, 0, left, 0);
                text.setTextColor(0xFF999A9C);
                text.setBackgroundColor(Color.WHITE);
                text.setHeight(0);
                mMultiColumnListView.addHeaderView(text);
                mMultiColumnListView.setAdapter(adapter);
            }
            FirstLoad();

        }
    }

    @Override
    public void setFilterRefresh(String FilterType) {
        // The field is set before FilterRefresh is called, and that method reads its own parameter
        // of the same name.
        FilterTpye = FilterType;
        newData.clear();
        adapter.notifyDataSetChanged();
        ShowDiglog2();
        // Setting Skip and LastSkip to zero makes the request start again from the beginning of
        // the list.
        Skip = 0;
        LastSkip = 0;
        // FilterType must parse to an index inside PopupSort.names; for "2" the label comes from
        // names[2].
        FilterString = "已为您按" + PopupSort.names[Integer.parseInt(FilterType)] + "排序";
        FilterRefresh(FilterType);
    }

    /**
     * Used by the first-page Refresh(). The new items go in after the first item and no existing
     * item is removed; UpdateSkip gets no content text.
     */
    private void RefreshFirstPLAItemData(MainInfo info) {
        // Inserting at index 1 keeps item 0 first; an empty newData takes the items from index 0.
        newData.addAll(newData.isEmpty() ? 0 : 1, info.Commoditise);
        adapter.notifyDataSetChanged();
        UpdateSkip(Integer.parseInt(info.Skip), true, info.Commoditise.size());
    }

    /**
     * In navigation mode the new items go in front of the existing ones, which stay in place.
     */
    private void RefreshNormalPLAItemData(MainInfo info) {
        newData.addAll(0, info.Commoditise);
        adapter.notifyDataSetChanged();
        UpdateSkip(Integer.parseInt(info.Skip), true, info.Commoditise.size());
    }

    /**
     * Replaces every item but the first. Example: with 5 items the loop removes indices 4, 3, 2
     * and 1 in that order, so no remaining element shifts, and the new items are then inserted at
     * index 1.
     */
    private void RefreshFirstPLAItemData(MainInfo info, String content) {
        if (!newData.isEmpty()) {
            // Keep the first item, drop everything after it
            for (int i = newData.size() - 1; i > 0; i--) {
                newData.remove(i);
            }
        }
        // If newData was empty, there is no first item to keep and the items go in from index 0.
        newData.addAll(newData.isEmpty() ? 0 : 1, info.Commoditise);
        adapter.notifyDataSetChanged();
        ScrollSelection();
        UpdateSkip(Integer.parseInt(info.Skip), true, info.Commoditise.size(), content);
    }

    /**
     * Replaces every item, scrolls to the top and passes content on to UpdateSkip.
     */
    private void RefreshNormalPLAItemData(MainInfo info, String content) {
        newData.clear();
        newData.addAll(0, info.Commoditise);
        adapter.notifyDataSetChanged();
        ScrollSelection();
        UpdateSkip(Integer.parseInt(info.Skip), true, info.Commoditise.size(), content);
    }

    /**
     * Does the same replace and scroll as RefreshNormalPLAItemData with content, but reports
     * through FirstloadNormalUpdateSkip, which takes no refresh flag.
     */
    private void FirstloadNormalPLAItemData(MainInfo info, String content) {
        newData.clear();
        newData.addAll(0, info.Commoditise);
        adapter.notifyDataSetChanged();
        ScrollSelection();
        FirstloadNormalUpdateSkip(Integer.parseInt(info.Skip), info.Commoditise.size(), content);
    }

    /**
     * Appends the page at the end; the false flag sets this path apart from the refresh paths,
     * which all pass true.
     */
    private void IncreasePLAItemData(MainInfo info) {
        newData.addAll(info.Commoditise);
        adapter.notifyDataSetChanged();
        UpdateSkip(Integer.parseInt(info.Skip), false, info.Commoditise.size());
    }

    @Override
    protected void FirstLoad() {
        // This is the initial load. Every request method builds this same base set of Uid, Skip,
        // Limit, FilterTpye, UserId and FR and then adds fields for its mode.
        RequestParams params = new RequestParams();
        params.put("Uid", tool.getShareValue("Uid"));
        params.put("Skip", String.valueOf(Skip));
        params.put("Limit", String.valueOf(Limit));
        params.put("FilterTpye", FilterTpye);
        params.put("UserId", tool.getShareValue("user_id"));
        params.put("FR", "1");
        String url;
        // First-page mode adds IDFA and MAC, while navigation mode sends id as NavicatNo.
        if ("".equals(id)) {
            params.put("IDFA", Constants.IDFA);
            params.put("MAC", Constants.Mac);
            url = "FristPageRefresh_V20";
        } else {
            params.put("NavicatNo", id);
            url = "PageAddCommodities";
        }

        Constants.httpClient.get(Constants.DATA_PORT + url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // On failure only a toast is shown, and newData is left unchanged.
                tool.ShowToast("网络连接失败");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                BaseBean<MainInfo> bs = tool.CreateJsonObject(MainInfo.class,
                        new String(response));
                // A reply that tool.IsTrue rejects is dropped without any message.
                if (tool.IsTrue(bs)) {
                    MainInfo mInfo = bs.GetBean();
                    if ("".equals(id)) {
                        // The text from tool.getFirstloadCrouton is passed through to UpdateSkip.
                        setFirstPageData(
                                mInfo,
                                tool.getFirstloadCrouton(id, mInfo));
                    } else {
                        FirstloadNormalPLAItemData(mInfo, "");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CancelDialog();
                pullView.onPullDownRefreshComplete();
            }
        });
    }

    @Override
    protected void Refresh() {
        // Pull-down refresh with no content text; its first-page branch also sends AgeTag.
        RequestParams params = new RequestParams();
        params.put("Uid", tool.getShareValue("Uid"));
        params.put("Skip", String.valueOf(Skip));
        params.put("Limit", String.valueOf(Limit));
        params.put("FilterTpye", FilterTpye);
        params.put("UserId", tool.getShareValue("user_id"));
        params.put("FR", "1");
        String url;
        if ("".equals(id)) {
            url = "FristPageAddCommodities_V20";
            params.put("IDFA", Constants.IDFA);
            params.put("MAC", Constants.Mac);
            params.put("AgeTag", AgeTag);
        } else {
            params.put("NavicatNo", id);
            url = "PageAddCommodities";
        }
        Constants.httpClient.get(Constants.DATA_PORT + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                tool.ShowToast("网络连接失败");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                BaseBean<MainInfo> bs = tool.CreateJsonObject(MainInfo.class,
                        new String(response));
                if (tool.IsTrue(bs)) {
                    MainInfo mInfo = bs.GetBean();
                    if ("".equals(id)) {
                        // In first-page mode the items go in after item 0; in navigation mode they
                        // are prepended.
                        RefreshFirstPLAItemData(mInfo);
                    } else {
                        RefreshNormalPLAItemData(mInfo);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CancelDialog();
                pullView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * The parameter hides the field; setFilterRefresh passes the same value it has just stored.
     */
    private void FilterRefresh(String FilterTpye) {
        RequestParams params = new RequestParams();
        params.put("Uid", tool.getShareValue("Uid"));
        params.put("Skip", String.valueOf(Skip));
        params.put("Limit", String.valueOf(Limit));
        params.put("FilterTpye", FilterTpye);
        params.put("UserId", tool.getShareValue("user_id"));
        params.put("FR", "1");
        String url;
        if ("".equals(id)) {
            url = "FristPageRefresh_V20";
            params.put("IDFA", Constants.IDFA);
            params.put("MAC", Constants.Mac);
        } else {
            params.put("NavicatNo", id);
            url = "PageAddCommodities";
        }

        Constants.httpClient.get(Constants.DATA_PORT + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                tool.ShowToast("网络连接失败");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                BaseBean<MainInfo> bs = tool.CreateJsonObject(MainInfo.class, new String(response));
                if (tool.IsTrue(bs)) {
                    MainInfo mInfo = bs.GetBean();
                    // First-page mode goes through setFirstPageData, which appends to the newData
                    // that setFilterRefresh cleared.
                    if ("".equals(id)) {
                        setFirstPageData(mInfo, tool.getFirstloadCrouton(id, mInfo));
                    } else {
                        RefreshNormalPLAItemData(mInfo, tool.getFirstloadCrouton(id, mInfo));
                    }
                    ScrollSelection();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CancelDialog();
                pullView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Called from setAgeTag. Unlike Refresh(), its helpers replace the list instead of adding to
     * it, and they pass content on to UpdateSkip.
     */
    private void Refresh(String content) {
        RequestParams params = new RequestParams();
        params.put("Uid", tool.getShareValue("Uid"));
        params.put("Skip", String.valueOf(Skip));
        params.put("Limit", String.valueOf(Limit));
        params.put("FilterTpye", FilterTpye);
        params.put("UserId", tool.getShareValue("user_id"));
        params.put("FR", "1");
        String url;
        if ("".equals(id)) {
            url = "FristPageAddCommodities_V20";
            params.put("IDFA", Constants.IDFA);
            params.put("MAC", Constants.Mac);
            params.put("AgeTag", AgeTag);
        } else {
            params.put("NavicatNo", id);
            url = "PageAddCommodities";
        }
        Constants.httpClient.get(Constants.DATA_PORT + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                tool.ShowToast("网络连接失败");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                BaseBean<MainInfo> bs = tool.CreateJsonObject(MainInfo.class,
                        new String(response));
                if (tool.IsTrue(bs)) {
                    MainInfo mInfo = bs.GetBean();
                    if ("".equals(id)) {
                        RefreshFirstPLAItemData(mInfo, content);
                    } else {
                        RefreshNormalPLAItemData(mInfo, content);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CancelDialog();
                pullView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Loads the next page. Its first-page branch sends AgeTag but not IDFA or MAC.
     */
    @Override
    protected void Increase() {
        RequestParams params = new RequestParams();
        params.put("Uid", tool.getShareValue("Uid"));
        params.put("Skip", String.valueOf(Skip));
        params.put("Limit", String.valueOf(Limit));
        params.put("FilterTpye", FilterTpye);
        params.put("UserId", tool.getShareValue("user_id"));
        params.put("FR", "1");
        String url;
        if ("".equals(id)) {
            url = "FristPageAddCommodities_V20";
            params.put("AgeTag", AgeTag);
        } else {
            params.put("NavicatNo", id);
            url = "PageAddCommodities";
        }
        Constants.httpClient.get(Constants.DATA_PORT + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                tool.ShowToast("网络连接失败");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                BaseBean<MainInfo> bs = tool.CreateJsonObject(MainInfo.class,
                        new String(response));
                if (tool.IsTrue(bs)) {
                    MainInfo mInfo = bs.GetBean();
                    IncreasePLAItemData(mInfo);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CancelDialog();
                // Completes the pull-up indicator, where every other request completes the
                // pull-down one.
                pullView.onPullUpRefreshComplete();
            }
        });
    }

    @Override
    public void ScrollSelection() {
        // Does nothing until InitListView has created the adapter; after that it redraws the list
        // and puts item 0 at the top edge.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            mMultiColumnListView.setSelectionFromTop(0, 0);
        }
    }

    public void setOnScorllDownListener(PLA_AbsListView.OnScorllDownListener listener) {
        mMultiColumnListView.setOnScorllDownListener(listener);
    }

    public void setOnScorllUpListener(PLA_AbsListView.OnScorllUpListener listener) {
        mMultiColumnListView.setOnScorllUpListener(listener);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted. With one header,
        // position 3 maps to newData index 2, and a tap on the header gives -1 and is ignored.
        int index = position - mMultiColumnListView.getHeaderViewsCount();
        if (index >= 0) {
            intent = new Intent(activity, WebCommodityDetailActivity.class);
            intent.putExtra("IsFavorite", newData.get(index).IsFavorite);
            intent.putExtra("ShopType", newData.get(index).ShopType);
            intent.putExtra("id", newData.get(index).CommodityId);
            // This header-adjusted index is the newData index that setIsFavorite takes as
            // position.
            intent.putExtra("position", index);
            startActivityForResult(intent, Constants.MainPLACode);
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void setIsFavorite(String IsFavorite, int position) {
        // position is an index into newData, not a list-view position; an index outside newData
        // throws IndexOutOfBoundsException.
        newData.get(position).IsFavorite = IsFavorite;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAgeTag(String ageTag, String content) {
        // Stores the tag and then reloads through Refresh(content); AgeTag reaches the server only
        // in first-page mode.
        AgeTag = ageTag;
        Refresh(content);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected() {
        ShowCrouton();
    }

    @Override
    public List<MainInfo.Commoditises> getCommoditisesList() {
        // Returns the list itself rather than a copy, so a caller's changes show up after the next
        // adapter notify.
        return newData;
    }
}
