/*
 * Holds one app's identity for an analytics log record: an event id plus title, package name,
 * version name, version code and app id, numbered 0 through 5 by @LogEvent. The event id is fixed
 * by the constructor and the rest arrive through setters. Three of the setters rewrite text before
 * storing it, so a getter returns the stored form rather than the raw input.
 */
package com.solsatra.market.extend.analytics.v2.domain;

import android.text.TextUtils;

import com.jaldara.lib.analytics.v1.annotation.LogEvent;
import com.jaldara.lib.analytics.v1.domain.BaseLogBean;

import java.net.URLEncoder;

public class AppData extends BaseLogBean {

    private static final long serialVersionUID = 8979761978364248111L;

    @LogEvent(0)
    protected String eventId;

    /**
     * 名称
     */
    @LogEvent(1)
    protected String title;

    /**
     * 包名
     */
    @LogEvent(2)
    protected String packagename;

    /**
     * 版本名称
     */
    @LogEvent(3)
    protected String versionName;

    /**
     * 版本号码
     */
    @LogEvent(4)
    protected int versionCode;

    /*
     * App id
     */
    @LogEvent(5)
    protected long id;

    public AppData(String number, String eventId, int softwareversion) {
        super(number, softwareversion);
        this.eventId = eventId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        // Null or empty input becomes an empty string, so getTitle returns null only if this
        // setter was never called.
        this.title = TextUtils.isEmpty(title) ? "" : title;
    }

    /**
     * @return the packagename
     */
    public String getPackagename() {
        return packagename;
    }

    /**
     * @param packagename
     *            the packagename to set
     */
    public void setPackagename(String packagename) {
        // Unlike the title, a missing package name is stored as the four-letter text "null", not
        // as an empty string.
        this.packagename = TextUtils.isEmpty(packagename) ? "null" : packagename;
    }

    /**
     * @return the versionName
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @param versionName
     *            the versionName to set
     */
    public void setVersionName(String versionName) {
        // The "null" default is applied first, so an empty version name is stored as the encoded
        // form of "null", which is unchanged text.
        versionName = TextUtils.isEmpty(versionName) ? "null" : versionName;
        try {
            // Encoding turns spaces and symbols into URL form, so "1.2 beta" is stored as
            // "1.2+beta". If encoding throws, the value kept is the one before encoding.
            versionName = URLEncoder.encode(versionName, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.versionName = versionName;
    }

    /**
     * @return the versionCode
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @param versionCode
     *            the versionCode to set
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
