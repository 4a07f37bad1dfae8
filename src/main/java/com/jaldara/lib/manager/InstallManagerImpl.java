package com.jaldara.lib.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.mount.Mount;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.installer.newgpk.NewZipUtils;
import com.jaldara.lib.utils.CmdUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 安装管理的实现，安装在后台线程进行
 */
public class InstallManagerImpl implements InstallManager {

	private static final String APK_MIME = "application/vnd.android.package-archive";

	private static InstallManagerImpl instance;

	public static synchronized InstallManager getInstance(Context context) {
		// 一个进程只有一个Application；换了Application（如测试中）就重新建立
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new InstallManagerImpl(context.getApplicationContext());
		}
		return instance;
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<NewInstallListener<ManagerBean>> listeners = new ArrayList<NewInstallListener<ManagerBean>>();
	private final List<ManagerBean> waits = new ArrayList<ManagerBean>();
	private ManagerBean running;
	private volatile boolean stopFlag;

	private InstallManagerImpl(Context context) {
		this.context = context;
	}

	@Override
	public synchronized void install(ManagerBean bean) {
		if (bean == null || isRunning(bean) || isWait(bean)) {
			return;
		}
		bean.setInstallStatus(InstallStatus.WAIT);
		bean.setErrorCode(0);
		waits.add(bean);
		for (NewInstallListener<ManagerBean> l : copyListeners()) {
			l.notifyData();
		}
		// 下载服务保持进程，并同样会调用runWaitItems
		try {
			Intent intent = new Intent(context.getPackageName() + "_install");
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		runWaitItems();
	}

	@Override
	public synchronized void stop(ManagerBean bean) {
		if (bean == null) {
			return;
		}
		int index = waits.indexOf(bean);
		if (index >= 0) {
			ManagerBean waiting = waits.remove(index);
			waiting.setInstallStatus(InstallStatus.NULL);
			for (NewInstallListener<ManagerBean> l : copyListeners()) {
				l.onCancel(waiting);
				l.notifyData();
			}
		} else if (isRunning(bean)) {
			stopFlag = true;
		}
	}

	@Override
	public synchronized boolean isRunning(ManagerBean bean) {
		return running != null && running.equals(bean);
	}

	@Override
	public synchronized boolean isWait(ManagerBean bean) {
		return waits.contains(bean);
	}

	@Override
	public synchronized int getRunningCount() {
		return running == null ? 0 : 1;
	}

	@Override
	public synchronized void runWaitItems() {
		if (running != null || waits.isEmpty()) {
			return;
		}
		final ManagerBean bean = waits.remove(0);
		running = bean;
		stopFlag = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				process(bean);
			}
		}, "mzw-installer").start();
	}

	@Override
	public synchronized void registerListener(NewInstallListener<ManagerBean> listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void unregisterListener(NewInstallListener<ManagerBean> listener) {
		listeners.remove(listener);
	}

	@Override
	public Mainifest parseGPK(ManagerBean bean) {
		try {
			File file = new File(bean.getItem().getSavePath());
			if (!file.exists()) {
				return null;
			}
			ZipFile zip = new ZipFile(file);
			try {
				Mainifest mainifest = NewZipUtils.readMainifest(zip);
				if (mainifest == null) {
					return null;
				}
				mainifest.setAppSize(file.length());
				ZipEntry icon = zip.getEntry("icon.png");
				if (icon != null) {
					InputStream in = zip.getInputStream(icon);
					mainifest.setIcon(BitmapFactory.decodeStream(in));
					in.close();
				}
				return mainifest;
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private synchronized List<NewInstallListener<ManagerBean>> copyListeners() {
		return new ArrayList<NewInstallListener<ManagerBean>>(listeners);
	}

	/** 在安装线程里执行一个安装 */
	private void process(final ManagerBean bean) {
		boolean silent = false;
		try {
			Object silentSetting = MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
			silent = Boolean.TRUE.equals(silentSetting) && CmdUtils.haveRoot();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		final boolean isSilent = silent;
		post(new Runnable() {
			@Override
			public void run() {
				for (NewInstallListener<ManagerBean> l : copyListeners()) {
					l.onPrepare(isSilent, bean);
				}
			}
		});
		try {
			String path = bean.getItem().getSavePath();
			File file = path == null ? null : new File(path);
			if (file == null || !file.exists()) {
				error(bean, InstallTools.ERROR_NOT_FOUND, null);
			} else if (path.toLowerCase().endsWith(".gpk")) {
				installGpk(bean, file, silent);
			} else {
				installApk(bean, file, silent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			error(bean, InstallTools.ERROR_OTHER, e);
		}
	}

	private void installGpk(final ManagerBean bean, File file, boolean silent) throws IOException {
		String path = file.getAbsolutePath();
		final File apk = new File(path.substring(0, path.length() - 4) + ".apk");
		ZipFile zip;
		try {
			zip = new ZipFile(file);
		} catch (IOException e) {
			error(bean, InstallTools.ERROR_DATA_CRC, e);
			return;
		}
		try {
			if (bean.isVerify()) {
				setStatus(bean, InstallStatus.VERIFYING);
			}
			final Mainifest mainifest = NewZipUtils.readMainifest(zip);
			if (mainifest == null) {
				error(bean, InstallTools.ERROR_MANIFEST, null);
				return;
			}
			mainifest.setAppSize(file.length());
			if (bean.isVerify()) {
				int code = NewZipUtils.verify(zip, mainifest);
				if (code != 0) {
					error(bean, code, null);
					return;
				}
			}
			if (stopFlag) {
				cancel(bean);
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					for (NewInstallListener<ManagerBean> l : copyListeners()) {
						l.verifyComplete(bean);
						l.onLoadAttributes(bean, mainifest, apk.getAbsolutePath());
					}
				}
			});

			// 数据放到内置存储卡，或（数据搬家时）外置存储卡再挂载
			MzwConfig config = MzwConfig.getInstance();
			Mount mount = new Mount(context, config);
			boolean useMount = mount.isEnabled()
					&& !Integer.valueOf(0).equals(config.getValue(Mount.KEY_MOUNT_SUCCESS));
			File root = useMount ? mount.getMountRoot() : Environment.getExternalStorageDirectory();
			root.mkdirs();
			if (!root.isDirectory()) {
				error(bean, InstallTools.ERROR_SDCARD_NOTFOUND, null);
				return;
			}
			long dataSize = NewZipUtils.getDataSize(zip);
			ZipEntry apkEntry = zip.getEntry(mainifest.getApk());
			long need = dataSize + (apkEntry == null ? 0 : apkEntry.getSize());
			if (root.getUsableSpace() < need || apk.getParentFile().getUsableSpace() < need - dataSize) {
				error(bean, InstallTools.ERROR_NO_SPACE, null);
				return;
			}
			bean.setProgress(0, dataSize);
			setStatus(bean, InstallStatus.UNPACKING);
			boolean finished = NewZipUtils.unzipData(zip, root, new NewZipUtils.UnzipListener() {
				@Override
				public boolean onProgress(final long progress, final long total, final long itemSize,
						final long itemLoaded) {
					bean.setProgress(progress, total);
					post(new Runnable() {
						@Override
						public void run() {
							for (NewInstallListener<ManagerBean> l : copyListeners()) {
								l.onProgress(progress, total, itemSize, itemLoaded, bean);
							}
						}
					});
					return !stopFlag;
				}
			});
			if (!finished) {
				cancel(bean);
				return;
			}
			if (useMount && !mount.bindAll()) {
				error(bean, InstallTools.ERROR_MOUNT, null);
				return;
			}
			NewZipUtils.extractApk(zip, mainifest, apk);
		} finally {
			zip.close();
		}
		installApk(bean, apk, silent);
	}

	private void installApk(final ManagerBean bean, final File apk, boolean silent) {
		if (stopFlag) {
			cancel(bean);
			return;
		}
		setStatus(bean, InstallStatus.INSTALLINGAPK);
		post(new Runnable() {
			@Override
			public void run() {
				for (NewInstallListener<ManagerBean> l : copyListeners()) {
					l.onInstallApk(bean);
				}
			}
		});
		if (silent) {
			StringBuilder out = new StringBuilder();
			int code = CmdUtils.exec(Collections.singletonList("pm install -r " + InstallTools.quote(apk.getAbsolutePath())), out) == 0
					? pmResult(out.toString()) : InstallTools.ERROR_OTHER;
			if (code == 0) {
				success(bean, true);
			} else {
				error(bean, code, null);
			}
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				for (NewInstallListener<ManagerBean> l : copyListeners()) {
					l.onLaunchSystemInstall(bean);
				}
			}
		});
		success(bean, false);
	}

	/** pm install 的输出转为错误码，0 为成功 */
	private static int pmResult(String out) {
		if (!out.contains("Failure")) {
			return 0;
		}
		if (out.contains("INSUFFICIENT_STORAGE")) {
			return InstallTools.ERROR_NO_SPACE;
		}
		if (out.contains("UPDATE_INCOMPATIBLE") || out.contains("INCONSISTENT_CERTIFICATES")) {
			return InstallTools.ERROR_SIGNATURE;
		}
		if (out.contains("OLDER_SDK")) {
			return InstallTools.ERROR_SYSVERSION;
		}
		if (out.contains("CPU_ABI") || out.contains("NO_MATCHING_ABIS")) {
			return InstallTools.ERROR_CPU;
		}
		if (out.contains("VERSION_DOWNGRADE")) {
			return InstallTools.ERROR_VERSION_DOWNGRADE;
		}
		return InstallTools.ERROR_OTHER;
	}

	private void setStatus(ManagerBean bean, InstallStatus status) {
		bean.setInstallStatus(status);
		post(new Runnable() {
			@Override
			public void run() {
				for (NewInstallListener<ManagerBean> l : copyListeners()) {
					l.notifyData();
				}
			}
		});
	}

	private void success(final ManagerBean bean, final boolean silent) {
		bean.setInstallStatus(InstallStatus.NULL);
		post(new Runnable() {
			@Override
			public void run() {
				for (NewInstallListener<ManagerBean> l : copyListeners()) {
					l.onSuccess(bean, silent);
				}
				done(true);
			}
		});
	}

	private void error(final ManagerBean bean, final int code, final Throwable e) {
		bean.setInstallStatus(InstallStatus.ERROR);
		bean.setErrorCode(code);
		post(new Runnable() {
			@Override
			public void run() {
				boolean next = true;
				List<NewInstallListener<ManagerBean>> all = copyListeners();
				for (NewInstallListener<ManagerBean> l : all) {
					l.onError(code, e, bean);
				}
				if (!all.isEmpty()) {
					next = false;
					for (NewInstallListener<ManagerBean> l : all) {
						next |= l.continueProcess();
					}
				}
				done(next);
			}
		});
	}

	private void cancel(final ManagerBean bean) {
		bean.setInstallStatus(InstallStatus.NULL);
		post(new Runnable() {
			@Override
			public void run() {
				for (NewInstallListener<ManagerBean> l : copyListeners()) {
					l.onCancel(bean);
				}
				done(true);
			}
		});
	}

	/** 在主线程结束当前安装；next 为是否接着安装排队中的下一个 */
	private void done(boolean next) {
		synchronized (this) {
			running = null;
		}
		for (NewInstallListener<ManagerBean> l : copyListeners()) {
			l.notifyData();
		}
		if (next) {
			runWaitItems();
		}
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
