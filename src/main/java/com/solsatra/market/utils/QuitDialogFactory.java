/*
 * Keeps one shared exit-confirmation dialog, filled for an install in progress (status 4097) or a
 * download in progress (status 4096). getInstance creates the single instance bound to the first
 * Activity; later screens call updateActivity to rebind it and get a fresh dialog before
 * showDialog. showDialog fills the dialog for the given status and records that status in mStatus
 * for onClick. It shows the dialog only while the activity is not finishing and is on top. quitMzw
 * is the exit path: it ends analytics, then either stops all downloads and closes activities or
 * clears notifications, closes activities and kills the process.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.service.MzwDownloadService;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.view.dialog.SimpleDialog;

public class QuitDialogFactory implements View.OnClickListener {
    private Activity mActivity;
    private SimpleDialog mDialog;
    private MzwConfig config;
    private int mStatus;

    /**
     * Discards the old dialog and builds a non-cancelable one on the new activity, so the dialog
     * belongs to the screen that will show it; config is not initialised again.
     */
    public void updateActivity(Activity activity) {
        mActivity = activity;
        mDialog = null;
        mDialog = new SimpleDialog(activity);
        mDialog.setCancelable(false);
    }

    public static QuitDialogFactory instance;

    /**
     * The activity argument is used only on first creation; later calls return the existing
     * instance, still bound to whatever activity it last received.
     */
    public static QuitDialogFactory getInstance(Activity activity) {
        if (instance == null) {
            instance = new QuitDialogFactory(activity);
        }
        return instance;
    }

    private QuitDialogFactory(Activity activity) {
        mActivity = activity;
        mDialog = new SimpleDialog(activity);
        config = MzwConfig.getInstance();
        // MzwConfig is initialised only here, once, against the first activity.
        config.init(activity, MzwConfig.SRC_MZW);
        // Because the dialog is not cancelable, back presses and outside taps cannot close it;
        // only its buttons do.
        mDialog.setCancelable(false);
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showDialog(int status, Object... objects) {
        // Stored so that onClick knows which status the shared button handler is serving.
        mStatus = status;
        switch (status) {
        // 安装中退出
        case 4097:

            mDialog.createOrUpdate(R.string.mzw_notice,
                    R.string.mzw_exit_installing_msg);
            mDialog.setButton1(R.string.mzw_dialog_confirm, this);
            mDialog.setButton2(R.string.mzw_manager_dialog_cancel, this);
            break;

        // 下载中退出
        case 4096:
            View download_contentView = mActivity.getLayoutInflater().inflate(
                    R.layout.mzw_dialog_download_exit, null);
            final CheckBox downloadExitCheckbox = (CheckBox) download_contentView
                    .findViewById(R.id.mzw_download_exit_checkbox);
            // Button1's label follows the checkbox: checked shows the background label, and
            // unchecked shows the confirm-exit label.
            downloadExitCheckbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (isChecked) {
                                ((Button) mDialog.findViewById(
                                        android.R.id.button1))
                                        .setText(R.string.mzw_downloadexit_dialog_background);
                            } else {
                                ((Button) mDialog.findViewById(
                                        android.R.id.button1))
                                        .setText(R.string.mzw_downloadexit_dialog_confirm);
                            }
                        }
                    });
            // The checkbox starts checked, so the default choice sends the app to the background.
            downloadExitCheckbox.setChecked(true);
            mDialog.createOrUpdate(R.string.mzw_notice, download_contentView);
            // Button1 gets its own listener here instead of onClick. When checked, it opens the
            // home screen and dismisses the dialog, leaving the process alive; when unchecked, it
            // runs quitMzw.
            mDialog.setButton1(R.string.mzw_downloadexit_dialog_background,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (downloadExitCheckbox.isChecked()) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                mActivity.startActivity(intent);
                                dismiss();
                            } else {
                                quitMzw();

                            }

                        }
                    });
            mDialog.setButton2(R.string.mzw_dialog_no, this);

            break;

        }
        // The dialog appears only when it is not already visible, the activity is not finishing
        // and that activity is on top, so a background screen never pops it up.
        if (mDialog != null && !mDialog.isShowing()) {
            if (!mActivity.isFinishing()
                    && CommonUtils.isTopActivity(mActivity,
                            mActivity.getClass())) {
                mDialog.show();
            }
        }

    }

    private void quitMzw() {
        try {
            AnalyticsV2.getInstance(mActivity).end(mActivity);

            // With the download service running, stopAll halts its downloads and the process is
            // not killed here; without it, notifications are cleared and the process is killed
            // after the activities close.
            if (MzwDownloadService.INSTANCE != null) {
                MzwDownloadService.INSTANCE.stopAll();
                GlobalResources.removeAllActivity();
            } else {
                NotificationManager nm = (NotificationManager) mActivity
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                GlobalResources.removeAllActivity();
                Process.killProcess(Process.myPid());
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            // Any failure is only logged, so the dialog may stay open.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case android.R.id.button1:
            // In status 4096, button1 carries its own listener, so only 4097 quits from here;
            // button2 just dismisses in either status.
            switch (mStatus) {
            case 4096:
                break;
            case 4097:
                quitMzw();
                break;
            }
            mDialog.dismiss();
            break;
        case android.R.id.button2:
            mDialog.dismiss();
            break;
        }

    }

}
