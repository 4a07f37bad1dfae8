/*
 * Shows an install dialog for a game package and drives it through the install manager's listener
 * callbacks. The activity starts from either a serialized GameItem extra, which it shows with a
 * start button, or a data URI whose path it wraps in a new GameItem and parses off the UI thread
 * with ParseGpk. The right button's String tag ("install", "forceinstall", "gone", "start")
 * selects what onClick does, and the DialogInstallListener callbacks rewrite that tag, the texts
 * and the progress bar as installation goes on. notifycationIntent is shared state: clicks and
 * callbacks add extras to it, and onStart and onStop broadcast it.
 */
package com.solsatra.market.extend.installer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.view.annotation.ViewInject;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

public class InstallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields carry view-injection annotations, but initView also assigns most of them with
     * findView; doubleBtn, bottomLayout and progressLayout are never assigned there and depend on
     * the annotation alone.
     */
    @ViewInject(id = R.id.installer_cancelbtn)
    private Button      btn_iknow;
    @ViewInject(id = R.id.installer_btn1)
    private Button      btn_left;
    @ViewInject(id = R.id.installer_btn2)
    private Button      btn_right;
    @ViewInject(id = R.id.installer_icon)
    private ImageView   iconView;
    @ViewInject(id = R.id.installer_name)
    private TextView    nameView;
    @ViewInject(id = R.id.installer_doublebtn)
    private RelativeLayout doubleBtn;
    @ViewInject(id = R.id.installer_information)
    private TextView    infomationView;
    @ViewInject(id = R.id.installer_contenttext)
    private TextView    contentView;
    @ViewInject(id = R.id.installer_progress)
    private ProgressBar progressbar;
    @ViewInject(id = R.id.installer_fileinfo)
    private TextView    fileInfoView;
    @ViewInject(id = R.id.installer_bottomlayout)
    private RelativeLayout bottomLayout;
    @ViewInject(id = R.id.installer_progresslayout)
    private LinearLayout progressLayout;

    /**
     * One broadcast intent with action "notify_notifycation" is reused for the activity's whole
     * life, so extras such as "stop_service" or "notifycationShow" put by an earlier step are
     * still present in every later broadcast unless overwritten.
     */
    private Intent              notifycationIntent;
    private Intent              serviceIntent;
    private InstallManager        installManager;
    /**
     * Set only when the item extra has flag 1 or when the intent carries a data URI; the install,
     * force-install and start branches of onClick read it.
     */
    private ManagerBean           bean;
    /**
     * Registered in initData and again in onRestart, unregistered in onStop, so callbacks update
     * the views only between those points.
     */
    private DialogInstallListener listener;
    /**
     * Starts true; verifyComplete sets it false and onError or onProgress set it back to true;
     * onStop sends its current value as "verifystatu".
     */
    private boolean verifyOver = true;

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_plug_in_installer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        super.onCreate(savedInstanceState);
        // Adds the activity to the GlobalResources list; onDestroy removes it again.
        GlobalResources.addActivity(this);
        initView();
        initData();
    }
    @Override
    protected android.app.Activity recordActivity(){
        return this;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalResources.removeActivity(this);
    }

    protected void initView() {
        // The config singleton is initialized with a source chosen by
        // GlobalResources.INTERNATIONAL before anything reads it; onError later reads
        // SETTINGS_EXTERNAL_MOUNT from the same instance.
        String src = MzwConfig.SRC_MZW;
        if (GlobalResources.INTERNATIONAL) {
        src = MzwConfig.SRC_INTERNATIONAL;
        }
        MzwConfig.getInstance().init(this, src);
        iconView = (ImageView) findView(R.id.installer_icon);
        nameView = (TextView) findView(R.id.installer_name);
        contentView = (TextView) findView(R.id.installer_contenttext);
        infomationView = (TextView) findView(R.id.installer_information);
        progressbar = (ProgressBar) findView(R.id.installer_progress);
        btn_left = (Button) findView(R.id.installer_btn1);
        btn_right = (Button) findView(R.id.installer_btn2);
        btn_iknow = (Button) findView(R.id.installer_cancelbtn);
        fileInfoView = (TextView) findView(R.id.installer_fileinfo);
        // All three buttons share onClick, which dispatches on the view id.
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_iknow.setOnClickListener(this);
    }
    protected void initData() {
        // Records an analytics event every time the activity is created.
        MobclickAgent.onEvent(this, "00003");
        notifycationIntent = new Intent("notify_notifycation");
        installManager = InstallManagerImpl.getInstance(this);
        listener = new DialogInstallListener();
        installManager.registerListener(listener);
        // The item extra takes priority; the data URI is only consulted when no item was passed.
        GameItem item = (GameItem) getIntent().getSerializableExtra(BundleConstants.ITEM);
        
        if (item != null) {
            // The icon is stored in iconpath as a string, decoded with Base into bytes and then
            // into a Bitmap; ParseGpk writes it back in the same form.
            byte[] strbyte = Base.decode(item.getIconpath());
            Bitmap bitmap = BitmapFactory.decodeByteArray(strbyte, 0, strbyte.length);
            iconView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            fileInfoView.setVisibility(View.VISIBLE);
            iconView.setImageBitmap(bitmap);
            nameView.setText(item.getTitle());
            fileInfoView.setText(item.getBackground());
        // Only flag 1 creates a bean and switches to the finished layout with a start button
        // tagged "start"; any other flag leaves bean null and the layout as inflated.
        if(item.getFlag() == 1){
            bean = new ManagerBean(ManagerBean.TYPE_HISTORY, DownloadStatus.NULL, item);
            bottomLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            btn_right.setText(R.string.mzw_installer_startgame);
            btn_right.setTag("start");
            btn_left.setText(R.string.mzw_installer_back);
            contentView.setText(R.string.mzw_installer_over);
        }
        } else {
            // Without an item, the path of the intent's data URI becomes the package path, and
            // ParseGpk fills in the name, icon and size later.
            String pathUri = getIntent().getDataString();
            if (pathUri != null) {
                String savePath = getIntent().getData().getPath();
                item = new GameItem();
                item.setSavePath(savePath);
                // The appid is a random number from 0 to 9999.
                item.setAppid(new Random().nextInt(10000));
                bean = new ManagerBean(ManagerBean.TYPE_HISTORY, DownloadStatus.NULL, item);
                ParseGpk parseGpk = new ParseGpk();
                parseGpk.execute(bean);
            }
        }
    }

    /**
     * Walks up to 100 running tasks and stops at the first whose top activity belongs to this app,
     * returning whether that activity's class name equals activityClass; false when no task
     * matches, the list is null or empty, or any Throwable is thrown.
     */
    public static boolean isTopActivity(final android.app.Activity context, Class activityClass) {
        boolean isFront = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> tasks = am.getRunningTasks(100);
            if (tasks == null || tasks.size() <= 0) {
                return isFront;
            }
            for (RunningTaskInfo task : tasks) {
                String pkgname = task.topActivity.getPackageName();
                if (pkgname.equals(context.getPackageName())) {
                    String topClassName = task.topActivity.getClassName();
                    return topClassName.equals(activityClass.getName());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isFront;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.installer_btn1:
        case R.id.installer_cancelbtn:
            // Both the left button and the cancel button mark "stop_service" and close; the extra
            // goes out in the broadcast that onStop sends.
            notifycationIntent.putExtra("stop_service", true);
            finish();
            break;
        case R.id.installer_btn2:
            // Marks the bean for verification and passes the package path and bean to the service
            // by action, restricted to this app's package so only its own service can receive it.
            if(v.getTag().equals("install")){
                bean.setVerify(true);
                serviceIntent = new Intent("com.solsatra.installservice");
                serviceIntent.setPackage(getPackageName());
                serviceIntent.putExtra("gpk_path", ((GameItem) bean.getItem()).getSavePath());
                serviceIntent.putExtra("gpk_bean", bean);
                startService(serviceIntent);
            }
            // Skips verification, records install analytics and calls the install manager directly
            // in this process instead of going through the service.
            if(v.getTag().equals("forceinstall")){
                bean.setVerify(false);
                AnalyticsV2.getInstance(this).installAnalytics(this, bean, "100001");
                installManager.install(bean);
            }
            // Closes the dialog while asking for the notification to be shown, through the extra
            // that onStop broadcasts.
            if(v.getTag().equals("gone")){
                this.notifycationIntent.putExtra("notifycationShow", true);
                finish();
            }
            // Launches the package by name; only if the launch does not throw are "stop_service"
            // set and the dialog closed, so on failure the dialog stays open.
            if(v.getTag().equals("start")){
                GameItem gameItem = (GameItem) bean.getItem();
                
                try {
                    GeneralUtils.startApp(this, gameItem.getPackagename());
                    this.notifycationIntent.putExtra("stop_service", true);
                    finish();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        // The "start" branch has no break and falls into this case, which only breaks.
        default:
            break;
        }
    }

    /**
     * Parses the package manifest on a background thread; the right button stays disabled and the
     * bar indeterminate from onPreExecute until onPostExecute.
     */
    public class ParseGpk extends AsyncTask<ManagerBean, Void, Mainifest> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_right.setClickable(false);
            btn_right.setEnabled(false);
            progressbar.setIndeterminate(true);
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Mainifest doInBackground(ManagerBean... items) {
            // Only the first bean passed to execute is parsed.
            return installManager.parseGPK(items[0]);
        }

        @Override
        protected void onPostExecute(Mainifest result) {
            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);
            // On success the manifest data is copied into the bean's GameItem so later clicks and
            // callbacks see the title, package name and icon, e.g. a size formatted as "12 MB" and
            // versionName "1.2" give the info line "12 MB | v1.2".
            if (result != null) {
                String appName = result.getAppName();
                Bitmap bitmap = result.getIcon();
                long size = result.getAppSize();
                String versionName = result.getVersionName();
                String info = Formatter.formatFileSize(InstallActivity.this, size) + " | v" + versionName;
                byte[] str = IoUtils.convertDrawable(new BitmapDrawable(bitmap));
                // The icon is re-encoded with Base into the same string form that initData decodes
                // from iconpath.
                String strIcon = Base.encode(str);
                GameItem item = (GameItem) bean.getItem();
                item.setIconpath(strIcon);
                item.setTitle(appName);
                item.setBackground(info);
                item.setPackagename(result.getPackageName());
                nameView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                fileInfoView.setVisibility(View.VISIBLE);
                nameView.setText(appName);
                iconView.setImageBitmap(bitmap);
                fileInfoView.setText(info);
                btn_right.setClickable(true);
                btn_right.setEnabled(true);
                contentView.setText(R.string.mzw_install_game);
            } else {
                contentView.setText(R.string.mzw_installer_manifestnofound);
                doubleBtn.setVisibility(View.GONE);
                btn_iknow.setVisibility(View.VISIBLE);
            }
        }
    }
    

    /**
     * Maps the install manager's callbacks onto the dialog's views, the right button's tag and the
     * verifyOver flag.
     */
    public class DialogInstallListener implements NewInstallListener<ManagerBean> {

        private final static boolean DEBUG = false;
        
        @Override
        public void notifyData() {
        }
        @Override
        public void onPrepare(Boolean silentInstall, ManagerBean bean) {
            Log.i("mzw_activity", "onPrepare");
            infomationView.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            if(bean.getItem().getSavePath().endsWith(".gpk")){
                contentView.setText(R.string.mzw_manager_install_verify);
                doubleBtn.setVisibility(View.VISIBLE);
                btn_left.setText(R.string.mzw_installer_cancel);
                btn_right.setText(R.string.mzw_installer_gone);
                btn_right.setTag("gone");
            }else{
                contentView.setText(R.string.mzw_manager_install_apk);
                doubleBtn.setVisibility(View.GONE);
            }
            
            
        }

        @Override
        public void onCancel(ManagerBean bean) {
            finish();
        }

        @Override
        public boolean continueProcess() {
            return false;
        }

        @Override
        public void onError(Integer errorNo, Throwable e, ManagerBean bean) {
            // Any error ends the verify stage, so onStop will report true.
            verifyOver = true;
            Log.i("mzw_activity", "onError");
            // Codes 1010 and 1005 change nothing on screen; every other code shows its error text.
            if (errorNo != 1010
                    && errorNo != 1005) {
                GameItem appitem = (GameItem) bean.getItem();
                String errorText = InstallTools.getErrorString(InstallActivity.this, errorNo);
                progressbar.setIndeterminate(false);
                infomationView.setVisibility(View.GONE);
                contentView.setText(errorText);
                // A not-found error replaces the generic text and hides the bar.
                if (errorNo == InstallTools.ERROR_NOT_FOUND) {
                    contentView.setText(R.string.mzw_installer_nofound);
                    progressbar.setVisibility(View.GONE);
                }
                // not enough space: show the storage usage of the target card
                if (errorNo == InstallTools.ERROR_NO_SPACE) {
                    try {
                        // Storage usage is only shown while this activity is on top of its task;
                        // any Throwable from the lookup is caught and the screen keeps the error
                        // text.
                        if (isTopActivity(InstallActivity.this, InstallActivity.class)) {
                            long unused = 0, total = 0, used = 0;
                            MzwConfig mConfig = MzwConfig.getInstance();
                            boolean externalMount = ((Boolean)mConfig.getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey())).booleanValue();
                            // The second storage is used when have2Space holds and the
                            // external-mount setting is true; otherwise totals come from
                            // GeneralUtils. A null directory leaves all three values at 0.
                            if (SDCardUtils.have2Space(InstallActivity.this) && externalMount) {
                                SDCardUtils.StorageDriectory driectory = SDCardUtils.getExStorageDirectory(InstallActivity.this, true);
                                if (driectory != null) {
                                    unused = driectory.getUnused();
                                    total = driectory.getTotal();
                                    used = driectory.getUsed();
                                }
                            } else {
                                unused = GeneralUtils.getAvailableExternalMemorySize();
                                total = GeneralUtils.getAllExternalMemorySize();
                                used = total - unused;
                            }
                            String text = getString(R.string.mzw_nospace_install_dialog_txt,
                                    Formatter.formatFileSize(InstallActivity.this, bean.getSize()));
                            String h2 = getString(R.string.mzw_nospace_dialog_sdcard);
                            String h2Ext1 = getString(R.string.mzw_nospace_dialog_sdcard_used, Formatter.formatFileSize(InstallActivity.this, used));
                            String h2Ext2 = getString(R.string.mzw_nospace_dialog_sdcard_unused, Formatter.formatFileSize(InstallActivity.this, unused));
                            contentView.setText(text);
                            progressbar.setVisibility(View.VISIBLE);
                            infomationView.setVisibility(View.VISIBLE);
                            // Integer percentage of used space on a 0–100 bar, e.g. 30 GB used of
                            // 64 GB gives 3000 / 64 = 46.
                            int progress = (int) (used * 100 / total);
                            progressbar.setMax(100);
                            progressbar.setProgress(progress);
                            infomationView.setText(h2 + "    " + h2Ext1 + "  " + h2Ext2);
                        }
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onProgress(Long maxCount, Long currMaxCount, Long maxCurrent, Long currCurent, ManagerBean bean) {
            Log.i("mzw_activity", "onProgress");
            verifyOver = true;
            long currint = bean.getPreviousProgress();
            long maxint = bean.getPreviousLen();
            // scale large values down so they fit the progress bar's int range
            if (maxint > 10000) {
                currint = currint / 10000;
            }
            if (maxint > 10000) {
                maxint = maxint / 10000;
            }
            double d1 = (double) currint / (double) maxint;
            int percent = (int) (d1 * 100);
            // Clearing the message keeps onSuccess on the normal finished-layout path.
            bean.setErrorMsg(null);
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setIndeterminate(false);
            progressbar.setProgress((int) currint);
            progressbar.setMax((int) maxint);
            // Once progress arrives the right button becomes "gone", closing the dialog while the
            // notification is shown.
            btn_right.setText(R.string.mzw_installer_gone);
            btn_right.setTag("gone");
            contentView.setText(getString(R.string.mzw_notify_unpacking, percent));
        }

        @Override
        public void onInstallApk(ManagerBean bean) {
            // Clears any message so a following onSuccess shows the finished layout.
            bean.setErrorMsg(null);
        }

        @Override
        public void onSuccess(ManagerBean bean, Boolean isSilent) {
            // An empty message shows the start button; a message such as the one
            // onLaunchSystemInstall sets closes the dialog instead.
            if (TextUtils.isEmpty(bean.getErrorMsg())) {
                bottomLayout.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                btn_right.setText(R.string.mzw_installer_startgame);
                btn_right.setTag("start");
                btn_left.setText(R.string.mzw_installer_back);
                contentView.setText(R.string.mzw_installer_over);
              } else {
                finish();
             }
        }

        @Override
        public void onLaunchSystemInstall(ManagerBean bean) {
            // A non-empty message makes the next onSuccess close the dialog rather than offer to
            // start the game.
            bean.setErrorMsg("onLaunchSystemInstall");
        }

        @Override
        public void verifyComplete(ManagerBean bean) {
            Log.i("mzw_activity", "verifyComplete");
            contentView.setText(R.string.mzw_manager_install_start);
            // Stays false until the next progress or error callback, and onStop broadcasts it.
            verifyOver = false;
        }

        @Override
        public void onLoadAttributes(ManagerBean bean, Mainifest mainifest, String srcPath) {
            
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops callbacks before broadcasting, so the sent "verifystatu" is the last value set by
        // a callback.
        installManager.unregisterListener(listener);
        notifycationIntent.putExtra("verifystatu", verifyOver);
        sendBroadcast(notifycationIntent);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers again because onStop removed the listener; the first start skips onRestart and
        // relies on initData's registration.
        installManager.registerListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the dialog becomes visible it broadcasts "notifycationShow" false, overwriting
        // any true put by the "gone" branch.
        notifycationIntent.putExtra("notifycationShow", false);
        sendBroadcast(notifycationIntent);
    }

}
