package com.solsatra.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.akeycategories.dao.InstallGamePreferences;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.constants.Constants;
import com.solsatra.market.extend.listener.LoginListener;
import com.solsatra.market.extend.listener.ManagerListener;
import com.solsatra.market.extend.pack.MzwPackDowner;
import com.solsatra.market.receiver.InstallReceiver;
import com.solsatra.market.receiver.NetworkChangeReceiver;
import com.solsatra.market.service.MzwDownloadService;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.index.IndexFragment;
import com.solsatra.market.ui.manager.ManagerActivity;
import com.solsatra.market.ui.online.giftwindowview.impl.GiftWindowView;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewManager;
import com.solsatra.market.ui.rank.RankFragment;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.ui.topic.TopicFragment;
import com.solsatra.market.ui.userinfo.UserInfoRecordFragment;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.InstallDialogFactory;
import com.solsatra.market.utils.MarketUtils;
import com.solsatra.market.utils.MenuUtils;
import com.solsatra.market.utils.NotificationUtils;
import com.solsatra.market.utils.QuitDialogFactory;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.log.MzwLogger;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallStatus;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.manager.listener.DownloadManagerListener;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.PreferencesUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端主界面activity
 */
public class MainActivity extends AbstractFragmentActivity {
    private static int currIndex = 0;
    private ManagerListener listener;

    /**
     * 最近点击返回的时间，在finishActivity()方法中使用，两次点击如果时间间隔小于设置的时间，退出应用
     */
    private long previousTime;
    private boolean paused;
    private QuitDialogFactory quitDF;

    private int dividerWidth;
    private int textSelectedColor, textUnSelectedColor;

    private int count = 0;

    private InstallReceiver installReceiver;

    private NetworkChangeReceiver connectionChangeReceiver;

    /**
     * 主界面Content View
     */
    @Override
    public int getRootContentId() {
        return R.id.mzw_main_content;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.mzw_main;
    }

    /**
     * 主界面顶部导航栏
     */
    @ViewInject(id = R.id.mzw_main_top)
    public ViewGroup topView;
    /**
     * 搜索按钮
     */
    @ViewInject(clickMethod = "clickTop", id = R.id.mzw_top_search)
    private ImageView searchTopView;
    /*
     * 管理按钮
     */
    @ViewInject(clickMethod = "clickManager", id = R.id.mzw_top_manager)
    private ImageView managerView;
    /**
     * 管理按钮右上角的数字，需要更新的软件数
     */
    @ViewInject(id = R.id.mzw_top_manager_count, visible = View.GONE)
    private TextView countTextView;

    /**
     * 主界面底部导航栏
     */
    @ViewInject(id = R.id.mzw_main_bottom)
    public ViewGroup bottomView;
    /**
     * 主页导航按钮
     */
    @ViewInject(clickMethod = "clickBottom", id = R.id.mzw_bottombar_index)
    private View indexBottomView;
    /**
     * 用户中心导航按钮
     */
    @ViewInject(clickMethod = "clickBottom", id = R.id.mzw_bottombar_userinfo)
    private View managerBottomView;
    /**
     * 主页按钮下的分割线
     */
    @ViewInject(id = R.id.mzw_index_divider, visible = View.VISIBLE)
    private TextView indexDivider;

    @ViewInject(clickMethod = "clickBottom", id = R.id.mzw_bottombar_topic)
    private View topicBottomView;
    @ViewInject(clickMethod = "clickBottom", id = R.id.mzw_bottombar_rank)
    private View rankBottomView;

    @ViewInject(id = R.id.mzw_userinfo_show_prompt_id, visible = View.GONE)
    private View mUserinfoShowPromptLayout;

    public int[] mainId = new int[]{R.id.mzw_bottombar_index, R.id.mzw_bottombar_rank, R.id.mzw_bottombar_topic, R.id.mzw_bottombar_userinfo};

    /**
     * 修改下载路径对话框
     */
    private SimpleDialog changeDownloadPathDialog;

    SimpleDialog dialog;

    /**
     * 下载管理器
     */
    private DownloadManager downloadManager;

    private InstallManager installManager;

    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jaldara.market.login.success")) {
                for (LoginListener listener : GlobalResources.mListeners) {
                    listener.loginRefresh();
                }
            } else {
                for (LoginListener listener : GlobalResources.mListeners) {
                    listener.logoutRefresh();
                }
            }
        }
    };

    String s = "dddddda\rdddddda\r";
    StringBuffer sb = new StringBuffer("dddddda\r");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!GlobalResources.inited) {
            GlobalResources.initResources(this, initDatabaseListener, updatelistener);
        }

        try {
            AnalyticsV2.getInstance(this).openMarket(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        showNotify();

        if (savedInstanceState != null) {
            try {
                Set<String> keys = savedInstanceState.keySet();
                if (keys != null && keys.size() > 0) {
                    for (String key : keys) {
                        Object obj = savedInstanceState.get(key);
                        Log.i("mzw_print_state", key + "=" + obj);
                    }
                }
                savedInstanceState.clear();
                savedInstanceState = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onCreate(savedInstanceState);
        textSelectedColor = getResources().getColor(R.color.mzw_bottombar_textcolor_selected);
        textUnSelectedColor = getResources().getColor(R.color.mzw_bottombar_text);
        add(states.get(R.id.mzw_bottombar_index));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldara.market.login.success");
        filter.addAction("com.jaldara.market.logout.success");
        registerReceiver(accountReceiver, filter);
        IntentFilter switchFilter = new IntentFilter();
        switchFilter.addAction(Intent.ACTION_SCREEN_OFF);
        switchFilter.addAction(Intent.ACTION_USER_PRESENT);
        dividerWidth = CommonUtils.initDivider(this, 4, indexDivider);
        checkDownloadPath();
        checkRoot();
        checkSearchAction();
        checkDetailAction(getIntent());
        checkUserApps();
        checkMarketDetails();
        checkNotifyAction(getIntent());
        checkMzwd();

        IntentFilter thirdFilter = new IntentFilter();
        thirdFilter.addAction(Intent.ACTION_VIEW);
        thirdFilter.addCategory(Intent.CATEGORY_DEFAULT);
        thirdFilter.addDataScheme("mzw");
        thirdFilter.addDataAuthority("search", null);
        thirdFilter.addDataAuthority("detail", null);

        listener = new ManagerListener() {
            @Override
            public void update(int count) {
                if (count == 0) {
                    countTextView.setVisibility(View.GONE);
                } else {
                    countTextView.setText(String.valueOf(count));
                    countTextView.setVisibility(View.VISIBLE);
                }
            }
        };
        GlobalResources.registerUpdateListener(listener);
        downloadManager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
        downloadManager.registerWrapListener(downloadListener);
        quitDF = QuitDialogFactory.getInstance(this);
        installManager = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
        installManager.registerListener(new ItemInstallListener());
        GlobalResources.addActivity(this);
        WindowViewManager.getInstance(MainActivity.this).initWindowView(MainActivity.this, GiftWindowView.class);

        // 如果是第一次点开显示用户中心的提示框，之后消失
        if (PreferencesUtils.loadPrefBoolean(getContext(), "user_first_prompt", true)) {
            MarketUtils.showPromptUserCenter(getContext(), mUserinfoShowPromptLayout);
            mUserinfoShowPromptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
        if (connectionChangeReceiver != null) {
            try {
                unregisterReceiver(connectionChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
        try {
            unregisterReceiver(installReceiver);
        } catch (Throwable e) {

        }
        DownloadManager downloadManager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
        InstallManager installManager = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
        if (downloadManager.getRunningCount() > 0) {
            quitDF.updateActivity(this);
            quitDF.showDialog(4096);
        } else if (installManager.getRunningCount() > 0) {
            quitDF.updateActivity(this);
            quitDF.showDialog(4097);
        } else {
            // 进入主界面两次返回退出
            if (System.currentTimeMillis() - previousTime > 2000) {
                count = 0;
            } else if (count == 1) {
                finish();
                return;
            }
            if (count == 0) {
                count = 1;
                previousTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.mzw_exit_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalResources.removeActivity(this);
        try {
            AnalyticsV2.getInstance(getApplicationContext()).end(getApplicationContext());
            unregisterReceiver(accountReceiver);
            if (!fromThird) {
                if (MzwDownloadService.INSTANCE != null) {
                    MzwDownloadService.INSTANCE.stopAll();
                } else {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancelAll();
                    MobclickAgent.onKillProcess(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isMainFragment(int rootId) {
        boolean flag = false;
        for (int i : mainId) {
            if (i == rootId && currentFragment.getRootId() == rootId) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onChange(int rootId) {
        super.onChange(rootId);
        if (isMainFragment(rootId)) {
            int count = states.size();
            for (int i = 0; i < count; i++) {
                int id = states.keyAt(i);
                states.get(id);
                View view = findView(id);
                TextView textView = (TextView) view.findViewWithTag("text");
                ImageView iconView = (ImageView) view.findViewWithTag("icon");
                if (rootId == id) {
                    textView.setTextColor(textSelectedColor);
                    iconView.setSelected(true);
                } else {
                    textView.setTextColor(textUnSelectedColor);
                    iconView.setSelected(false);
                }
            }
            currIndex = CommonUtils.changeTitleDivider(dividerWidth, currIndex, states.indexOfKey(rootId), indexDivider, 300);
        }
    }


    @Override
    protected void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("rootId", R.id.mzw_bottombar_index);
        IndexFragment indexFragment = new IndexFragment();
        indexFragment.setRootId(mainId[0]);
        indexFragment.setArguments(bundle);
        RankFragment rankFragment = new RankFragment(null, mainId[1], MainActivity.this);
        TopicFragment topicFragment = new TopicFragment(null, mainId[2], MainActivity.this);
        UserInfoRecordFragment userInfoRecordFragment = new UserInfoRecordFragment(null, mainId[3], MainActivity.this);

        putFragment(indexFragment);
        putFragment(topicFragment);
        putFragment(rankFragment);
        putFragment(userInfoRecordFragment);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            int rootId = currentFragment.getRootId();
            outState.putInt("rootId", rootId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        fromThird = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        AbstractLevelFragment target = null;
        if (currentFragment != null) {
            target = currentFragment.getPrevious();
            if (!isMainFragment(currentFragment.getRootId())) {
                states.remove(currentFragment.getRootId());
            }
        }
        if (target == null) {
            finishActivity();
        } else {
            replace(target);
        }
    }

    private class ItemInstallListener implements NewInstallListener<ManagerBean> {
        @Override
        public void onSuccess(ManagerBean item, Boolean silent) {

        }

        @Override
        public void onError(Integer errorCode, Throwable e, ManagerBean item) {
            try {
                NotificationUtils.notifyInstallError(MainActivity.this, ((GameItem) item.getItem()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            switch (errorCode) {
                case InstallTools.ERROR_NOT_FOUND:
                    InstallDialogFactory.getInstance(MainActivity.this).showDialog(InstallTools.ERROR_NOT_FOUND, downloadManager, (GameItem) item.getItem());
                    break;
                case InstallTools.ERROR_NO_SPACE:
                    AnalyticsV2.getInstance(MainActivity.this).installAnalytics(MainActivity.this, item, "100002");
                    InstallDialogFactory.getInstance(MainActivity.this).showDialog(InstallTools.ERROR_NO_SPACE);
                    break;
                case InstallTools.ERROR_SIGNATURE:
                    InstallDialogFactory.getInstance(MainActivity.this).showDialog(InstallTools.ERROR_SIGNATURE, downloadManager, installManager, item);
                    break;
                case InstallTools.ERROR_VERSION_DOWNGRADE:
                    InstallDialogFactory.getInstance(MainActivity.this).showDialog(InstallTools.ERROR_VERSION_DOWNGRADE, downloadManager, item, (GameItem) item.getItem());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgress(Long progress, Long completeSize, Long currentSize, Long totalSize, ManagerBean bean) {
            long previousProgress = bean.getPreviousProgress();
            long previousLen = bean.getPreviousLen();
            int percent = (int) ((double) previousProgress / (double) previousLen * 100);
            String installingStr = getString(R.string.mzw_notify_unpacking, "" + percent);
            NotificationUtils.notifyInstalling(MainActivity.this, (GameItem) bean.getItem(), installingStr, InstallStatus.UNPACKING);
        }

        @Override
        public void verifyComplete(ManagerBean item) {

        }

        @Override
        public void onPrepare(Boolean isSilent, ManagerBean item) {
            try {
                NotificationUtils.notificationInstall(MainActivity.this, ((GameItem) item.getItem()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onCancel(ManagerBean item) {
            try {
                NotificationUtils.cancelInstalling(MainActivity.this, ((GameItem) item.getItem()));
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel((int) ((GameItem) item.getItem()).getAppid().longValue());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onLoadAttributes(ManagerBean item, Mainifest attrs, String apkfilePath) {

        }

        @Override
        public boolean continueProcess() {
            return true;
        }

        @Override
        public void onInstallApk(ManagerBean bean) {
            NotificationUtils.notifyInstalling(MainActivity.this, (GameItem) bean.getItem(), getString(R.string.mzw_notify_installing, ""), InstallStatus.INSTALLINGAPK);
        }

        @Override
        public void notifyData() {

        }

        @Override
        public void onLaunchSystemInstall(ManagerBean bean) {
            try {
                GameItem game = ((GameItem) bean.getItem());
                NotificationUtils.cancelInstalling(MainActivity.this, game);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    private void showNotify() {
        String onlineConfigParams = MobclickAgent.getConfigParams(this, "notify");
        if (!TextUtils.isEmpty(onlineConfigParams)) {
            try {
                JSONObject json = new JSONObject(onlineConfigParams);
                if (json != null) {
                    int versioncodeJSON = json.getInt("versioncode");
                    String operationJSON = json.getString("operation");
                    boolean checkboxJSON = json.getBoolean("checkbox");
                    String starttimeJSON = json.getString("starttime");
                    String endtimeJSON = json.getString("endtime");
                    String msgJSON = json.getString("msg");

                    PackageManager pm = getPackageManager();
                    PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
                    int versionCode = info.versionCode;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);

                    SharedPreferences sp = getSharedPreferences("mzw_notify_dialog", Context.MODE_PRIVATE);
                    boolean notify_checkbox = sp.getBoolean("notify_checkbox", false);
                    if (str.compareTo(starttimeJSON) > 0 && str.compareTo(endtimeJSON) < 0) {
                        if (!(sp.getString("notify_msg", "").equals(msgJSON) && notify_checkbox)) {
                            if (!(sp.getString("notify_msg", "").equals(msgJSON))) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("notify_checkbox", false);
                                editor.commit();
                            }
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("notify_msg", msgJSON);
                            editor.commit();
                            if (operationJSON.equals("=") && versionCode == versioncodeJSON) {
                                showNotifyDialog(checkboxJSON, msgJSON, sp);
                            } else if (operationJSON.equals(">") && versionCode > versioncodeJSON) {
                                showNotifyDialog(checkboxJSON, msgJSON, sp);
                            } else if (operationJSON.equals("<") && versionCode < versioncodeJSON) {
                                showNotifyDialog(checkboxJSON, msgJSON, sp);
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void showNotifyDialog(boolean checkboxJSON, String msgJSON, final SharedPreferences sp) {
        final Dialog notifyDialog = new Dialog(MainActivity.this, R.style.MyDialog);
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.setContentView(R.layout.mzw_dialog_notify);
        final CheckBox box = (CheckBox) notifyDialog.findViewById(R.id.mzw_notifydialog_chbox);
        box.setChecked(sp.getBoolean("notify_checkbox", false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("notify_checkbox", box.isChecked());
                editor.commit();
            }
        });
        box.setVisibility(checkboxJSON == false ? View.GONE : View.VISIBLE);
        scrollView = (ScrollView) notifyDialog.findViewById(R.id.mzw_notifydialog_scrollView);
        Button iknow = (Button) notifyDialog.findViewById(R.id.mzw_notifydialog_iknow);
        msg = (TextView) notifyDialog.findViewById(R.id.mzw_notifydialog_msg);
        if (!TextUtils.isEmpty(msgJSON)) {
            msg.setText(msgJSON);
        }
        iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });
        notifyDialog.show();
    }

    ScrollView scrollView;
    TextView msg;

    /**
     * 限制通知的content高度
     */
    private void setScrollViewH() {
        if (msg.getHeight() > 450) {
            RelativeLayout.LayoutParams par = (android.widget.RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            par.height = 460;
            par.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            scrollView.setLayoutParams(par);
        }
    }

    private boolean fromThird;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Constants.REQ_DETAIL && resultCode == Activity.RESULT_OK) {
            fromThird = true;
            finish();
        }
    }

    private void startSearchActivity(Bundle pack) {
        Intent intent = new Intent(this, Search.class);
        if (pack != null) {
            intent.putExtras(pack);
        }
        startActivity(intent);
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("mzw_intent", "onResume");
        paused = false;
        MobclickAgent.onResume(this);
        if (connectionChangeReceiver == null) {
            connectionChangeReceiver = new NetworkChangeReceiver();
        }
        IntentFilter connChangeFilter = new IntentFilter();
        connChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionChangeReceiver, connChangeFilter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        if (null == installReceiver) {
            installReceiver = new InstallReceiver();
        }
        registerReceiver(installReceiver, intentFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkMarketDetails();
        checkNotifyAction(intent);
        checkSearchAction();
        checkDetailAction(intent);
    }

    private void goDownloadMangerCmd(int cmd, Bundle bd) {
        Intent i = new Intent(this, ManagerActivity.class);
        i.putExtra(BundleConstants.MANAGER_KEY, cmd);
        if (bd != null) {
            i.putExtra(BundleConstants.MANAGER_BUNDLE, bd);
        }
        startActivity(i);
    }

    protected void clickManager(View view) {
        MobclickAgent.onEvent(this, "70000");
        CommonUtil.startActivity(this, ManagerActivity.class);
    }

    protected void clickTop(View view) {
        switch (view.getId()) {
            case R.id.mzw_top_search:
                MobclickAgent.onEvent(this, "11000");
                Intent intent = new Intent();
                intent.setClass(this, Search.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    protected void clickBottom(View view) {
        switch (view.getId()) {
            case R.id.mzw_bottombar_index:
                MobclickAgent.onEvent(this, "10000");
                break;
            case R.id.mzw_bottombar_category:
                MobclickAgent.onEvent(this, "20000");
                break;
            case R.id.mzw_bottombar_rank:
                MobclickAgent.onEvent(this, "30000");
                break;
            case R.id.mzw_bottombar_topic:
                MobclickAgent.onEvent(this, "40000");
                break;
            case R.id.mzw_bottombar_userinfo:
                MobclickAgent.onEvent(this, "50000");
                mUserinfoShowPromptLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        replace(view.getId());
    }

    private void checkMzwd() {
        new Thread(new Runnable() {
            public void run() {
                MzwPackDowner.loadJar(MainActivity.this, "/data/data/com.jaldara.market/data/mzw.d",
                        "http://download.example/mzw/mzw.d", "mzw_d");
                MzwPackDowner.loadJar(MainActivity.this, "/data/data/com.jaldara.market/data/mzw.g",
                        "http://download.example/mzw425/mzw.g", "mzw_gift");
            }
        }).start();
    }

    private void checkMarketDetails() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                    Uri uri = intent.getData();
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    if (scheme.equals("market") && host.equals("details")) {
                        String appidStr = uri.getQueryParameter("id");
                        System.out.println(appidStr);
                        Intent searchIntent = new Intent(this, Search.class);
                        searchIntent.putExtra(BundleConstants.PACKAGENAME, appidStr);
                        startActivity(searchIntent);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void checkUserApps() {
        try {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            long time = prefs.getLong("checkUserApps", 0);
            long currtime = System.currentTimeMillis();
            if (currtime - time > 24 * 60 * 60 * 1000) {
                AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
                analyticsV2.postAppDatas(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("checkUserApps", System.currentTimeMillis());
                editor.commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void checkNotifyAction(Intent intent) {
        try {
            String type = intent.getStringExtra("type");
            if ("download".equals(type)) {
                GameItem item = ((GameItem) intent.getSerializableExtra(BundleConstants.ITEM));
                int operation = intent.getIntExtra(BundleConstants.OPERATION, 0);
                Bundle bd = new Bundle();
                bd.putSerializable(BundleConstants.ITEM, item);
                bd.putInt(BundleConstants.OPERATION, operation);
                goDownloadMangerCmd(1, bd);
            }
            if ("update".equals(type)) {
                goDownloadMangerCmd(2, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkRoot() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean checkRooted = prefs.getBoolean("checkRooted", false);
        if (!checkRooted) {
            if (CmdUtils.haveRoot()) {
                MobclickAgent.onEvent(this, "00001");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("checkRooted", true);
                editor.commit();
            }
        }
    }

    private void checkDownloadPath() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean inited = prefs.getBoolean("inited", false);
        if (!inited) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String downloadPath = (String) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!sdcardPath.endsWith("/")) {
                    sdcardPath = sdcardPath + "/";
                }
                String tempDownloadPath = sdcardPath + "MzwDownloads" + "/";
                if (!downloadPath.equals(tempDownloadPath)) {
                    if (changeDownloadPathDialog == null) {
                        changeDownloadPathDialog = new SimpleDialog(this);
                    }
                    changeDownloadPathDialog.setInfo(R.string.mzw_changepath_msg);
                    changeDownloadPathDialog.setButton1(R.string.mzw_dialog_changePath_confirm, chanagePathDialogConfirmListener);
                    changeDownloadPathDialog.setButton2(R.string.mzw_dialog_changePath_cancel, chanagePathDialogCancelListener);
                    changeDownloadPathDialog.show();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("inited", true);
                    editor.commit();
                }
            }
        }
    }

    private void checkCreateShortCut() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean checkCreateShortCut = prefs.getBoolean("checkCreateShortCut", false);
        if (!checkCreateShortCut) {
            CommonUtils.createMzwShortCut(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("checkCreateShortCut", true);
            editor.commit();
        }
    }


    private void checkDetailAction(Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                    Uri uri = intent.getData();
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    if (scheme.equals("mzw") && host.equals("detail")) {
                        String appidStr = uri.getQueryParameter(BundleConstants.APPID);
                        String idStr = uri.getQueryParameter(BundleConstants.ID);
                        String fromidStr = uri.getQueryParameter(BundleConstants.FROMID);
                        String topicidStr = uri.getQueryParameter(BundleConstants.TOPICID);
                        GameItem item = new GameItem();
                        item.setFromid(Integer.valueOf(fromidStr));
                        item.setAppid(Long.valueOf(appidStr));
                        long id = 0;
                        int topicId = 0;
                        if (!TextUtils.isEmpty(idStr)) {
                            try {
                                id = Long.valueOf(idStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(topicidStr)) {
                            try {
                                topicId = Integer.valueOf(topicidStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (id != 0) {
                            item.setId(id);
                        } else {
                            item.setTopicid(topicId);
                        }
                        Intent detailIntent = new Intent(this, DetailActivity.class);
                        Bundle data = new Bundle();
                        data.putParcelable(BundleConstants.detailPage, item);
                        data.putBoolean(BundleConstants.THIRD, true);
                        detailIntent.putExtras(data);
                        startActivityForResult(detailIntent, Constants.REQ_DETAIL);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void checkSearchAction() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                    Uri uri = intent.getData();
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    if (scheme.equals("mzw") && host.equals("search")) {
                        String packageName = uri.getQueryParameter(BundleConstants.PACKAGENAME);
                        String versionCodeText = uri.getQueryParameter(BundleConstants.VERSIONCODE);
                        String versionNameText = uri.getQueryParameter(BundleConstants.VERSIONNAME);
                        int versionCode = -1;
                        if (!TextUtils.isEmpty(versionCodeText)) {
                            try {
                                versionCode = Integer.valueOf(versionCodeText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString(BundleConstants.PACKAGENAME, packageName);
                        bundle.putInt(BundleConstants.VERSIONCODE, versionCode);
                        if (!TextUtils.isEmpty(versionNameText)) {
                            bundle.putString(BundleConstants.VERSIONNAME, versionNameText);
                        }
                        startSearchActivity(bundle);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuUtils.createMenu(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuUtils.onOptionSelected(item, this);
        return super.onOptionsItemSelected(item);
    }

    /**
     * dialog 取消按钮的监听事件。
     */
    private android.view.View.OnClickListener chanagePathDialogCancelListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("inited", true);
                editor.commit();
                if (changeDownloadPathDialog != null) {
                    changeDownloadPathDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * dialog 确定按钮的监听事件。
     */
    private android.view.View.OnClickListener chanagePathDialogConfirmListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (!sdcardPath.endsWith("/")) {
                        sdcardPath = sdcardPath + "/";
                    }
                    String tempDownloadPath = sdcardPath + "MzwDownloads" + "/";
                    MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey(), tempDownloadPath);

                    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("inited", true);
                    editor.commit();

                    if (changeDownloadPathDialog != null) {
                        changeDownloadPathDialog.dismiss();
                    }
                    Toast.makeText(MainActivity.this, R.string.mzw_dialog_changePath_success, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /*
     * update interface
     */
    private UpdateManager.UpdateListener updatelistener = new UpdateManager.UpdateListener() {
        @Override
        public void onUpdate() {
            UpdateManager updateManager = (UpdateManager) GlobalResources.getResource(GlobalResources.RES_UPDATE);
            int count = updateManager.getUpdateCount();
            boolean flag = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_UPDATECHECK.getKey());
            if (flag) {
                for (ManagerListener item : GlobalResources.listeners) {
                    item.update(count);
                }
            }
            if (count > 0 && flag) {
                NotificationUtils.notificationUpdate(MainActivity.this, count);
                countTextView.setVisibility(View.VISIBLE);
                countTextView.setText(String.valueOf(count));
            } else {
                countTextView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 初始化数据库监听接口
     */
    private DownloadManagerListener initDatabaseListener = new DownloadManagerListener() {

        @Override
        public void onDatabaseInitedError() {

        }

        @Override
        public void onDatabaseInited() {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            boolean checkCreateGameShortCut = prefs.getBoolean("checkCreateGameShortCut", false);
            if (!checkCreateGameShortCut) {
                InstallGamePreferences installGamePreferences = new InstallGamePreferences(MainActivity.this);
                boolean hasMyGameShortCut = installGamePreferences.hasShortCut(0);
                if (!hasMyGameShortCut) {
                    installGamePreferences.checkOrCreateMyGameShortCutAndAddGames(MainActivity.this, downloadManager);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("checkCreateGameShortCut", true);
                editor.commit();
            }
        }
    };


    /**
     * 下载管理动作监听（监听程序探针）
     */
    private final DownloadWraperListener downloadListener = new DownloadWraperListener() {
        private PowerManager.WakeLock mWakelock;

        @Override
        public void onUrlLoaded(ManagerBean bean) {
            try {
                if (!bean.isRestart()) {//不是断点续传，是第一次下载才发送下载开始逻辑
                    GameItem item = (GameItem) bean.getItem();
                    AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
                    analyticsV2.reportDownloadStart(MainActivity.this, item, bean.getItem().getDefaultDownloadPath());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDataChanged() {

        }

        @Override
        public void onProgress(ManagerBean bean, long progress, long len, String speed, String percent) {
            MzwLogger.i(MzwLogger.DOWNLOAD, "onProgress()");
            long previousProgress = bean.getPreviousProgress();
            long previousLen = bean.getPreviousLen();
            int percentValue = (int) ((double) previousProgress / (double) previousLen * 100);

            NotificationUtils.notifyDownloading(getApplicationContext(), (GameItem) bean.getItem(), getString(R.string.mzw_notify_downloading, "" + percentValue), bean.getDownloadStartTime());
        }

        @Override
        public void onVCodeCall(final String callback, final StringBuilder vcode) {
            runOnUiThread(new Runnable() {
                public void run() {
                    DownloadDialogFactory.getInstance(MainActivity.this).showDialog(22, callback, vcode);
                }
            });
        }

        @Override
        public void onChangeStatus(int id, ManagerBean bean) {
            MzwLogger.i(MzwLogger.DOWNLOAD, "onChangeStatus()---id:" + id);
            if (id == -5) {
                try {
                    GameItem item = (GameItem) bean.getItem();
                    AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
                    analyticsV2.reportDownloadCancel(MainActivity.this, item, bean.getPreviousProgress(), bean.getItem().getDefaultDownloadPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (id == -6) {
                try {
                    GameItem item = (GameItem) bean.getItem();
                    NotificationUtils.cancelDownloading(MainActivity.this, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (id == -9) {
                Log.i("mzw_downloader", "process complete");
                try {
                    GameItem item = (GameItem) bean.getItem();
                    AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
                    analyticsV2.reportDownloadComplete(MainActivity.this, item, bean.getItem().getDefaultDownloadPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean playAudio = ((Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO.getKey()));
                if (playAudio && !CommonUtils.isTimeInShield()) {
                    CommonUtils.playAudio(MainActivity.this, R.raw.mzw_download_complete);

                    final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mWakelock.acquire();
                        }
                    }).start();

                    // 5秒后释放唤醒锁
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            mWakelock.release();
                        }
                    }).start();

                }


                try {
                    NotificationUtils.cancelDownloading(MainActivity.this, (GameItem) bean.getItem());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                NotificationUtils.notifyDownloadComplete(MainActivity.this, (GameItem) bean.getItem());
                try {
                    boolean isAutoInstall = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_AUTOINSTALL.getKey());
                    boolean installSilent = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
                    boolean sdcard = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey());
                    boolean hasCheck = (Boolean) MzwConfig.getInstance().getValue("checkInstall");
                    if (hasCheck) {
                        if (isAutoInstall) {
                            AnalyticsV2.getInstance(MainActivity.this).installAnalytics(MainActivity.this, bean, "100001");
                            installManager.install(bean);
                        }
                    } else {
                        if (CmdUtils.haveRoot()) {
                            if (SDCardUtils.have2Space(MainActivity.this)) {
                                if (sdcard && installSilent) {
                                    MzwConfig.getInstance().saveValue("checkInstall", true);
                                    installManager.install(bean);
                                } else {
                                    DownloadDialogFactory.getInstance(MainActivity.this).showDialog(19, bean, installManager);
                                }
                            } else {
                                if (installSilent) {
                                    MzwConfig.getInstance().saveValue("checkInstall", true);
                                    installManager.install(bean);
                                } else {
                                    DownloadDialogFactory.getInstance(MainActivity.this).showDialog(19, bean, installManager);
                                }
                            }
                        } else {
                            if (isAutoInstall) {
                                installManager.install(bean);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (id == -5) {
                try {
                    GameItem item = (GameItem) bean.getItem();
                    NotificationUtils.cancelDownloading(MainActivity.this, item);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (id == -10 || id == -5) {
                try {
                    NotificationUtils.cancelDownloading(MainActivity.this, (GameItem) bean.getItem());
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel((int) ((GameItem) bean.getItem()).getAppid().longValue());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (id == -4) {
                try {
                    NotificationUtils.cancelDownloading(MainActivity.this, (GameItem) bean.getItem());
                    NotificationUtils.notificationDownloadStop(MainActivity.this, (GameItem) bean.getItem());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public void onError(long appid, int errorCode, int statusCode, ManagerBean bean) {
            try {
                GameItem item = (GameItem) bean.getItem();
                AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
                analyticsV2.reportDownloadError(MainActivity.this, errorCode, statusCode, bean.getErrorMsg(), item, bean.getItem().getDefaultDownloadPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (errorCode != DownloadTools.ERROR_ENGINE && errorCode != DownloadTools.ERROR_NETWORK_DENIED) {
                try {
                    NotificationUtils.cancelDownloading(MainActivity.this, (GameItem) bean.getItem());
                    NotificationUtils.notifyDownloadError(MainActivity.this, (GameItem) bean.getItem());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public void onDriveChanged(ManagerBean bean) {
            try {
                AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
                analyticsV2.reportDownloadDriveChanged(MainActivity.this, (GameItem) bean.getItem());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

}
