package com.jaldara.lib.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.datainterface.domain.DownloadPath;
import com.jaldara.lib.datainterface.domain.DownloadPaths;
import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.download.FileDownloadListener;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.newdownload.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理的实现。任务和历史保存在数据库里，重启后还在（未完成的任务恢复为暂停）。
 */
public class DownloadManagerImpl implements DownloadManager {

	private static DownloadManagerImpl instance;

	public static synchronized DownloadManager getInstance(Context context) {
		// 一个进程只有一个Application；换了Application（如测试中）就重新建立
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DownloadManagerImpl(context.getApplicationContext());
		}
		return instance;
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ManagerBean> downloads = new ArrayList<ManagerBean>();
	private final List<ManagerBean> history = new ArrayList<ManagerBean>();
	/** 正在运行的任务（键按对象本身） */
	private final Map<ManagerBean, Task> tasks = new IdentityHashMap<ManagerBean, Task>();
	private final List<DownloadWraperListener> listeners = new ArrayList<DownloadWraperListener>();

	private DatabaseProvider<GameItem> provider;
	private DownloadChecker checker;
	private DownloadOptions options = new DownloadOptions();
	private int limit = 1;

	private DownloadManagerImpl(Context context) {
		this.context = context;
	}

	@Override
	public synchronized void init(DatabaseProvider<GameItem> provider, DownloadChecker checker,
			DownloadOptions options) {
		this.provider = provider;
		this.checker = checker;
		if (options != null) {
			this.options = options;
			if (options.limiter != null) {
				try {
					limit = options.limiter.getLimit();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		final DownloadOptions opts = this.options;
		boolean ok = true;
		try {
			provider.init(context);
			downloads.clear();
			history.clear();
			for (ManagerBean bean : provider.loadAll()) {
				if (bean.getType() == ManagerBean.TYPE_HISTORY) {
					history.add(bean);
				} else {
					// 上次退出时没有完成的任务恢复为暂停，进度以文件为准
					File file = new File(bean.getItem().getSavePath());
					bean.setProgress(file.exists() ? file.length() : 0, bean.getPreviousLen());
					bean.resetSpeed();
					if (bean.getStatus() != DownloadStatus.ERROR) {
						bean.setStatus(DownloadStatus.STOPED);
					}
					downloads.add(bean);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ok = false;
		}
		final boolean inited = ok;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (opts.managerListener != null) {
					if (inited) {
						opts.managerListener.onDatabaseInited();
					} else {
						opts.managerListener.onDatabaseInitedError();
					}
				}
			}
		});
	}

	@Override
	public synchronized void registerWrapListener(DownloadWraperListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void unregisterWrapListener(DownloadWraperListener listener) {
		listeners.remove(listener);
	}

	@Override
	public synchronized int getCount() {
		return downloads.size() + history.size();
	}

	@Override
	public synchronized int getDownloadCount() {
		return downloads.size();
	}

	@Override
	public synchronized int getHistoryCount() {
		return history.size();
	}

	@Override
	public synchronized int getRunningCount() {
		return tasks.size();
	}

	@Override
	public synchronized ManagerBean getDownloadBeanByIndex(int index) {
		return index >= 0 && index < downloads.size() ? downloads.get(index) : null;
	}

	@Override
	public synchronized ManagerBean getHistoryBeanByIndex(int index) {
		return index >= 0 && index < history.size() ? history.get(index) : null;
	}

	@Override
	public synchronized ManagerBean getDownloadBean(Downloadable item) {
		return find(downloads, item);
	}

	@Override
	public synchronized ManagerBean getHistoryBean(Downloadable item) {
		return find(history, item);
	}

	private static ManagerBean find(List<ManagerBean> beans, Downloadable item) {
		for (ManagerBean bean : beans) {
			if (ManagerBean.isSameItem(bean.getItem(), item)) {
				return bean;
			}
		}
		return null;
	}

	@Override
	public boolean isDownloadItem(Downloadable item) {
		return getDownloadBean(item) != null;
	}

	@Override
	public boolean isHistoryItem(Downloadable item) {
		return getHistoryBean(item) != null;
	}

	@Override
	public boolean isExists(Downloadable item) {
		return isDownloadItem(item) || isHistoryItem(item);
	}

	@Override
	public void start(Downloadable item) {
		start(item, false);
	}

	@Override
	public synchronized void start(Downloadable item, boolean redownload) {
		if (item == null) {
			return;
		}
		ManagerBean bean = getDownloadBean(item);
		if (bean == null) {
			// 重新下载一个已在历史里的游戏：旧记录让位给新任务
			ManagerBean old = getHistoryBean(item);
			if (old != null) {
				history.remove(old);
				delete(old);
			}
			if (item instanceof GameItem) {
				GameItem game = (GameItem) item;
				game.setSavePath(makeSavePath(game));
				DownloadPaths[] paths = game.getDownloadPaths();
				if (game.getApkpath() == null && paths != null && paths.length > 0) {
					// 没有选定下载线路时用第一条
					game.setApkpath(paths[0].getUrl());
					game.setDriveType(paths[0].getId());
					game.setDefaultDownloadPath(paths[0].getBackup());
					game.setNeedLoadUrl(paths[0].isParse());
				}
			}
			bean = new ManagerBean(ManagerBean.TYPE_DOWNLOAD, DownloadStatus.WAIT, item);
			downloads.add(bean);
			fireDataChanged();
		} else if (tasks.containsKey(bean)) {
			return;
		}
		if (redownload) {
			new File(item.getSavePath()).delete();
			bean.setProgress(0, 0);
		}
		bean.setStatus(DownloadStatus.WAIT);
		bean.setErrorCode(0);
		bean.setErrorMsg(null);
		save(bean);
		fireStatus(STATUS_WAIT, bean);

		// 下载服务保持进程和WiFi，并同样会调用runWaitItems
		try {
			Intent intent = new Intent(context.getPackageName() + "_start");
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		runWaitItems();
	}

	/** 保存路径：下载目录/包名_版本号.文件类型 */
	private String makeSavePath(GameItem item) {
		String base = options.downloadBasePath;
		if (base == null || base.length() == 0) {
			base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MzwDownloads/";
		}
		if (!base.endsWith("/")) {
			base += "/";
		}
		String name = item.getPackagename();
		if (name == null || name.length() == 0) {
			name = String.valueOf(item.getAppid());
		}
		String type = item.getFileType();
		if (type == null || type.length() == 0) {
			type = "apk";
		}
		return base + name.replaceAll("[^\\w.\\-]", "_") + "_" + item.getVersioncode() + "." + type.toLowerCase();
	}

	@Override
	public synchronized void stop(Downloadable item) {
		ManagerBean bean = getDownloadBean(item);
		if (bean == null) {
			return;
		}
		Task task = tasks.get(bean);
		if (task != null) {
			task.downloader.stop();
		} else if (bean.getStatus() != DownloadStatus.STOPED) {
			bean.setStatus(DownloadStatus.STOPED);
			bean.resetSpeed();
			save(bean);
			fireStatus(STATUS_STOPED, bean);
		}
	}

	@Override
	public synchronized void cancel(Downloadable item) {
		ManagerBean bean = getDownloadBean(item);
		if (bean == null) {
			return;
		}
		Task task = tasks.get(bean);
		if (task != null) {
			task.canceled = true;
			task.downloader.cancel();
		} else {
			new File(bean.getItem().getSavePath()).delete();
			removeCanceled(bean);
		}
	}

	private void removeCanceled(ManagerBean bean) {
		downloads.remove(bean);
		delete(bean);
		fireStatus(STATUS_CANCELED, bean);
		fireDataChanged();
	}

	@Override
	public synchronized void deleteHistory(ManagerBean bean) {
		if (bean == null) {
			return;
		}
		ManagerBean old = getHistoryBean(bean.getItem());
		if (old == null) {
			return;
		}
		history.remove(old);
		delete(old);
		String path = old.getItem().getSavePath();
		if (path != null) {
			new File(path).delete();
			if (path.endsWith(".gpk")) {
				// 数据包安装时解出的APK
				new File(path.substring(0, path.length() - 4) + ".apk").delete();
			}
		}
		fireDataChanged();
	}

	@Override
	public synchronized void stopAll() {
		for (ManagerBean bean : new ArrayList<ManagerBean>(downloads)) {
			stop(bean.getItem());
		}
	}

	@Override
	public synchronized void runWaitItems() {
		for (ManagerBean bean : new ArrayList<ManagerBean>(downloads)) {
			if (tasks.size() >= Math.max(1, limit)) {
				break;
			}
			if (bean.getStatus() == DownloadStatus.WAIT && !tasks.containsKey(bean)) {
				launch(bean);
			}
		}
	}

	@Override
	public synchronized void changeDownloadPath(String path) {
		options.downloadBasePath = path;
	}

	/**
	 * 上限降低时，超出的任务停下并重新排队
	 */
	@Override
	public synchronized void changeLimit(int limit) {
		this.limit = limit;
		int over = tasks.size() - Math.max(1, limit);
		for (int i = downloads.size() - 1; i >= 0 && over > 0; i--) {
			Task task = tasks.get(downloads.get(i));
			if (task != null && !task.requeue && !task.canceled) {
				task.requeue = true;
				task.downloader.stop();
				over--;
			}
		}
		runWaitItems();
	}

	private void launch(ManagerBean bean) {
		int error = checker == null ? 0 : checker.check(context, bean);
		if (error != 0) {
			fail(bean, error, 0, null);
			return;
		}
		Downloadable item = bean.getItem();
		Downloader<DownloadPath> downloader = DownloaderFactory.getInstance().getDownloader(
				DownloaderFactory.TYPE_HTTP, item);
		downloader.setUrl(item.getApkpath());
		downloader.setDriveType(item.getDriveType());
		downloader.setSavePath(item.getSavePath());
		downloader.setContentLength(bean.getPreviousLen() > 0 ? bean.getPreviousLen() : -1);
		File file = new File(item.getSavePath());
		bean.setRestart(file.exists() && file.length() > 0);
		bean.setDownloadStartTime(System.currentTimeMillis());
		bean.setStatus(DownloadStatus.STARTING);
		bean.setErrorCode(0);
		bean.resetSpeed();
		Task task = new Task(bean, downloader);
		tasks.put(bean, task);
		downloader.setListener(task);
		if (options.keepWakelock) {
			try {
				if (bean.getWakeLock() != null && bean.getWakeLock().isHeld()) {
					bean.getWakeLock().release();
				}
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mzw_download");
				lock.setReferenceCounted(false);
				lock.acquire();
				bean.setWakeLock(lock);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		fireStatus(STATUS_STARTING, bean);
		downloader.start();
	}

	/** 任务结束（完成、暂停、取消、出错）后的收尾 */
	private void finish(ManagerBean bean) {
		tasks.remove(bean);
		if (bean.getWakeLock() != null && bean.getWakeLock().isHeld()) {
			bean.getWakeLock().release();
		}
		bean.resetSpeed();
		runWaitItems();
		if (tasks.isEmpty()) {
			// 通知下载服务：没有任务在下载了
			Intent intent = new Intent(context.getPackageName() + ".download.action.broadcast");
			intent.putExtra("operation", -3);
			context.sendBroadcast(intent);
		}
	}

	private void fail(ManagerBean bean, int code, int statusCode, String msg) {
		bean.setStatus(DownloadStatus.ERROR);
		bean.setErrorCode(code);
		bean.setErrorMsg(msg);
		save(bean);
		fireStatus(STATUS_ERROR, bean);
		Long appid = bean.getItem() instanceof GameItem ? ((GameItem) bean.getItem()).getAppid() : null;
		for (DownloadWraperListener l : copyListeners()) {
			l.onError(appid == null ? 0 : appid.longValue(), code, statusCode, bean);
		}
	}

	/**
	 * 线路出错时换到游戏的下一条下载线路，成功换线返回true
	 */
	private boolean nextDrive(ManagerBean bean, int code) {
		if (code != DownloadTools.ERROR_HTTP && code != DownloadTools.ERROR_NETWORK
				&& code != DownloadTools.ERROR_TIMEOUT && code != DownloadTools.ERROR_RESOURCE
				&& code != DownloadTools.ERROR_NOT_FULL) {
			return false;
		}
		if (!(bean.getItem() instanceof GameItem)) {
			return false;
		}
		GameItem item = (GameItem) bean.getItem();
		DownloadPaths[] paths = item.getDownloadPaths();
		if (paths == null || item.getApkpath() == null) {
			return false;
		}
		for (int i = 0; i < paths.length - 1; i++) {
			if (item.getApkpath().equals(paths[i].getUrl())) {
				DownloadPaths next = paths[i + 1];
				item.setApkpath(next.getUrl());
				item.setDriveType(next.getId());
				item.setDefaultDownloadPath(next.getBackup());
				item.setNeedLoadUrl(next.isParse());
				new File(item.getSavePath()).delete();
				bean.setProgress(0, 0);
				return true;
			}
		}
		return false;
	}

	private void save(ManagerBean bean) {
		if (provider != null) {
			try {
				provider.save(bean);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void delete(ManagerBean bean) {
		if (provider != null) {
			try {
				provider.delete(bean);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private List<DownloadWraperListener> copyListeners() {
		return new ArrayList<DownloadWraperListener>(listeners);
	}

	private void fireStatus(int id, ManagerBean bean) {
		for (DownloadWraperListener l : copyListeners()) {
			l.onChangeStatus(id, bean);
		}
	}

	private void fireDataChanged() {
		for (DownloadWraperListener l : copyListeners()) {
			l.onDataChanged();
		}
	}

	/**
	 * 一个运行中的下载，接收下载器在主线程的回调
	 */
	private class Task implements FileDownloadListener<DownloadPath> {

		final ManagerBean bean;
		final Downloader<DownloadPath> downloader;
		boolean canceled;
		/** 因上限降低而停下，停下后重新排队 */
		boolean requeue;
		/** 已收到结束的回调（完成、暂停、取消或出错） */
		boolean ended;

		/** 第一次结束时返回true */
		private boolean end() {
			if (ended) {
				return false;
			}
			ended = true;
			tasks.remove(bean);
			return true;
		}

		Task(ManagerBean bean, Downloader<DownloadPath> downloader) {
			this.bean = bean;
			this.downloader = downloader;
		}

		@Override
		public void onUrlLoaded(DownloadPath data, String url) {
			for (DownloadWraperListener l : copyListeners()) {
				l.onUrlLoaded(bean);
			}
		}

		@Override
		public void onShowVCode(String codeurl, StringBuilder codeToBuffer) {
			for (DownloadWraperListener l : copyListeners()) {
				l.onVCodeCall(codeurl, codeToBuffer);
			}
		}

		@Override
		public void onLoadContentLength(long totalLength, DownloadPath data) {
			if (totalLength > 0) {
				bean.setProgress(bean.getPreviousProgress(), totalLength);
			}
		}

		@Override
		public void onStarted(DownloadPath data) {
			synchronized (DownloadManagerImpl.this) {
				if (canceled || requeue) {
					return;
				}
				bean.setStatus(DownloadStatus.STARTED);
				save(bean);
			}
			fireStatus(STATUS_STARTED, bean);
		}

		@Override
		public void onProgressPrepare(long currentLength, long totalLength, DownloadPath data) {
			bean.setProgress(currentLength, totalLength);
		}

		@Override
		public void onProgress(long currentLength, long totalLength, DownloadPath data) {
			bean.setProgress(currentLength, totalLength);
			for (DownloadWraperListener l : copyListeners()) {
				l.onProgress(bean, currentLength, totalLength, bean.getPreviousSpeedText(),
						bean.getPreviousPercentText());
			}
		}

		@Override
		public void onStoping(DownloadPath data) {
			if (!requeue) {
				fireStatus(STATUS_STOPING, bean);
			}
		}

		@Override
		public void onStoped(DownloadPath data) {
			synchronized (DownloadManagerImpl.this) {
				if (!end()) {
					return;
				}
				bean.setStatus(requeue ? DownloadStatus.WAIT : DownloadStatus.STOPED);
				save(bean);
			}
			fireStatus(requeue ? STATUS_WAIT : STATUS_STOPED, bean);
			synchronized (DownloadManagerImpl.this) {
				finish(bean);
			}
		}

		@Override
		public void onCanceled(DownloadPath data) {
			synchronized (DownloadManagerImpl.this) {
				if (!end()) {
					return;
				}
				removeCanceled(bean);
				finish(bean);
			}
		}

		@Override
		public void onError(Integer errCode, Integer errMsgId, String errMsg, DownloadPath data) {
			synchronized (DownloadManagerImpl.this) {
				if (!end()) {
					return;
				}
				if (nextDrive(bean, errCode)) {
					for (DownloadWraperListener l : copyListeners()) {
						l.onDriveChanged(bean);
					}
					save(bean);
					launch(bean);
					if (!tasks.containsKey(bean)) {
						finish(bean);
					}
					return;
				}
				fail(bean, errCode, downloader.getResponseCode(), errMsg);
				finish(bean);
			}
		}

		@Override
		public void onComplete(DownloadPath data) {
			synchronized (DownloadManagerImpl.this) {
				if (!end()) {
					return;
				}
				if (canceled) {
					new File(bean.getItem().getSavePath()).delete();
					removeCanceled(bean);
				} else {
					downloads.remove(bean);
					bean.setType(ManagerBean.TYPE_HISTORY);
					bean.setStatus(DownloadStatus.NULL);
					bean.setInstallStatus(InstallStatus.NULL);
					history.add(bean);
					save(bean);
					fireStatus(STATUS_COMPLETE, bean);
					fireDataChanged();
				}
				finish(bean);
			}
		}

		@Override
		public void onPrepare(DownloadPath data) {
		}

		@Override
		public void onStarting(DownloadPath data) {
		}

		@Override
		public void onStopPrepare(DownloadPath data) {
		}

		@Override
		public void onCancelPrepare(DownloadPath data) {
		}

		@Override
		public void onCanceling(DownloadPath data) {
		}

		@Override
		public void onErrorPrepare(DownloadPath data) {
		}

		@Override
		public void onDriveChange(DownloadPath data) {
		}

		@Override
		public void onCompletePrepare(DownloadPath data) {
		}
	}
}
