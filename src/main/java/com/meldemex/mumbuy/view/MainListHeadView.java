/*
 * Home page header with a poster banner built from HeadList images and a grid built from data.
 * setData stores both lists, creates the grid adapter and gives the banner its images in HeadList
 * order. A grid tap goes to Click and a banner tap to onMyclick; both choose one of four screens
 * from the item's Type string. InData sizes the banner and registers for message events:
 * ShuoShuoRemove clears the stored Constants.Speak count and redraws the grid, and ShuoShuoAdd
 * only redraws it. Taps and events use state that setData creates, so setData must run before
 * them.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.meldemex.mumbuy.ArticleDetailActivity;
import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.ChildrenMoreActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.SpecialActivity;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.adapter.MainListHeadAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.pagemove.MyPosterOnClick;
import com.meldemex.mumbuy.pagemove.MyPosterView;
import com.meldemex.mumbuy.rewriteview.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页头部View
 */
public class MainListHeadView extends BaseContent implements MyPosterOnClick {

    private MyPosterView myPosterView;

    private MyGridView myGridView;

    private int height;

    private List<String> imgs;

    private List<MainInfo.ActivityLists> data;

    private List<MainInfo.ActivityLists> HeadList;

    private MainListHeadAdapter adapter;

    private Intent intent;


    public MainListHeadView(BaseActivity activity, int resourceID) {
        super(activity, resourceID);
    }

    @Override
    public void findID() {
        myPosterView = (MyPosterView) findViewById(R.id.myPosterView);
        myGridView = (MyGridView) findViewById(R.id.myGridView);
    }

    @Override
    public void Listener() {
        myGridView.setOnItemClickListener(this);

        myPosterView.setMyOnClickListener(this);
    }

    @Override
    public void InData() {

        // The banner is one third of the screen width: a width of 1080 gives 1080 × 0.33334 =
        // 360.0072, which is truncated to 360.
        height = (int) (tool.GetWidth() * 0.33334);

        myPosterView.setLayoutParams(new LinearLayout.LayoutParams(tool.GetWidth(), height));

        //注册事件
        activity.registerEventBugs(this);
    }

    /**
     * 传递过来事件
     */
    public void onEvent(MessageEvent event) {
        if (event.getMessageType() == MessageEvent.ShuoShuoRemove) {
            // Stores 0 under Constants.Speak and commits it before the grid is redrawn, so the
            // adapter reads the cleared value.
            tool.setIntShareValue(Constants.Speak, 0);
            tool.setCommit();

            adapter.notifyDataSetChanged();
        }

        if (event.getMessageType() == MessageEvent.ShuoShuoAdd) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 接口函数数据
     */
    public void setData(List<MainInfo.ActivityLists> data, List<MainInfo.ActivityLists> HeadList) {
        this.data = data;
        this.HeadList = HeadList;

        // Images are added in HeadList order, so banner index i matches HeadList.get(i), which
        // onMyclick relies on.
        imgs = new ArrayList<String>();

        adapter = new MainListHeadAdapter(activity, data);

        myGridView.setAdapter(adapter);

        for (int i = 0; i < HeadList.size(); i++) {
            //添加图片
            imgs.add(HeadList.get(i).Image);
        }

        myPosterView.setData(imgs, MainListHeadView.this, true, 5);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The grid has no header, so the tapped position indexes data directly.
        Click(data.get(position).Type, data.get(position).ActivityId, data.get(position).Title, data.get(position).HeadImg);
    }

    private void Click(String Type, String id, String title, String headImg) {
        // Integer.valueOf throws NumberFormatException if Type is not a number, and a number other
        // than 0 to 3 opens nothing. Type 2 passes only a title, while types 0 and 3 also pass the
        // id.
        switch (Integer.valueOf(Type)) {
            case 0://专题
                intent = new Intent(activity, SpecialActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("HeadImg", headImg);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case 1://单个商品
                intent = new Intent(activity, WebCommodityDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case 2://频道
                intent = new Intent(activity, ChildrenMoreActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case 3://文章

                intent = new Intent(activity, ArticleDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("isActivityItem", true);
                intent.putExtra("IsFavorite", "0");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onMyclick(int position) {

        // position is a banner index, which lines up with HeadList because setData built imgs in
        // that order.
        MainInfo.ActivityLists item = HeadList.get(position);

        String id = item.ActivityId;
        String title = item.Title;
        String headImg = item.HeadImg;

        // Matches Click case for case, so a routing change has to be made in both switches.
        switch (Integer.valueOf(item.Type)) {
            case 0://专题
                intent = new Intent(activity, SpecialActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("HeadImg", headImg);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case 1://单个商品
                intent = new Intent(activity, WebCommodityDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case 2://频道
                intent = new Intent(activity, ChildrenMoreActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case 3://文章

                intent = new Intent(activity, ArticleDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("isActivityItem", true);
                intent.putExtra("IsFavorite", "0");
                startActivity(intent);
                break;
        }

    }
}
