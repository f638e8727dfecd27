package com.meldemex.mumbuy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldemex.mumbuy.R;

/**
 * The drawer's 大秀台 page. It shows the talent page by hosting a ChildrenFragment in its own
 * container. MainActivity hides (does not remove) it when the user switches away, so the
 * hosted page is built once.
 */
public class LadybroFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_ladybro);
	}

	@Override
	public void findID() {

	}

	@Override
	public void Listener() {

	}

	@Override
	public void InData() {
		// ChildrenFragment does not keep the title view it is given.
		getChildFragmentManager().beginTransaction()
				.add(R.id.fragment_layout, new ChildrenFragment(null), "children").commit();
	}

	/**
	 * MainActivity passes on the results of the articles opened from the hosted page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getChildFragmentManager().findFragmentByTag("children").onActivityResult(requestCode, resultCode, data);
	}
}
