/*
 * Static helpers for the market app's screens: highlighting and sliding the tab-bar underline,
 * adding home-screen shortcuts, converting drawables and units, reading package and version data,
 * and sending the user to the save-file tool. createMzwShortCut calls haveShotcut and
 * convertDrawable, and createShortCut also uses convertDrawable. downloadSaveFile leads either to
 * showDownloadDialog, whose download button calls startSaveFileDetail, or to searchSaveFile.
 * playAudio hands each finished player to relaxResources. Static state is shared across callers:
 * resources is cached by getResoure, and selected and normal are colour caches used by
 * changeTitleColor. initDivider or initTitleDivider sizes the underline and returns or sets its
 * width before changeTitleDivider slides it.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.constants.Constants;
import com.solsatra.market.receiver.NetworkChangeReceiver;
import com.solsatra.market.ui.Splash;
import com.solsatra.market.ui.detail.DetailActivity;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.dao.local.BrandLocalDao;
import com.jaldara.lib.datainterface.dao.local.LocalDao;
import com.jaldara.lib.datainterface.dao.local.LocalDaoManager;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Model;
import com.jaldara.lib.utils.SystemApiUtil;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/**
 * 包含一些不属于特定模块的共有方法
 */
public class CommonUtils {

    public static boolean DEBUG = false;

    /**
     * Cached selected-tab text colour; -1 means not yet read from resources, and changeTitleColor
     * fills it on first use.
     */
    @Deprecated
    private static int selected = -1;

    /**
     * Cached unselected-tab text colour, filled the same way as selected.
     */
    @Deprecated
    private static int normal = -1;

    /**
     * Text view ids for tab slots 0 to 2; changeTitleColor indexes this array by view position, so
     * it supports at most three views.
     */
    @Deprecated
    private static int[] txtIds = new int[] { R.id.mzw_public_bar_first_text, R.id.mzw_public_bar_second_text, R.id.mzw_public_bar_third_text };

    /**
     * 导航栏在滑动中需要改变背景
     * 
     * @param activity activity
     * @param navigationView 导航栏视图
     * @param pageCount 页数, 如分为三种
     * @param currentPosition 当前选中的是哪一个
     * @param change2Position 要切换到的位置
     * @param durationMillis 动画执行持续时间
     * @return 返回导航位置。原样返回change2Position的值
     */
    public static int changeNavigation(Activity activity, View navigationView, int pageCount, int currentPosition, int change2Position, long durationMillis) {
        // Each tab slot exists only when pageCount reaches it, so a two-page bar never looks up
        // the third text view.
        TextView first_text_view = null, second_text_view = null, third_text_view = null;

        // For each slot below pageCount, the selected colour goes to the slot equal to
        // change2Position and the normal colour to the others.
        for (int i = 0; i < pageCount; i++) {
            switch (i) {
            case 0:
                first_text_view = (TextView) navigationView.findViewById(R.id.mzw_public_bar_first_text);
                if (i == change2Position) {
                    first_text_view.setTextColor(activity.getResources().getColor(R.color.mzw_rank_text_selected));
                } else {
                    first_text_view.setTextColor(activity.getResources().getColor(R.color.mzw_rank_text_normal));

                }
            case 1:
                second_text_view = (TextView) navigationView.findViewById(R.id.mzw_public_bar_second_text);
                if (i == change2Position) {
                    second_text_view.setTextColor(activity.getResources().getColor(R.color.mzw_rank_text_selected));
                } else {
                    second_text_view.setTextColor(activity.getResources().getColor(R.color.mzw_rank_text_normal));
                }
                break;
            case 2:
                third_text_view = (TextView) navigationView.findViewById(R.id.mzw_public_bar_third_text);
                if (i == change2Position) {
                    third_text_view.setTextColor(activity.getResources().getColor(R.color.mzw_rank_text_selected));
                } else {
                    third_text_view.setTextColor(activity.getResources().getColor(R.color.mzw_rank_text_normal));
                }
            default:
                break;
            }
        }

        TranslateAnimation animation = null;
        // Each tab owns an equal share of the screen width. With a width of 1080 and pageCount 3,
        // one is 360 and two is 720. The multiples up to fourth give the underline's x offset for
        // tab indexes 0 to 4.
        int one = UIUtil.getInstance().getmScreenWidth() / pageCount;
        int two = one * 2;
        int thrid = one * 3;
        int fourth = one * 4;
        // The animation runs from the current tab's offset to the target tab's offset. For
        // example, moving from tab 2 to tab 0 on a 1080-wide, three-page bar animates x from 720
        // to 0. When the two positions are equal, the underline is redrawn in place.
        switch (change2Position) {
        case 0:
            if (currentPosition == 1) {
                animation = new TranslateAnimation(one, 0, 0, 0);
            } else if (currentPosition == 2) {
                animation = new TranslateAnimation(two, 0, 0, 0);
            } else if (currentPosition == 3) {
                animation = new TranslateAnimation(thrid, 0, 0, 0);
            } else if (currentPosition == 4) {
                animation = new TranslateAnimation(fourth, 0, 0, 0);
            } else if (currentPosition == 0) {
                animation = new TranslateAnimation(0, 0, 0, 0);
            }
            break;
        case 1:
            if (currentPosition == 0) {
                animation = new TranslateAnimation(0, one, 0, 0);
            } else if (currentPosition == 2) {
                animation = new TranslateAnimation(two, one, 0, 0);
            } else if (currentPosition == 3) {
                animation = new TranslateAnimation(thrid, one, 0, 0);
            } else if (currentPosition == 4) {
                animation = new TranslateAnimation(fourth, one, 0, 0);
            } else if (currentPosition == 1) {
                animation = new TranslateAnimation(one, one, 0, 0);
            }
            break;
        case 2:
            if (currentPosition == 0) {
                animation = new TranslateAnimation(0, two, 0, 0);
            } else if (currentPosition == 1) {
                animation = new TranslateAnimation(one, two, 0, 0);
            } else if (currentPosition == 3) {
                animation = new TranslateAnimation(thrid, two, 0, 0);
            } else if (currentPosition == 4) {
                animation = new TranslateAnimation(fourth, two, 0, 0);
            } else if (currentPosition == 2) {
                animation = new TranslateAnimation(two, two, 0, 0);
            }
            break;
        case 3:
            if (currentPosition == 0) {
                animation = new TranslateAnimation(0, thrid, 0, 0);
            } else if (currentPosition == 1) {
                animation = new TranslateAnimation(one, thrid, 0, 0);
            } else if (currentPosition == 2) {
                animation = new TranslateAnimation(two, thrid, 0, 0);
            } else if (currentPosition == 4) {
                animation = new TranslateAnimation(fourth, thrid, 0, 0);
            } else if (currentPosition == 3) {
                animation = new TranslateAnimation(thrid, thrid, 0, 0);
            }

            break;
        case 4:
            if (currentPosition == 0) {
                animation = new TranslateAnimation(0, fourth, 0, 0);
            } else if (currentPosition == 1) {
                animation = new TranslateAnimation(one, fourth, 0, 0);
            } else if (currentPosition == 2) {
                animation = new TranslateAnimation(two, fourth, 0, 0);
            } else if (currentPosition == 3) {
                animation = new TranslateAnimation(thrid, fourth, 0, 0);
            } else if (currentPosition == 4) {
                animation = new TranslateAnimation(fourth, fourth, 0, 0);
            }
            break;
        default:
            break;
        }
        // fillAfter keeps the underline at the end offset after the animation, because the view's
        // layout position itself never moves.
        animation.setFillAfter(true);
        animation.setDuration(durationMillis);
        View divider = navigationView.findViewById(R.id.mzw_public_bar_divider);
        // An underline narrower than 100 px is taken as not yet sized. It gets one page's width
        // and a 2 dp height, for example 1080 / 3 = 360 px wide and 6 px high at density 3.
        if(divider.getWidth()<100){
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            layoutParams.width=UIUtil.getInstance().getmScreenWidth()/pageCount;
            layoutParams.height=(int) (UIUtil.getInstance().getDensity() * 2);
            divider.setLayoutParams(layoutParams);
        }
        if (null != divider)
            divider.startAnimation(animation);

        // The target index is returned so the caller can store it as the next currentPosition.
        return change2Position;
    }

    /**
     * 创建快捷方式,针对市场的
     * 
     * @param context 上下文
     */
    public static void createMzwShortCut(Context context) {
        // Every failure, including a missing package or a launcher that rejects the broadcast, is
        // printed and ignored, so the caller gets no signal.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // 判断快捷方式是否存在
            if (!haveShotcut(info.applicationInfo.loadLabel(pm).toString(), context)) {
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式的名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.applicationInfo.loadLabel(pm).toString());
                shortcut.putExtra("duplicate", false); // 不允许重复创建
                Intent s = new Intent(Intent.ACTION_MAIN);
                s.addCategory(Intent.CATEGORY_LAUNCHER);
                // The shortcut opens Splash through a MAIN/LAUNCHER intent, so the app starts from
                // its launch screen.
                s.setClass(context, Splash.class);

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, s);
                // The launcher takes the icon as a Bitmap extra, so the app icon drawable is
                // converted first.
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, convertDrawable(info.applicationInfo.loadIcon(pm)));
                context.sendBroadcast(shortcut); // 广播发送创建快捷方式

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断快捷方式是否存在,通过是否存在相同名字
     * 
     * @param name 名字
     * @param context 上下文
     * @return 是否存在
     */
    private static boolean haveShotcut(String name, Context context) {
        // The default is false, so an unreadable launcher database or a query error lets the
        // caller go on and create the shortcut.
        boolean isInstallShortcut = false;
        try {
            // Reads the launcher's favorites table, selecting rows whose title equals the trimmed
            // name. Launchers that do not expose this provider give a null cursor or throw, and
            // both cases end as false.
            final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?", new String[] { name.trim() }, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }
            if (c != null) {
                c.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isInstallShortcut;
    }

    /**
     * 创建快捷方式,针对其它软件的
     * 
     * @param packageName 包名
     * @param context 上下文
     */
    public static void createShortCut(String packageName, Context context) {

        // Shortcut for an installed app, built from its own label, icon and launch intent, with no
        // check for an existing copy. An unknown packageName throws NameNotFoundException, which
        // is printed and swallowed.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.applicationInfo.loadLabel(pm).toString());
            shortcut.putExtra("duplicate", false); // 不允许重复创建
            // getLaunchIntentForPackage returns null for packages that have no launcher activity,
            // and then the shortcut carries no target intent.
            Intent s = pm.getLaunchIntentForPackage(packageName);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, s);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, convertDrawable(pm.getApplicationIcon(info.applicationInfo)));
            context.sendBroadcast(shortcut); // 广播发送创建快捷方式
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 将Drawable转换成Bitmap
     * 
     * @param icon drawable
     * @return 转换后的bitmap, 失败时可能为null
     */
    public static Bitmap convertDrawable(Drawable icon) {
        // Stays null when creation fails. For example, a drawable with no intrinsic size reports
        // -1 for its width, createBitmap throws, and the exception is caught.
        Bitmap bitmap = null;
        try {
            // A non-opaque drawable needs ARGB_8888 to keep its alpha channel, while an opaque one
            // fits the smaller RGB_565 format.
            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Bounds must be set before draw, otherwise the drawable paints into its previous
            // bounds, which may be empty.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            icon.draw(canvas);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 跳转到详情页,只适合合出在列表页的情况
     * 
     * @param activity activity
     * @param adapaterView adapterView
     * @param pos 位置
     */
    @Deprecated
    public static void go2DetailActivity(Activity activity, AdapterView<?> adapaterView, int pos) {
        // The adapter entry at pos must be a GameItem, or the cast throws ClassCastException.
        GameItem item = (GameItem) adapaterView.getAdapter().getItem(pos);
        go2DetailActivity(activity, item);
    }

    /**
     * 跳转到详情页,只适合合出在列表页的情况
     * 
     * @param activity activity
     * @param item 选中项
     */
    @Deprecated
    public static void go2DetailActivity(Activity activity, GameItem item) {
        Intent intent = new Intent(activity, DetailActivity.class);
        Bundle data = new Bundle();
        // DetailActivity receives the item as a Parcelable under the BundleConstants.detailPage
        // key.
        data.putParcelable(BundleConstants.detailPage, item);
        intent.putExtras(data);
        activity.startActivity(intent);
    }

    @Deprecated
    public static void setImgSize(Activity activity, ImageView imgView, int width, int height) {
        // Fills the screen width and scales the height by the same ratio. For example, a 480x240
        // image on a 1080 px screen gets rate 2.25 and a height of 540.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int mwidth = displayMetrics.widthPixels;
        float rate = (float) mwidth / (float) width;
        int mheight = (int) (height * rate);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        params.width = mwidth;
        params.height = mheight;
        imgView.setLayoutParams(params);

    }

    /**
     * Enables fast scrolling on the list and swaps its thumb for the app's scroll icon. A null
     * context or list does nothing.
     */
    public static void changeFastScrollIcon(Context context, ListView listView) {
        if (null == context || (null == listView)) {
            return;
        }
        try {
            // Fast scrolling is enabled first so the list creates its mFastScroller object before
            // reflection reads it.
            listView.setFastScrollEnabled(true);

            Field f;
            Object o;

            // 通过反射替换快速滚动条的图标
            f = AbsListView.class.getDeclaredField("mFastScroller");
            f.setAccessible(true);
            o = f.get(listView);
            f = f.getType().getDeclaredField("mThumbDrawable");
            f.setAccessible(true);
            Drawable drawable = context.getResources().getDrawable(R.drawable.mzw_general_scroll_icon);
            f.set(o, drawable);
        } catch (Exception e) {
        }

    }

    /**
     * Holds the Resources of the first Activity passed to getResoure. It is never cleared.
     */
    private static Resources resources;

    /**
     * Later calls return the cached Resources whatever activity they pass, so a configuration
     * change is not picked up after the first call.
     */
    public static Resources getResoure(Activity activity) {

        if (null == resources) {

            resources = activity.getResources();
        }
        return resources;
    }

    /**
     * 刷新数据
     * 
     * @param dao dao
     */
    public static void refresh(AbstractItemDao dao) {
        // clear runs before first(true), so the dao is emptied before its first page is requested
        // again.
        dao.clear();
        dao.first(true);
    }

    /**
     * Despite the name, the bitmap is not resized. scale is passed as the JPEG quality (0 to 100)
     * and only affects compression. A null bitmap or stream writes nothing.
     */
    public static void zoomImage(Bitmap bitmap, int scale, OutputStream fos) {
        if (bitmap != null && fos != null) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, scale, fos);
        }
    }

    /**
     * 获取app的版本名称
     * 
     * @param activity activity
     * @return 版本名称
     */
    public static String getAppVersionName(Activity activity) {
        // Returns null when the activity is null or its own package cannot be found.
        String result = null;
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (null != info) {
                result = info.versionName;
            }
        }
        return result;
    }

    /**
     * 将dp转为px
     * 
     * @param context context
     * @param dpValue dpValue
     * @return pixels
     */
    public static int dp2px(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result rounds to nearest. For example, 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * 
     * @param context context
     * @param dpValue dpValue
     * @return pixels
     */
    public static int dip2px(Context context, float dpValue) {
        // Same computation as dp2px. For example, 12 dp at density 1.5 gives 18 + 0.5, which
        // truncates to 18.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(独立像素)
     * 
     * @param pxValue px值
     * @param context context
     * @return dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds. For example, 25 px at density 1.5 gives 16.67 + 0.5 =
        // 17.17, which becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     * 
     * @param context context
     * @param spValue spValue
     * @return pixels
     */
    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, which includes the user's font-size setting, unlike the density used
        // by the dp helpers.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取程序版本号
     * 
     * @param activity
     * @return 版本号, 获取失败时为-1
     */
    public static int getAppVersionCode(Activity activity) {
        // -1 is the result for a null activity or an unknown package, so callers can tell a failed
        // lookup from a real code.
        int result = -1;
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (null != info) {
                result = info.versionCode;
            }
        }
        return result;
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts. The receiver is returned because the caller must
     * unregister the same instance before the activity is destroyed.
     */
    public static NetworkChangeReceiver registerConnChangeReceiver(Activity activity) {
        IntentFilter connChangeFilter = new IntentFilter();
        connChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkChangeReceiver connectionChangeReceiver = new NetworkChangeReceiver();
        activity.registerReceiver(connectionChangeReceiver, connChangeFilter);
        return connectionChangeReceiver;
    }

    public static Model initModel(Context fragmentActivity) {
        // The dao class must be registered for the raw brands resource before getLocalDao can
        // return it for that id.
        LocalDaoManager.registerDao(R.raw.local_brands, BrandLocalDao.class);
        LocalDao<Model> modelDao = LocalDaoManager.getInstance(fragmentActivity).getLocalDao(R.raw.local_brands);
        // The device is looked up by its manufacturer and model strings, passed in that order.
        String[] array = new String[] { Build.MANUFACTURER, Build.MODEL };
        return modelDao.query(array);

    }

    /**
     * 下载存档
     * 
     * @param dialog simpledialog
     * @param item gameitem
     */
    public static void downloadSaveFile(SimpleDialog dialog, GameItem item) {

        // Three outcomes follow. If the save-file app is missing, the dialog offers to download
        // it. If its version code is below 205, the dialog explains that it is too old. Otherwise
        // the search for this game's saves opens directly.
        if (SystemApiUtil.isAppInstall(dialog.getContext().getPackageManager(), Constants.savefile)) {
            if (SystemApiUtil.versionCode(dialog.getContext().getPackageManager(), Constants.savefile) < 205) {
                showDownloadDialog(dialog, R.string.mzw_savefile_version_old);
            } else {
                searchSaveFile(dialog.getContext(), item);
            }
        } else {

            showDownloadDialog(dialog, R.string.mzw_detail_about_savefile_notice);
        }
    }

    // 显示下载对话框
    private static void showDownloadDialog(final SimpleDialog dialog, int info) {

        // Reuses the caller's dialog instance, replacing its title, message and buttons before
        // showing it.
        dialog.createOrUpdate(R.string.mzw_notice, info);
        dialog.setButton1(R.string.mzw_download1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail page is started before dismiss, while the dialog's context is still
                // in use.
                startSaveFileDetail(dialog.getContext());
                dialog.dismiss();
            }
        });
        dialog.setButton2(R.string.mzw_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 启动追新存档的详情页
     * 
     * @param context
     */
    public static void startSaveFileDetail(Context context) {
        // The item carries only an app id and a title, which is enough for the detail screen to
        // load the save-file app.
        GameItem item = new GameItem();
        long id = 84843;
        // The Umeng online parameter savefile_id can override the built-in id. An empty value
        // keeps the default, and a non-numeric one is caught and also keeps it.
        String umengId = MobclickAgent.getConfigParams(context, "savefile_id");
        if (!TextUtils.isEmpty(umengId)) {
            try {
                id = Long.valueOf(umengId);
            } catch (Throwable e) {
            }
        }
        item.setAppid(id);
        item.setTitle(context.getString(R.string.mzw_savefile));
        // Starts the detail screen through an implicit action instead of a class, passing the item
        // under the "detail" key.
        Intent intent = new Intent("jaldara.action.detail");
        Bundle bd = new Bundle();
        bd.putParcelable("detail", item);
        intent.putExtras(bd);
        context.startActivity(intent);
    }

    public static void searchSaveFile(Context context, GameItem item) {
        // NEW_TASK allows starting from a non-activity context. SINGLE_TOP together with CLEAR_TOP
        // reuses an existing instance of the target screen instead of stacking another one.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append("mzw://gsvsearch").append("?").append("packagename=").append(item.getPackagename()).append("&").append("appname=").append(item.getTitle()).append("&").append("versioncode=")
                .append(item.getVersioncode());
        Uri uri = Uri.parse(sb.toString());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 获取文本的行数
     * 
     * @param tv
     * @return 按屏幕宽度估算的行数
     */
    public static int getTextViewLine(TextView tv) {
        // Measures the whole text on one line with the view's text size, then divides by the
        // screen width and rounds. For example, 1800 px of text on a 1080 px screen gives 1.67,
        // which becomes 2. Text shorter than half the screen gives 0.
        Paint paint = new Paint();
        paint.setTextSize(tv.getTextSize());
        float size = paint.measureText(tv.getText().toString());
        int width = UIUtil.getInstance().getmScreenWidth();
        return Math.round(size / width);

    }

    /**
     * 
     * 播放音乐
     * 
     * @param activity activity
     * @param resourceId
     */
    public static void playAudio(Activity activity, int resourceId) {
        try {
            // MediaPlayer.create returns null when the resource cannot be played. The resulting
            // exception is caught, so no sound plays and the caller gets no error.
            MediaPlayer player = MediaPlayer.create(activity, resourceId);
            // The player releases itself when playback completes, because no reference to it
            // leaves this method.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    relaxResources(mp, true);
                }
            });
            player.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     * 
     * @param player 播放控制器
     * @param stopPlayer stopPlayer
     */
    private static void relaxResources(MediaPlayer player, boolean stopPlayer) {
        // Does nothing unless stopPlayer is true and the player exists. reset runs before release,
        // and failures in either are only printed.
        if (true == stopPlayer && null != player) {
            try {
                player.reset();
                player.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isTimeInShield() {
        try {
            Calendar now = Calendar.getInstance();
            // True for hours 0 to 8 of the 24-hour clock, so 08:59 counts and 09:00 does not.
            int hours = now.get(Calendar.HOUR_OF_DAY);
            if (hours >= 0 && hours <= 8) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 
     * 判断最上面的activity是否activityClass
     * 
     * @param context
     * @param activityClass
     * @return 是否在最上面
     */
    public static boolean isTopActivity(Activity context, Class activityClass) {
        try {

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 running tasks. The first task whose top activity belongs to this app
            // decides the answer, and tasks led by other apps are skipped.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
            if (null != runningTasks && runningTasks.size() > 0) {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                    String packageName = runningTaskInfo.topActivity.getPackageName();
                    if (packageName.equals(context.getPackageName())) {
                        String className = runningTaskInfo.topActivity.getClassName();
                        // Compares fully qualified class names. If this app's first matching task
                        // has a different top activity, the result is false without looking
                        // further.
                        return className.equals(activityClass.getName());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The result is also false when no task of this app is found or the lookup throws.
        return false;
    }

    public static void change2TabItem(Activity activity, ListView listView) {
        // One dimension value serves as both the row gap and the side padding.
        int divide = (int) activity.getResources().getDimension(R.dimen.mzw_dimen_lv_divide);
        // setDivider(null) resets the divider height to 0, so it must run before setDividerHeight
        // or the gap would be lost.
        listView.setDivider(null);
        listView.setDividerHeight(divide);
        listView.setPadding(divide, 0, divide, 0);

    }

    /**
     * Same row gap as change2TabItem, but the list's current padding is left as it is.
     */
    public static void change2TabItemExceptPadding(Activity activity, ListView listView) {
        int divide = (int) activity.getResources().getDimension(R.dimen.mzw_dimen_lv_divide);
        // As in change2TabItem, clearing the divider comes first so that the height set next is
        // kept.
        listView.setDivider(null);
        listView.setDividerHeight(divide);

    }

    public static boolean isAppInstalled(Context context, String packagename) {
        boolean result = false;
        // A null context or an empty package name returns false without a lookup. Otherwise an
        // installed package is one the package manager can resolve.
        if (null != context && !TextUtils.isEmpty(packagename)) {
            try {
                context.getPackageManager().getPackageInfo(packagename, 0);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    @Deprecated
    public static void changeTitleColor(Activity activity,int selectWhichView,View... views){
        // Colours are read once and then reused from the static fields by later calls.
        if(selected == -1) {
            selected = activity.getResources().getColor(R.color.mzw_rank_text_selected);
        }
        if(normal == -1) {
            normal = activity.getResources().getColor(R.color.mzw_rank_text_normal);
        }
        
        for(int i= 0;i< views.length;i++) {
            if(i == selectWhichView) {
                ((TextView)views[i].findViewById(txtIds[i])).setTextColor(selected);
            }else {
                ((TextView)views[i].findViewById(txtIds[i])).setTextColor(normal);
            }
        }
    }
    @Deprecated
    public static int initDivider(Activity activity,int pagercount,TextView divider) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
              .getMetrics(dm);
      // The underline spans one page's share of the screen. For example, 1080 px with pagercount 4
      // gives 270 px, and the height is 2 dp, which is 6 px at density 3.
      int dividerWidth = dm.widthPixels / pagercount;
      float density = dm.density;
      // The divider must sit inside a RelativeLayout, or the cast throws.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
      params.width=dividerWidth;
      params.height=(int) (2*density);
      divider.setLayoutParams(params);
      return dividerWidth;
    }
    
    @Deprecated
    public static int changeTitleDivider(int dividerWidth,int currIndex,int position,TextView divider,int durationMillis) {

        // Offsets are multiples of the width passed in, normally the value initDivider returned,
        // and they cover tab indexes 0 to 4.
        int one = dividerWidth;// divider的宽度
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        int thrid = one *3;
        int fourth = one *4;
        TranslateAnimation animation = null;
        // The animation runs from currIndex's offset to position's. For example, with a width of
        // 270, moving from 1 to 3 animates x from 270 to 810.
        switch (position) {
        case 0:
            if (currIndex == 1) {
                animation = new TranslateAnimation(one, 0, 0, 0);

            } else if (currIndex == 2) {
                animation = new TranslateAnimation(two, 0, 0, 0);
            }else if (currIndex == 3) {
                animation = new TranslateAnimation(thrid, 0, 0, 0);
            }
            else if (currIndex == 4) {
                animation = new TranslateAnimation(fourth, 0, 0, 0);
            }
            else if (currIndex == 0) {
                animation = new TranslateAnimation(0, 0, 0, 0);
            }
            break;
        case 1:
            if (currIndex == 0) {
                animation = new TranslateAnimation(0, one, 0, 0);
            } else if (currIndex == 2) {
                animation = new TranslateAnimation(two, one, 0, 0);
            }else if (currIndex == 3) {
                animation = new TranslateAnimation(thrid, one, 0, 0);
            }
            else if (currIndex == 4) {
                animation = new TranslateAnimation(fourth, one, 0, 0);
            }
            else if (currIndex == 1) {
                animation = new TranslateAnimation(one, one, 0, 0);
            }
            break;
        case 2:
            if (currIndex == 0) {
                animation = new TranslateAnimation(0, two, 0, 0);
            } else if (currIndex == 1) {
                animation = new TranslateAnimation(one, two, 0, 0);
            }else if (currIndex == 3) {
                animation = new TranslateAnimation(thrid, two, 0, 0);
            }
            else if (currIndex == 4) {
                animation = new TranslateAnimation(fourth, two, 0, 0);
            }
            else if (currIndex == 2) {
                animation = new TranslateAnimation(two, two, 0, 0);
            }
            break;
        case 3:
            if (currIndex == 0) {
                animation = new TranslateAnimation(0, thrid, 0, 0);
            } else if (currIndex == 1) {
                animation = new TranslateAnimation(one, thrid, 0, 0);
            }else if (currIndex == 2) {
                animation = new TranslateAnimation(two, thrid, 0, 0);
            }
            else if (currIndex == 4) {
                animation = new TranslateAnimation(fourth, thrid, 0, 0);
            }
            else if (currIndex == 3) {
                animation = new TranslateAnimation(thrid, thrid, 0, 0);
            }

            break;
        case 4:
            if (currIndex == 0) {
                animation = new TranslateAnimation(0, fourth, 0, 0);
            } else if (currIndex == 1) {
                animation = new TranslateAnimation(one, fourth, 0, 0);
            }else if (currIndex == 2) {
                animation = new TranslateAnimation(two, fourth, 0, 0);
            }else if (currIndex == 3) {
                animation = new TranslateAnimation(thrid, fourth, 0, 0);
            }
            else if (currIndex == 4) {
                animation = new TranslateAnimation(fourth, fourth, 0, 0);
            }
            break;
        default:
            break;
        }
        // fillAfter leaves the underline at the target offset when the animation ends.
        animation.setFillAfter(true);
        animation.setDuration(durationMillis);
        if(null != divider)
        divider.startAnimation(animation);
       // position is returned so the caller can store it as the next currIndex.
       return position;
    }
    
    @Deprecated
    public static void initTitleDivider(Activity activity,int currIndex,TextView divider,int pagecount) {
   
        DisplayMetrics dm = new DisplayMetrics();
        
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Same width and height as initDivider, but the underline is placed without animation.
        int dividerWidth = dm.widthPixels / pagecount;
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        params.width=dividerWidth;
        params.height=(int) (2*dm.density);
        // The left margin puts the underline under the current tab directly. For example,
        // currIndex 2 with a width of 360 gives a margin of 720.
        params.leftMargin=currIndex*dividerWidth;
        divider.setLayoutParams(params);
    
    }

}
