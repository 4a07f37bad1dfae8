/*
 * Shows one developer's app list. onCreate reads a Developer from the "developer" intent extra,
 * fills the header with its name, icon and app count, and builds a GameItemDao filtered by that
 * developer's name. The dao feeds a TopicDevItemListAdapter, which is also the dao's load listener
 * and the list's item click handler. A DataView switches between loading, error, empty and content
 * panes, and its pane ids are bound before the adapter's first load starts. Umeng session tracking
 * follows onResume and onPause.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.ui.topic.adapter.TopicDevItemListAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.view.EllipTextView;
import com.solsatra.market.view.GeneralListview;
import com.solsatra.market.view.SubfieldUploadListView;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.Developer;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

public class TopicDevActivity extends BaseActivity implements View.OnClickListener, GeneralListview.OnRefreshListener {

    public final static int STATE_NORMAL                 = 0;

    /** 专题列表 */
    @ViewInject(id = R.id.mzw_topic_producer_data_list)
    private SubfieldUploadListView   listView;

    /**
     * Receives the formatted app count in onCreate but is hidden right after, together with the
     * side marker below.
     */
    @ViewInject(id = R.id.mzw_index_selected_text)
    private TextView                 selectedView;

    @ViewInject(id = R.id.mzw_index_selected_side)
    private View                    mMzwIndexSelectedSide;

    @ViewInject(id = R.id.dataview)
    private DataView                 dataView;

    @ViewInject(id = R.id.mzw_topic_headlayout)
    private View                     headView;
    /** 专题列表 适配器 */
    private TopicDevItemListAdapter mAdapter;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_topic_dev_list;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without initialised GlobalResources the activity finishes before touching extras or
        // views, and the return stops the rest of onCreate from running.
        if (!GlobalResources.inited) {
            finish();
            return;
        }
        Resources resources = getResources();
        Intent intent = getIntent();
        // The extras must hold a Developer under "developer"; a missing bundle or entry fails here
        // or at the first getName call with a NullPointerException.
        Developer developer = (Developer) intent.getExtras().get("developer");
        OnlineHeadView psLevelHead = new OnlineHeadView(this, headView, developer.getName());
        psLevelHead.setData();
        psLevelHead.setIcon(developer.getIcon());
        // The app count fills the string resource's placeholder.
        selectedView.setText(resources.getString(R.string.mzw_topic_producer_list_appcount, developer.getAppcount()));
        //隐藏掉下边的选中语句的view；
        selectedView.setVisibility(View.GONE);
        mMzwIndexSelectedSide.setVisibility(View.GONE);
        // The list comes from the DEV_LIST path at api level 0, filtered by the developer's name,
        // and the dao reports its load state to dataView.
        GameItemDao dao = new GameItemDao(dataView, MarketPaths.DEV_LIST);
        dao.setApiLevel(0);
        dao.setDev(developer.getName());
        this.dataViewsetID(dao);
        // The adapter is set as the dao's load listener before daoFirst starts loading, so results
        // from the first load already reach it.
        mAdapter = new TopicDevItemListAdapter(dao, this);
        dao.setOnLoadListener(mAdapter);
        mAdapter.daoFirst();
        mAdapter.setIntroduce(developer.getInfo());
        mAdapter.setAppcount(developer.getAppcount());
        // Only a non-empty intro adds an EllipTextView header row on the selected colour; a null
        // or empty intro leaves the list without a header.
        if (!TextUtils.isEmpty(developer.getInfo())) {
            EllipTextView tvixTv = new EllipTextView(this, developer.getInfo());
            View txtView = tvixTv.getView();
            txtView.setBackgroundColor(getResources().getColor(R.color.selected));
            listView.addHeaderView(txtView);
        }
        CommonUtils.change2TabItemExceptPadding(this, listView);
        CommonUtils.changeFastScrollIcon(this, listView);
        listView.setAdapter(mAdapter, dao, this);
        listView.setOnItemClickListener(mAdapter);
        // Pauses image loading while the list is scrolled or flung; the null argument chains no
        // further scroll listener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from the GlobalResources activity record.
        GlobalResources.removeActivity(this);
    }

    /**
     * 加载id绑定
     * 
     * @param dao
     */
    private void dataViewsetID(final GameItemDao dao) {
        // Maps each DataView state to a pane in the layout; the content pane is the developer app
        // list itself.
        dataView.setLoadingid(R.id.mzw_data_loading);
        dataView.setErrorId(R.id.mzw_data_error);
        // content
        dataView.setDataId(R.id.mzw_topic_producer_data_list);
        // empty
        dataView.setEmptyid(R.id.mzw_data_empty);
        // server error
        dataView.setServerErrorId(R.id.mzw_data_server_error);
        // add exception retry
        dataView.setShowRetry(true);
        // set exception retry listener
        dataView.setRetryOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry drops the loaded items, leaves refresh mode and loads again from the first
                // page.
                dao.clear();
                dao.setRefresh(false);
                dao.first(true);
            }
        });
    }

    @Override
    public View findView(int id) {
        // Satisfies the inherited findView by looking ids up in this activity's own layout.
        return findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Both back controls close the screen; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.mzw_category_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The list's refresh callback has no body, so a refresh request from the list starts no reload
     * here.
     */
    @Override
    public void onRefresh() {
    }
}
