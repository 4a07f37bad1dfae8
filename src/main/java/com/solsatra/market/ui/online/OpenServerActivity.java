/*
 * Shows the list of game server openings in a pinned-header list. The rows come from one
 * OpenServerDao request with type -3 and a page size of 150, and a nested listener adds them to an
 * OpenServerAdapter. Unlike OnlineZoneActivity, the DataView is handed to the DAO, and the
 * listener only appends results and refreshes the adapter. The head bar is set up as in the other
 * online screens, and the activity closes at once if GlobalResources is not initialized.
 */
package com.solsatra.market.ui.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.OpenServerAdapter;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.OpenServerDao;
import com.jaldara.lib.datainterface.domain.OpenServer;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class OpenServerActivity extends
        BaseActivity {

    @ViewInject(id = R.id.mzw_data_empty, textId = R.string.mzw_online_openserver_empty)
    TextView emptyView;
    @ViewInject(id = R.id.mzw_data_view)
    DataView dataLayout;
    @ViewInject(id = R.id.mzw_data_content)
    PinnedHeaderListView mListView;
    @ViewInject(id = R.id.mzw_public_headview)
    View headView;
    OnlineHeadView OnlineHeadView;
    OpenServerDao openServerDao;
    OpenServerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_online_openserver;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!GlobalResources.inited) {
            // Returning here skips all setup, so openServerDao stays null; the catch around
            // stopHTTP in onDestroy takes the resulting NullPointerException.
            finish();
            return;
        }
        OnlineHeadView = new OnlineHeadView(
                OpenServerActivity.this,
                headView,
                getString(R.string.mzw_online_openserver));
        OnlineHeadView.setData();

        dataLayout.setLoadingid(R.id.mzw_data_loading);
        dataLayout.setErrorId(R.id.mzw_data_error);
        dataLayout.setDataId(R.id.mzw_data_content);
        dataLayout.setEmptyid(R.id.mzw_data_empty);
        dataLayout.setServerErrorId(R.id.mzw_data_server_error);
        dataLayout.setShowRetry(true);
        dataLayout.setRetryOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry clears the DAO's state and then requests the first page again through the
                // same listener.
                openServerDao.clear();
                openServerDao.first(true);
            }
        });
        // The DataView is the first constructor argument; OnlineZoneActivity passes null there.
        openServerDao = new OpenServerDao(dataLayout, MarketPaths.OPENSERVER);
        adapter = new OpenServerAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));

        openServerDao.setApiLevel(1);
        // Up to 150 items per page; only the first page is requested in this class.
        openServerDao.setPageSize(150);
        openServerDao.setType(-3);
        openServerDao.setLisener(new OpenServerListener());
        openServerDao.first(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            openServerDao.stopHTTP();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        GlobalResources.removeActivity(this);
    }

    private class OpenServerListener extends
            SimpleHttpListener.DefaultSimpleHttpListener<OpenServer> {
        @Override
        public void onComplete(int requestId,
                List<OpenServer> result) {
            // The base handler runs first, and then the page is appended and the list redrawn.
            super.onComplete(requestId, result);
            adapter.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

}
