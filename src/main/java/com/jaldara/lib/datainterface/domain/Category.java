package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个游戏分类
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer cateId;
	private String title;
	private String icon;

	public Integer getCateId() {
		return cateId;
	}

	public void setCateId(Integer cateId) {
		this.cateId = cateId;
	}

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
}
