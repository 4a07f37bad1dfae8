/*
 * Drives the featured tab of the index screen: a list fed by a GameItemDao on the homepage path, a
 * header with shortcut tiles and an auto-scrolling banner pager fed by a second dao, and a footer
 * that shows loading, network-error or server-error states. init() builds the views, wires both
 * daos and starts their first loads; refresh() clears and reloads both; release() stops the banner
 * thread and drops its queued messages. A background thread reads currentPage and isContinue,
 * which the touch and page-change listeners write, and posts page indices to viewHandler, which
 * switches the pager on the thread that created it.
 */
package com.solsatra.market.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.ui.necessary.NecessaryActivity;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MarketUtils;
import com.solsatra.market.view.MzwViewPager;
import com.solsatra.market.view.SubfieldUploadListView;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.Category;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.GameTag;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.view.annotation.ViewContentRealize;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class FeaturedRecommendedViewContent extends AbstractViewContent
        implements ViewContentRealize {

    // UI
    @ViewInject(id = R.id.mzw_index_listview_title)
    private View titleView;
    @ViewInject(id = R.id.mzw_index_listview)
    private SubfieldUploadListView listView;
    private View headerView;
    private View footerView;
    private View loadingView;// 加载loading界面
    private View errorView;// 加载出错界面
    private View serverErrorView;// 服务器错误

    // Intrude
    @ViewInject(id = R.id.mzw_index_focus)
    private FrameLayout mMzwIndexFocus;// 焦点布局
    private FeaturedRecommendedAdapter indexAdapter;
    private LinearLayout layout;
    private View convertView;// 焦点布局的view
    GameTag gameTag;
    private TextView title2;
    private Activity fragmentActivity;

    /**
     * Cache lifetime handed to the list dao: 1000 * 60 * 15 = 900000 ms, fifteen minutes.
     */
    private static final long CACHE_TIME = 1000 * 60 * 15;

    private GameItemDao dao;// 数据加载类
    /**
     * Starts true; init() sets it false unless the remote config value mzw_index_loadparam equals
     * "1".
     */
    private boolean loadByNetwork = true;

    // 启动画面
    // UI
    private MzwViewPager pager;
    private TextView splashTextView;
    private ViewGroup circleView;// 启动画面指示view
    private MainViewPagerAdapter splashAdapter;
    // Data
    private GameItemDao splashDao;

    /**
     * Bound to the retry button in the footer's error view: it drops the dao's data, then calls
     * first(true), the same reload call refresh() makes.
     */
    private View.OnClickListener errorRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dao.clear();
            dao.first(true);
        }
    };
    private Thread changeViewPagerThread;
    private static final long VIEWPAGER_SPLASH_DELAY = 3000;
    private int currentPage = 0;// 表示当前页面的索引，用于发消息给handler
    private Handler viewHandler;
    /**
     * Gate for the auto-scroll thread: false while a finger is down or moving on the banner, true
     * again on lift or any other touch action.
     */
    private boolean isContinue = true;
    /**
     * Read once in initSplash() and passed to the banner pager, so a value given to setViewPager()
     * only reaches the pager when set before init() runs.
     */
    ViewPager viewPager;

    public FeaturedRecommendedViewContent(int id, Activity activity) {
        super(id, activity);
        fragmentActivity = activity;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Shows or hides the clickable bar that init() inflates into the focus layout; refresh() hides
     * it again.
     */
    public void sFocus(boolean isShow) {
        if (isShow) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        super.init();
        // Inflated without a parent, so it has no layout params until they are set here: full
        // width, wrap-content height. A tap anywhere on it opens NewestGameList.
        convertView = View.inflate(fragmentActivity,
                R.layout.mzw_title_tag_click, null);
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout = (LinearLayout) convertView
                .findViewById(R.id.mzw_index_selected_button);
        title2 = (TextView) convertView
                .findViewById(R.id.mzw_index_selected_text);
        title2.setText(fragmentActivity.getString(R.string.mzw_newest_on_line));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, NewestGameList.class));
            }
        });
        mMzwIndexFocus.addView(convertView);
        // 默认显示直接点击跳转
        layout.setVisibility(View.VISIBLE);
        // The bar's inner button layout is visible, but the bar itself starts hidden until
        // sFocus(true).
        convertView.setVisibility(View.GONE);
        // 加载视图
        // 加载Footer
        footerView = fragmentActivity.getLayoutInflater().inflate(
                R.layout.mzw_index_list_footview, null);
        // The footer starts hidden; IndexDaoListener shows it and switches among its loading,
        // error and server-error children as load events arrive.
        footerView.setVisibility(View.GONE);
        footerView.findViewById(R.id.itemloading).setVisibility(View.VISIBLE);
        loadingView = footerView.findViewById(R.id.mzw_index_data_loading);
        errorView = footerView.findViewById(R.id.mzw_index_data_error);
        serverErrorView = footerView.findViewById(R.id.mzw_index_server_error);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // 加载Header
        headerView = fragmentActivity.getLayoutInflater().inflate(
                R.layout.mzw_index_listview_headview, null);
        View headerView0 = headerView.findViewById(R.id.mzw_headview_0);
        View headerView1 = headerView.findViewById(R.id.mzw_headview_1);
        View headerView3 = headerView.findViewById(R.id.mzw_headview_3);
        View headerView4 = headerView.findViewById(R.id.mzw_headview_4);

        // Each of the first two tiles logs an analytics event and opens the game list for a fixed
        // Category id with a localized title.
        headerView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(fragmentActivity, "10002");
                Category cate = new Category();
                cate.setCateId(24);
                cate.setTitle(fragmentActivity
                        .getString(R.string.mzw_index_plate_largegame));
                MarketUtils.jumpGameList(getActivity(), cate);
            }
        });
        headerView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(fragmentActivity, "10029");
                Category cate = new Category();
                cate.setCateId(35);
                cate.setTitle(fragmentActivity
                        .getString(R.string.mzw_main_crack_title));
                MarketUtils.jumpGameList(getActivity(), cate);
            }
        });

        // A string cannot start with both "tegra" and "msm", so at most one branch sets gameTag,
        // relabels the tile and swaps its icon; the tag id comes from remote config or
        // IndexLoadConfig's default.
        final IndexLoadConfig indexLoadConfig = new IndexLoadConfig(activity);
        ImageView headerView3Icon = (ImageView) headerView3
                .findViewById(R.id.mzw_headview_3_icon);
        TextView headerView3Text = (TextView) headerView3
                .findViewById(R.id.mzw_headview_3_text);
        if (indexLoadConfig.isCpuType("tegra")) {
            gameTag = new GameTag();
            gameTag.setTagid(indexLoadConfig.getConfigParams(IndexLoadConfig.CPU_PAR_NAME_TEGRA));
            gameTag.setTagName(fragmentActivity
                    .getString(R.string.mzw_index_tag_tegra));
            headerView3Text.setText(R.string.mzw_index_tag_tegra);
            headerView3Icon.setImageResource(R.drawable.mzw_index_tegra);
        }
        if (indexLoadConfig.isCpuType("msm")) {
            gameTag = new GameTag();
            gameTag.setTagid(indexLoadConfig.getConfigParams(IndexLoadConfig.CPU_PAR_NAME_MSM));
            gameTag.setTagName(fragmentActivity
                    .getString(R.string.mzw_index_tag_msm));
            headerView3Text.setText(R.string.mzw_index_tag_msm);
            headerView3Icon.setImageResource(R.drawable.mzw_index_msm);
        }

        // With no matched CPU, gameTag stays null and the tile opens category 11; otherwise it
        // logs a CPU-specific event and opens the tag's list.
        headerView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameTag == null) {// 默认跳转精品专区
                    MobclickAgent.onEvent(fragmentActivity, "10030");
                    Category cate = new Category();
                    cate.setCateId(11);
                    cate.setTitle(fragmentActivity
                            .getString(R.string.mzw_index_selected_text));
                    MarketUtils.jumpGameList(getActivity(), cate);
                } else {
                    if (indexLoadConfig.isCpuType("tegra")) {
                        MobclickAgent.onEvent(fragmentActivity, "10032");
                    } else {
                        if (indexLoadConfig.isCpuType("msm")) {
                            MobclickAgent.onEvent(fragmentActivity, "10031");
                        }
                    }
                    MarketUtils.jumpGameList(getActivity(), gameTag);
                }
            }
        });
        headerView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(fragmentActivity, "10004");
                fragmentActivity.startActivity(new Intent(fragmentActivity, NecessaryActivity.class));

            }
        });

        // 加载ListView
        CommonUtils.changeFastScrollIcon(activity, listView);
        // A tap on the list's last item opens NewestGameList, with the load-more string as its
        // label.
        listView.setLastItemOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(fragmentActivity, "10035");
                activity.startActivity(new Intent(activity, NewestGameList.class));
            }
        }, getActivity().getString(R.string.mzw_load_more));
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // Universal Image Loader is paused during both scroll and fling, so images load once the
        // list stops moving.
        listView.setOnScrollListener(new PauseOnScrollListener((ImageLoader
                .getInstance()), true, true, null));
        listView.setShow(false);
        errorView.findViewById(R.id.mzw_error_retrybtn).setVisibility(
                View.VISIBLE);
        errorView.findViewById(R.id.mzw_error_retrybtn).setOnClickListener(
                errorRetryListener);
        // The list dao requests the homepage path at API level 1, type 0, category 11, is given
        // indexAdapter, caches for CACHE_TIME and reports load events to IndexDaoListener.
        dao = new GameItemDao(null, MarketPaths.HOMEPAGE);
        dao.setApiLevel(1);
        dao.setType(0);

        dao.setCategory(11);
        indexAdapter = new FeaturedRecommendedAdapter(activity, dao,
                fragmentActivity.getLayoutInflater(), listView, this);
        dao.setAdapter(indexAdapter);
        dao.setCachetime(CACHE_TIME);
        dao.setLoadListener(new IndexDaoListener());
        listView.setAdapter(indexAdapter, dao, activity);
        // initSplash() runs before dao.first(false), so the banner's load starts before the
        // list's.
        initSplash();
        // If the remote config lookup or the equals call throws, the exception is printed and
        // loadByNetwork keeps its true default.
        try {
            if (!MobclickAgent.getConfigParams(fragmentActivity,
                    "mzw_index_loadparam").equals("1")) {
                loadByNetwork = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Initial list load; refresh() and the retry button use first(true) instead.
        dao.first(false);
    }

    /**
     * Redraws list rows from the adapter's current data without reloading; resume() uses it.
     */
    public void refreshView() {
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        // Both daos and the adapter's views are cleared before the reloads start, so no stale rows
        // remain while new data arrives; if any step throws, the exception is printed and the
        // remaining steps are skipped.
        try {
            // splash
            splashDao.clear();
            // list data
            dao.clear();
            indexAdapter.clearView();
            listView.refresh();
            indexAdapter.notifyDataSetChanged();
            // listener
            dao.setRefresh(true);
            dao.first(true);
            splashDao.first(true);
            sFocus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Interrupting ends the loop either way: a sleeping thread gets InterruptedException and
        // returns, a running one fails the loop test.
        if (changeViewPagerThread != null) {
            changeViewPagerThread.interrupt();
        }
        if (viewHandler != null) {
            // Passing null removes every queued page-switch message, so none reaches the pager
            // after release.
            viewHandler.removeCallbacksAndMessages(null);
        }
        // Throwable is caught so a failure clearing views or the image cache does not escape
        // release().
        try {
            indexAdapter.clearView();
            ImageUtil.clearImageMemCache();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        refreshView();
    }

    @Override
    protected void onCreate(View view, Activity activity) {

    }

    // ------------------- start splash -----------------//

    protected void initSplash() {
        // All banner views live in the list header, so this needs headerView, which init()
        // inflates first.
        pager = (MzwViewPager) headerView
                .findViewById(R.id.mzw_index_splash_viewpager);
        pager.setListView(listView);

        splashTextView = (TextView) headerView
                .findViewById(R.id.mzw_splash_text);
        circleView = (ViewGroup) headerView
                .findViewById(R.id.mzw_splash_circle);
        splashDao = new GameItemDao(null, MarketPaths.APPLIST_BANNER);
        splashDao.setApiLevel(1);
        splashAdapter = new MainViewPagerAdapter(null, true);

        // Five identical banner pages are created up front; SplashLoadListener later fills page i
        // with splashDao item i.
        splashAdapter.addView(new SplashViewContent(null,
                R.layout.mzw_splash, fragmentActivity, pager,
                splashAdapter));
        splashAdapter.addView(new SplashViewContent(null,
                R.layout.mzw_splash, fragmentActivity, pager,
                splashAdapter));
        splashAdapter.addView(new SplashViewContent(null,
                R.layout.mzw_splash, fragmentActivity, pager,
                splashAdapter));
        splashAdapter.addView(new SplashViewContent(null,
                R.layout.mzw_splash, fragmentActivity, pager,
                splashAdapter));
        splashAdapter.addView(new SplashViewContent(null,
                R.layout.mzw_splash, fragmentActivity, pager,
                splashAdapter));

        splashDao.setLoadListener(new SplashLoadListener());

        pager.setAdapter(splashAdapter);
        pager.setOnPageChangeListener(splashAdapter);
        pager.setViewPager(viewPager);
        splashAdapter.setListener(pageChangeListener);
        splashDao.first();
        // Created after the first() call but before the thread starts, so the thread never sees it
        // null; the no-argument Handler binds to the Looper of the thread running init(), so
        // handleMessage runs there.
        viewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 切换当前显示的图片
                pager.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }
        };

        // Returning false lets the pager still handle the gesture; the listener only pauses
        // auto-scroll while touched and, on lift, resyncs currentPage to the page the user left.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 开始图片滚动
                        isContinue = true;
                        currentPage = pager.getCurrentItem();
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // 停止图片滚动
                        isContinue = false;
                        break;
                    // Other actions, such as ACTION_CANCEL, resume scrolling without resyncing
                    // currentPage.
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });
        // Every 3000 ms while isContinue is true: post the current index, then advance it. The
        // loop ends when the thread is interrupted, which release() does.
        changeViewPagerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    if (isContinue) {
                        // The message's what field carries the page index; the first message goes
                        // out at once, before any sleep.
                        viewHandler.sendEmptyMessage(currentPage);
                        advancePage();
                    }
                    try {
                        Thread.sleep(VIEWPAGER_SPLASH_DELAY);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        changeViewPagerThread.start();
    }

    /**
     * Set via splashAdapter.setListener. It keeps currentPage in step with manual swipes, so
     * auto-scroll continues from the shown page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            // Post-then-advance means that after a swipe to page 2 the next tick posts 2 again and
            // sets currentPage to 3, so the swiped page stays up one more interval.
            currentPage = i;
            try {
                // If getItem throws, the exception is printed and the title stays as it was; the
                // dots still update below.
                GameItem item = splashDao.getItem(i);
                if (splashTextView != null && item != null) {
                    splashTextView.setText(item.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            changeCircle(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Wraps at the adapter's last index: if getCount() is 5, currentPage 4 goes to 0 and 2 goes to
     * 3. Called on the background thread after each post.
     */
    private void advancePage() {
        if (currentPage >= (splashAdapter.getCount() - 1)) {
            currentPage = 0;
        } else {
            currentPage++;
        }
    }

    protected void clickTitle(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Each child of circleView is cast to ImageView; the one at currentItem gets the selected size
     * and drawable, all others the plain size and white drawable. With five dots and currentItem
     * 2, dot 2 is enlarged and dots 0, 1, 3 and 4 reset.
     */
    private void changeCircle(int currentItem) {
        int count = circleView.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView img = (ImageView) circleView.getChildAt(i);
            if (i == currentItem) {
                int size = fragmentActivity.getResources().getDimensionPixelSize(
                        R.dimen.mzw_index_splash_circle_wh_selected);
                img.getLayoutParams().width = size;
                img.getLayoutParams().height = size;
                img.setImageResource(R.drawable.mzw_index_splash_circle_selected);
            } else {
                int size = fragmentActivity.getResources().getDimensionPixelSize(
                        R.dimen.mzw_index_splash_circle_wh);
                img.getLayoutParams().width = size;
                img.getLayoutParams().height = size;
                img.setImageResource(R.drawable.mzw_index_splash_circle_white);
            }
        }
    }

    // ------------------- end splash -----------------//

    private class SplashLoadListener implements GameItemDao.ItemLoadListener {
        @Override
        public void onLoaded(GameItem item) {
            // Fills every banner page once data arrives. While the pager is still on page 0 no
            // page-change event fires, so onPageSelected(0) is called to set the first title and
            // dot; a page that throws is printed and skipped without stopping the loop.
            for (int i = 0; i < splashAdapter.getCount(); i++) {
                try {
                    SplashViewContent content = ((SplashViewContent) splashAdapter
                            .getItem(i));
                    content.initData(splashDao.getItem(i));
                    if (pager.getCurrentItem() == 0) {
                        splashAdapter.onPageSelected(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadError(int code) {
        }

        @Override
        public void onLoadEmpty() {
        }
    }

    private class IndexDaoListener implements GameItemDao.ItemLoadListener {
        @Override
        public void onLoaded(GameItem item) {
            // A successful load hides the footer and all its state views, then hands off to the
            // adapter.
            footerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            serverErrorView.setVisibility(View.GONE);
            indexAdapter.onLoaded();
        }

        @Override
        public void onLoadEmpty() {
        }

        @Override
        public void onLoadError(int code) {
            // Errors are shown only when nothing has loaded yet: a code listed in
            // HttpError.httpServerErrorDict shows the server-error view, any other code the
            // network-error view with its retry button. With rows already shown, the footer is
            // hidden and the list stays as it is.
            if (dao.getCount() == 0) {
                footerView.setVisibility(View.VISIBLE);
                if (HttpError.httpServerErrorDict.containsKey(code)) {
                    serverErrorView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                } else {
                    serverErrorView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                loadingView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.GONE);// 此处为隐藏加载更多引导
            }
        }

        @Override
        public void onLoadStart() {
            // The footer is shown for every load, but its loading view only while the dao is
            // empty; with rows present it is hidden.
            footerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            serverErrorView.setVisibility(View.GONE);
            if (dao.getCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
