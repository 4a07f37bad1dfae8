package com.jaldara.lib.savefile.domain;

import java.io.Serializable;

/**
 * 一个游戏存档：备份时由游戏的信息生成，备份文件保存在savePath；恢复时从localPath读入
 */
public class SaveFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String localPath;
	private String savePath;
	private String packageName;
	private String versionName;
	private int versionCode;
	private String author;
	private String mail;
	private int uid;
	private int type;

	/** 要恢复的存档文件 */
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/** 备份生成的存档文件 */
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/** 存档的类型（PC助手备份为-3） */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
