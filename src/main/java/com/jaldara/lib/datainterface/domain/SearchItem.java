package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一条搜索建议或历史（历史的appid为-1，iconpath为空）。按标题和appid判断相等。
 */
public class SearchItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long appid;
	private String title;
	private String iconpath;
	private boolean online;

	public long getAppid() {
		return appid;
	}

	public void setAppid(long appid) {
		this.appid = appid;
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

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SearchItem)) {
			return false;
		}
		SearchItem other = (SearchItem) o;
		return appid == other.appid && (title == null ? other.title == null : title.equals(other.title));
	}

	@Override
	public int hashCode() {
		return (title == null ? 0 : title.hashCode()) * 31 + (int) appid;
	}
}
