package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 装机必备中的一项，category/categoryid为它所在的分组
 */
public class Necessary implements Serializable {

	private static final long serialVersionUID = 1L;

	private long appid;
	private String name;
	private String title;
	private String iconpath;
	private String banner;
	private String category;
	private int categoryid;
	private String packggename;
	private boolean online;
	private long size;
	private String downloadscount;

	public long getAppid() {
		return appid;
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getPackggename() {
		return packggename;
	}

	public void setPackggename(String packggename) {
		this.packggename = packggename;
	}

	public boolean getOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDownloadscount() {
		return downloadscount;
	}

	public void setDownloadscount(String downloadscount) {
		this.downloadscount = downloadscount;
	}
}
