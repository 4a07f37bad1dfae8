package com.solsatra.market.extend.analytics.v2.domain;

import android.text.TextUtils;

import com.jaldara.lib.analytics.v1.annotation.LogEvent;
import com.jaldara.lib.analytics.v1.domain.BaseLogBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InstallData extends BaseLogBean {

    @LogEvent(0)
    protected String eventId;

    /**
     * 名称
     */
    @LogEvent(1)
    protected String title;

    /* 包名 */
    @LogEvent(2)
    protected String packagename;

    @LogEvent(3)
    protected String version;

    @LogEvent(4)
    protected long datapackagesize;

    /**
     * This flag is a boolean, unlike the int 0/1 flags in DownloadLogBean. Its getter is named
     * getIsdoublespace.
     */
    @LogEvent(5)
    protected boolean isdoublespace;

    @LogEvent(6)
    protected long innersdcardavaliableSize;

    @LogEvent(7)
    protected long innersdcardtotalsize;

    @LogEvent(8)
    protected long exsdcardavaliablesize;

    @LogEvent(9)
    protected long exsdcardtotalsize;

    @LogEvent(10)
    protected int sdcardmounted;

    /**
     * errorcode is a String here but an int in DownloadLogBean.
     */
    @LogEvent(11)
    protected String errorcode;

    public InstallData(String number, String eventId, int softwareversion) {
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
        // An empty or null package name becomes "", whereas AppData stores the text "null".
        this.packagename = TextUtils.isEmpty(packagename) ? "" : packagename;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(String version) {
        // An empty or null value becomes "" and is not encoded. Other values are URL-encoded as
        // UTF-8, so "2.1 final" becomes "2.1+final".
        if (TextUtils.isEmpty(version)) {
            version = "";
        } else {
            try {
                version = URLEncoder.encode(version, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the raw text is kept as the version.
                e.printStackTrace();
            }
        }
        this.version = version;
    }

    /**
     * @return the datapackagesize
     */
    public long getDatapackagesize() {
        return datapackagesize;
    }

    /**
     * @param datapackagesize
     *            the datapackagesize to set
     */
    public void setDatapackagesize(long datapackagesize) {
        this.datapackagesize = datapackagesize;
    }

    /**
     * @return the isdoublespace
     */
    public boolean getIsdoublespace() {
        return isdoublespace;
    }

    /**
     * @param isdoublespace
     *            the isdoublespace to set
     */
    public void setIsdoublespace(boolean isdoublespace) {
        this.isdoublespace = isdoublespace;
    }

    /**
     * @return the innersdcardavaliableSize
     */
    public long getInnersdcardavaliableSize() {
        return innersdcardavaliableSize;
    }

    /**
     * @param innersdcardavaliableSize
     *            the innersdcardavaliableSize to set
     */
    public void setInnersdcardavaliableSize(long innersdcardavaliableSize) {
        this.innersdcardavaliableSize = innersdcardavaliableSize;
    }

    /**
     * @return the innersdcardtotalsize
     */
    public long getInnersdcardtotalsize() {
        return innersdcardtotalsize;
    }

    /**
     * @param innersdcardtotalsize
     *            the innersdcardtotalsize to set
     */
    public void setInnersdcardtotalsize(long innersdcardtotalsize) {
        this.innersdcardtotalsize = innersdcardtotalsize;
    }

    /**
     * @return the exsdcardavaliablesize
     */
    public long getExsdcardavaliablesize() {
        return exsdcardavaliablesize;
    }

    /**
     * @param exsdcardavaliablesize
     *            the exsdcardavaliablesize to set
     */
    public void setExsdcardavaliablesize(long exsdcardavaliablesize) {
        this.exsdcardavaliablesize = exsdcardavaliablesize;
    }

    /**
     * @return the exsdcardtotalsize
     */
    public long getExsdcardtotalsize() {
        return exsdcardtotalsize;
    }

    /**
     * @param exsdcardtotalsize
     *            the exsdcardtotalsize to set
     */
    public void setExsdcardtotalsize(long exsdcardtotalsize) {
        this.exsdcardtotalsize = exsdcardtotalsize;
    }

    /**
     * @return the sdcardmounted
     */
    public int getSdcardmounted() {
        return sdcardmounted;
    }

    /**
     * @param sdcardmounted
     *            the sdcardmounted to set
     */
    public void setSdcardmounted(int sdcardmounted) {
        this.sdcardmounted = sdcardmounted;
    }

    /**
     * @return the errorcode
     */
    public String getErrorcode() {
        return errorcode;
    }

    /**
     * @param errorcode
     *            the errorcode to set
     */
    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

}
