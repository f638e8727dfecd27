/*
 * One home-list row showing a time heading: setData fills the date-and-week, hour and title fields
 * from a Commoditises item. A tap on the row passes that item's Type, ActivityId and Title to
 * Click.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.info.MainInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 主页时间View
 */
public class MainListOneView extends BaseContent {

    private TextView title;

    private TextView date_week;

    private TextView time;

    private Intent intent;

    private MainInfo.Commoditises info;

    private DisplayImageOptions options;

    private LinearLayout one_layout;

    private int width;

    public MainListOneView(BaseActivity activity) {
        super(activity, R.layout.view_main_list_one);
    }

    @Override
    public void findID() {
        title = (TextView) findViewById(R.id.title);
        date_week = (TextView) findViewById(R.id.date_week);
        time = (TextView) findViewById(R.id.time);
        one_layout = (LinearLayout) findViewById(R.id.one_layout);
    }

    @Override
    public void Listener() {
        one_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.one_layout:
                // Uses the item most recently passed to setData.
                Click(info.Type, info.ActivityId, info.Title);
                break;
        }
    }

    @Override
    public void InData() {
        //图片显示配置
        options = tool.GetDisPlayOptions(R.drawable.floor_big);

        // Screen width less the main_list_head_padding dimension, truncated to whole pixels.
        width = (int) (tool.GetWidth() - activity.getResources().getDimension(R.dimen.main_list_head_padding));
    }

    public void setData(MainInfo.Commoditises info) {
        this.info = info;

        date_week.setText(info.getDateAndWeek());
        time.setText(info.getHour());

        title.setText(info.Title);

    }

    private void Click(String Type, String id, String title) {
        // Type is still parsed, so a non-numeric Type throws NumberFormatException; any number
        // reaches the default branch, which does nothing.
        switch (Integer.valueOf(Type)) {
            default:
                break;
        }
    }
}
