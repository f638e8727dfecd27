/*
 * Shows the signed-in user's favourite commodities in a multi-column pull-to-refresh list and lets
 * them remove entries one at a time or by multi-selection. InitListView adds a zero-height header
 * and calls Refresh, which loads the first page, builds a new adapter and wires its callbacks
 * through setCallBack; Increase appends later pages to the same info.Commoditise list. Selected
 * ids build up in Sb as comma-terminated text, and the delete button sends them to the server.
 * Every removal path ends in DeleteData, which edits info.Commoditise, sets activity result 1 and
 * redraws. Most methods read info, so they depend on an earlier successful Refresh.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.adapter.FavoritesShopAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.fragment.MainFragment;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.FavoritesShopInfo;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.info.NullInfo;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FavoritesShopView extends BasePLAListContent2 implements PLA_AdapterView.OnItemClickListener {

    private Intent intent;
    private RelativeLayout background_layout;

    private TextView off_shied, del_icon, cancle_icon;

    private LinearLayout bottom_layout;

    /**
     * The server data behind the list: Refresh replaces it, Increase appends to its Commoditise
     * list, and DeleteData removes from that list.
     */
    private FavoritesShopInfo info;

    private FavoritesShopAdapter adapter;

    /**
     * Index into info.Commoditise, not counting the list header, of the item last opened,
     * unfavourited from the row, or passed to setIsFavorite; DeleteData removes this index while
     * Sb is empty.
     */
    private int position;

    /**
     * 选择状态
     */
    private StringBuilder Sb;

    public FavoritesShopView(BaseActivity activity, int resourceID) {
        super(activity, resourceID);
    }

    @Override
    public void findID() {
        background_layout = (RelativeLayout) findViewById(R.id.background_layout);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        off_shied = (TextView) findViewById(R.id.off_shied);
        del_icon = (TextView) findViewById(R.id.del_icon);
        cancle_icon = (TextView) findViewById(R.id.cancle_icon);
    }

    @Override
    public void Listener() {
        off_shied.setOnClickListener(this);
        del_icon.setOnClickListener(this);
        cancle_icon.setOnClickListener(this);
    }

    @Override
    public void InData() {
        // An empty Sb means nothing is selected. Select appends each id as "id,", so a non-empty
        // Sb always ends with a comma.
        Sb = new StringBuilder();

    }

    @Override
    public void InitListView() {

        mMultiColumnListView.setOnItemClickListener(this);

        //添加header
        TextView text = new TextView(activity);
        text.setText("");
        int padding = (int) activity.getResources().getDimension(R.dimen.main_list_head_padding_left);
        text.setPadding(padding, 0, padding, 0);
        text.setTextColor(0xff999a9c);
        text.setBackgroundColor(Color.WHITE);
        text.setHeight(0);
        // The zero-height header still counts as a list row, so onItemClick subtracts
        // getHeaderViewsCount to turn a list position into a data index.
        mMultiColumnListView.addHeaderView(text);

        Refresh();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.off_shied:
                tool.ShowToast("清空");
                break;
            case R.id.del_icon:
                if (Sb.length() != 0) {
                    // Drops the trailing comma, so Sb "12,34," is sent as "12,34".
                    DelAsFavorite(Sb.substring(0, Sb.length() - 1));
                } else {
                    tool.ShowToast("请选择要删除的商品");
                }

                break;
            case R.id.cancle_icon:

                // A fresh builder discards the pending ids, so a later delete press finds Sb empty
                // and only shows a toast.
                Sb = new StringBuilder();

                adapter.setIsShow(false);

                adapter.notifyDataSetChanged();

                checkEmpty();
                bottom_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void FirstLoad() {

    }


    @Override
    public void ScrollSelection() {

        // adapter is only created by a successful Refresh, so nothing happens before the first
        // load.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            checkEmpty();

            //移动到顶部
            mMultiColumnListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * 刷新
     */
    @Override
    protected void Refresh() {
        RequestParams params = new RequestParams();
        params.put("FavoriteType", 0);
        params.put("UserId", tool.getShareValue("user_id"));
        params.put("Uid", tool.getShareValue("Uid"));
        Constants.httpClient.get(Constants.DATA_PORT + "FavoriteListLoad", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes the body with the platform default charset.
                BaseBean<FavoritesShopInfo> favoritesShopInfoBaseBean = tool.CreateJsonObject(FavoritesShopInfo.class, new String(responseBody));
                if (tool.IsTrue(favoritesShopInfoBaseBean)) {
                    info = favoritesShopInfoBaseBean.GetBean();

                    //更新Skip
                    UpdateSkip_FavoritesShop(Integer.parseInt(info.Skip), false, info.Commoditise.size());

                    // Each refresh builds a new adapter, so setCallBack must run again to attach
                    // the row callbacks to it.
                    adapter = new FavoritesShopAdapter(activity, info.Commoditise, info.TitleStyle);

                    setCallBack(adapter);

                    mMultiColumnListView.setAdapter(adapter);

                    checkEmpty();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                tool.ShowToast("网络连接失败");

            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Both pull indicators are reset whichever direction started the load, on success
                // and on failure alike.
                pullView.onPullDownRefreshComplete();
                pullView.onPullUpRefreshComplete();

            }
        });

    }

    /**
     * 增加
     */
    @Override
    protected void Increase() {
        RequestParams params = new RequestParams();
        params.put("FavoriteType", 0);
        params.put("Skip", Skip);
        params.put("UserId", tool.getShareValue("user_id"));
        Constants.httpClient.get(Constants.DATA_PORT + "FavoriteListAddCommodities", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BaseBean<FavoritesShopInfo> favoritesShopInfoBaseBean = tool.CreateJsonObject(FavoritesShopInfo.class, new String(responseBody));
                if (tool.IsTrue(favoritesShopInfoBaseBean)) {
                    FavoritesShopInfo _info = favoritesShopInfoBaseBean.GetBean();

                    //更新Skip
                    UpdateSkip_FavoritesShop(Integer.parseInt(_info.Skip), false, _info.Commoditise.size());

                    // New items go on the end of the existing list, so this needs info from an
                    // earlier Refresh.
                    info.Commoditise.addAll(_info.Commoditise);
                    adapter.notifyDataSetChanged();

                    checkEmpty();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                tool.ShowToast("网络连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                pullView.onPullDownRefreshComplete();
                pullView.onPullUpRefreshComplete();
            }
        });

    }

    /**
     * 点击后的回调
     *
     * @param adapter
     */
    private void setCallBack(FavoritesShopAdapter adapter) {

        adapter.setLoveBack(new MainListTwoView.LoveBack() {
            @Override
            public void Love(int p) {
                // p indexes info.Commoditise directly. DeleteData removes this single item only
                // while Sb is empty; otherwise it removes the flagged items instead.
                position = p;
                MainFragment.deleteData.add(info.Commoditise.get(position));
                DeleteData();
            }

            @Override
            public void LongClick() {

                // A long press enters selection mode: the bottom bar appears and the adapter is
                // switched to its selection display.
                bottom_layout.setVisibility(View.VISIBLE);
                FavoritesShopView.this.adapter.setIsShow(true);

                FavoritesShopView.this.adapter.notifyDataSetChanged();

                checkEmpty();
            }
        });

        adapter.setSelectItem(new MainListTwoView.SelectItem() {
            @Override
            public void Select(String id) {
                // Whole ids only: "," + Sb has a comma before each id and one after it.
                int at = ("," + Sb).indexOf("," + id + ",");
                if (at >= 0) {

                    // Removes the id together with its trailing comma; with Sb "12,34," and id
                    // "12", at is 0 and the range 0 to 3 removes "12,", leaving "34,".
                    Sb.delete(at, at + id.length() + 1);

                } else {
                    // Toggles the id on: Sb "34," with id "12" becomes "34,12,".
                    Sb.append(id + ",");
                }
            }
        });

    }

    /**
     * 取消收藏
     */
    private void DelAsFavorite(String id) {

        RequestParams params = new RequestParams();
        // With several rows selected this is the comma-joined list, such as "12,34".
        params.put("CommodityId", id);
        params.put("UserId", tool.getShareValue("user_id"));
        Constants.httpClient.get(Constants.DATA_PORT + "DelAsFavorite", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BaseBean<NullInfo> nullInfoBaseBean = tool.CreateJsonObject(NullInfo.class, new String(responseBody));
                if (tool.IsTrue(nullInfoBaseBean)) {
                    tool.ShowToast("删除成功");

                    // Only flagged rows are queued in MainFragment.deleteData, and Sb is still
                    // non-empty here, so DeleteData takes its multi-select branch and removes
                    // those same rows.
                    for (MainInfo.Commoditises c : info.Commoditise) if (c.isSelect) MainFragment.deleteData.add(c);

                    DeleteData();

                } else {
                    tool.ShowToast("删除失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                tool.ShowToast("网络连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * 删除数据
     */
    private void DeleteData() {

        // A non-empty Sb means a multi-select delete. The loop runs backwards so removing index i
        // never shifts the lower indices still to be checked: with flags at 0 and 1, index 1 goes
        // first and index 0 stays valid.
        if (Sb.length() != 0) {

            for (int i = info.Commoditise.size() - 1; i >= 0; i--) {
                if (info.Commoditise.get(i).isSelect) {
                    info.Commoditise.remove(i);
                }
            }


            // Clears the selection once its rows are gone, so the next removal uses position.
            Sb = new StringBuilder();
        } else {
            // Single-item removal at the index last stored in position, by Love, onItemClick or
            // setIsFavorite.
            info.Commoditise.remove(position);
        }

        // Result code 1 goes back to whichever activity started this one once the activity
        // finishes.
        activity.setResult(1);

        adapter.notifyDataSetChanged();

        checkEmpty();
    }

    /**
     * 收藏状态改变时从列表中移除
     */
    public void setIsFavorite(String IsFavorite, int position) {

        // Removes the row only when the given flag differs from the stored one; an unchanged flag
        // leaves the list as it is.
        if (!IsFavorite.equals(info.Commoditise.get(position).IsFavorite)) {

            this.position = position;
            MainFragment.deleteData.add(info.Commoditise.get(position));
            DeleteData();

        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(activity, WebCommodityDetailActivity.class);

        // With one header, list position 3 maps to data index 2.
        this.position = position - mMultiColumnListView.getHeaderViewsCount();

        intent.putExtra("IsFavorite", info.Commoditise.get(this.position).IsFavorite);
        intent.putExtra("id", info.Commoditise.get(this.position).CommodityId);
        // The header-free index sent here has the same form as the position setIsFavorite takes.
        intent.putExtra("position", this.position);
        startActivityForResult(intent, Constants.MainFavoritesCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

    }

    private void checkEmpty() {

        // An empty list shows the favourites placeholder drawable; any other size paints a plain
        // white background.
        if (info.Commoditise.size() == 0) {
            background_layout.setBackgroundResource(R.drawable.favourite_shop_bg);
        } else {
            background_layout.setBackgroundColor(0xffffffff);
        }

    }
}
