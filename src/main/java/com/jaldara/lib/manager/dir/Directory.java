package com.jaldara.lib.manager.dir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录树中的一个目录
 */
public class Directory {

	private final DirType type;
	private final File file;
	private final List<Directory> children = new ArrayList<Directory>();

	public Directory(DirType type, File file) {
		this.type = type;
		this.file = file;
	}

	/** 添加一个子目录并返回它 */
	public Directory addChild(DirType type, String name) {
		Directory child = new Directory(type, new File(file, name));
		children.add(child);
		return child;
	}

	public DirType getType() {
		return type;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public List<Directory> getChildren() {
		return children;
	}
}
