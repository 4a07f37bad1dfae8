/*
 * Shows the web page given in the "url" extra in a WebView with JavaScript, zoom controls and
 * wide-viewport overview scaling. A loading view covers the page until progress reaches 30
 * percent, and links open inside the same WebView. Back steps through the WebView's history before
 * the activity handles it, and downloads are handed to another app through an ACTION_VIEW intent.
 * The activity registers itself with GlobalResources on create and removes itself on destroy.
 */
package com.solsatra.market.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.view.MarqueeTextView;
import com.jaldara.lib.view.annotation.ViewInject;

public class Tutorial extends BaseActivity implements View.OnKeyListener,
		DownloadListener {

	@ViewInject(id = R.id.mzw_tutorial_loading)
	private View loadingView;

	@ViewInject(id = R.id.mzw_tutorial_webview)
	private WebView webView;

	@ViewInject(clickMethod = "clickBack", id = R.id.mzw_category_back)
	private View back;

	@ViewInject(clickMethod = "clickBack", id = R.id.backLayout)
	private View backLayout;

	@ViewInject(id = R.id.mzw_category_title, textId = R.string.mzw_tutorial_title)
	private MarqueeTextView title;

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_tutorial;
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalResources.addActivity(this);
		this.webView.setOnKeyListener(this);
		Intent intent = getIntent();
		String url = null;
		// Extras may be absent, leaving url null so nothing is loaded.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			url = extras.getString("url");
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reveals the page once 30 percent has loaded rather than at completion; later
				// callbacks just repeat the same visibility changes.
				if (newProgress >= 30) {
					loadingView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setDownloadListener(this);
		// With no URL nothing loads and both views keep the visibility set by the layout.
		if (!TextUtils.isEmpty(url)) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.webView.setVisibility(View.INVISIBLE);

			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// While history remains, both down and up events are consumed but only ACTION_DOWN
		// navigates, so one press goes back one page; with no history, false lets the activity
		// handle back normally.
		if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				webView.goBack();
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		// Any app that handles ACTION_VIEW for the URL receives it; if none exists, startActivity
		// throws ActivityNotFoundException.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		i.setData(content_url);
		startActivity(i);
	}

	/**
	 * Bound to both the back icon and its surrounding layout through ViewInject; closes the page
	 * without stepping through WebView history.
	 */
	protected void clickBack(View v) {
		finish();
	}
}
