package com.solsatra.market.extend.pchelper.domain;

import java.io.Serializable;

/**
 * One installed app in the app list sent to the PC program.
 */
public class ResponseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appName;

    /** bytes of the base APK */
    private long appSize;

    /** last update time, ms */
    private long appInstallDate;

    private int verCode;

    private String verName;

    private int appType;

    private String packageName;

    private String packageRemotePath;

    private int isGame;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getAppInstallDate() {
        return appInstallDate;
    }

    public void setAppInstallDate(long appInstallDate) {
        this.appInstallDate = appInstallDate;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageRemotePath() {
        return packageRemotePath;
    }

    public void setPackageRemotePath(String packageRemotePath) {
        this.packageRemotePath = packageRemotePath;
    }

    public int getIsGame() {
        return isGame;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }
}
