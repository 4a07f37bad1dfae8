package com.solsatra.market.extend.analytics.v2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaldara.lib.analytics.AppInfo;
import com.jaldara.lib.analytics.module.AnalyticsWrapper;
import com.jaldara.lib.analytics.module.AppManager;
import com.jaldara.lib.analytics.v1.domain.BaseLogBean;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Topic;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.UniqueUtils;
import com.solsatra.market.extend.analytics.v2.domain.AppData;
import com.solsatra.market.extend.analytics.v2.domain.DownloadLogBean;
import com.solsatra.market.extend.analytics.v2.domain.InstallData;
import com.solsatra.market.service.LogService;

import java.util.List;

/**
 * The app's analytics: builds the log beans of each event, stamps them with the device
 * (AnalyticsWrapper.initBean) and hands them to LogService, which stores and posts them through
 * MzwAnalytics. start/end open and close a session (the stored logs are sent then).
 */
public class AnalyticsV2 extends AnalyticsWrapper {

	private static AnalyticsV2 INSTANCE;

	private int softwareversion;

	private AnalyticsV2(Context context) {
		try {
			softwareversion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static synchronized AnalyticsV2 getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AnalyticsV2(context.getApplicationContext());
		}
		return INSTANCE;
	}

	public void start(Context context) {
		sendOperation(context, -3);
	}

	public void end(Context context) {
		sendOperation(context, -2);
	}

	private void sendOperation(Context context, int operation) {
		try {
			Intent intent = new Intent(context, LogService.class);
			intent.putExtra("operation", operation);
			context.startService(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void onEvent(Context context, BaseLogBean bean) {
		try {
			initBean(bean, context);
			Intent intent = new Intent(context, LogService.class);
			intent.putExtra("operation", -1);
			intent.putExtra("logbean", bean);
			context.startService(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void openMarket(Context context) {
		AppData data = new AppData(AnalyticsType.ROOT_MARKET, AnalyticsType.EVENT_OPEN_MARKET, softwareversion);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			data.setTitle(String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager())));
			data.setPackagename(info.packageName);
			data.setVersionName(info.versionName);
			data.setVersionCode(info.versionCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		onEvent(context, data);
	}

	public void search(String keyword, Context context) {
		AppData data = new AppData(AnalyticsType.ROOT_MARKET, AnalyticsType.EVENT_SEARCH, softwareversion);
		data.setTitle(keyword);
		onEvent(context, data);
	}

	public void viewItem(Context context, GameItem item) {
		AppData data = new AppData(AnalyticsType.ROOT_MARKET, AnalyticsType.EVENT_VIEW_ITEM, softwareversion);
		data.setTitle(item.getTitle());
		data.setPackagename(item.getPackagename());
		data.setVersionName(item.getVersion());
		data.setVersionCode(toInt(item.getVersioncode()));
		data.setId(toLong(item.getAppid()));
		onEvent(context, data);
	}

	public void reportViewTopic(Context context, Topic topic) {
		AppData data = new AppData(AnalyticsType.ROOT_MARKET, AnalyticsType.EVENT_VIEW_TOPIC, softwareversion);
		data.setTitle(topic.getTopicName());
		data.setId(toLong(topic.getTopicId()));
		onEvent(context, data);
	}

	/**
	 * A click on a recommended item: the caller's event id names the place, position the slot and
	 * tag (may be null) the item's flag there.
	 */
	public void clickEffect(Context context, int position, String tag, String eventId, GameItem item) {
		DownloadLogBean bean = newDownloadLog(context, AnalyticsType.ROOT_CLICK, eventId, item, null);
		bean.setDownloadSource(position);
		bean.setCategory(tag);
		onEvent(context, bean);
	}

	public void reportDownloadStart(Context context, GameItem item, String path) {
		onEvent(context, newDownloadLog(context, AnalyticsType.ROOT_DOWNLOAD, AnalyticsType.EVENT_DOWNLOAD_START, item, path));
	}

	public void reportDownloadCancel(Context context, GameItem item, long progress, String path) {
		DownloadLogBean bean = newDownloadLog(context, AnalyticsType.ROOT_DOWNLOAD, AnalyticsType.EVENT_DOWNLOAD_CANCEL, item, path);
		bean.setProgress(progress);
		onEvent(context, bean);
	}

	public void reportDownloadComplete(Context context, GameItem item, String path) {
		DownloadLogBean bean = newDownloadLog(context, AnalyticsType.ROOT_DOWNLOAD, AnalyticsType.EVENT_DOWNLOAD_COMPLETE, item, path);
		bean.setProgress(bean.getContentlength());
		onEvent(context, bean);
	}

	public void reportDownloadError(Context context, int errorCode, int statusCode, String errorMsg, GameItem item, String path) {
		DownloadLogBean bean = newDownloadLog(context, AnalyticsType.ROOT_DOWNLOAD, AnalyticsType.EVENT_DOWNLOAD_ERROR, item, path);
		bean.setErrorcode(errorCode);
		bean.setResponsecode(statusCode);
		bean.setErrormsg(errorMsg);
		onEvent(context, bean);
	}

	public void reportDownloadDriveChanged(Context context, GameItem item) {
		onEvent(context, newDownloadLog(context, AnalyticsType.ROOT_DOWNLOAD, AnalyticsType.EVENT_DOWNLOAD_DRIVE_CHANGED, item, null));
	}

	private DownloadLogBean newDownloadLog(Context context, String number, String eventId, GameItem item, String path) {
		DownloadLogBean bean = new DownloadLogBean(number, eventId, softwareversion);
		if (item != null) {
			bean.setTitle(item.getTitle());
			bean.setPackagename(item.getPackagename());
			bean.setVersion(item.getVersion());
			bean.setVersionCode(toInt(item.getVersioncode()));
			bean.setAppid(toLong(item.getAppid()));
			bean.setContentlength(toLong(item.getSize()));
		}
		bean.setSavepath(path);
		try {
			bean.setOperationtag(GeneralUtils.isWifiEnable(context) ? "0" : "1");
			boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			bean.setSdcardmounted(mounted ? 1 : 0);
			if (mounted) {
				bean.setSdcardavaliablesize(GeneralUtils.getAvailableExternalMemorySize());
				bean.setSdcardtotalsize(GeneralUtils.getAllExternalMemorySize());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * An install (or data-move setting) event; bean is null for the events that concern no game.
	 */
	public void installAnalytics(Context context, ManagerBean bean, String eventId) {
		InstallData data = new InstallData(AnalyticsType.ROOT_INSTALL, eventId, softwareversion);
		try {
			if (bean != null && bean.getItem() != null) {
				GameItem item = (GameItem) bean.getItem();
				data.setTitle(item.getTitle());
				data.setPackagename(item.getPackagename());
				data.setVersion(item.getVersion());
				data.setDatapackagesize(toLong(item.getSize()));
			}
			boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			data.setSdcardmounted(mounted ? 1 : 0);
			data.setIsdoublespace(SDCardUtils.have2Space(context));
			SDCardUtils.StorageDriectory inner = SDCardUtils.getInnerStorageDirectory(context, true);
			if (inner != null) {
				data.setInnersdcardavaliableSize(inner.getUnused());
				data.setInnersdcardtotalsize(inner.getTotal());
			}
			SDCardUtils.StorageDriectory ex = SDCardUtils.getExStorageDirectory(context, true);
			if (ex != null) {
				data.setExsdcardavaliablesize(ex.getUnused());
				data.setExsdcardtotalsize(ex.getTotal());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		onEvent(context, data);
	}

	/**
	 * Reports the apps installed or removed since the last report (all of them the first time).
	 */
	public void postAppDatas(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String deviceid = null;
				try {
					deviceid = UniqueUtils.getUniqueID();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				AppManager.AppEntry entry = AppManager.queryAppInfo(context, deviceid, 0);
				if (entry != null) {
					postApps(context, entry.getAddApps(), AppManager.ACTION_ADD);
					postApps(context, entry.getRemoveApps(), AppManager.ACTION_DEL);
				}
			}
		}).start();
	}

	private void postApps(Context context, List<AppInfo> apps, String action) {
		for (int i = 0; apps != null && i < apps.size(); i++) {
			AppInfo app = apps.get(i);
			AppData data = new AppData(AnalyticsType.ROOT_APPS, action, softwareversion);
			data.setTitle(app.getTitle());
			data.setPackagename(app.getPackageName());
			data.setVersionName(app.getVersionName());
			data.setVersionCode(app.getVersionCode());
			onEvent(context, data);
		}
	}

	private static long toLong(Object value) {
		try {
			return Long.parseLong(String.valueOf(value));
		} catch (Throwable e) {
			return 0;
		}
	}

	private static int toInt(Object value) {
		return (int) toLong(value);
	}
}
