/*
 * Hosts the download-manager screen as a tab strip over a ViewPager whose pages are a download
 * list, an installed-apps list and an update list. initView inflates the shared title-and-pager
 * layout, then initData builds the pages, hands them to MainViewPagerAdapter and wires both
 * indicators to the pager. The update tab's title carries the pending update count, set once from
 * UpdateManager in initData and later pushed in again by the update page through showUpdateCount.
 * release tears the pages down through destroy and then clears the image memory cache.
 */
package com.solsatra.market.ui.manager;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;

import com.solsatra.market.R;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.view.indicator.TabPageIndicator;
import com.solsatra.market.view.indicator.UnderlinePageIndicator;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 下载管理
 * 
 */
@SuppressLint("ValidFragment")
public class ManagerFragment extends AbstractLevelFragment {

    /**
     * String resource ids for the tab titles, passed to MainViewPagerAdapter in this order.
     */
    private static final int[]   CONTENT = {
                                                 R.string.mzw_manager_download,
                                                 R.string.mzw_manager_installed,
                                                 R.string.mzw_manager_update_title };

    @ViewInject(id = R.id.indicator2)
    UnderlinePageIndicator       underlineIndicator;

    @ViewInject(id = R.id.viewpager)
    ViewPager                    viewpager;

    @ViewInject(id = R.id.indicator1)
    TabPageIndicator             tabIndicator;

    /**
     * Stays null when GlobalResources.CUTED is set, so every use of it is null-checked or guarded
     * by a try.
     */
    private DonwloadViewContent  downloadViewContent;

    private InstalledViewContent installViewContent;

    private UpdateViewContent    updateViewContent;

    /** The update page's index: 1 when the download page is left out (GlobalResources.CUTED). */
    private final int            updateTab = GlobalResources.CUTED ? 1 : 2;

    public ManagerFragment() {
        super();
    }

    public ManagerFragment(AbstractLevelFragment fragment, int id,
            AbstractFragmentActivity activity) {
        super(fragment, id, activity);
    }

    @Override
    protected void initView() {
        // Fills the inherited view field, which the @ViewInject fields are looked up in.
        view = fragmentActivity.getLayoutInflater().inflate(
                R.layout.mzw_public_title_viewpager, null);
    }

    @Override
    protected void initData() {
        // Pages are added in display order, so with CUTED unset the order is download, installed,
        // update, and with it set only installed and update.
        MainViewPagerAdapter pagerAdapter = new MainViewPagerAdapter(
                fragmentActivity, CONTENT);

        // viewpagers
        installViewContent = new InstalledViewContent(
                R.layout.mzw_manager_installed, fragmentActivity);
        updateViewContent = new UpdateViewContent(this,
                R.layout.mzw_manager_update, fragmentActivity);

        // The download page is both created and added only in this branch, which is why updateTab
        // drops to 1 when it is skipped.
        if (!GlobalResources.CUTED) {
            downloadViewContent = new DonwloadViewContent(this,
                    R.layout.mzw_manager_download, fragmentActivity);
            pagerAdapter.addView(downloadViewContent);
        }
        pagerAdapter.addView(installViewContent);
        pagerAdapter.addView(updateViewContent);
        // The pager needs its adapter before the indicators are attached, because they read their
        // pages from it.
        viewpager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewpager);
        tabIndicator.setOnPageChangeListener(new ClickTabListener());
        underlineIndicator.setViewPager(viewpager);
        underlineIndicator.setFades(false);

        // The update tab's title takes a format argument, for example "(3)" when getUpdateCount
        // returns 3, or an empty string when there are no updates or no UpdateManager is
        // registered.
        UpdateManager mamager = (UpdateManager) GlobalResources
                .getResource(GlobalResources.RES_UPDATE);

        if (mamager != null) {
            int updateCount = mamager.getUpdateCount();
            if (updateCount != 0) {
                tabIndicator
                        .setTab(updateTab, fragmentActivity.getResources().getString(
                                R.string.mzw_manager_update_title,
                                "(" + updateCount + ")"));
            } else {
                tabIndicator.setTab(updateTab, fragmentActivity.getResources()
                        .getString(R.string.mzw_manager_update_title, ""));
            }
        } else {
            tabIndicator.setTab(updateTab, fragmentActivity.getResources().getString(
                    R.string.mzw_manager_update_title, ""));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends an analytics event through MobclickAgent each time the screen resumes.
        MobclickAgent.onEvent(fragmentActivity, "50000");
    }

    @Override
    protected void release() {
        destroy();
        // Runs after the pages have released their own resources.
        ImageUtil.clearImageMemCache();
    }

    public boolean isFront() {
        // Returns true for as long as the host activity is not finishing.
        return !fragmentActivity.isFinishing();
    }

    /**
     * Forces a refresh of the download page, and does nothing when that page was never created.
     */
    public void refreshDownloadView() {
        try {
            if (downloadViewContent != null) {
                downloadViewContent.refresh(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All three page teardowns share one try, so an exception in one skips the pages after it;
     * each failure is only printed.
     */
    public void destroy() {
        try {
            if (installViewContent != null) {
                installViewContent.destroy();
            }

            if (downloadViewContent != null) {
                downloadViewContent.destroy();
            }

            if (updateViewContent != null) {
                updateViewContent.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to page 0 first and then forwards the operation type and game item to the download
     * page's operationItem.
     */
    public void gotoDownloadViewContent(int type, GameItem gameitem) {
        try {
            viewpager.setCurrentItem(0);
            downloadViewContent.operationItem(type, gameitem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoUpdateViewContent() {
        try {
            // Uses updateTab rather than a fixed index, so it reaches the update page whether or
            // not the download page is present.
            viewpager.setCurrentItem(updateTab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the count the same way initData does; a count of 0 leaves the parenthesised part
     * empty.
     */
    public void showUpdateCount(final int count) {
        if (count != 0) {
            tabIndicator.setTab(updateTab, fragmentActivity.getResources().getString(
                    R.string.mzw_manager_update_title, "(" + count + ")"));
        } else {
            tabIndicator.setTab(updateTab, fragmentActivity.getResources().getString(
                    R.string.mzw_manager_update_title, ""));
        }
    }

    /**
     * Attached to the tab indicator, and reports a separate analytics event for each of the first
     * three page positions.
     */
    private class ClickTabListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                MobclickAgent.onEvent(fragmentActivity, "50001");
                break;
            case 1:
                MobclickAgent.onEvent(fragmentActivity, "50009");
                break;
            case 2:
                MobclickAgent.onEvent(fragmentActivity, "50011");
                break;
            // Any position above 2 is ignored.
            default:
                break;
            }
        }
    }

}
