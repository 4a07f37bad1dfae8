// Stand-in for the Umeng update SDK, a service that can't be had here. update() compares the
// service's record of the app's latest release (the update.* keys of the analytics stand-in's data
// file, see MobclickAgent) with the installed app's versionCode: a newer release is an update
// (status 0), else no update is available (status 1); 2 when the check is limited to Wi-Fi and the
// device is not on Wi-Fi. The answer reaches the listener on the main thread, and with auto popup
// on, an update also shows the update dialog.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class UmengUpdateAgent {

    private static boolean sAutoPopup = true;
    private static boolean sOnlyWifi = true;
    private static UmengUpdateListener sListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(final Context context) {
        final int status;
        final UpdateResponse response;
        if (sOnlyWifi && !onWifi(context)) {
            status = 2;
            response = null;
        } else if (newer(context)) {
            status = 0;
            response = new UpdateResponse(MobclickAgent.getConfigParams(context, "update.version"),
                    MobclickAgent.getConfigParams(context, "update.log"), MobclickAgent.getConfigParams(context, "update.path"));
        } else {
            status = 1;
            response = null;
        }
        final UmengUpdateListener listener = sListener;
        final boolean popup = sAutoPopup;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
                if (status == 0 && popup) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (response == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(response.path)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Whether the record's latest release is newer than the installed app. */
    private static boolean newer(Context context) {
        String latest = MobclickAgent.getConfigParams(context, "update.versioncode");
        try {
            return latest.length() > 0 && Integer.parseInt(latest)
                    > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
