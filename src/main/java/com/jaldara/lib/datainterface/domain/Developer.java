package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个开发商。按名称判断相等。
 */
public class Developer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String icon;
	private String info;
	private int appcount;
	private String[] famousgame;
	private int istopdev;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getAppcount() {
		return appcount;
	}

	public void setAppcount(int appcount) {
		this.appcount = appcount;
	}

	public String[] getFamousgame() {
		return famousgame;
	}

	public void setFamousgame(String[] famousgame) {
		this.famousgame = famousgame;
	}

	public int getIstopdev() {
		return istopdev;
	}

	public void setIstopdev(int istopdev) {
		this.istopdev = istopdev;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Developer && name != null && name.equals(((Developer) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
