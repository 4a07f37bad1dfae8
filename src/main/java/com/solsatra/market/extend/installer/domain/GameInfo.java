package com.solsatra.market.extend.installer.domain;

import android.graphics.drawable.Drawable;

/**
 * What the file browser shows of a package file: label, icon, size and version.
 */
public class GameInfo {

    private String name;

    private Drawable icon;

    private String packageName;

    private long size;

    private String versionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
