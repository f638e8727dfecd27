/*
 * Shows a two-column category browser. One request loads the category tree; the left list shows
 * the top-level categories, and the right list shows the sub-categories of the selected one,
 * starting with the first. info holds the loaded tree so item clicks can look up sub-lists by
 * position.
 */
package com.meldemex.mumbuy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.adapter.ClassifyLeftAdapter;
import com.meldemex.mumbuy.adapter.ClassifyRightAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.ClassifyInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ClassifyFragment extends BaseFragment {

    private ListView listView, rightListView;
    private ClassifyLeftAdapter adapter;
    private ClassifyRightAdapter rightAdapter;
    private ClassifyInfo info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_classify);
    }

    @Override
    public void findID() {
        listView = (ListView) findViewById(R.id.listView);
        rightListView = (ListView) findViewById(R.id.rightListView);
    }

    @Override
    public void Listener() {
        // Only the left list gets a click listener; taps on the right list reach no handler here.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void InData() {
        NavicatPageLoad();
    }

    /**
     * The left list gets its adapter only in DisposeData, so info is set by the time a click
     * arrives. setSelectedPosition marks the tapped row, and the right list is rebuilt from that category.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // position indexes NavicatList directly. For example, tapping the third row (position 2)
        // shows NavicatList.get(2).NavicatSubList, and each tap replaces the old adapter with a
        // new one.
        rightAdapter = new ClassifyRightAdapter(getActivity(), info.NavicatList.get(position).NavicatSubList);
        rightListView.setAdapter(rightAdapter);
    }

    private void NavicatPageLoad() {
        RequestParams params = new RequestParams();
        Constants.httpClient.get(Constants.DATA_PORT + "NavicatPageLoad", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure only a toast is shown, and both lists stay empty.
                        tool.ShowToast("网络连接失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        BaseBean<ClassifyInfo> classifyInfo = tool.CreateJsonObject(ClassifyInfo.class, new String(
                                responseBody));
                        // DisposeData runs only when IsTrue accepts the parsed response, so the
                        // adapters are set nowhere else.
                        if (tool.IsTrue(classifyInfo)) {
                            DisposeData(classifyInfo.GetBean());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish does nothing beyond the parent call; no dialog is cancelled
                        // here.
                        super.onFinish();
                    }
                });
    }

    private void DisposeData(ClassifyInfo info) {
        // Stored first so that onItemClick can read it once the left list can be tapped.
        this.info = info;
        adapter = new ClassifyLeftAdapter(getActivity(), info.NavicatList);
        listView.setAdapter(adapter);
        // Expects at least one category: the first one's sub-list fills the right column until the
        // user taps another row.
        rightAdapter = new ClassifyRightAdapter(getActivity(), info.NavicatList.get(0).NavicatSubList);
        rightListView.setAdapter(rightAdapter);
    }

}
