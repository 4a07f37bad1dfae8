package com.jaldara.lib.datainterface.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;

/**
 * 一个游戏标签，type/typeName为标签所属的分组
 */
@JSONType(ignores = "stability") // Parcelable的getStability()不是数据
public class GameTag implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private int tagid;
	private String tagName;
	private int type;
	private String typeName;

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<GameTag> CREATOR = new Parcelable.Creator<GameTag>() {

		@Override
		public GameTag createFromParcel(Parcel source) {
			return (GameTag) source.readSerializable();
		}

		@Override
		public GameTag[] newArray(int size) {
			return new GameTag[size];
		}
	};
}
