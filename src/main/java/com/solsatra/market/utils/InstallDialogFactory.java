/*
 * Shows confirmation dialogs for three status codes (1001, 1014, 1015) and carries out the chosen
 * action when the positive button is pressed. showDialog stores the status and the objects passed
 * to it in fields, and onClick reads them back, so the latest showDialog call decides what button1
 * does. Callers can register listeners per status: updateListenerOverClick listeners take over the
 * buttons for 1015, and addListenerAfterClick listeners run after the default button1 action. For
 * 1014 the package is uninstalled first, and its history record is installed once the uninstall
 * reports completion.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.solsatra.market.R;
import com.solsatra.market.extend.uninstaller.SingleTonUninstall;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.DownloadPaths;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.uninstall.impl.UninstallAndDeleteData;
import com.jaldara.lib.installer.uninstall.impl.UninstallImpl;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.view.dialog.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description : 游戏/装机必备安装弹框创建工厂
 * 
 */
public class InstallDialogFactory implements android.view.View.OnClickListener {
    /**
     * Initialised in the constructor with SRC_MZW, then read in onClick for the wifi-only download
     * setting and the "gprs_checkbox" flag.
     */
    private MzwConfig config;
    /**
     * Static and replaced on every showDialog call, so dismiss and onClick act only on the most
     * recent dialog.
     */
    private static SimpleDialog dialog;
    /**
     * Static, so updateActivity changes the activity used by later dialogs and by the uninstaller
     * in UninstallAndInstallUtil.
     */
    private static Activity mActivity;
    private DownloadManager dm;
    private ManagerBean bean;
    private GameItem item;
    private InstallManager im;
    private DownloadDialogFactory dialogFactory;
    /**
     * Each register call builds a new list and stores it in a map, so lists are never shared
     * between statuses.
     */
    private List<View.OnClickListener> tmplListeners;
    /**
     * Maps a status to listeners that run after the default button1 action; each is called with a
     * null view.
     */
    private HashMap<Integer, List<View.OnClickListener>> addListeners;
    /**
     * Maps a status to override listeners: the first replaces the button1 handler and the second
     * the button2 handler. Only status 1015 uses them.
     */
    private HashMap<Integer, List<View.OnClickListener>> overListeners;
    /**
     * Set by showDialog and read by onClick to choose the button1 action.
     */
    private int status;
    /**
     * Created on the first getInstance call; the activity passed on later calls is ignored, so use
     * updateActivity to switch activities.
     */
    public static InstallDialogFactory instance;

    public void updateActivity(Activity activity) {
        mActivity = activity;
    }

    public static InstallDialogFactory getInstance(Activity activity) {
        if (instance == null) {
            instance = new InstallDialogFactory(activity);
        }
        return instance;
    }

    private InstallDialogFactory(Activity activity) {
        mActivity = activity;
        dialog = new SimpleDialog(activity);
        config = MzwConfig.getInstance();
        config.init(activity, MzwConfig.SRC_MZW);
        dialogFactory = DownloadDialogFactory.getInstance(activity);
        addListeners = new HashMap<Integer, List<View.OnClickListener>>();
        overListeners = new HashMap<Integer, List<View.OnClickListener>>();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Expected objects per status: 1001 [DownloadManager, GameItem]; 1014 [DownloadManager,
     * InstallManager, ManagerBean]; 1015 [DownloadManager, ManagerBean, GameItem]. Wrong order or
     * too few entries throws on the cast or the index.
     */
    public void showDialog(int status, Object... objects) {
        dialog = null;
        dialog = new SimpleDialog(mActivity);
        View.OnClickListener custom1 = null, custom2 = null;
        // Takes the first two listeners in order. For example, a list [a, b, c] gives custom1 = a
        // and custom2 = b, and c is ignored.
        if (overListeners != null && overListeners.size() > 0) {
            List<View.OnClickListener> overListenersList = overListeners.get(status);
            if (overListenersList != null && overListenersList.size() > 0) {
                int count = 0;
                for (View.OnClickListener onClickListener : overListenersList) {
                    count++;
                    if (count == 1) {
                        custom1 = onClickListener;
                    } else if (count == 2) {
                        custom2 = onClickListener;
                    }
                }
            }
        }

        // Stored before the switch so that onClick sees it, even for 1009, which shows no dialog
        // of its own.
        this.status = status;
        switch (status) {
        case 1001:
            dm = (DownloadManager) objects[0];
            item = (GameItem) objects[1];
            dialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_dialog_redownload_msg);
            dialog.setButton1(R.string.mzw_dialog_yes, this);
            dialog.setButton2(R.string.mzw_dialog_no, this);
            break;
        // Delegates to DownloadDialogFactory dialog 15 and returns before the empty SimpleDialog
        // is shown; if that call throws, the blank dialog is shown below.
        case 1009:
        	try {
				dialogFactory.showDialog(15, R.string.mzw_nospace_dialog_txt,false);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}
        	break;
        case 1014:
            dm = (DownloadManager) objects[0];
            im = (InstallManager) objects[1];
            bean = (ManagerBean) objects[2];
            dialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_manager_install_prompt);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.mzw_manager_install_prompt_layout, null);
            dialog.createOrUpdate(R.string.mzw_notice, contentView);
            dialog.setButton1(R.string.mzw_detail_uninstall, this);
            dialog.setButton2(R.string.mzw_dialog_no, this);
            break;
        case 1015:
            dm = (DownloadManager) objects[0];
            bean = (ManagerBean) objects[1];
            item = (GameItem) objects[2];
            dialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_manager_update_prompt);
            // Default handlers are set only when all three objects are non-null. Overrides then
            // replace them: with custom1 alone, button1 goes to custom1 and button2 stays here;
            // with both, neither button reaches onClick.
            if (dm != null && bean != null && item != null) {
                dialog.setButton1(R.string.mzw_detail_download, this);
                dialog.setButton2(R.string.mzw_dialog_no, this);
            }
            if (custom1 != null) {
                dialog.setButton1(R.string.mzw_detail_download, custom1);
                dialog.setButton2(R.string.mzw_dialog_no, this);
            }
            if (custom1 != null && custom2 != null) {
                dialog.setButton1(R.string.mzw_detail_download, custom1);
                dialog.setButton2(R.string.mzw_dialog_no, custom2);
            }
            break;
        default:
            break;
        }
        // The dialog was just created, so it normally shows here.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Looks up the download history record for the bean's item, marks it verified and hands it to
     * the install manager; called once an uninstall completes.
     */
    private void installGame(ManagerBean bean, DownloadManager dm, InstallManager im) {
        ManagerBean data = dm.getHistoryBean(bean.getItem());
        data.setVerify(true);
        im.install(data);
    }

    /**
     * Replaces any earlier list for the same status. With no listeners, an empty list is stored
     * and onClick skips it.
     */
    public void addListenerAfterClick(int status, View.OnClickListener... listeners) {
        tmplListeners = null;
        tmplListeners = new ArrayList<View.OnClickListener>();
        for (View.OnClickListener onClickListener : listeners) {
            tmplListeners.add(onClickListener);
        }
        addListeners.put(status, tmplListeners);
    }

    public void updateListenerOverClick(int status, View.OnClickListener... listeners) {
        tmplListeners = null;
        tmplListeners = new ArrayList<View.OnClickListener>();
        for (View.OnClickListener onClickListener : listeners) {
            tmplListeners.add(onClickListener);
        }
        overListeners.put(status, tmplListeners);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case android.R.id.button1:
            if (status == 1001) {
                // Redownload: removes the existing history record, then starts the same item
                // again.
                ManagerBean bean = dm.getHistoryBean(item);
                dm.deleteHistory(bean);
                dm.start(item, false);
            } else if (status == 1014) {
                UninstallAndInstallUtil uaiu = new UninstallAndInstallUtil(bean, dm, im);
                uaiu.excute();
            } else if (status == 1015) {
                // On mobile data without wifi: if wifi-only downloading is enabled, dialog 14 is
                // shown and the break skips the after-click listeners and the dismiss below.
                // Otherwise "gprs_checkbox" decides between a confirm dialog 13, whose button
                // starts the download, and starting at once.
                if (!GeneralUtils.isWifiEnable(mActivity) && GeneralUtils.isGPRSEnable(mActivity)) {
                    if ((Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey())) {
                        dialogFactory.showDialog(14);
                        break;
                    } else {
                        boolean showDialog = (Boolean) config.getValue("gprs_checkbox");
                        if (showDialog) {
                            dialogFactory.showDialog(13, new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialogFactory.dismiss();
                                    // Inside the anonymous class, bean resolves to the outer
                                    // field, because the local bean belongs to the 1001 branch
                                    // only.
                                    dmStartDown(dm, bean, item);
                                }
                            });
                            break;
                        } else {
                            dmStartDown(dm, this.bean, item);
                        }
                    }

                } else {
                    dmStartDown(dm, this.bean, item);
                }

            }
            // Runs for every status on button1, unless one of the 1015 branches above broke out
            // early.
            if (addListeners != null && addListeners.size() > 0) {
                List<View.OnClickListener> addListenersList = addListeners.get(status);
                if (addListenersList != null && addListenersList.size() > 0) {
                    for (View.OnClickListener listener : addListenersList) {
                        listener.onClick(null);
                    }
                }
            }
            dialog.dismiss();
            break;
        // Button2 only dismisses; after-click listeners do not run.
        case android.R.id.button2:
            dialog.dismiss();
            break;
        }
    }

    /**
     * Copies the first download path's URL, id, backup path and parse flag into the item; with no
     * paths, the item keeps its current values. It then starts the download of bean.getItem() with
     * false.
     */
    private void dmStartDown(DownloadManager dm, ManagerBean bean, GameItem item) {
        DownloadPaths[] downloadPaths = item.getDownloadPaths();
        if (downloadPaths != null && downloadPaths.length > 0) {
            DownloadPaths downloadPath = downloadPaths[0];
            item.setApkpath(downloadPath.getUrl());
            item.setDriveType(downloadPath.getId());
            item.setDefaultDownloadPath(downloadPath.getBackup());
            item.setNeedLoadUrl(downloadPath.isParse());
        }
        dm.start(bean.getItem(), false);
    }

    /**
     * Bridges an asynchronous uninstall to an install. onStart and onError do nothing, so a failed
     * uninstall ends without installing.
     */
    class UninstallAndInstallUtil implements UninstallImpl.AsyncUninstallListener {
        ManagerBean bean;
        DownloadManager dm;
        InstallManager im;

        public UninstallAndInstallUtil(ManagerBean bean, DownloadManager dm, InstallManager im) {
            super();
            this.bean = bean;
            this.dm = dm;
            this.im = im;
        }

        @Override
        public void onStart(String packageName, boolean isSilent) {

        }

        @Override
        public void onComplete(String packageName, boolean isSilent) {
            installGame(bean, dm, im);
        }

        @Override
        public void onError(String packageName, int errorCode) {

        }

        /**
         * Fetches the shared uninstaller for the current activity, casts it to
         * UninstallAndDeleteData, registers this as its listener, enables auto-install, and
         * uninstalls by the bean's package name.
         */
        public void excute() {
            SingleTonUninstall sin = SingleTonUninstall.getInstance();
            UninstallAndDeleteData unInstall = (UninstallAndDeleteData) sin.getUnInstall(mActivity);
            unInstall.setListener(this);
            unInstall.registerAutoInstall(true);
            unInstall.excute(bean.getItem().getPackagename());
        }
    }
}
