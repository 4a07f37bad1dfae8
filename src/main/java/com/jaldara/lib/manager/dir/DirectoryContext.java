package com.jaldara.lib.manager.dir;

import java.io.File;
import java.util.List;

/**
 * 定义baseDir下的目录树
 */
public abstract class DirectoryContext {

	private final String baseDir;

	public DirectoryContext(String baseDir) {
		this.baseDir = baseDir;
	}

	public String getBaseDir() {
		return baseDir;
	}

	/** 返回目录树的各个根目录 */
	protected abstract List<Directory> initDirectories();

	/** 在baseDir下建一个根目录，加入dirs并返回它 */
	protected Directory AddChild(List<Directory> dirs, DirType type, String name) {
		Directory dir = new Directory(type, new File(baseDir, name));
		dirs.add(dir);
		return dir;
	}
}
