package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个用户。bound为1表示已绑定手机，sex 0 女 1 男
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userid;
	private String username;
	private String mail;
	private String icon;
	private Integer sex;
	private int bound;
	private int commentCount;
	private int giftsCount;
	private int downloadCount;
	private int storeCount;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public int getBound() {
		return bound;
	}

	public void setBound(int bound) {
		this.bound = bound;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getGiftsCount() {
		return giftsCount;
	}

	public void setGiftsCount(int giftsCount) {
		this.giftsCount = giftsCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getStoreCount() {
		return storeCount;
	}

	public void setStoreCount(int storeCount) {
		this.storeCount = storeCount;
	}
}
