package com.jaldara.lib.installer.mount;

import android.content.Context;
import android.os.Environment;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据搬家：游戏数据放在外置存储卡的 jaldara/market/mount/ 下（目录结构与内置存储卡相同），
 * 再用root把每个游戏的数据目录bind挂载到内置存储卡的同一位置。
 * Android/obb/&lt;包名&gt; 和 Android/data/&lt;包名&gt; 按包挂载，其它目录按顶层目录挂载。
 */
public class Mount {

	/** 配置中记录上次挂载的结果：1 成功，-1 失败，0 用户选择不再挂载 */
	public static final String KEY_MOUNT_SUCCESS = "mount_success";

	private static final String MOUNT_DIR = "jaldara/market/mount";

	private final Context context;
	private final MzwConfig config;

	public Mount(Context context, MzwConfig config) {
		this.context = context;
		this.config = config == null ? MzwConfig.getInstance() : config;
	}

	/** 打开了数据搬家并且有外置存储卡 */
	public boolean isEnabled() {
		try {
			Object open = config.getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey());
			return Boolean.TRUE.equals(open) && SDCardUtils.have2Space(context) && getMountRoot() != null;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 外置存储卡上存放数据的目录；没有外置卡时为null */
	public File getMountRoot() {
		SDCardUtils.StorageDriectory ex = SDCardUtils.getExStorageDirectory(context, true);
		if (ex == null || ex.getPath() == null) {
			return null;
		}
		return new File(ex.getPath(), MOUNT_DIR);
	}

	/** 内置存储卡（挂载的目标） */
	public File getInnerRoot() {
		SDCardUtils.StorageDriectory inner = SDCardUtils.getInnerStorageDirectory(context, true);
		if (inner != null && inner.getPath() != null) {
			return new File(inner.getPath());
		}
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 挂载所有游戏数据目录
	 * 
	 * @return 全部挂载成功
	 */
	public boolean bindAll() {
		if (!isEnabled()) {
			return false;
		}
		File root = getMountRoot();
		File inner = getInnerRoot();
		List<String> commands = new ArrayList<String>();
		for (String folder : listFolders(root)) {
			File target = new File(inner, folder);
			target.mkdirs();
			commands.add("mount -o bind " + InstallTools.quote(new File(root, folder).getAbsolutePath()) + " "
					+ InstallTools.quote(target.getAbsolutePath()));
		}
		boolean ok = commands.isEmpty() || CmdUtils.executeRoot(commands) == 0;
		config.saveValue(KEY_MOUNT_SUCCESS, ok ? 1 : -1);
		return ok;
	}

	/** 卸下所有挂载（存储卡拔出前） */
	public boolean unbindAll() {
		File root = getMountRoot();
		if (root == null) {
			return false;
		}
		File inner = getInnerRoot();
		List<String> commands = new ArrayList<String>();
		for (String folder : listFolders(root)) {
			commands.add("umount " + InstallTools.quote(new File(inner, folder).getAbsolutePath()));
		}
		return commands.isEmpty() || CmdUtils.executeRoot(commands) == 0;
	}

	public void asyncBindAll() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				bindAll();
			}
		}).start();
	}

	public void asyncUnbindAll() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				unbindAll();
			}
		}).start();
	}

	/** root下要挂载的目录（相对路径） */
	private static List<String> listFolders(File root) {
		List<String> folders = new ArrayList<String>();
		File[] tops = root.listFiles();
		if (tops == null) {
			return folders;
		}
		for (File top : tops) {
			if (!top.isDirectory()) {
				continue;
			}
			if (top.getName().equalsIgnoreCase("Android")) {
				for (String kind : new String[] { "obb", "data" }) {
					File[] packages = new File(top, kind).listFiles();
					if (packages != null) {
						for (File pkg : packages) {
							if (pkg.isDirectory()) {
								folders.add(top.getName() + "/" + kind + "/" + pkg.getName());
							}
						}
					}
				}
			} else {
				folders.add(top.getName());
			}
		}
		return folders;
	}
}
