package com.jaldara.lib.view.common;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResourcesTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** The states of the search results' DataView as its load goes, and its retry. */
@RunWith(RobolectricTestRunner.class)
public class DataViewTest {

    private Search search;

    @Test
    public void loadingServerErrorErrorDataAndEmptyWithRetry() throws Exception {
        GlobalResourcesTest.started();
        search = Robolectric.buildActivity(Search.class).setup().get();
        final ViewGroup words = (ViewGroup) search.findViewById(R.id.mzw_search_hotword_content);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return words.getChildCount() > 0;
            }
        });
        // a host that answers 500 once let go, in place of the store server
        final CountDownLatch answer = new CountDownLatch(1);
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        failing.start();
        String storePort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            searchFor("sky");
            waitShown(R.id.mzw_search_result_data_loading);
            answer.countDown();
            waitShown(R.id.mzw_search_result_data_server_error);
            failing.stop(0);
            retryIn(R.id.mzw_search_result_data_server_error);
            waitShown(R.id.mzw_search_result_data_error);
            System.setProperty("http.proxyPort", storePort);
            retryIn(R.id.mzw_search_result_data_error);
            waitShown(R.id.mzw_search_result_data_content);
        } finally {
            System.setProperty("http.proxyPort", storePort);
            answer.countDown();
            failing.stop(0);
        }
        searchFor("no such game anywhere");
        waitShown(R.id.mzw_search_result_data_empty);
    }

    private void searchFor(String keyword) {
        search.editText.setText(keyword);
        search.findViewById(R.id.mzw_search_search).performClick();
    }

    private void retryIn(int errorViewId) {
        search.findViewById(errorViewId).findViewById(R.id.mzw_error_retrybtn).performClick();
    }

    /** Waits until the view is the one DataView child shown. */
    private void waitShown(final int id) {
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                View shown = search.findViewById(id);
                ViewGroup states = (ViewGroup) search.findViewById(R.id.mzw_search_result_data_view);
                int visible = 0;
                for (int i = 0; i < states.getChildCount(); i++) {
                    visible += states.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
                }
                return shown.getVisibility() == View.VISIBLE && visible == 1;
            }
        });
    }
}
