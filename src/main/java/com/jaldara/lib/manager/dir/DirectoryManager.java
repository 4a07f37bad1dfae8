package com.jaldara.lib.manager.dir;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按类型取得应用目录的路径
 */
public class DirectoryManager {

	private static DirectoryManager instance;

	private final List<Directory> roots;
	private final Map<DirType, Directory> dirs = new HashMap<DirType, Directory>();

	private DirectoryManager(DirectoryContext context) {
		roots = context.initDirectories();
		for (Directory root : roots) {
			collect(root);
		}
	}

	private void collect(Directory dir) {
		dirs.put(dir.getType(), dir);
		for (Directory child : dir.getChildren()) {
			collect(child);
		}
	}

	/** 必须在getInstance之前调用 */
	public static synchronized void init(DirectoryContext context) {
		instance = new DirectoryManager(context);
	}

	public static synchronized DirectoryManager getInstance() {
		return instance;
	}

	/** 创建所有目录 */
	public void createAll() {
		for (Directory dir : dirs.values()) {
			new File(dir.getPath()).mkdirs();
		}
	}

	/** 目录的路径；未定义的类型返回null */
	public String getDirPath(DirType type) {
		Directory dir = dirs.get(type);
		return dir == null ? null : dir.getPath();
	}
}
