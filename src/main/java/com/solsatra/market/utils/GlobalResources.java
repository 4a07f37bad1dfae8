/*
 * Holds process-wide state for the market app: feature flags, market defaults, listener and
 * Activity lists, and a registry of shared services keyed by the negative RES_ constants.
 * initResources fills that registry once per process. It reads online parameters, picks server
 * path prefixes by locale, sets up configuration, and registers the notification, download,
 * install, analytics and update services and the download options. It also creates the storage
 * directories and the database, applies the language, and starts loading the local app list in the
 * background. Other classes fetch services through getResource, which gives null for anything not
 * yet registered.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.SparseArray;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.config.MzwDownloadConfig;
import com.solsatra.market.extend.config.MzwLanguageConfig;
import com.solsatra.market.extend.config.MzwNotifyDialogConfig;
import com.solsatra.market.extend.listener.LoginListener;
import com.solsatra.market.extend.listener.ManagerListener;
import com.solsatra.market.extend.pchelper.data.AppListLocalData;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.dao.local.BrandLocalDao;
import com.jaldara.lib.datainterface.dao.local.LocalDaoManager;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.drive.DriveOnlineConfig;
import com.jaldara.lib.manager.DownloadLimiter;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadManagerImpl;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.checker.DownloadCheckerImpl;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.databases.impl.DatabaseProviderImpl;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.Directory;
import com.jaldara.lib.manager.dir.DirectoryContext;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadManagerListener;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.libs.db.SaveFileDatabaseHelper;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.libs.UmengAgentUtil;
import com.umeng.libs.UmengFeedBackUtil;
import com.umeng.libs.UmengUpdateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局的参数配制,包括资源的获取和是否调试模式等
 */
public class GlobalResources {

    /**
     * Set to true only as the last step of initResources, so later calls skip the whole setup; if
     * an exception escapes part-way, it stays false and the next call starts again from the top.
     */
    public static boolean inited = false;

    /** 是否为调试运行模式 */
    public static boolean debug = false;
    /** 标记为国际版 */
    public static boolean INTERNATIONAL = false;
    /** 标记国际版是否为被裁剪包模式，区别与服务器配置模式 */
    public static boolean PACKAGECUTED = false;
    /** 标记国际版是否为被裁剪模式，不管是服务器配置模式还是包裁剪模式 */
    public static boolean CUTED = false;
    /**
     * Changed only when the online parameter mzw_cdn_disable is non-empty: "1" sets it, any other
     * value clears it, and an empty value leaves it as it was.
     */
    public static boolean CDN_DISABLE = false;
    
    // 国际版
    public static String MARKET_HOST = "market://details";
    /**
     * Like MARKET_HOST above, this default and the next two are replaced by non-empty online
     * parameters only when INTERNATIONAL and PACKAGECUTED are both true.
     */
    public static String MARKET_PACKAGENAME = "com.android.vending";
    public static String MARKET_ACTIVITY = "com.android.vending.AssetBrowserActivity";
    public static String MARKET_PRO_URL = "http://downloads.example/market/international_pro.apk";
    /**
     * Replaced in initResources by non-empty online values, only when INTERNATIONAL is true.
     */
    public static String AIRPUSH_CREATIVEID = "YOUR_AIRPUSH_CREATIVE_ID";//默认的airpush_creativeid
    public static String AIRPUSH_CAMPAIGNID = "YOUR_AIRPUSH_CAMPAIGN_ID";//默认的airpush_campaignid
    
    /** 全局的登录监听器 */
    public static List<LoginListener> mListeners = new ArrayList<LoginListener>();
    /** 全局的 更新软件的监听器 */
    public static List<ManagerListener> listeners = new ArrayList<ManagerListener>();

    /**
     * Plain list: registering a listener twice adds two entries, and unregistering removes just
     * the first of them.
     */
    public static void registerLoginListener(LoginListener mLoginListener) {
        mListeners.add(mLoginListener);
    }

    public static void unRegisterLoginListener(LoginListener mLoginListener) {
        mListeners.remove(mLoginListener);
    }

    public static void registerUpdateListener(ManagerListener listener) {
        listeners.add(listener);
    }

    public static void unRegisterUpdateListener(ManagerListener listener) {
        listeners.remove(listener);
    }

    /** 全局的Activity，用来关闭所有的activity */
    public static List<Activity> activities = new ArrayList<Activity>();

    /**
     * Activities stay here until removeActivity is called; removeAllActivity finishes them but
     * does not empty the list.
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void removeAllActivity() {
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    /** 下载管理器资源 */
    public static final int RES_DOWNLOAD = -1;
    /** 安装管理器资源 */
    public static final int RES_INSTALL = -2;
    /** 更新管理器资源 */
    public static final int RES_UPDATE = -3;
    /** 统计管理器资源 */
    public static final int RES_ANALYTICS = -4;
    /** 下载参数资源  */
    public static final int RES_DOWNLOAD_OPTIONS = -5;
    /** 通知栏管理器资源  */
    public static final int RES_NOTIFICATION = -6;
    /** 路径管理器资源  */
    public static final int RES_DirectoryManager = -7;
    /** 用来保存pc相关的data的*/
    public static final int RES_PCHELPER = -8;
    

    /** 资源索引 */
    private static final SparseArray<Object> resources = new SparseArray<Object>();

    /** 获取全局资源 */
    public static <T> T getResource(Integer key) {
        // Gives null for a key never registered. The cast to T is unchecked, so a type mismatch
        // surfaces as a ClassCastException where the caller stores the result, not inside this
        // try.
        T t = null;
        try {
            t = (T) resources.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * A second put under the same key replaces the earlier object.
     */
    public static void registerResource(Integer key, Object value) {
        resources.put(key, value);
    }

    /**
     * 初始化全局资源
     * 
     * @param activity
     */
    public static synchronized void initResources(final Context activity,
            final DownloadManagerListener downloadListener,
            final UpdateManager.UpdateListener updateListener) {
        // The class lock and this flag let concurrent callers through one at a time, and only the
        // first of them performs the setup.
        if (!inited) {

            String cdn_disable = MobclickAgent.getConfigParams(activity, "mzw_cdn_disable");
            if(!TextUtils.isEmpty(cdn_disable)){
                if(cdn_disable.equals("1")){
                    CDN_DISABLE = true;
                }else{
                    CDN_DISABLE = false;
                }
            }
            
            /** 缓存全局资源防止浪费 */
            NotificationManager nm = (NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            GlobalResources.registerResource(RES_NOTIFICATION, nm);

           // 设置路径前缀
            String country = activity.getResources().getConfiguration().locale
                    .getCountry();
            // Country codes are compared in upper case, so "tw" and "TW" both select the TW and HK
            // prefixes; this must happen before the update path below is built from
            // PATH_PREFIX_GENERAL.
            if (!TextUtils.isEmpty(country)) {
                country = country.toUpperCase();
                if ("TW".equals(country) || "HK".equals(country)) {
                    // 台湾和香港专用的服务器
                    Paths.PATH_PREFIX_GENERAL = Paths.PATH_PREFIX_GENERAL_TW;
                    Paths.PATH_PREFIX_WWW = Paths.PATH_PREFIX_WWW_TW;
                }
            }

            try {
                // Loads and statically initializes the HTTP manager class up front; if it is
                // absent the error is only printed and setup goes on.
                Class.forName("com.jaldara.lib.network.HttpManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            
            // 初始化配置管理
            MzwConfig config = MzwConfig.getInstance();
            // src tells config.init which edition to configure: the default one, or the
            // international one when INTERNATIONAL is set.
            String src = MzwConfig.SRC_MZW;
            if (INTERNATIONAL) {
                src = MzwConfig.SRC_INTERNATIONAL;
                
                // 在线配置获取airpush参数
                try {
                    String airpush_creativeid = MobclickAgent.getConfigParams(activity, "airpush_creativeid");
                    String airpush_campaignid = MobclickAgent.getConfigParams(activity, "airpush_campaignid");
                    if(!TextUtils.isEmpty(airpush_creativeid)){
                        AIRPUSH_CREATIVEID = airpush_creativeid;
                    }
                    
                    if(!TextUtils.isEmpty(airpush_campaignid)){
                        AIRPUSH_CAMPAIGNID = airpush_campaignid;
                    }
                    
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // The three config parts are added before config.init so that init covers them; the
            // download settings read further down come from this config.
            config.addConfig(new MzwNotifyDialogConfig(activity, config));
            config.addConfig(new MzwDownloadConfig(activity, config));
            config.addConfig(new MzwLanguageConfig(activity, config));
            config.init(activity, src);

                // Online market settings and the cut flag are read only for an international,
                // package-cut build; in every other case the defaults and the current CUTED value
                // stay.
                if (GlobalResources.INTERNATIONAL && GlobalResources.PACKAGECUTED) {
                // 在线配置--国际版
                String cutConfig = MobclickAgent.getConfigParams(activity,"cuted");

                // 在线配置--market
                String markethost = MobclickAgent.getConfigParams(activity,"market_host");
                String marketPackage = MobclickAgent.getConfigParams(activity,"market_package");
                String marketActivity = MobclickAgent.getConfigParams(activity,"market_activity");
                String marketProUrl = MobclickAgent.getConfigParams(activity,"pro_url");

                android.util.Log.i("mzw_onlineConfig", "cutConfig:" + cutConfig+ ",markethost:" + markethost
                                    + ",marketPackage:" + marketPackage
                                   + ",marketActivity: " + marketActivity);

                if (!TextUtils.isEmpty(markethost)) {
                    MARKET_HOST = markethost;
                }

                if (!TextUtils.isEmpty(marketProUrl)) {
                    MARKET_PRO_URL = marketProUrl;
                }

                if (!TextUtils.isEmpty(marketActivity)) {
                    MARKET_ACTIVITY = marketActivity;
                }

                if (!TextUtils.isEmpty(marketPackage)) {
                    MARKET_PACKAGENAME = marketPackage;
                }

                // 如果没有获取到在线参数则默认为裁剪模式
                if (TextUtils.isEmpty(cutConfig)) {
                    CUTED = true;
                } else {
                    // "1" marks the build as cut; any other value, such as "0", clears CUTED so
                    // that the update data below gets posted.
                    if (cutConfig.equals("1")) {
                        CUTED = true;
                    } else {
                        CUTED = false;
                    }
                }
            }

            // 初始化Image Loader
            ImageUtil.setImageLoad(activity.getApplicationContext(), null);

            // 注册数据库实体类
            LocalDaoManager.registerDao(R.raw.local_brands, BrandLocalDao.class);

            // Taken with the application context rather than the passed one, as are the update
            // manager and the image loader.
            DownloadManager downloadManager = DownloadManagerImpl.getInstance(activity.getApplicationContext());

            GlobalResources.registerResource(GlobalResources.RES_DOWNLOAD,
                    downloadManager);
            GlobalResources.registerResource(GlobalResources.RES_INSTALL,
                    InstallManagerImpl.getInstance(activity));
            GlobalResources.registerResource(GlobalResources.RES_ANALYTICS,
                    AnalyticsV2.getInstance(activity));
            
            // 更新管理
            String updatePath = Paths.PATH_PREFIX_GENERAL + "/mzw4m/mzw_compare.php";
            UpdateManager updateManager = new UpdateManager(activity.getApplicationContext(), updatePath, updateListener);
            // postDatas runs only when the build is not cut; the manager is registered under
            // RES_UPDATE either way.
            if(!CUTED){
                updateManager.postDatas(activity);
            }
            GlobalResources.registerResource(GlobalResources.RES_UPDATE, updateManager);

            /** 下载参数配制 */
            DatabaseProvider<GameItem> provider = new DatabaseProviderImpl();
            DownloadChecker checker = new DownloadCheckerImpl();
            DownloadOptions downloadOptions = new DownloadOptions();
            // The path and wakelock settings are read once from the initialized config;
            // keepWakelock needs a Boolean value there, and a null would throw on unboxing.
            downloadOptions.downloadBasePath = (String) config
                    .getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
            downloadOptions.managerListener = downloadListener;
            // The limiter reads the limit on each getLimit call, so a changed setting applies
            // without rerunning this setup.
            downloadOptions.limiter = new MzwConfigLimiter(config);
            downloadOptions.keepWakelock = (Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK.getKey());
            GlobalResources.registerResource(GlobalResources.RES_DOWNLOAD_OPTIONS, downloadOptions);

            // 配制并加载保存的下载记录
            downloadManager.init(provider, checker, downloadOptions);

            UIUtil.initUIUtil(activity);

            // 初始化磁盘列表
            SDCardUtils.initStorageVolume(activity);

            // 友盟统计、反馈、更新
            UmengAgentUtil.updateUmeng(activity, true);
            UmengFeedBackUtil.updateFeedBack(activity);
            UmengUpdateUtil.updateAPK(activity, true);

            // In debug runs StrictMode logs every detected violation, shows a dialog for thread
            // violations and kills the process on VM violations; the SDK check is there because
            // StrictMode exists only from API level 9.
            if (debug) {
                if (Build.VERSION.SDK_INT >= 9) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyDialog().penaltyLog().build());
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyDeath().penaltyLog().build());
                }
            }

            // The directory manager is initialized with the base path before getInstance;
            // createAll then builds the tree described by MarketDirectoryContext.
            DirectoryManager.init(new MarketDirectoryContext(CommonUtil
                    .getBasePath(activity)));
            DirectoryManager mDirectoryManager = DirectoryManager.getInstance();
            mDirectoryManager.createAll();
            GlobalResources.registerResource(RES_DirectoryManager,
                    mDirectoryManager);

            // 数据库初始化
            SaveFileDatabaseHelper.initDateBase(activity);
            SaveFileDatabaseHelper.getInstance();
            
            //在线配置参数
            initOnlineConfig(activity);
            
            // Stays 0 when the config holds no Integer under change_language, since the failed
            // cast or unboxing is swallowed; the value is then used as an index into
            // LANGUAGE_CATEGORY.
            int language_Category = 0;
            try {
				language_Category = (Integer)config.getValue("change_language");
			} catch (Exception e) {
			}
            
            CommonUtil.changeLanguage(activity, CommonUtil.LANGUAGE_CATEGORY[language_Category]);

            // The local app list loads on its own thread, so inited becomes true while that
            // loading may still be running.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    AppListLocalData localdata = AppListLocalData.getInstance(activity, "/mnt/sdcard/jaldara/market/applist");
                    localdata.load();
                }
            }).start();
            inited = true;
        }
    }
    /**
     * Copies six online parameters into the shared drive config, replacing earlier values with
     * whatever getConfigParams returns, including empty ones.
     */
    private static void initOnlineConfig(final Context context){
    	DriveOnlineConfig onlineConfig=DriveOnlineConfig.getInstance();
    	onlineConfig.thunder_contain=MobclickAgent.getConfigParams(context, "thunder_contain");	
    	onlineConfig.thunder_start=MobclickAgent.getConfigParams(context, "thunder_start");
    	onlineConfig.thunder_end=MobclickAgent.getConfigParams(context, "thunder_end");
    	
    	onlineConfig.baidu_contain=MobclickAgent.getConfigParams(context, "baidu_contains");
    	onlineConfig.baidu_start=MobclickAgent.getConfigParams(context, "baidu_start");
    	onlineConfig.baidu_end=MobclickAgent.getConfigParams(context, "baidu_end");
    }

    /**
     * Describes the market's storage tree under the base path: one resource directory with seven
     * child directories.
     */
    public static final class MarketDirectoryContext extends DirectoryContext {

        public MarketDirectoryContext(String baseDir) {
            super(baseDir);
        }

        /** 市场的资源目录 */
        private static final String resourceDir = "jaldara" + File.separator + "market".intern();

        /**初始化资源目录 */
        @Override
        protected List<Directory> initDirectories() {
            List<Directory> dirs = new ArrayList<Directory>();
            // The returned directory becomes the parent of each child added below.
            Directory dir = this.AddChild(dirs, DirType.RESURCE, resourceDir);
            dir.addChild(DirType.STORE, "store");
            dir.addChild(DirType.GIFT, "gift");
            dir.addChild(DirType.SEARCH, "search");
            dir.addChild(DirType.MOUNT, "mount");
            dir.addChild(DirType.GSF, "gsf");
            dir.addChild(DirType.PC, "pc");
            dir.addChild(DirType.DB, "db");
            return dirs;
        }
    }

    /**
     * Lets the download manager ask the app's config for the download limit.
     */
    private static final class MzwConfigLimiter implements DownloadLimiter {

        private MzwConfig config;

        public MzwConfigLimiter(MzwConfig config) {
            this.config = config;
        }

        @Override
        public int getLimit() {
            // The setting must be a non-null Integer; another type throws ClassCastException and
            // null throws NullPointerException on unboxing.
            int limit = (Integer) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey());
            return limit;
        }
    }
}
