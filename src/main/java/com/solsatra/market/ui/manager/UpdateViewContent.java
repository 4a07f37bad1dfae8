/*
 * Shows the list of apps with pending updates, taking its data from the shared UpdateManager and
 * drawing it through an UpdateAdapter. While it exists, a broadcast receiver listens for package
 * installs and removals and drops any update entries they settle. Each of these changes, and each
 * switch between the empty view and the list, pushes the current update count back to
 * ManagerFragment's tab title. destroy must be called to unregister the receiver and release the
 * adapter.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.solsatra.market.R;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.content.AbstractViewContent;

public class UpdateViewContent extends AbstractViewContent {

    @ViewInject(id = R.id.mzw_update_data_content)
    private ListView                          listView;

    @ViewInject(id = R.id.mzw_manager_empty)
    private View                              emptyView;

    private UpdateAdapter                     adapter;

    private UpdateManager                     updateManager;

    private ManagerFragment                   managerFragment;

    private BroadcastReceiver                 receiver;

    public UpdateViewContent(ManagerFragment managerFragment, int resId,
            Activity activity) {
        super(resId, activity);

        // Fetched before the receiver is built and before showUpdateCount, both of which use it.
        updateManager = (UpdateManager) GlobalResources
                .getResource(GlobalResources.RES_UPDATE);

        // Registered in this constructor, not in onCreate, so it is live from construction until
        // destroy unregisters it.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Package broadcasts carry data such as "package:com.example.app", so element
                    // 1 after the split is the package name.
                    String packageName = intent.getDataString()
                            .split(":")[1];
                    Log.i("mzw_update_receiver", "onReceive:" + packageName);

                    // An uninstalled package no longer needs an update, so its entry is dropped.
                    if (Intent.ACTION_PACKAGE_REMOVED.equals(intent
                            .getAction())) {
                        updateManager.removeUpdate(packageName);
                    }

                    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                        // Only packages that UpdateManager tracks are checked; for others getBean
                        // returns null and nothing changes.
                        ManagerBean bean = updateManager.getBean(packageName);

                        if (bean != null) {
                            GameItem item = (GameItem) bean.getItem();
                            int versionCode = item.getVersioncode();

                            PackageInfo info = context.getPackageManager()
                                    .getPackageInfo(packageName, 0);

                            // The entry is dropped when the installed version has reached the
                            // offered one: with an offered versionCode of 12, an installed 12
                            // removes it and an installed 11 keeps it.
                            if (info.versionCode >= versionCode) {
                                updateManager.removeUpdate(packageName);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try, so the list refreshes even when parsing or lookup failed.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        this.managerFragment = managerFragment;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Without the "package" data scheme, package add and remove broadcasts would not match
        // this filter.
        intentFilter.addDataScheme("package");
        activity.registerReceiver(receiver, intentFilter);

        // Sets the tab title's count as soon as the page is built.
        managerFragment.showUpdateCount(updateManager.getUpdateCount());
    }

    @Override
    protected void onCreate(View view, final Activity activity) {
        // This local ListView is used here in place of the field.
        ListView listView = (ListView) view
                .findViewById(R.id.mzw_update_data_content);
        InstallManager installManager = (InstallManager) GlobalResources
                .getResource(GlobalResources.RES_INSTALL);
        DownloadManager downloadManager = (DownloadManager) GlobalResources
                .getResource(GlobalResources.RES_DOWNLOAD);
        adapter = new UpdateAdapter(this, listView, installManager,
                updateManager, downloadManager, activity);
        // The adapter is handed to UpdateManager as well as to the list, and also receives the
        // list's item clicks.
        updateManager.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Both steps share one try, so if unregistering fails, adapter.destroy is skipped and the
     * error is only printed.
     */
    public void destroy() {
        try {
            activity.unregisterReceiver(receiver);
            adapter.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each visibility switch also refreshes the count in the tab title.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        managerFragment.showUpdateCount(updateManager.getUpdateCount());
    }

    /**
     * Shows the list, hides the empty view and updates the tab count.
     */
    public void showListView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        managerFragment.showUpdateCount(updateManager.getUpdateCount());
    }

}
