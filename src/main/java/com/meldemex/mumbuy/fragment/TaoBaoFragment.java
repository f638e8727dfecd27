/*
 * Shows a web page inside the fragment: InData reads the "url" extra from the host activity's
 * intent and hands it, with the bound WebView and WebProgressBar, to WebContent, which does the
 * loading. No listeners are registered.
 */
package com.meldemex.mumbuy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.rewriteview.WebProgressBar;
import com.meldemex.mumbuy.tool.WebContent;

/**
 * 跳到淘宝商品去
 * */
public class TaoBaoFragment extends BaseFragment{

	private WebProgressBar bar;
	private WebView webView;
	private String URL;
	private WebContent webContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_taobao);
	}

	@Override
	public void findID() {
		bar = (WebProgressBar)findViewById(R.id.webprogressbar);
		webView = (WebView)findViewById(R.id.webview);
	}

	@Override
	public void Listener() {
		
	}

	@Override
	public void InData() {
		// The URL comes from the host activity's intent, so the starting intent must carry a "url"
		// extra; without it getStringExtra gives null.
		URL = getActivity().getIntent().getStringExtra("url");
		webContent = new WebContent(webView, bar, URL);
	}
}
