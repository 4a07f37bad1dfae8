/*
 * Lists a user's recent actions, such as downloads or comments, in a pull-to-refresh list whose
 * rows open each item's detail screen. onCreate closes the screen unless GlobalResources is
 * initialized, a user is found in the intent or the account manager, and an action type string is
 * present. A GameItemDao on the USER_ACTION_LIST path feeds a RankAdapter, which is registered as
 * the loader's listener. The list's refresh and upload callbacks return to this activity, which
 * asks the adapter to refresh or the loader for its next page.
 */
package com.solsatra.market.ui.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.RankAdapter;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.constants.DaoConstants;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

/**
 * 用户中心下载记录和评论记录列表。
 */
public class UserInfoList extends BaseActivity implements ResultsListView.OnRefreshListener {

    @ViewInject(id = R.id.mzw_public_headview)
    View headView;
    @ViewInject(id = R.id.topic_classify_newest_list)
    ResultsListView listView;
    @ViewInject(id = R.id.mzw_public_listview)
    DataView dataView;
    @ViewInject(id = R.id.mzw_data_empty)
    TextView emptyView;
    /**
     * Divider height read from a dimension resource, truncated to an int pixel value when applied
     * to the list.
     */
    private float divideH;
    private RankAdapter mAdapter;
    private GameItemDao mDao;
    /**
     * Only the download and comment values choose a header title and empty text in onCreate; other
     * values skip that setup.
     */
    final static String ACTIONTYPE_COMMENT = DaoConstants.ACTION_TYPE_LASTCOMMENT;
    final static String ACTIONTYPE_DOWNLOAD = DaoConstants.ACTION_TYPE_LASTDOWNLOAD;
    final static String ACTIONTYPE_RECORD = "userRecord";
    final static String ACTIONTYPE_GIFTS = "userGifts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        divideH = getResources().getDimension(R.dimen.mzw_dimen_lv_divide);
        // Without initialized global resources, the screen closes before it registers itself, so
        // nothing else in onCreate runs.
        if (!GlobalResources.inited) {
            finish();
            return;
        }
        GlobalResources.addActivity(this);

        Intent i = getIntent();
        User user = null;
        if (i != null)
            user = (User) i.getSerializableExtra(BundleConstants.USER);
        // A user in the intent takes precedence, with the stored account user as the fallback;
        // with neither, the screen closes.
        if (user == null)
            user = MzwAccountManager.getInstance().loadUser(this);
        if (user == null) {
            finish();
            return;
        }
        // Any non-empty action type is accepted and handed unchanged to the loader.
        final String actionType = getIntent().getStringExtra(BundleConstants.ACTIONTYPE);
        if (TextUtils.isEmpty(actionType)) {
            finish();
            return;
        }

        // The DataView is given the ids of its loading, error, data, empty and server-error
        // children.
        dataView.setLoadingid(R.id.mzw_data_loading);
        dataView.setErrorId(R.id.mzw_data_error);
        dataView.setDataId(R.id.topic_classify_newest_list);
        dataView.setEmptyid(R.id.mzw_data_empty);
        dataView.setServerErrorId(R.id.mzw_data_server_error);

        //判断类型
        if (actionType.equals(DaoConstants.ACTION_TYPE_LASTDOWNLOAD)) {
            // Action types other than these two leave the header and the empty text as the layout
            // defines them.
            OnlineHeadView olv = new OnlineHeadView(this, headView, getString(R.string.mzw_userinfo_lastdownload_title));
            olv.setData();
            emptyView.setText(R.string.mzw_user_center_no_my_download);
        } else if (actionType.equals(DaoConstants.ACTION_TYPE_LASTCOMMENT)) {
            OnlineHeadView olv = new OnlineHeadView(this, headView, getString(R.string.mzw_userinfo_lastrecomment_title));
            olv.setData();
            emptyView.setText(R.string.mzw_user_center_no_my_comment);
        }

        mDao = new GameItemDao(dataView, MarketPaths.USER_ACTION_LIST);
        mAdapter = new RankAdapter(mDao, listView);
        listView.setAdapter(mAdapter, this);
        listView.setDividerHeight((int) divideH);
        listView.setSelector(android.R.color.transparent);
        listView.setonRefreshListener(this);
        // Both flags set to true make the image loader pause while the list scrolls and while it
        // flings.
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true, null));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int posistion, long id) {
                try {
                    if (TextUtils.isEmpty(actionType)) {
                        MobclickAgent.onEvent(UserInfoList.this, "70007");
                    } else {
                        MobclickAgent.onEvent(UserInfoList.this, "70008");
                    }
                    // The adapter index is the list position minus one, so position 1 opens item
                    // 0. The item goes to DetailActivity as a parcelable under detailPage, and any
                    // failure is only printed.
                    GameItem item = (GameItem) mAdapter.getItem(posistion - 1);
                    Intent intent = new Intent(UserInfoList.this,
                            DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BundleConstants.detailPage, item);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        });
        // Loaded pages reach the list through the adapter, since it is the loader's listener. API
        // level 1 is set before first(true) starts the first request.
        mDao.setOnLoadListener(mAdapter);
        mDao.setActionType(actionType);
        mDao.setUserid(user.getUserid());
        mDao.setApiLevel(1);
        mDao.first(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_public_headlistview;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalResources.removeActivity(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is handled entirely by the adapter.
        mAdapter.refresh();
    }

    @Override
    public void onUpload() {
        // The number of items shown is compared with the server's total. Fewer items means the
        // next page is requested with footer state 0, and an equal count sets footer state 1. A
        // total of 30 or less then overrides either case with state 2. For example, 20 shown of 25
        // still calls next() but ends at state 2, while 20 of 60 ends at 0.
        int lastIndex = mAdapter.getCount();
        if (lastIndex != mDao.getTotalCount()) {
            mDao.next();
            listView.setFooterView(0);
            mAdapter.notifyDataSetChanged();
        } else {
            listView.setFooterView(1);
            mAdapter.notifyDataSetChanged();
        }
        if (mDao.getTotalCount() <= 30) {
            listView.setFooterView(2);
            mAdapter.notifyDataSetChanged();
        }
    }

}
