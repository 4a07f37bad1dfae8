package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 请求的结果码及消息
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
