package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个网游专区
 */
public class OnlineZone implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
}
