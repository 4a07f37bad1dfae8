package com.jaldara.lib.datainterface.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;

/**
 * 一个礼包。按id判断相等。receiveTime为0表示未领取，useTime为-1表示长期有效。
 */
@JSONType(ignores = "stability") // Parcelable的getStability()不是数据
public class OnlineGift implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long appid;
	private String title;
	private String gameTitle;
	private String icon;
	private String packagename;
	private String CDkey;
	private String usemethod;
	private String desc;
	private int reservecount;
	private int totalcount;
	private long receiveTime;
	private long useTime;
	private long startTime;
	private long endTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAppid() {
		return appid;
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGameTitle() {
		return gameTitle;
	}

	public void setGameTitle(String gameTitle) {
		this.gameTitle = gameTitle;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getCDkey() {
		return CDkey;
	}

	public void setCDkey(String CDkey) {
		this.CDkey = CDkey;
	}

	public String getUsemethod() {
		return usemethod;
	}

	public void setUsemethod(String usemethod) {
		this.usemethod = usemethod;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getReservecount() {
		return reservecount;
	}

	public void setReservecount(int reservecount) {
		this.reservecount = reservecount;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public long getUseTime() {
		return useTime;
	}

	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OnlineGift && ((OnlineGift) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<OnlineGift> CREATOR = new Parcelable.Creator<OnlineGift>() {

		@Override
		public OnlineGift createFromParcel(Parcel source) {
			return (OnlineGift) source.readSerializable();
		}

		@Override
		public OnlineGift[] newArray(int size) {
			return new OnlineGift[size];
		}
	};
}
