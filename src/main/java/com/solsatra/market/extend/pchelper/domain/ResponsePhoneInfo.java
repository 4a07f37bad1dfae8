/*
 * Holds a snapshot of a device's storage, hardware, system version, root state and Google state as
 * plain strings in one Serializable object, so the whole snapshot can be written and read by Java
 * serialization. Each field is only stored and returned by its getter and setter. No value is
 * parsed, checked or converted, so units and formats are whatever the caller puts in, and any
 * field left unset reads back as null.
 */
package com.solsatra.market.extend.pchelper.domain;

import java.io.Serializable;

/**
 * 手机信息
 * 
 */
public class ResponsePhoneInfo implements Serializable {

    /**
     * The value is fixed at 1 so that serialized copies stay readable by this class. Changing it
     * makes earlier streams fail with InvalidClassException, while adding or removing fields with
     * it unchanged is tolerated by default serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 总内存空间
     */
    protected String TotalSpace;

    /**
     * 可用内存空间
     */
    protected String FreeSpace;

    /**
     * SD卡总大小
     */
    protected String SdcardTotal;

    /**
     * SD卡可用大小
     */
    protected String SdcardFree;

    /**
     * ROOT权限
     */
    protected String root;

    /**
     * rom总内存空间
     */
    protected String romTotal;

    /**
     * rom可用内存空间
     */
    protected String romFree;

    /**
     * 手机型号
     */
    protected String model;

    /**
     * 手机品牌
     */
    protected String brand;

    /**
     * CPU型号
     */
    protected String cpu;

    /**
     * GPU型号
     */
    protected String gpu;

    /**
     * 运行内存
     */
    protected String memory;

    /**
     * 屏幕分辨率
     */
    protected String resolution;

    /**
     * 系统版本
     */
    protected String sysversion;

    /**
     * 系统版本号
     */
    protected String sysversioncode;

    /**
     * Google
     */
    protected String google;

    /**
     * The root state is kept as a string rather than a boolean, so its meaning depends entirely on
     * what the setter was given.
     */
    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getRomTotal() {
        return romTotal;
    }

    public void setRomTotal(String romTotal) {
        this.romTotal = romTotal;
    }

    public String getRomFree() {
        return romFree;
    }

    public void setRomFree(String romFree) {
        this.romFree = romFree;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * This getter and the three pairs after it back the capitalised fields TotalSpace, FreeSpace,
     * SdcardTotal and SdcardFree, while the method names follow the usual bean pattern.
     */
    public String getTotalSpace() {
        return TotalSpace;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare name
     * on the left already means the field and no this. is needed.
     */
    public void setTotalSpace(String totalSpace) {
        TotalSpace = totalSpace;
    }

    public String getFreeSpace() {
        return FreeSpace;
    }

    public void setFreeSpace(String freeSpace) {
        FreeSpace = freeSpace;
    }

    public String getSdcardTotal() {
        return SdcardTotal;
    }

    public void setSdcardTotal(String sdcardTotal) {
        SdcardTotal = sdcardTotal;
    }

    public String getSdcardFree() {
        return SdcardFree;
    }

    public void setSdcardFree(String sdcardFree) {
        SdcardFree = sdcardFree;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getGpu() {
        return gpu;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSysversion() {
        return sysversion;
    }

    public void setSysversion(String sysversion) {
        this.sysversion = sysversion;
    }

    /**
     * The Google state is a free-form string like the rest, and nothing here limits it to a fixed
     * set of values.
     */
    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    /**
     * sysversioncode is stored apart from sysversion, and neither setter changes the other.
     */
    public String getSysversioncode() {
        return sysversioncode;
    }

    public void setSysversioncode(String sysversioncode) {
        this.sysversioncode = sysversioncode;
    }

}
