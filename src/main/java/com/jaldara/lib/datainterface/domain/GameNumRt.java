package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个游戏的实时计数
 */
public class GameNumRt implements Serializable {

	private static final long serialVersionUID = 1L;

	private long appid;
	private long commentcount;
	private long downloadcount;

	public long getAppid() {
		return appid;
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	public long getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(long commentcount) {
		this.commentcount = commentcount;
	}

	public long getDownloadcount() {
		return downloadcount;
	}

	public void setDownloadcount(long downloadcount) {
		this.downloadcount = downloadcount;
	}
}
