package com.jaldara.lib.datainterface.domain;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * 一条评论及其回复
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int commentId;
	private long uid;
	private String name;
	private String usericon;
	private String desc;
	private String date;
	private String model;
	private int commentCount;
	private CommentReply[] comments;

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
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

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public CommentReply[] getComments() {
		return comments;
	}

	public void setComments(CommentReply[] comments) {
		this.comments = comments;
	}

	/**
	 * 发表评论的设备，即机型
	 */
	@JSONField(serialize = false)
	public String getDevice() {
		return model;
	}
}
