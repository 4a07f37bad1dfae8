/*
 * Keeps the category's chosen packages in one private SharedPreferences file, with each package
 * name as a key holding the value "1", next to the category name stored under its own key in the
 * same file. It also checks launcher content providers for an existing shortcut to the MyCategory
 * activity. When the default launcher shows none, it broadcasts a request to install one.
 * checkOrCreateMyGameShortCutAndAddGames ties these steps together: it ensures the shortcut
 * exists, then stores every installed package from the download history. Readers get InstallApp
 * objects that carry only a package name.
 */
package com.solsatra.market.extend.akeycategories.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.solsatra.market.R;
import com.solsatra.market.extend.akeycategories.MyCategory;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.log.MzwLogger;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.ManagerBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstallGamePreferences implements ShortCutInterface {

    /** 只从应用的默认桌面判定 */
    public static final int CHECK_FROM_DEFAULT_LAUNCHER = 0;
    /** 从所有的桌面判定 */
    public static final int CHECK_FROM_ALL_LAUNCHERS = 1;

    private static final int GAME_INSTALL = 1;
    private static final int GAME_REMOVE = 0;

    private static final String MY_CATEGORY_NAME_KEY = "my_category";

    /**
     * Holds both the selected package keys and the category name key.
     */
    SharedPreferences sp;

    private Context mCon;

    public InstallGamePreferences(Context con) {
        mCon = con;
        sp = con.getSharedPreferences("InstallGame_Preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void createShortCut() {
        // Only the default launcher is checked before the install broadcast is sent.
        if (!hasShortCutFromDefaultLauncher()) {
            createSystemSwitcherShortCut(mCon);
        }
    }

    @Override
    public boolean hasShortCut(int checkWay) {
        // Any checkWay other than the two constants returns false.
        boolean hasShortCut = false;
        switch (checkWay) {
            case CHECK_FROM_DEFAULT_LAUNCHER:
                hasShortCut = hasShortCutFromDefaultLauncher();
                break;
            case CHECK_FROM_ALL_LAUNCHERS:
                hasShortCut = hasShortCutFromAllLaunchers();
                break;
            default:
                break;
        }
        return hasShortCut;
    }

    public void setCategoryName(String name) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MY_CATEGORY_NAME_KEY, name);
        // commit writes synchronously, so a read that follows sees the new name.
        editor.commit();
    }

    public String getCategoryName() {
        // Falls back to the default name resource when no name has been stored.
        return sp.getString(MY_CATEGORY_NAME_KEY, mCon.getResources().getString(R.string.mzw_my_category_def_name));
    }

    public void addGameAndCreateShortCut(String packageName) {
        // An empty file means this is the first game, so the shortcut is made only then. The check
        // must come before addGame, which would make the file non-empty. A stored category name
        // also makes the file non-empty.
        if (sp.getAll().isEmpty()) {
            createShortCut();
        }
        addGame(packageName);

    }

    public void addGame(String packageName) {
        SharedPreferences.Editor editor = sp.edit();
        // Only the key's presence matters, so adding a package twice still leaves one key.
        editor.putString(packageName, "1");
        editor.commit();
    }

    public void removeGame(String packageName) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(packageName);
        editor.commit();
    }

    public void removeAllGame() {
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in the file, including the category name.
        editor.clear();
        editor.commit();
    }
    public List<InstallApp> getAllInstallGame() {
        List<InstallApp> list = new ArrayList<InstallApp>();
        // Every key is treated as a package name, so a stored category-name key goes through the
        // same lookup.
        Map<String, String> map = (Map<String, String>) sp.getAll();
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            InstallApp addGame = new InstallApp();
            String pkName = keys.next();
            try {
                // The lookup serves only as an installed check. A key whose package is missing
                // throws, and that key is removed from the file instead of being returned.
                mCon.getPackageManager().getPackageInfo(pkName, 0);
                addGame.setPackageName(pkName);
                list.add(addGame);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                removeGame(pkName);
            }
        }
        return list;
    }

    /**
     * Looks for a row in one launcher provider's favorites whose title equals this app's trimmed
     * name, and returns true if any row matches.
     */
    @Deprecated
    private boolean hasShortcut() {
        boolean isInstallShortcut = false;
        final ContentResolver cr = mCon.getContentResolver();
        final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
        String[] projection = new String[]{
                "title", "iconResource"
        };

        String selection = "title=?";
        String[] selectionArgs = new String[]{
                mCon.getString(R.string.app_name).trim()
        };

        final Cursor c = cr.query(CONTENT_URI, projection, selection, selectionArgs, null);

        if (c != null) {
            if (c.getCount() > 0) {
                isInstallShortcut = true;
            }
        }

        return isInstallShortcut;
    }

    /**
     * The shortcut label comes from the default name resource, not from the stored category name.
     * The request carries "duplicate" set to false, and the shortcut opens MyCategory.
     */
    public void createSystemSwitcherShortCut(Context con) {
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(con, R.drawable.mzw_my_category_icon);
        addIntent.putExtra("duplicate", false);
        Intent myIntent = new Intent(con, MyCategory.class);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, con.getString(R.string.mzw_my_category_def_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        con.sendBroadcast(addIntent);
    }

    /**
     * 检测并创建快捷方式，不分设备，统一创建系统默认的快捷方式
     * 
     * @param context
     * @param downloadManager
     */
    public synchronized void checkOrCreateMyGameShortCutAndAddGames(Context context, DownloadManager downloadManager) {
        // Every Throwable from this block is caught and dropped, so the method never fails.
        // Packages added before a failure stay committed.
        try {

            // The shortcut step runs first, so an exception there skips adding games.
            createShortCut();

            //初始化自己的数据
            DownloadManager myManager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
            int historyCount = myManager.getHistoryCount();

            MzwLogger.i(MzwLogger.SHORTCUT, "total:" + myManager.getCount() + "---history:" + myManager.getHistoryCount());
            //开始添加历史安装程序
            if (historyCount > 0) {
                // Indices 0 to historyCount-1 are visited. Null beans are skipped, and only
                // packages that are still installed are stored.
                for (int i = 0; i < historyCount; i++) {
                    ManagerBean bean = myManager.getHistoryBeanByIndex(i);

                    if (bean != null) {
                        String packagename = bean.getItem().getPackagename();
                        boolean isInstalled = CommonUtils.isAppInstalled(context, packagename);
                        if (isInstalled) {
                            this.addGame(packagename);
                        }
                    }
                }
            }

        } catch (Throwable e) {

        }
    }

    /**
     * 获取认证ID
     * 
     * @return
     */
    private List<String> getHomeAuthority() {
        // Collects the authority of every content provider declared by each package that has a
        // home activity, and skips a package that is missing at lookup. Two home activities in one
        // package add its authorities twice.
        List<String> authoritys = new ArrayList<String>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = mCon.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : resolveInfos) {
            String packageName = ri.activityInfo.packageName;
            try {
                PackageInfo packageInfo =
                        mCon.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
                if (packageInfo != null && packageInfo.providers != null) {
                    for (ProviderInfo provider : packageInfo.providers) {
                        authoritys.add(provider.authority);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return authoritys;
    }

    /**
     * 判断是否在所有Launcher中安装了快捷方式，包括所有Luancher里是否存在快捷方式
     * 
     * @return
     */
    private boolean hasShortCutFromAllLaunchers() {
        // Stops at the first authority whose tables show the shortcut. If there is no home app,
        // the result is false.
        boolean hasShortCut = false;
        List<String> authoritys = getHomeAuthority();
        for (String authority : authoritys) {
            if (hasShortCut) {
                break;
            }
            hasShortCut = queryTables(authority);
        }
        return hasShortCut;
    }

    /**
     * 判断在默认Launcher中是否安装了快捷方式
     * 
     * @return
     */
    private boolean hasShortCutFromDefaultLauncher() {
        // The default home app's package name is used as the provider authority.
        String authority = getDefaultLauncher();
        return queryTables(authority);
    }

    private boolean queryTables(String authority) {
        // Tries favorites, then workspace, under the given authority. Returns true on the first
        // table that has a row whose intent column contains the MyCategory component string. A
        // failed query leaves the cursor null, and the loop moves on to the next table.
        boolean hasShortCut = false;
        final ContentResolver cr = mCon.getContentResolver();
        for (String tableName : tableNames) {
            final Uri CONTENT_URI = Uri.parse("content://" + authority + "/" + tableName + "?notify=true");
            Cursor c = null;
            try {
                c = cr.query(CONTENT_URI, new String[]{"intent"}, "intent like ?",
                        new String[]{"%com.jaldara.market/.extend.akeycategories.MyCategory%"}, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (c != null && c.getCount() > 0) {
                hasShortCut = true;
                MzwLogger.i(MzwLogger.SHORTCUT, "shortcut already exist! authority:" + authority + "--table"
                        + tableName);
                break;
            }
        }
        return hasShortCut;
    }

    /**
     * Launcher table names that queryTables tries in order.
     */
    String[] tableNames =
            {"favorites", "workspace"
            };

    /**
     * Only logs each home-activity package with a running index and returns nothing.
     */
    private void getAllLaunchers() {
        PackageManager pm = mCon.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN); // 系统为我们提供的一个常量
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> installApps = pm.queryIntentActivities(intent, 0);
        if (installApps != null) {
            int i = 0;
            for (ResolveInfo rInfo : installApps) {
                MzwLogger.i(MzwLogger.SHORTCUT, "launcher"+ (i++) + "--" + rInfo.activityInfo.packageName);
            }
        }
    }

    private String getDefaultLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the home intent to the activity the system would launch. MATCH_DEFAULT_ONLY
        // limits this to activities that support the default category.
        ResolveInfo resolveInfo = mCon.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        MzwLogger.i(MzwLogger.SHORTCUT, "default launcher:" + currentHomePackage);
        return currentHomePackage;
    }
}
