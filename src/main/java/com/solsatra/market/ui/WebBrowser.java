/*
 * Provides a small in-app browser whose start URL and title come from the "URL" and "TITLE"
 * extras, falling back to the built-in home address and an empty title. initView reads them, wires
 * the back icon, configures the WebView through init and loads the start page. Every link loads
 * inside the same WebView, and a progress bar tracks each load. The toolbar buttons go back,
 * forward, home and reload, where back closes the activity once history is exhausted.
 */
package com.solsatra.market.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.view.MarqueeTextView;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.umeng.analytics.MobclickAgent;

public class WebBrowser extends BaseActivity {

	/**
	 * Replaced by the "URL" extra when one is given, so the home button returns to the page the
	 * browser was opened with.
	 */
	private String hot = "http://bbs.market.example/forum-126-1.html";
	private String titleStr = "";

	@ViewInject(id = R.id.mzw_category_back)
	private ImageView back;

    @ViewInject(clickMethod = "clickTop", id = R.id.backLayout)
    private View backLayout;

	@ViewInject(id = R.id.mzw_web_browser_web_view)
	private WebView webView;

	@ViewInject(clickMethod = "clickOption", id = R.id.mzw_web_browser_lost)
	private ImageView lostView;

	@ViewInject(clickMethod = "clickOption", id = R.id.mzw_web_browser_next)
	private ImageView nextView;

	@ViewInject(clickMethod = "clickOption", id = R.id.mzw_web_browser_home)
	private ImageView homeView;

	@ViewInject(clickMethod = "clickOption", id = R.id.mzw_web_browser_refresh)
	private ImageView refreshView;

	@ViewInject(id = R.id.mzw_category_title)
	private MarqueeTextView title;

	@ViewInject(id = R.id.mzw_web_browser_progress)
	private ProgressBar progressBar;

    private SimpleDialog simpleDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an analytics event under a fixed id each time the browser is created.
		MobclickAgent.onEvent(this, "10028");

		GlobalResources.addActivity(this);

		initView();
		initData();
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		progressBar.setMax(100);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Wide viewport is off here, so pages are laid out to the WebView's own width instead of a
		// declared viewport width.
		webView.getSettings().setUseWideViewPort(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link here and returning true keeps navigation inside this WebView,
                // so its history and the back and forward buttons cover it.
                WebBrowser.this.webView.loadUrl(url);
                return true;
            }
        });
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Shown again on every progress step so a new load reappears after the previous
				// one hid it; it hides only when progress reaches the max of 100 set above.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
				if (progressBar.getProgress() == progressBar.getMax()) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Dispatches the four toolbar buttons by view id; home loads the start URL again, not the
	 * current page.
	 */
	protected void clickOption(View view) {

        switch (view.getId()) {
        case R.id.mzw_web_browser_lost:
            backWebView();

            break;
        case R.id.mzw_web_browser_next:
            forwardWebView();

            break;
        case R.id.mzw_web_browser_home:
            loadUrl(hot);

            break;
        case R.id.mzw_web_browser_refresh:
            webView.reload();

            break;
        default:
            break;
        }

	}

	protected void clickTop(View view) {

	    // Both ids lead to the same history-or-close step; only backLayout reaches here through
	    // its annotation, while the back icon gets its own listener in initView.
	    switch (view.getId()) {
        case R.id.backLayout:
            backWebView();

            break;
        case R.id.mzw_category_back:
            backWebView();

            break;
        default:
            break;

	    }
	}

	/**
	 * Steps back one page when history allows, otherwise closes the browser.
	 */
	private void backWebView() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            WebBrowser.this.finish();
        }
	}

	private void forwardWebView() {
	    // Forward does nothing when there is no forward history.
	    if(this.webView.canGoForward()){
	        this.webView.goForward();
	    }
	}

	private void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_web_browser_main_layout;
	}

	protected void initView() {
		Bundle bd = this.getIntent().getExtras();
		String temp = null, tempTitle = null;

		// Missing extras or empty values keep the default URL and title.
		if (bd != null) {
			temp = bd.getString("URL");
			tempTitle = bd.getString("TITLE");
		}

		if (!TextUtils.isEmpty(temp)) {
			hot = temp;
		}

		if (!TextUtils.isEmpty(tempTitle)) {
			this.titleStr = tempTitle;
		}

		this.back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backWebView();
			}
		});

		// init runs before the first load so the WebView and Chrome clients already handle it.
		init();
		this.title.setText(titleStr);
		loadUrl(hot);
	}

}
