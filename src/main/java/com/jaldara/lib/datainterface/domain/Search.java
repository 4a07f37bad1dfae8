package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个热门搜索词
 */
public class Search implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
