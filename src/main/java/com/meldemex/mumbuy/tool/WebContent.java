package com.meldemex.mumbuy.tool;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldemex.mumbuy.rewriteview.WebProgressBar;

/**
 * Sets up a WebView and loads url: JavaScript, DOM storage and cache on, links open inside the
 * WebView. Without a bar no chrome client is set; with one it shows the progress and is hidden
 * once it reaches 100.
 */
public class WebContent {

	public WebContent(WebView webView, final WebProgressBar bar, String url) {
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setDomStorageEnabled(true);
		wSet.setAppCacheEnabled(true);
		wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url);
		if (bar != null) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					bar.setProgress(progress);
					if (progress == 100) bar.setVisibility(View.GONE);
				}
			});
		}
		webView.setWebViewClient(new WebViewClient());
	}

}
