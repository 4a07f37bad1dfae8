package com.jaldara.lib.analytics.v1.domain;

import com.jaldara.lib.analytics.v1.annotation.LogEvent;

/**
 * An event with the device it comes from (filled by AnalyticsWrapper.initBean) and the version
 * code of the app that sends it.
 */
public class BaseLogBean extends LogBean {

	private static final long serialVersionUID = 1L;

	@LogEvent(0)
	protected int softwareversion;

	@LogEvent(1)
	protected String deviceid;

	@LogEvent(2)
	protected String brand;

	@LogEvent(3)
	protected String model;

	@LogEvent(4)
	protected String cpu;

	@LogEvent(5)
	protected int density;

	@LogEvent(6)
	protected int width;

	@LogEvent(7)
	protected int height;

	@LogEvent(8)
	protected int systemversion;

	@LogEvent(9)
	protected String firmwire;

	@LogEvent(10)
	protected String network;

	@LogEvent(11)
	protected String eventTag;

	public BaseLogBean(String number, int softwareversion) {
		super(number);
		this.softwareversion = softwareversion;
	}

	public int getSoftwareversion() {
		return softwareversion;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setSystemversion(int systemversion) {
		this.systemversion = systemversion;
	}

	public void setFirmwire(String firmwire) {
		this.firmwire = firmwire;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setEventTag(String eventTag) {
		this.eventTag = eventTag;
	}
}
