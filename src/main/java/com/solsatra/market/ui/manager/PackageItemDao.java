/*
 * Serves the list of installed, non-system apps other than this one, reading each app's details
 * from PackageManager and keeping them in a synchronized list that an attached BaseAdapter
 * displays. first starts a background thread that fills the list, adds the size of each app's
 * external data or obb folder, and then switches the DataView to content or error on the UI
 * thread. addItem and removeItem look up packages on a new thread and then change the list on the
 * UI thread, calling notifyDataSetChanged each time. The isLoading flag keeps a second full load
 * from starting while one is running, and setAdapter and setListener must be called before first.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.jaldara.lib.datainterface.dao.ItemDao;
import com.jaldara.lib.datainterface.domain.PackageItem;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.PreferencesUtils;
import com.jaldara.lib.utils.ThreadPoolFactory;
import com.jaldara.lib.view.common.DataView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackageItemDao implements ItemDao<PackageItem> {

    /**
     * Wrapped with Collections.synchronizedList in the constructor, because the load thread, the
     * pool thread and the UI thread all touch it.
     */
    private List<PackageItem> items = new ArrayList<PackageItem>();

    private BaseAdapter       adapter;

    private DataView          dataView;

    private Activity          context;

    /**
     * Set when a load starts and cleared in onPostExecute's finally block, so first is ignored
     * until the previous load has reported back.
     */
    private AtomicBoolean     isLoading;

    private ItemLoadListener  listener;

    public static interface ItemLoadListener {

        public void onPepare();

        public void onLoaded();

        public void onError();
    }

    public void setListener(ItemLoadListener listener) {
        this.listener = listener;
    }

    public PackageItemDao(DataView dataView, Activity context) {
        this.dataView = dataView;
        this.context = context;
        // The wrapped list replaces the field, so every later access goes through the synchronized
        // wrapper.
        this.items = Collections.synchronizedList(items);
        synchronizedListByGameData(items);
        isLoading = new AtomicBoolean(false);
    }

    /**
     * 对数据进行根据是否已安装进行排序及筛选
     * 
     * @param list
     */
    public void synchronizedListByGameData(final List<PackageItem> list) {
        // Runs on the shared thread pool; items that have a non-empty saved preference under their
        // package name are moved to the front, keeping their relative order.
        ThreadPoolFactory.defaultInstance().execute(new Runnable() {

            @Override
            public void run() {

                List<PackageItem> tmpList = new ArrayList<PackageItem>();
                List<PackageItem> delList = new ArrayList<PackageItem>();

                for (PackageItem packageItem : list) {

                    // The stored string is looked up with the package name as the preference key.
                    String jsonStr = PreferencesUtils.loadPrefString(context,
                            packageItem.getPackageName());
                    if (!TextUtils.isEmpty(jsonStr)) {

                        tmpList.add(packageItem);
                        delList.add(packageItem);
                    }
                }
                // Removing first and then inserting at index 0 turns, for example, [A, B, C] with
                // B and C stored into [B, C, A].
                list.removeAll(delList);
                list.addAll(0, tmpList);
            }
        });
    }

    /**
     * 对数据进行根据是否已安装进行排序及筛选
     */
    public void synchronizedListByGameData() {
        // Reorders the dao's own list in the background.
        if (items != null)
            synchronizedListByGameData(items);
    }

    public void removeItem(final String packageName) {
        // The search runs off the UI thread, but the removal itself is posted back to it.
        new Thread() {
            public void run() {
                try {
                    PackageItem deleteitem = null;
                    // Only the first item with a matching package name is removed.
                    for (PackageItem packageItem : items) {
                        if (packageItem.getPackageName().equals(packageName)) {
                            deleteitem = packageItem;
                            break;
                        }
                    }
                    if (deleteitem != null) {
                        removeInMainThread(deleteitem);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void addItem(final String packageName) {
        new Thread() {
            public void run() {
                try {
                    // getPackageInfo throws when the package is not installed; that case ends up
                    // in the catch and nothing is added.
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    PackageItem item = initPackageItem(pm, info);
                    if (item != null) {
                        addItemInMainThread(item);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same as addItem(String), but inserts at the given index; an index outside the list throws on
     * the UI thread, where it is printed and the item is left out.
     */
    public void addItem(final int position, final String packageName) {
        new Thread() {
            public void run() {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    PackageItem item = initPackageItem(pm, info);
                    if (item != null) {
                        addItemInMainThread(position, item);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void addItemInMainThread(final PackageItem item) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Duplicates are skipped, judged by PackageItem's equals through contains.
                    if (!items.contains(item)) {
                        items.add(item);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addItemInMainThread(final int position, final PackageItem item) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!items.contains(item)) {
                        // The UI thread inserts at position, shifting later items down by one.
                        items.add(position, item);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeInMainThread(final PackageItem item) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // List changes happen on the UI thread so the adapter is notified in the same
                    // step.
                    items.remove(item);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null when the package cannot be found or its icon cannot be loaded.
     */
    public Drawable getIcon(PackageItem item) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(
                    item.getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Returns the same value as getCount.
     */
    public int getCategoryCount() {
        return items.size();
    }

    @Override
    public boolean isLoadCount() {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PackageItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Synchronized together with the isLoading check, so two callers cannot both start a load.
     */
    @Override
    public synchronized void first() {
        if (!isLoading.get()) {
            try {
                // listener and adapter must already be set; if either is null the exception is
                // printed and the load thread still starts.
                listener.onPepare();
                isLoading.set(true);
                items.clear();
                adapter.notifyDataSetChanged();
                dataView.showLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Started outside the try, so the scan runs even if the preparation steps above fail.
            new PackagetLoadTask().start();
        }
    }

    @Override
    public void next() {

    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clear() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPageSize(int pageSize) {

    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setRefresh(boolean refresh) {

    }

    @Override
    public void setCachetime(long cacheTime) {

    }

    /**
     * Builds an item from PackageInfo; size starts as the length of the APK at sourceDir and may
     * grow later in the load task.
     */
    private PackageItem initPackageItem(PackageManager pm, PackageInfo info) {
        PackageItem item = new PackageItem();
        item.setAppName(info.applicationInfo.loadLabel(pm).toString());
        item.setPackageName(info.packageName);
        item.setVersionCode(info.versionCode);
        item.setVersionName(info.versionName);

        File file = new File(info.applicationInfo.sourceDir);
        item.setSize(file.length());
        // The external folders are checked only when external storage is mounted; otherwise
        // hasDataPackage keeps its default.
        if (GeneralUtils.isSDCardMouted()) {
            String sdpath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            // The checked paths are <external storage>/android/data/<package> and <external
            // storage>/android/obb/<package>.
            sdpath = sdpath + "/android/";
            String exPath = sdpath + "data/" + item.getPackageName();
            String exObbPath = sdpath + "obb/" + item.getPackageName();
            File dir = new File(exPath);
            File obbdir = new File(exObbPath);

            if (dir.exists() || obbdir.exists()) {
                item.setHasDataPackage(true);
            }
        }

        // A result of -1 means the reflective lookup failed; as a mask, -1 would match every flag
        // bit, so it gets its own branch.
        int flag = getInstallLocationFlag();

        // 1: installed on external storage, 0: otherwise
        if (flag == -1) {
            item.setInstallLocation(0);
        } else {
            // For example, when the lookup yields the flag's bit and the app's flags have that bit
            // set, the location becomes 1.
            if ((info.applicationInfo.flags & flag) != 0) {
                item.setInstallLocation(1);
            } else {
                item.setInstallLocation(0);
            }
        }
        return item;
    }

    /**
     * A plain Thread shaped like an AsyncTask: run calls doInBackground, which ends with runPost,
     * which runs onPostExecute on the UI thread.
     */
    private final class PackagetLoadTask extends Thread {

        /**
         * result 1 leads to the loaded path; any other value, including the initial 3, leads to
         * the error path.
         */
        protected void onPostExecute(Integer result) {
            try {
                if (result == 1) {
                    listener.onLoaded();
                    dataView.showContentView();
                } else {
                    listener.onError();
                    dataView.showErrorView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally, so even if the listener or the view calls throw, the next
                // first() is not blocked.
                isLoading.set(false);
            }

            // Called after the view switch so the list shows the items the background thread
            // added.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void run() {
            doInBackground();
        }

        protected void doInBackground() {
            // Set to 1 only once the whole scan finishes; an early exception leaves 3 and the
            // error path follows.
            int result = 3;
            try {
                isLoading.set(true);
                PackageManager pm = context.getPackageManager();
                // Flag 0 asks only for basic package data, which is all initPackageItem reads.
                List<PackageInfo> infos = pm.getInstalledPackages(0);
                for (PackageInfo info : infos) {
                    try {
                        // FLAG_SYSTEM is bit 0, so the masked value is 0 or 1 and system apps are
                        // skipped; this app's own package is skipped as well.
                        if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1
                                && !info.applicationInfo.packageName
                                        .equals(context.getPackageName())) {
                            PackageItem item = initPackageItem(pm, info);
                            if (item != null) {
                                // Items are added from this background thread; the adapter is not
                                // notified until the size pass or onPostExecute.
                                items.add(item);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // A second pass, run after every item exists, adds the size of each app's external
                // data to its APK size.
                try {
                    // An exception here, for example from getFileSize on a folder that cannot be
                    // listed, ends the pass for the remaining items, but result still becomes 1.
                    for (PackageItem item : items) {
                        if (item.isHasDataPackage()) {
                            String sdpath = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath();
                            sdpath = sdpath + "/android/";
                            String exPath = sdpath + "data/"
                                    + item.getPackageName();
                            String exObbPath = sdpath + "obb/"
                                    + item.getPackageName();
                            File dir = new File(exPath);
                            File obbdir = new File(exObbPath);
                            long fileSize = 0l;

                            // Only one folder is counted: obb when it exists, otherwise data; for
                            // a 10 MB APK with a 50 MB obb folder the size becomes 60 MB.
                            if (obbdir.exists()) {
                                fileSize = getFileSize(obbdir);
                            } else {
                                fileSize = getFileSize(dir);
                            }

                            item.setSize(item.getSize() + fileSize);

                            // A refresh is posted for each item with data, so sizes appear as they
                            // are computed.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Called whether the scan succeeded or not, so onPostExecute always runs and clears
            // isLoading.
            runPost(result);
        }

        private void runPost(final int result) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }

    };

    /**
     * Adds up file lengths recursively through subfolders; listFiles returns null for a
     * non-directory or an unreadable one, which throws here and reaches the caller.
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * Returns the value of ApplicationInfo.FLAG_EXTERNAL_STORAGE, read by reflection, or -1 when
     * the field cannot be found or read.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int getInstallLocationFlag() {
        int result = -1;
        try {
            Class clazz = ApplicationInfo.class;
            Field flag1 = clazz.getField("FLAG_EXTERNAL_STORAGE");
            result = flag1.getInt(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void first(boolean isCache) {

    }

    @Override
    public void next(boolean isCache) {

    }

    /**
     * Returns the live synchronized list itself, so callers see and share later changes.
     */
    public List<PackageItem> getItems() {
        return items;
    }

    @Override
    public void setCurrentPage(int page) {
        
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

}
