/*
 * Shows one category group as an optional title above a grid of subcategories, and opens
 * ClassifyDetailActivity for the tapped subcategory. setData must be called before any grid click,
 * since onItemClick reads the list it stores.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.ClassifyDetailActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.ClassifyRightGrdiAdapter;
import com.meldemex.mumbuy.info.ClassifyInfo;
import com.meldemex.mumbuy.rewriteview.MyGridView;

import java.util.List;

public class ClassifyRightView extends BaseContent {

    private TextView title;
    private MyGridView myGridView;
    private ClassifyRightGrdiAdapter adapter;
    private List<ClassifyInfo.SubList> data;
    private Intent intent;

    public ClassifyRightView(BaseActivity activity) {
        super(activity, R.layout.view_classify_right);
    }

    @Override
    public void findID() {
        title = (TextView) findViewById(R.id.title);
        myGridView = (MyGridView) findViewById(R.id.myGridView);
    }

    @Override
    public void Listener() {
        myGridView.setOnItemClickListener(this);
    }

    @Override
    public void InData() {

    }

    public void setData(ClassifyInfo.NavicatSubList info) {
        // Only an empty Tab hides the title; any other value is shown, and the title is made
        // visible again in case an earlier call hid it.
        if ("".equals(info.Tab))
            title.setVisibility(View.GONE);
        else {
            title.setVisibility(View.VISIBLE);
            title.setText(info.Tab);
        }
        data = info.SubList;
        adapter = new ClassifyRightGrdiAdapter(activity, data);
        myGridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
        intent = new Intent(activity, ClassifyDetailActivity.class);
        // Passes the tapped subcategory's NavicatNo as id and its Title as title, indexed by the
        // grid position.
        intent.putExtra("id", data.get(position).NavicatNo);
        intent.putExtra("title", data.get(position).Title);
        startActivity(intent);
    }
}
