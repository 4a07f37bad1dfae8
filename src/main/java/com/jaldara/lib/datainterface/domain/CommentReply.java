package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 对一条评论的回复
 */
public class CommentReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private int replyid;
	private long uid;
	private String name;
	private long touid;
	private String tousername;
	private String desc;
	private String date;

	public int getReplyid() {
		return replyid;
	}

	public void setReplyid(int replyid) {
		this.replyid = replyid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTouid() {
		return touid;
	}

	public void setTouid(long touid) {
		this.touid = touid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
