package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个手机品牌
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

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
}
