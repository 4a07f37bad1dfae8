/*
 * Builds, posts and cancels the status-bar notifications for a game's download, install and update
 * stages, plus one for app uninstalls. Each per-game method uses the game's appid, cast to int,
 * both as the notification id and as the PendingIntent request code. The stages of one game
 * therefore replace each other in a single slot, while different games stay apart. Most taps open
 * the market's main screen through the "com.solsatra.market.main" action with a "type" extra; the
 * dialog variants use the dialog-install action, and the install-complete notice launches the game
 * itself. Methods that take an Activity do nothing once that Activity is finishing.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.InstallStatus;
import com.jaldara.lib.utils.SystemApiUtil;

import java.io.Serializable;
import java.util.List;

public class NotificationUtils {
    // 升级提示ID
    private static final int UPDATE_ID = -1001;

    /**
     * 下载异常
     * 
     * @param context
     * @param item
     */
    public static void notifyDownloadError(Activity context, GameItem item) {
        if (context.isFinishing()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The ticker shows the generic download error string, and the expanded view puts the game
        // title over the error message.
        Notification notification = new Notification(
                R.drawable.mzw_notification_error_icon,
                context.getString(R.string.mzw_download_notification_error),
                System.currentTimeMillis());
        // The request code is the notification id (the appid), so each game's notification keeps
        // its own extras; with one code for all, the newest extras would replace the older ones.
        Intent intent = new Intent("com.solsatra.market.main");
        // Download, install, stop and error notices all send "download" here; only the update
        // reminder sends "update".
        intent.putExtra("type", "download");
        // SINGLE_TOP together with CLEAR_TOP brings an existing instance of the target screen
        // forward and clears any activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Narrowing the long appid to int keeps only its low 32 bits; for example, appid
        // 4294967297 becomes 1. Because PendingIntent matching ignores extras, an earlier
        // PendingIntent with the same appid and action is reused, and FLAG_UPDATE_CURRENT swaps
        // its extras for this intent's. This intent therefore drops the OPERATION and ITEM extras
        // that a completion notice set.
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(), context
                .getString(R.string.mzw_download_notification_error_msg), pt);
        // Assignment replaces any flags set earlier rather than adding to them; AUTO_CANCEL
        // removes the notice when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // This uses the same id as the download progress notice, so the error replaces the game's
        // ongoing progress entry.
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * 通知安装
     * 
     * @param context
     * @param item
     */
    public static void notificationInstall(Context context, GameItem item) {
        // A null or empty title posts nothing; unlike the Activity-based methods, there is no
        // finishing check here.
        if (TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ticker formats the game title into the installing string. The expanded text below
        // passes an empty string into the same format, so the heading carries the title instead.
        Notification notification = new Notification(
                R.drawable.mzw_notification_install_icon,
                context.getString(R.string.mzw_notification_installing, item.getTitle()),
                System.currentTimeMillis());
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "download");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(),
                context.getString(R.string.mzw_notification_installing, ""), pt);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * 停止下载通知
     * 
     * @param context
     * @param item
     */
    public static void notificationDownloadStop(Activity context, GameItem item) {
        if (context.isFinishing()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.mzw_notification_stop_icon,
                context.getString(R.string.mzw_notification_stoped, item.getTitle()),
                System.currentTimeMillis());
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "download");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(),
                context.getString(R.string.mzw_notification_stoped, ""), pt);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Because it reuses the appid id, this replaces the game's ongoing progress notice with a
        // stopped notice that the user can dismiss.
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * 游戏更新提示通知
     * 
     * @param context
     * @param num
     */
    public static void notificationUpdate(Activity context, int num) {
        if (context.isFinishing()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is built by formatting num into the update title string; for example, num 3
        // fills 3 into that string.
        Notification notification = new Notification(
                R.drawable.logo,
                context.getString(R.string.mzw_update_notification_tips),
                System.currentTimeMillis());
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "update");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The reminder covers num games at once, so it gets the one fixed id instead of an appid.
        PendingIntent pt = PendingIntent.getActivity(context, UPDATE_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(
                context,
                context.getString(R.string.mzw_update_notification_title, num),
                context.getString(R.string.mzw_update_notification_msg), pt);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(UPDATE_ID, notification);
    }

    /**
     * 下载完成通知
     * 
     * @param context
     * @param item
     */
    public static void notifyDownloadComplete(Activity context, GameItem item) {
        if (context.isFinishing()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.mzw_notification_install_icon,
                context.getString(R.string.mzw_download_notification_complete),
                System.currentTimeMillis());
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "download");
        // OPERATION 1 plus the item travel with the tap; the install-complete variants send
        // OPERATION 2, so a receiver can tell the two apart.
        intent.putExtra(BundleConstants.OPERATION, 1);
        // The cast to Serializable throws unless the GameItem instance is serializable.
        intent.putExtra(BundleConstants.ITEM, (Serializable) item);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(),
                context.getString(R.string.mzw_download_notification_complete),
                pt);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * 后台下载通知
     * 
     * @param context
     * @param item
     * @param percentage
     * @param when
     */
    public static void notifyDownloading(Context context, GameItem item, String percentage, long when) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The timestamp comes from the caller rather than the clock, so repeated progress posts
        // for one download can keep a single time.
        Notification notification = new Notification(
                R.drawable.mzw_notification_small_downloading,
                context.getString(R.string.mzw_notify_downloading, ""),
                when);
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "download");
        intent.putExtra(BundleConstants.ITEM, (Serializable) item);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // percentage is shown as given with a percent sign appended; for example, "42" becomes
        // "42%".
        notification.setLatestEventInfo(context, item.getTitle(), percentage + "%", pt);
        // NO_CLEAR plus ONGOING_EVENT stop the entry from being swiped or cleared. It goes away
        // only through cancelDownloading, cancelInstalling, or a later notice that uses the same
        // appid id.
        notification.flags = Notification.FLAG_NO_CLEAR
                | Notification.FLAG_ONGOING_EVENT;
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * 取消下载通知
     * 
     * @param item
     * @param context
     */
    public static void cancelDownloading(Activity context, GameItem item) {
        // This uses the manager held by GlobalResources rather than the context; when that lookup
        // yields null, the call does nothing.
        NotificationManager nm = (NotificationManager) GlobalResources
                .getResource(GlobalResources.RES_NOTIFICATION);
        if (nm != null) {
            // This cancels whatever notice currently holds the appid id, whether a progress,
            // install or result notice.
            nm.cancel((int) item.getAppid().longValue());
        }
    }

    /**
     * 后台安装通知
     * 
     * @param context
     * @param item
     */
    public static void notifyInstalling(Context context, GameItem item, String msg, InstallStatus status) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // The status picks the ticker text: UNPACKING shows the unpacking string, and
        // INSTALLINGAPK shows the installing string.
        if (status == InstallStatus.UNPACKING) {
            notification = new Notification(R.drawable.mzw_notification_install_icon,
                    context.getString(R.string.mzw_notify_unpacking, ""), System.currentTimeMillis());
        } else if (status == InstallStatus.INSTALLINGAPK) {
            notification = new Notification(R.drawable.mzw_notification_install_icon,
                    context.getString(R.string.mzw_notify_installing, ""), System.currentTimeMillis());
        }
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "download");
        intent.putExtra(BundleConstants.ITEM, (Serializable) item);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // During UNPACKING, msg is treated as a percentage and gets a % sign, so "65" shows as
        // "65%"; for INSTALLINGAPK, msg is shown as it is.
        if (status == InstallStatus.UNPACKING) {
            notification.setLatestEventInfo(context, item.getTitle(),
                    msg + "%", pt);
        } else {
            notification.setLatestEventInfo(context, item.getTitle(),
                    msg, pt);
        }
        notification.flags = Notification.FLAG_NO_CLEAR
                | Notification.FLAG_ONGOING_EVENT;
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * Posts one ongoing notice for an uninstall, titled with the app name looked up from packname.
     * All uninstalls share the id -8888, so a second uninstall replaces the first, and
     * cancelUninstallingNotify must use the same id to remove it.
     */
    public static void notifyUninstalling(Context context, String packname) {
        final int UNINSTALL_NOTIFY_ID = -8888;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appname = SystemApiUtil.queryAppName(context.getPackageManager(), packname);
        Notification notification = new Notification(R.drawable.mzw_notification_install_icon,
                context.getString(R.string.mzw_uninstall_notify, appname), System.currentTimeMillis());
        // The notice cannot be swiped away; it leaves only through a cancel on its id.
        notification.flags = Notification.FLAG_NO_CLEAR
                | Notification.FLAG_ONGOING_EVENT;
        // No "type" extra is added, so a tap opens the main screen without one.
        Intent intent = new Intent("com.solsatra.market.main");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, UNINSTALL_NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, appname,
                context.getString(R.string.mzw_uninstall_notify, appname), pt);
        nm.notify(UNINSTALL_NOTIFY_ID, notification);

    }

    public static void cancelUninstallingNotify(Context context, String packname) {
        final int UNINSTALL_NOTIFY_ID = -8888;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the one in notifyUninstalling; packname plays no part, so any posted
        // uninstall notice is removed.
        nm.cancel(UNINSTALL_NOTIFY_ID);
    }

    /**
     * 弹出框安装通知
     * 
     * @param context
     * @param item
     */
    public static void notifyDialogInstalling(Context context, GameItem item, String msg, InstallStatus status) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if (status == InstallStatus.UNPACKING) {
            notification = new Notification(R.drawable.mzw_notification_install_icon,
                    context.getString(R.string.mzw_notify_unpacking, ""), System.currentTimeMillis());
        } else if (status == InstallStatus.INSTALLINGAPK) {
            notification = new Notification(R.drawable.mzw_notification_install_icon,
                    context.getString(R.string.mzw_notify_installing, ""), System.currentTimeMillis());
        }

        // Because this action differs from the main screen's, this PendingIntent stays separate
        // from the main-screen ones even with the same appid request code, and their extras do not
        // overwrite it.
        Intent intent = new Intent("com.solsatra.market.action.dialoginstall");
        intent.putExtra("type", "download");
        intent.putExtra(BundleConstants.ITEM, (Serializable) item);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (status == InstallStatus.UNPACKING) {
            notification.setLatestEventInfo(context, item.getTitle(),
                    msg + "%", pt);
        } else {
            notification.setLatestEventInfo(context, item.getTitle(),
                    msg, pt);
        }
        notification.flags = Notification.FLAG_NO_CLEAR
                | Notification.FLAG_ONGOING_EVENT;
        // This shares the appid id with notifyInstalling, so the two variants replace each other's
        // entry.
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    public static void cancelInstalling(Context context, GameItem item) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This id is the same one every other per-game notice uses, so the call also removes a
        // download progress or result notice for the game.
        nm.cancel((int) item.getAppid().longValue());
    }

    /**
     * 安装成功通知，点击直接运行应用
     * 
     * @param context
     * @param item
     */
    public static void notifyInstallComplete(Activity context, GameItem item) {
        if (context.isFinishing()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Unlike the other result notices, the tap target here is chosen below from what the
        // package manager finds for the game.
        Notification notification = new Notification(
                R.drawable.mzw_notification_open_icon,
                context.getString(R.string.mzw_install_notification_complete),
                System.currentTimeMillis());
        Intent intent = null;
        PackageInfo pi = null;
        try {
            // A missing package is only logged, and the method goes on to the launcher query.
            pi = context.getPackageManager().getPackageInfo(
                    item.getPackagename(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Asks for the launcher activities in the installed game's package; the first match
        // becomes the tap target.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(item.getPackagename());
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // An empty result, such as a game with no launcher entry, leaves ri null and falls through
        // to the main-screen intent.
        ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
        if (ri != null) {
            // activityInfo.name holds the activity class name, which together with the package
            // forms the explicit component to launch.
            String packageName = ri.activityInfo.name;
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets the game open in its own task when it is started from the
            // notification.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(item.getPackagename(),
                    packageName);
            intent.setComponent(cn);
        } else {
            // When nothing can be launched, a tap opens the market's download screen instead.
            intent = new Intent("com.solsatra.market.main");
            intent.putExtra("type", "download");
        }

        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(),
                context.getString(R.string.mzw_install_notification_complete),
                pt);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * 安装完成返回界面通知
     * 
     * @param context
     * @param item
     */
    public static void notifyInstallCompleteMoment(Activity context,
            GameItem item) {
        if (context.isFinishing()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.mzw_notification_open_icon,
                context.getString(R.string.mzw_install_notification_moment_complete),
                System.currentTimeMillis());
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "download");
        // OPERATION 2 with the item sets this apart from the download-complete intent, which sends
        // OPERATION 1.
        intent.putExtra(BundleConstants.OPERATION, 2);
        intent.putExtra(BundleConstants.ITEM, (Serializable) item);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(),
                context.getString(R.string.mzw_install_notification_complete),
                pt);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posting replaces whatever entry holds this game's id, and the cancel right after removes
        // it, so the visible result is that the game's slot is cleared.
        nm.notify((int) item.getAppid().longValue(), notification);
        // 发出后立即取消该通知
        nm.cancel((int) item.getAppid().longValue());
    }

    /**
     * 安装完成返回弹框通知
     * 
     * @param context
     * @param item
     */
    public static void notifyInstallCompleteMomentDialog(Context context, GameItem item) {
        // Works like notifyInstallCompleteMoment but uses the dialog-install action. It has no
        // finishing check because it takes a Context, and its notice stays posted rather than
        // being cancelled at once.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.mzw_notification_open_icon,
                context.getString(R.string.mzw_install_notification_complete),
                System.currentTimeMillis());
        Intent intent = new Intent("com.solsatra.market.action.dialoginstall");
        intent.putExtra("type", "download");
        intent.putExtra(BundleConstants.OPERATION, 2);
        intent.putExtra(BundleConstants.ITEM, (Serializable) item);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(),
                context.getString(R.string.mzw_install_notification_complete),
                pt);

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify((int) item.getAppid().longValue(), notification);
    }

    /**
     * 安装失败通知
     * 
     * @param context
     * @param item
     */
    public static void notifyInstallError(Activity context, GameItem item) {
        if (context.isFinishing()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.mzw_notification_error_icon,
                context.getString(R.string.mzw_install_notification_error_msg),
                System.currentTimeMillis());
        Intent intent = new Intent("com.solsatra.market.main");
        intent.putExtra("type", "download");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, (int) item.getAppid().longValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, item.getTitle(),
                context.getString(R.string.mzw_install_notification_error_msg),
                pt);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Replaces the game's ongoing installing entry with an error notice that the user can
        // dismiss.
        nm.notify((int) item.getAppid().longValue(), notification);
    }

}
