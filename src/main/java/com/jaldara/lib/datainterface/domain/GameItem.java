package com.jaldara.lib.datainterface.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * 一个游戏（应用）。按appid判断相等。Parcelable时整个对象按Serializable写入。
 */
@JSONType(ignores = "stability") // Parcelable的getStability()不是数据
public class GameItem extends Downloadable implements Parcelable {

	private static final long serialVersionUID = 1L;

	private long appid;
	private long id;
	private int fromid;
	private int topicid;
	private String title;
	private String iconpath;
	private String banner;
	private String corver;
	private String background;
	private String category;
	private int categoryid;
	private String version;
	private int versioncode;
	private String signature;
	private long size = -1;
	private long patchsize;
	private int downloadscount = -1;
	private String updatetime;
	private String info;
	private String description;
	private String weburl;
	private String discussionArea;
	private int indexflags;
	private int indexflagsorder;
	private int historyVersionCount;
	private int flag;
	private boolean newest;
	private boolean updated;
	private boolean havegifts;
	private boolean online;
	private DownloadPaths[] downloadPaths;
	private String[] screenshots;

	public GameItem() {
	}

	public Long getAppid() {
		return Long.valueOf(appid);
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getFromid() {
		return fromid;
	}

	public void setFromid(int fromid) {
		this.fromid = fromid;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getCorver() {
		return corver;
	}

	public void setCorver(String corver) {
		this.corver = corver;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Long getSize() {
		return Long.valueOf(size);
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getPatchsize() {
		return patchsize;
	}

	public void setPatchsize(long patchsize) {
		this.patchsize = patchsize;
	}

	public Integer getDownloadscount() {
		return Integer.valueOf(downloadscount);
	}

	public void setDownloadscount(int downloadscount) {
		this.downloadscount = downloadscount;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getDiscussionArea() {
		return discussionArea;
	}

	public void setDiscussionArea(String discussionArea) {
		this.discussionArea = discussionArea;
	}

	public int getIndexflags() {
		return indexflags;
	}

	public void setIndexflags(int indexflags) {
		this.indexflags = indexflags;
	}

	public int getIndexflagsorder() {
		return indexflagsorder;
	}

	public void setIndexflagsorder(int indexflagsorder) {
		this.indexflagsorder = indexflagsorder;
	}

	public int getHistoryVersionCount() {
		return historyVersionCount;
	}

	public void setHistoryVersionCount(int historyVersionCount) {
		this.historyVersionCount = historyVersionCount;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isNewest() {
		return newest;
	}

	public void setNewest(boolean newest) {
		this.newest = newest;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isHavegifts() {
		return havegifts;
	}

	public void setHavegifts(boolean havegifts) {
		this.havegifts = havegifts;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String[] getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(String[] screenshots) {
		this.screenshots = screenshots;
	}

	public DownloadPaths[] getDownloadPaths() {
		return downloadPaths;
	}

	public void setDownloadPaths(DownloadPaths[] downloadPaths) {
		this.downloadPaths = downloadPaths;
	}

	/**
	 * 各个下载途径的地址
	 */
	@Override
	@JSONField(serialize = false)
	public String[] getDrives() {
		if (downloadPaths == null) {
			return null;
		}
		String[] drives = new String[downloadPaths.length];
		for (int i = 0; i < drives.length; i++) {
			drives[i] = downloadPaths[i].getUrl();
		}
		return drives;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GameItem && ((GameItem) o).appid == appid;
	}

	@Override
	public int hashCode() {
		return (int) (appid ^ (appid >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem>() {

		@Override
		public GameItem createFromParcel(Parcel source) {
			return (GameItem) source.readSerializable();
		}

		@Override
		public GameItem[] newArray(int size) {
			return new GameItem[size];
		}
	};
}
