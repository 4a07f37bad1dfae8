package com.solsatra.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.MarketUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser: the page and title it is opened with, its home page and its back button. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the browser as a screen of the store does (a forum link of a game page ...). */
    private WebBrowser open(String title, String url) {
        MarketUtils.jumpWebPage(Robolectric.buildActivity(Activity.class).setup().get(), title, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
    }

    @Test
    public void browserLoadsItsPageShowsItsTitleGoesHomeAndClosesOnBack() {
        WebBrowser browser = open("Castle Siege", "http://bbs.market.example/forum-201-1.html");
        WebView web = (WebView) browser.findViewById(R.id.mzw_web_browser_web_view);
        assertEquals("http://bbs.market.example/forum-201-1.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Castle Siege", ((TextView) browser.findViewById(R.id.mzw_category_title)).getText().toString());

        web.loadUrl("http://bbs.market.example/thread-1.html");
        browser.findViewById(R.id.mzw_web_browser_home).performClick();
        assertEquals("http://bbs.market.example/forum-201-1.html", shadowOf(web).getLastLoadedUrl());
        browser.findViewById(R.id.mzw_category_back).performClick();
        assertTrue(browser.isFinishing());

        WebBrowser forum = open(null, null);
        assertEquals("http://bbs.market.example/forum-126-1.html",
                shadowOf((WebView) forum.findViewById(R.id.mzw_web_browser_web_view)).getLastLoadedUrl());
    }
}
