/*
 * Shows the online zone list, built from two groups fetched one after the other by two
 * OnlineZoneDao instances with types -1 and -2. The activity is the listener of both DAOs.
 * onComplete uses isNotifyUpdate to tell the first result from the second: it adds the first group
 * and then requests the second, and it adds the second group, refreshes the adapter and switches
 * the DataView to its content. An error from either request shows the server-error view, and retry
 * resets the counter and the adapter and starts again from the first group.
 */
package com.solsatra.market.ui.online;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.OnlineZoneAdapter;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.OnlineZoneDao;
import com.jaldara.lib.datainterface.domain.OnlineZone;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 在线专区
 * 
 */
public class OnlineZoneActivity extends
        BaseActivity implements
        SimpleHttpListener<OnlineZone> {

    @ViewInject(id = R.id.mzw_data_empty, textId = R.string.mzw_online_openserver_empty)
    TextView emptyView;
    @ViewInject(id = R.id.mzw_data_view)
    DataView dataLayout;
    @ViewInject(id = R.id.mzw_backup_index_listview_content)
    PinnedHeaderListView mListView;
    // 顶部标题
    @ViewInject(id = R.id.mzw_public_headview)
    View headView;

    OnlineHeadView OnlineHeadView;
    OnlineZoneDao onlineZoneDaoHot;
    OnlineZoneDao onlineZoneDaoOther;
    OnlineZoneAdapter adapter;
    /**
     * Number of groups completed in the current load round. It starts at 0, and it is set back to
     * 0 by retry and after the second group arrives.
     */
    private int groupNum = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_online_zone;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without initialized GlobalResources the screen closes at once; the head view's setData
        // reads the UpdateManager from GlobalResources.
        if (!GlobalResources.inited) {
            finish();
            return;
        }
        // 顶部标题
        OnlineHeadView = new OnlineHeadView(
                OnlineZoneActivity.this,
                headView,
                getString(R.string.mzw_online_zone));
        // Registers the update-badge listener, which the head view removes when this activity
        // finishes.
        OnlineHeadView.setData();

        dataLayout.setLoadingid(R.id.mzw_data_loading);
        dataLayout.setErrorId(R.id.mzw_data_error);
        dataLayout.setDataId(R.id.mzw_backup_index_listview_content);
        dataLayout.setEmptyid(R.id.mzw_data_empty);
        dataLayout.setServerErrorId(R.id.mzw_data_server_error);

        dataLayout.setShowRetry(true);
        dataLayout.setRetryOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Restarts the whole round: the counter goes back to 0 and the hot group is
                // requested again, and its completion then requests the other group.
                onlineZoneDaoHot.clear();
                groupNum = 0;
                // a new adapter, so the hot rows of an earlier try are not shown twice
                adapter = new OnlineZoneAdapter(OnlineZoneActivity.this);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(adapter);
                onlineZoneDaoHot.first(true);
                onlineZoneDaoOther.clear();

            }
        });
        dataLayout.showLoadingView();
        // null is passed where OpenServerActivity passes its DataView. Here the views are switched
        // in onComplete and onError.
        onlineZoneDaoHot = new OnlineZoneDao(null, MarketPaths.ONLINE_ZONE);
        onlineZoneDaoOther = new OnlineZoneDao(null, MarketPaths.ONLINE_ZONE);

        adapter = new OnlineZoneAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);
        // Pauses image loading while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));

        onlineZoneDaoHot.setApiLevel(1);
        onlineZoneDaoHot.setType(-1);
        onlineZoneDaoHot.setLisener(this);
        // Only the hot group is requested now. This call uses first() without an argument, while
        // retry uses first(true).
        onlineZoneDaoHot.first();
        // the second group is requested once the first one has completed
        onlineZoneDaoOther.setApiLevel(1);
        // No request is made here; the first completion in onComplete starts this one.
        onlineZoneDaoOther.setType(-2);
        onlineZoneDaoOther.setLisener(this);

    }

    /**
     * Counts completed groups; true once both groups have arrived.
     * 
     * @return whether the list can be refreshed
     */
    private synchronized boolean isNotifyUpdate() {

        boolean ret = false;
        // For example, the first completion moves 0 to 1 and returns false. The second moves 1 to
        // 2, resets to 0 and returns true, so the next round starts from 0. The method is
        // synchronized because both DAOs report through it.
        groupNum++;
        if (groupNum == 1) {
            ret = false;
        } else if (groupNum >= 2) {
            groupNum = 0;
            ret = true;
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Throwable is caught so a failing stop cannot keep the activity from being removed
            // from GlobalResources below.
            onlineZoneDaoHot.stopHTTP();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        GlobalResources.removeActivity(this);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onError(int resultCode, Throwable e, Object userCallBack) {
        Log.i("TestresultCode", "resultCode:" + resultCode);
        // A failure of either group lands here. groupNum is not reset in this method; the retry
        // handler resets it.
        dataLayout.showServerErrorView();
    }

    @Override
    public void onComplete(int resultCode,
            List<OnlineZone> zones) {

        // The -1 and -2 tags match the types set on the hot and other DAOs. The hot result
        // arrives, the counter becomes 1, the group is added as -1 and the other group is
        // requested; its result makes the counter 2, is added as -2, and only then is the list
        // refreshed and shown.
        if (!isNotifyUpdate()) {
            adapter.addAll(zones, -1);
            onlineZoneDaoOther.first(true);
        } else {
            adapter.addAll(zones, -2);
            adapter.notifyDataSetChanged();
            dataLayout.showContentView();
        }
    }

    @Override
    public void onCompleting(int currentResultCode,
            List<OnlineZone> zones) {

    }

    @Override
    public void onCancel() {

    }
}
