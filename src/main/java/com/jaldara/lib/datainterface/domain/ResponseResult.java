package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一次请求的应答：结果码、消息和总数
 */
public class ResponseResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
