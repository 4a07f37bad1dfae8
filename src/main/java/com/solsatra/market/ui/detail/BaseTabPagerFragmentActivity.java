/*
 * Base activity that joins a TabHost with a ViewPager so that picking a tab turns the pager and
 * each page is a fragment. Subclasses supply the layout, the tab list, the pager, a page listener,
 * the tag to open and a setData hook, and onCreate calls these in that order. TabsAdapter keeps
 * one TabInfo per tab, in the same order as the TabHost tabs and the pager pages. It creates each
 * fragment lazily and keeps a reference so the page listener and getItemPosition can reach it. The
 * activity also starts global resources on first launch, posts an update notification when updates
 * exist, and saves the selected tab tag across recreation.
 */
package com.solsatra.market.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.NotificationUtils;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.manager.listener.DownloadManagerListener;
import com.jaldara.lib.view.annotation.ViewInjectable;
import com.jaldara.lib.view.annotation.parser.impl.AnnotationViewParser;

import java.util.ArrayList;

public abstract class BaseTabPagerFragmentActivity extends FragmentActivity implements ViewInjectable {

    protected TabHost mTabHost;

    protected ViewPager pager;

    protected TabsAdapter tabsAdapter;

    protected OnPagerSelectedListener listener;
    // 页面布局加载器
    protected LayoutInflater inflater;
    /**
     * 保存当前tab 标示的key
     */
    private final String currentTag = "tab".intern();


    /**
     * 返回当前布局页面
     * @return int
     */
    public abstract int getViewLayoutId();

    /**
     * 
     * 描述 ：设置子页面布局
     * @return TabBean[]
     */
    public abstract BaseTabFragmentActivity.TabBean[] getChildLayout();

    /**
     * 
     * 描述 ： 获取Viewpager组件
     * @return ViewPager
     */
    public abstract ViewPager getViewPager();

    /**
     * 
     * 描述 ：当前viewpager 滑动监听器
     * @return OnPagerSelectedListener
     */
    public abstract OnPagerSelectedListener registerListener();

    /**
     * 
     * 描述 ：当前使用的tab 标示
     * @return String
     */
    public abstract String openCurrentTab();

    /**
     * 
     * 描述 ：数据初始化
     */
    public abstract void setData();

    /**
     * 滑动后显示的自定义fragment 事件提供器： 典型的回调模式，就根据 不同的页面进行调用
     */
    public interface OnPagerSelectedListener {

        /**
         * 
         * 描述 ：动态的执行滑动过程中的操作,传入的是fragment 对象
         */
        public void onCurrentPageSelect(int position, TabsAdapter.TabInfo tabInfo);
    }

    /**
     * 
     * 描述 ： 改进的TabsAdapter 转换成FragmentPagerAdapter
     * [不去掉Tab标签]
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
            ViewPager.OnPageChangeListener {

        private final Context mContext;

        private final TabHost mTabHost;

        private final ViewPager mViewPager;

        private final OnPagerSelectedListener mListener;

        /**
         * An index in this list is the same number as the TabHost tab index and the pager
         * position, so every add, remove or insert must keep all three in step.
         */
        private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        static final class TabInfo {
            private final String tag;

            private final Class<?> clss;

            private final Bundle args;

            private final TabHost.TabSpec tabSpec;

            /**
             * Stays null until the pager asks getItem for this position.
             */
            public Fragment fragment;

            TabInfo(String _tag, Class<?> _class, Bundle _args, TabHost.TabSpec _tabSpec) {
                tag = _tag;
                clss = _class;
                args = _args;
                tabSpec = _tabSpec;
            }
        }

        /**
         * TabHost needs content for each tab, so each tab gets a zero-size empty view and only its
         * indicator is shown; the real page lives in the ViewPager.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }

        }

        /**
         * Building the adapter wires everything at once: a tab click reaches onTabChanged, which
         * sets the pager item, and the pager then calls onPageSelected, which hands the page to
         * mListener.
         */
        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager,
                OnPagerSelectedListener listener) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mListener = listener;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * 
         * 描述 ： 封装参数属性 ： 向viewpager 添加特定的tab页面
         */
        public void addTabBean(BaseTabFragmentActivity.TabBean bean) {
            // The TabHost tab and the TabInfo are appended together, so the new tab takes the same
            // index in both.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(bean.tag).setIndicator(bean.labelIndicator);
            tabSpec.setContent(new DummyTabFactory(mContext));
            mTabHost.addTab(tabSpec);
            TabInfo info = new TabInfo(bean.tag, bean.content, bean.bundle, tabSpec);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        /**
         * 
         * 描述 ： 替换指定页面
         */
        public void replaceTab(BaseTabFragmentActivity.TabBean bean, int index) {

            // 同时要对当前焦点的tab 进行压制
            if (index == mTabHost.getCurrentTab()) {
                // 说明当前页是选择的 判断最后一页
                if (index == mTabs.size() - 1) {
                    // The selected tab is about to be replaced, so the selection moves away from
                    // it first: with three tabs and index 2 selected it moves to 1, and with index
                    // 0 selected it moves to 1.
                    mTabHost.setCurrentTab(index - 1);
                } else if (index == 0) {
                    mTabHost.setCurrentTab(index + 1);
                } else {
                    mTabHost.setCurrentTab(index);
                }
            } else {
                // A tab other than the one being replaced is selected, so the current selection is
                // set again unchanged.
                mTabHost.setCurrentTab(mTabHost.getCurrentTab());
            }

            // 清空所有tab 后重新添加
            mTabHost.clearAllTabs();
            // The old TabInfo and its fragment leave the list at once; later tabs shift down until
            // the new TabInfo is inserted at the same index below.
            Fragment replaced = mTabs.remove(index).fragment;
            if (replaced != null) {
                // The pager finds pages by position, so the old page leaves the fragment manager.
                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                fragmentManager.beginTransaction().remove(replaced).commit();
                // The removal runs right away, before notifyDataSetChanged, so the pager cannot
                // reuse the old fragment for this position.
                fragmentManager.executePendingTransactions();
            }
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(bean.tag).setIndicator(bean.labelIndicator);
            tabSpec.setContent(new DummyTabFactory(mContext));
            TabInfo info = new TabInfo(bean.tag, bean.content, bean.bundle, tabSpec);
            // Inserting at the removed index keeps every other tab at its earlier position; the
            // new fragment is null until getItem runs.
            mTabs.add(index, info);

            // clearAllTabs emptied the TabHost, so every tab spec is added back in list order to
            // match mTabs again.
            for (TabInfo tabInfo : mTabs) {
                mTabHost.addTab(tabInfo.tabSpec);
            }

            // getItemPosition now returns POSITION_NONE for the removed fragment, so the pager
            // drops that page and asks getItem for the new one.
            notifyDataSetChanged();
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // The dummy content is set before the tab is added, because TabHost needs content for
            // each tab.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args, tabSpec);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            notifyDataSetChanged();
        }

        /**
         * 
         * 描述 ：清除页
         */
        public void clear() {
            mTabs.clear();
            // After this the list is null, so getCount, getItem and the page callbacks must not be
            // reached again; onDestroy is the only caller.
            mTabs = null;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments are matched by identity against the stored references, so a fragment still
            // in the list keeps its page and any other fragment is dropped.
            for (int i = 0; i < mTabs.size(); i++) {
                if (mTabs.get(i).fragment == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Fragment.instantiate creates the class by name through reflection, so each page
            // class needs a public no-argument constructor; the tab's Bundle becomes the fragment
            // arguments.
            Fragment fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
            info.fragment = fragment;
            return fragment;
        }

        /**
         * 同时改变pager
         */
        public void onTabChanged(String tabId) {
            // The tab id is not used; the TabHost's current index is used directly as the pager
            // position, which holds only while the two orders match.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 
         * 描述 ： 将选中的页面交给监听器做出相应的响应
         */
        @Override
        public void onPageSelected(int position) {
            // The position indexes mTabs directly, and mListener is called without a null check,
            // so subclasses must return a listener from registerListener.
            mListener.onCurrentPageSelect(position, mTabs.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Passed to GlobalResources.initResources; both callbacks do nothing.
     */
    private DownloadManagerListener initDatabaseListener = new DownloadManagerListener() {

        // 初始化数据库后
        @Override
        public void onDatabaseInited() {
        }

        @Override
        public void onDatabaseInitedError() {

        }
    };

    private UpdateManager.UpdateListener updatelistener = new com.jaldara.lib.manager.UpdateManager.UpdateListener() {

        @Override
        public void onUpdate() {
            UpdateManager updateManager = (UpdateManager) GlobalResources.getResource(GlobalResources.RES_UPDATE);
            // An update notification is posted only when the shared UpdateManager reports at least
            // one update and the update-check setting is on; for example, 3 updates with the
            // setting off give no notification.
            int updateCount = updateManager.getUpdateCount();
            boolean isUpdateSwitch = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_UPDATECHECK.getKey());// 获取当前更新提示的开关信息
            // 显示更新
            if (updateCount > 0 && isUpdateSwitch) {
                // 提示更新信息
                NotificationUtils.notificationUpdate(BaseTabPagerFragmentActivity.this, updateCount);
            }

        }

    };

    @Override
    protected void onCreate(Bundle arg0) {
        // Global resources are started only once for the app and before super.onCreate, so
        // restored fragments can already use them.
        if (!GlobalResources.inited) {
            GlobalResources.initResources(this, initDatabaseListener, updatelistener);
        }
        super.onCreate(arg0);
        // The overridden setContentView runs the annotation parser, so subclass @ViewInject fields
        // are filled here, before getViewPager and setData read them.
        setContentView(getViewLayoutId());
        this.inflater = LayoutInflater.from(this);
        try {
            // 初始最外面的Tabhost
            mTabHost = (TabHost) findViewById(android.R.id.tabhost);
            // A TabHost found with findViewById must call setup() before tabs can be added to it.
            mTabHost.setup();
            // 内容部分通过viewpager 进行滑动
            pager = getViewPager();
            // 这里会对焦点操作进行监听
            listener = registerListener();

            // registerListener must be called before the adapter is built, because the adapter
            // keeps that listener in a final field.
            tabsAdapter = new TabsAdapter(this, mTabHost, pager, listener);

            // 将默认的添加进来
            for (BaseTabFragmentActivity.TabBean tabBean : getChildLayout()) {
                tabsAdapter.addTab(mTabHost.newTabSpec(tabBean.tag).setIndicator(tabBean.labelIndicator),
                        tabBean.content, tabBean.bundle);
            }

            // The saved tag is applied first, and a non-null openCurrentTab() then overrides it,
            // so a subclass that always returns a tag always opens on that tab after recreation.
            if (arg0 != null) {
                mTabHost.setCurrentTabByTag(arg0.getString(currentTag));
            }
            if (openCurrentTab() != null) {
                mTabHost.setCurrentTabByTag(openCurrentTab());
            }
            // 数据加载(如果有外面的东西 都可以延续到这一步 处理)
            setData();
        } catch (OutOfMemoryError error) {
            // An out-of-memory error, or any other throwable, anywhere in setup shows a short
            // message and closes the activity instead of leaving a half-built screen.
            Toast.makeText(this, R.string.mzw_resource_is_enough1, Toast.LENGTH_SHORT).show();
            finish();
        } catch (Throwable e) {
            Toast.makeText(this, R.string.mzw_resource_is_enough2, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back with setCurrentTabByTag.
        outState.putString(currentTag, mTabHost.getCurrentTabTag());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tabsAdapter stays null when onCreate failed before building it.
        if (tabsAdapter != null) {
            tabsAdapter.clear();
        }
    }

    @Override
    public View findView(int resourceId) {
        // Lookup used by the ViewInjectable contract, delegated to findViewById.
        return this.findViewById(resourceId);
    }

    // 不然不会执行注解解析
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // 解析注解
        AnnotationViewParser parser = new AnnotationViewParser();
        parser.parse(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
