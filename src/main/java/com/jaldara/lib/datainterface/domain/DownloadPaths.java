package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个游戏的一个下载途径（官方地址或某个网盘）
 */
public class DownloadPaths implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 途径（网盘类型）的编号 */
	private int id;
	private String name;
	private String icon;
	private String url;
	/** 备用地址 */
	private String backup;
	/** 是否需要解析页面才能得到真实地址 */
	private boolean parse;
	/** 0 在下载菜单中显示 */
	private int visible;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBackup() {
		return backup;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}

	public boolean isParse() {
		return parse;
	}

	public void setParse(boolean parse) {
		this.parse = parse;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}
}
