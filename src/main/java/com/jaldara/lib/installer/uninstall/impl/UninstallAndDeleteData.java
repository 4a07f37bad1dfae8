package com.jaldara.lib.installer.uninstall.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.utils.CmdUtils;

import java.io.File;
import java.util.Collections;

/**
 * 卸载应用并删除它在存储卡上的数据（Android/data、Android/obb 下的包目录）。
 * 有root且打开了静默安装时用 pm uninstall，否则交给系统的卸载界面，收到包被删除的广播后完成。
 */
public class UninstallAndDeleteData extends UninstallImpl {

	/** pm uninstall 失败 */
	public static final int ERROR_UNINSTALL = -1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoInstall;

	public UninstallAndDeleteData(Context context) {
		super(context);
	}

	/** 卸载后会自动重新安装：保留游戏数据 */
	public void registerAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	@Override
	public void excute(final String packageName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object silentSetting = null;
				try {
					silentSetting = MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
				} catch (Throwable e) {
					e.printStackTrace();
				}
				final boolean silent = Boolean.TRUE.equals(silentSetting) && CmdUtils.haveRoot();
				post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onStart(packageName, silent);
						}
						if (!silent) {
							systemUninstall(packageName);
						}
					}
				});
				if (silent) {
					StringBuilder out = new StringBuilder();
					if (CmdUtils.exec(Collections.singletonList("pm uninstall " + packageName), out) == 0 && out.indexOf("Failure") < 0) {
						complete(packageName, true);
					} else {
						post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onError(packageName, ERROR_UNINSTALL);
								}
							}
						});
					}
				}
			}
		}).start();
	}

	private void systemUninstall(final String packageName) {
		final Context app = context.getApplicationContext();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getData() != null && packageName.equals(intent.getData().getSchemeSpecificPart())) {
					app.unregisterReceiver(this);
					complete(packageName, false);
				}
			}
		}, filter);
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void complete(final String packageName, final boolean silent) {
		if (!autoInstall) {
			File sdcard = Environment.getExternalStorageDirectory();
			deleteDir(new File(sdcard, "Android/data/" + packageName));
			deleteDir(new File(sdcard, "Android/obb/" + packageName));
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(packageName, silent);
				}
			}
		});
	}

	private static void deleteDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}
