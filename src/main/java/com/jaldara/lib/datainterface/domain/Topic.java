package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个专题
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	private int topicId;
	private String topicName;
	private String topicPicIcon;
	private String topicPicAndroid;
	private int topicAppCount;
	private String topicInfo;
	private int topicPageView;
	private String topicAuthor;
	private String topicDate;

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicPicIcon() {
		return topicPicIcon;
	}

	public void setTopicPicIcon(String topicPicIcon) {
		this.topicPicIcon = topicPicIcon;
	}

	public String getTopicPicAndroid() {
		return topicPicAndroid;
	}

	public void setTopicPicAndroid(String topicPicAndroid) {
		this.topicPicAndroid = topicPicAndroid;
	}

	public int getTopicAppCount() {
		return topicAppCount;
	}

	public void setTopicAppCount(int topicAppCount) {
		this.topicAppCount = topicAppCount;
	}

	public String getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(String topicInfo) {
		this.topicInfo = topicInfo;
	}

	public int getTopicPageView() {
		return topicPageView;
	}

	public void setTopicPageView(int topicPageView) {
		this.topicPageView = topicPageView;
	}

	public String getTopicAuthor() {
		return topicAuthor;
	}

	public void setTopicAuthor(String topicAuthor) {
		this.topicAuthor = topicAuthor;
	}

	public String getTopicDate() {
		return topicDate;
	}

	public void setTopicDate(String topicDate) {
		this.topicDate = topicDate;
	}
}
