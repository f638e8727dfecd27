/*
 * Gives fragments a shared setup. The subclass's onCreateView passes its layout id, and this class
 * inflates it, prepares the Tool singleton and the activity, then calls findID, Listener and
 * InData in that order.
 */
package com.meldemex.mumbuy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.tool.Tool;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    protected Tool tool;
    protected BaseActivity activity;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,int res) {
        // Must come first: findViewById reads this view, and all three hooks rely on it.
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
     * Empty defaults, so subclasses override only the listeners they use.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
