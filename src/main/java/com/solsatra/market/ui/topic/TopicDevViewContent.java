/*
 * Builds the developer-list page used inside a pager. onCreate treats the page's root view as a
 * DataView, binds its loading, error, empty, server-error and content pane ids, and wires a
 * DeveloperDao on the DEV path to a TopicDevListAdapter shown in a PinnedHeaderListView. The dao
 * and adapter are public fields so the owning fragment can clear, reload and redraw them.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
import android.view.View;

import com.solsatra.market.R;
import com.solsatra.market.ui.topic.adapter.TopicDevListAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.DeveloperDao;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 开发者
 */
public class TopicDevViewContent extends AbstractViewContent {

    /** 列表显示适配器 */
    public TopicDevListAdapter adapter;
    /**
     * Null until onCreate runs; the owning fragment checks it before refreshing.
     */
    public DeveloperDao        dao;

    public TopicDevViewContent(final View detailView, Activity activity) {
        super(detailView, activity);
    }

    public TopicDevViewContent(int layoutId, Activity activity) {
        super(layoutId, activity);
    }

    public TopicDevViewContent(Activity activity) {
        super(activity);
    }

    /**
     * detailView is cast to DataView throughout, so a root view of any other type throws
     * ClassCastException.
     */
    @Override
    protected void onCreate(final View detailView, final Activity activity) {
        // 开发者列表控件
        PinnedHeaderListView pinListView = (PinnedHeaderListView) detailView.findViewById(R.id.mzw_new_data_content);
        pinListView.setFastScrollEnabled(true);
        // 改变FastScroll图标
        CommonUtils.changeFastScrollIcon(activity, pinListView);
        dao = new DeveloperDao((DataView) detailView, MarketPaths.DEV);
        ((DataView) detailView).setLoadingid(R.id.mzw_data_loading);
        ((DataView) detailView).setErrorId(R.id.mzw_data_error);
        // content
        ((DataView) detailView).setDataId(R.id.mzw_new_data_content);
        // empty
        ((DataView) detailView).setEmptyid(R.id.mzw_data_empty);
        // server error
        ((DataView) detailView).setServerErrorId(R.id.mzw_data_server_error);
        // add exception retry
        ((DataView) detailView).setShowRetry(true);
        // set exception retry listener
        ((DataView) detailView).setRetryOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry clears the loaded developers, leaves refresh mode and loads again from the
                // first page.
                dao.clear();
                dao.setRefresh(false);
                dao.first(true);
            }
        });
        // The inflater comes from getActivity() while the activity argument is passed as the
        // adapter's context.
        adapter = new TopicDevListAdapter(dao, getActivity().getLayoutInflater(), activity);
        pinListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        pinListView.setOnItemClickListener(adapter);
        pinListView.setAdapter(adapter);
        // The adapter is on the list and handed to the dao before first(false) starts the initial
        // load, so the first results have an adapter to fill.
        dao.setAdapter(adapter);
        dao.first(false);
    }

}
