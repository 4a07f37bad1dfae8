package com.jaldara.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储卷：内置SD卡（机身存储）和外置SD卡。第一次使用时扫描，storageClear后重新扫描（挂载状态变化时）。
 */
public class SDCardUtils {

	private static final String ANDROID_DATA = File.separator + "Android" + File.separator + "data";

	private static boolean inited;
	private static StorageDriectory innerStorage;
	private static StorageDriectory exStorage;
	/** 默认的外部存储（Environment.getExternalStorageDirectory）是可移除的外置卡 */
	private static boolean defaultIsEx;

	/**
	 * 一个存储卷的路径和空间（字节）。
	 */
	public static class StorageDriectory {

		private final File dir;

		StorageDriectory(File dir) {
			this.dir = dir;
		}

		public String getPath() {
			return dir.getAbsolutePath();
		}

		public long getTotal() {
			return dir.getTotalSpace();
		}

		public long getUnused() {
			return dir.getUsableSpace();
		}

		public long getUsed() {
			return getTotal() - getUnused();
		}

		boolean isMounted() {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir));
		}
	}

	/**
	 * 扫描存储卷：默认外部存储，以及应用在其它卷上的外部目录所在的卷。
	 */
	public static synchronized void initStorageVolume(Context context) {
		innerStorage = null;
		exStorage = null;
		File primary = Environment.getExternalStorageDirectory();
		defaultIsEx = Environment.isExternalStorageRemovable();
		File secondary = null;
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (int i = 1; i < dirs.length; i++) {
				if (dirs[i] != null) {
					secondary = volumeRoot(dirs[i]);
					break;
				}
			}
		}
		if (defaultIsEx) {
			exStorage = new StorageDriectory(primary);
			if (secondary != null) {
				innerStorage = new StorageDriectory(secondary);
			}
		} else {
			innerStorage = new StorageDriectory(primary);
			if (secondary != null) {
				exStorage = new StorageDriectory(secondary);
			}
		}
		inited = true;
	}

	private static File volumeRoot(File appDir) {
		String path = appDir.getAbsolutePath();
		int index = path.indexOf(ANDROID_DATA);
		return index > 0 ? new File(path.substring(0, index)) : appDir;
	}

	private static synchronized void ensureInit(Context context) {
		if (!inited) {
			initStorageVolume(context);
		}
	}

	/**
	 * 挂载状态变化后调用，下次使用时重新扫描
	 */
	public static synchronized void storageClear() {
		inited = false;
		innerStorage = null;
		exStorage = null;
	}

	/**
	 * 内置SD卡；onlyMounted为true时未挂载返回null
	 */
	public static StorageDriectory getInnerStorageDirectory(Context context, boolean onlyMounted) {
		ensureInit(context);
		return pick(innerStorage, onlyMounted);
	}

	/**
	 * 外置SD卡；没有或（onlyMounted为true时）未挂载返回null
	 */
	public static StorageDriectory getExStorageDirectory(Context context, boolean onlyMounted) {
		ensureInit(context);
		return pick(exStorage, onlyMounted);
	}

	private static StorageDriectory pick(StorageDriectory storage, boolean onlyMounted) {
		if (storage == null || (onlyMounted && !storage.isMounted())) {
			return null;
		}
		return storage;
	}

	/**
	 * 同时有已挂载的内置卡和外置卡
	 */
	public static boolean have2Space(Context context) {
		return getInnerStorageDirectory(context, true) != null && getExStorageDirectory(context, true) != null;
	}

	/**
	 * 有两张卡，且默认存储是外置卡
	 */
	public static boolean have2SpaceAndDefaultSdIsExsd(Context context) {
		return have2Space(context) && defaultIsEx;
	}

	/**
	 * 可以把游戏数据挂载到外置卡：有两张卡且默认存储是内置卡
	 */
	public static boolean isSupportMount(Context context) {
		return have2Space(context) && !defaultIsEx;
	}

	/**
	 * 机身存储(/data)和内置SD卡是同一块空间（内置卡为模拟存储）
	 */
	public static boolean isRomEqualsInnersd(Context context) {
		ensureInit(context);
		return !defaultIsEx && Environment.isExternalStorageEmulated();
	}

	/**
	 * 机身存储(/data)目录
	 */
	public static File getROMDirectory() {
		return Environment.getDataDirectory();
	}

	public static boolean isSDCardMouted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
