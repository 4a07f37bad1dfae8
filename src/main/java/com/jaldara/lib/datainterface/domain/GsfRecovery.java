package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 谷歌服务框架的恢复包：type 0 安装包，其他为卡刷包
 */
public class GsfRecovery implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private long size;
	private String url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
