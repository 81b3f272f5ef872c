/*
 * Builds a vertical container with a search bar above a web page area. A FrameLayout stacks the
 * WebView from WebViewFactory under an error page that starts hidden (GONE). Because errPage is
 * added after the WebView, making it visible draws it over the page. Callers reach the parts
 * through the getters and keep per-page ThumbData on the instance, which is created lazily when
 * first read.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nl.bigweb.R;
import com.nl.bigweb.WebViewFactory;
import com.nl.bigweb.bean.ThumbData;

public class MyWebView extends LinearLayout {

	private WebViewSearchView searchView;
	private WebView webView;
	/** 显示网络错误 */
	private LinearLayout errPage;

	private ThumbData thumbData;
	private Context context;

	private WebViewFactory webViewFactory;

	public MyWebView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		webViewFactory = new WebViewFactory(context);
		webView = webViewFactory.createWebView();
		searchView = new WebViewSearchView(context);
		addView(searchView);
		// A FrameLayout overlays its children, so errPage, added last, sits on top of the WebView.
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frameLayout.addView(webView);
		errPage = new LinearLayout(context);
		LinearLayout.LayoutParams errPageParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		errPage.setOrientation(LinearLayout.VERTICAL);
		errPage.setLayoutParams(errPageParams);
		LinearLayout.LayoutParams errParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The layout is inflated with a null parent, so its root params are dropped and errParams
		// below supply the size.
		LinearLayout errView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.webview_err_view, null);
		errView.setLayoutParams(errParams);
		errPage.addView(errView);
		errPage.setVisibility(View.GONE);
		frameLayout.addView(errPage);
		addView(frameLayout);
	}

	public LinearLayout getErrPage() {
		return errPage;
	}

	/**
	 * The first call lazily creates an empty ThumbData, so callers never get null, even after
	 * setThumbData(null).
	 */
	public ThumbData getThumbData() {
		if (thumbData == null) {
			thumbData = new ThumbData();
		}
		return thumbData;
	}

	public WebViewSearchView getWebViewSearchView() {
		if (searchView == null) {
			searchView = new WebViewSearchView(context);
		}
		return searchView;
	}

	public WebView getmWebView() {
		return webView;
	}

	public void setErrPage(LinearLayout errPage) {
		this.errPage = errPage;
	}

	public void setThumbData(ThumbData thumbData) {
		this.thumbData = thumbData;
	}

}
