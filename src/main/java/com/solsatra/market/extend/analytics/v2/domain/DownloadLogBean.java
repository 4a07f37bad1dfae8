package com.solsatra.market.extend.analytics.v2.domain;

import com.jaldara.lib.analytics.v1.annotation.LogEvent;
import com.jaldara.lib.analytics.v1.domain.BaseLogBean;

/**
 * 下载日志
 */
public class DownloadLogBean extends BaseLogBean {

    private static final long serialVersionUID = -4858598187830825077L;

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
    protected String version;

    /**
     * 版本号码
     */
    @LogEvent(4)
    protected int versionCode;

    /**
     * 下载包名
     */
    @LogEvent(5)
    protected String apktpath;

    /**
     * AppID
     */
    @LogEvent(6)
    protected long appid;

    /**
     * 百度云
     */
    @LogEvent(7)
    protected String drive_baidu;

    /**
     * 下载包大小
     */
    @LogEvent(8)
    protected long contentlength;

    /**
     * 需要GooglePlay 0: false 1 be true
     */
    @LogEvent(9)
    protected int requireGooglePlay;

    /**
     * 自带登陆帐号 0: false 1 be true
     */
    @LogEvent(10)
    protected int requireLoginAccount;

    /**
     * 走wifi或wap 1：2/3g，0：wifi
     */
    @LogEvent(11)
    protected String operationtag;

    /**
     * 渠道定义
     */
    @LogEvent(12)
    protected String channel;

    /**
     * 来源类型
     */
    @LogEvent(13)
    protected int downloadSource;

    /**
     * 分类
     * <p>
     * 分类说明 game/应用 live/直播 edu/游戏中心 featured/推荐 hot/排行榜 new/热游推荐 local/本地化 search/搜索
     * search_recommand/搜索推荐 subject/专题 banner/轮播 benefits/游戏福利 special/游戏专题
     */
    @LogEvent(14)
    protected String category;

    /**
     * 错误码
     */
    @LogEvent(15)
    protected int errorcode;

    /**
     * 错误描述
     */
    @LogEvent(16)
    protected String errormsg;

    /**
     * 下载请求响应码
     */
    @LogEvent(17)
    protected int responsecode;

    /**
     * 存储路径
     */
    @LogEvent(18)
    protected String savepath;

    /**
     * 下载真实地址，最终跳转的URL
     */
    @LogEvent(19)
    protected String realUrl;

    /**
     * 可用存储空间
     */
    @LogEvent(20)
    protected long sdcardavaliablesize;

    /**
     * 总存储空间
     */
    @LogEvent(21)
    protected long sdcardtotalsize;

    /**
     * SD卡是否挂载
     */
    @LogEvent(22)
    protected int sdcardmounted;

    /**
     * 发起下载请求服的IP地址(备份)
     */
    @LogEvent(23)
    protected String serverip;

    /**
     * 联系人
     */
    @LogEvent(24)
    protected String contact;

    /**
     * 下载时长
     */
    @LogEvent(25)
    protected long usetime;

    /**
     * 下载进度
     */
    @LogEvent(26)
    protected long progress;

    /**
     * Only eventId is set here. Every other field keeps its Java default (null or 0) until its
     * setter runs.
     */
    public DownloadLogBean(String number, String eventId, int softwareversion) {
        super(number, softwareversion);
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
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
        // Unlike AppData and InstallData, the setters in this class store values as given. Null
        // and empty strings are not replaced, and nothing is URL-encoded.
        this.title = title;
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
        this.packagename = packagename;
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
        // The version is stored raw here, while AppData.setVersionName and InstallData.setVersion
        // URL-encode it.
        this.version = version;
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

    /**
     * @return the apktpath
     */
    public String getApktpath() {
        return apktpath;
    }

    /**
     * @param apktpath
     *            the apktpath to set
     */
    public void setApktpath(String apktpath) {
        this.apktpath = apktpath;
    }

    /**
     * @return the appid
     */
    public long getAppid() {
        return appid;
    }

    /**
     * @param appid
     *            the appid to set
     */
    public void setAppid(long appid) {
        this.appid = appid;
    }

    /**
     * @return the drive_baidu
     */
    public String getDrive_baidu() {
        return drive_baidu;
    }

    /**
     * @param drive_baidu
     *            the drive_baidu to set
     */
    public void setDrive_baidu(String drive_baidu) {
        this.drive_baidu = drive_baidu;
    }

    /**
     * @return the contentlength
     */
    public long getContentlength() {
        return contentlength;
    }

    /**
     * @param contentlength
     *            the contentlength to set
     */
    public void setContentlength(long contentlength) {
        // The value is a long, so sizes above Integer.MAX_VALUE (about 2 GB) still fit.
        this.contentlength = contentlength;
    }

    /**
     * @return the requireGooglePlay
     */
    public int getRequireGooglePlay() {
        return requireGooglePlay;
    }

    /**
     * @param requireGooglePlay
     *            the requireGooglePlay to set
     */
    public void setRequireGooglePlay(int requireGooglePlay) {
        // The field comment expects 0 or 1, but any int is accepted.
        this.requireGooglePlay = requireGooglePlay;
    }

    /**
     * @return the requireLoginAccount
     */
    public int getRequireLoginAccount() {
        return requireLoginAccount;
    }

    /**
     * @param requireLoginAccount
     *            the requireLoginAccount to set
     */
    public void setRequireLoginAccount(int requireLoginAccount) {
        // The field comment expects 0 or 1, but any int is accepted.
        this.requireLoginAccount = requireLoginAccount;
    }

    /**
     * @return the operationtag
     */
    public String getOperationtag() {
        return operationtag;
    }

    /**
     * @param operationtag
     *            the operationtag to set
     */
    public void setOperationtag(String operationtag) {
        // The value is a String, so callers pass "1" for 2/3g or "0" for wifi. No value is
        // checked.
        this.operationtag = operationtag;
    }

    /**
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @param channel
     *            the channel to set
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @return the downloadSource
     */
    public int getDownloadSource() {
        return downloadSource;
    }

    /**
     * @param downloadSource
     *            the downloadSource to set
     */
    public void setDownloadSource(int downloadSource) {
        // Any int is accepted as the source type.
        this.downloadSource = downloadSource;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category
     *            the category to set
     *            <p>
     *            分类说明 <br>
     *            game/应用 <br>
     *            live/直播 <br>
     *            edu/游戏中心 <br>
     *            featured/推荐 <br>
     *            hot/排行榜 <br>
     *            new/热游推荐 <br>
     *            local/本地化 <br>
     *            search/搜索 <br>
     *            search_recommand/搜索推荐 <br>
     *            subject/专题 <br>
     *            banner/轮播 <br>
     *            benefits/游戏福利 <br>
     *            special/游戏专题 <br>
     */
    public void setCategory(String category) {
        // The value is not checked against the listed categories. Any string, including null, is
        // stored.
        this.category = category;
    }

    /**
     * @return the errorcode
     */
    public int getErrorcode() {
        return errorcode;
    }

    /**
     * @param errorcode
     *            the errorcode to set
     */
    public void setErrorcode(int errorcode) {
        // errorcode is an int here but a String in InstallData.
        this.errorcode = errorcode;
    }

    /**
     * @return the errormsg
     */
    public String getErrormsg() {
        return errormsg;
    }

    /**
     * @param errormsg
     *            the errormsg to set
     */
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * @return the responsecode
     */
    public int getResponsecode() {
        return responsecode;
    }

    /**
     * @param responsecode
     *            the responsecode to set
     */
    public void setResponsecode(int responsecode) {
        this.responsecode = responsecode;
    }

    /**
     * @return the savepath
     */
    public String getSavepath() {
        return savepath;
    }

    /**
     * @param savepath
     *            the savepath to set
     */
    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    /**
     * @return the realUrl
     */
    public String getRealUrl() {
        return realUrl;
    }

    /**
     * @param realUrl
     *            the realUrl to set
     */
    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    /**
     * @return the sdcardavaliablesize
     */
    public long getSdcardavaliablesize() {
        return sdcardavaliablesize;
    }

    /**
     * @param sdcardavaliablesize
     *            the sdcardavaliablesize to set
     */
    public void setSdcardavaliablesize(long sdcardavaliablesize) {
        // No unit or range is checked. The value is stored as given.
        this.sdcardavaliablesize = sdcardavaliablesize;
    }

    /**
     * @return the sdcardtotalsize
     */
    public long getSdcardtotalsize() {
        return sdcardtotalsize;
    }

    /**
     * @param sdcardtotalsize
     *            the sdcardtotalsize to set
     */
    public void setSdcardtotalsize(long sdcardtotalsize) {
        this.sdcardtotalsize = sdcardtotalsize;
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
        // This is an int flag, not a boolean.
        this.sdcardmounted = sdcardmounted;
    }

    /**
     * @return the serverip
     */
    public String getServerip() {
        return serverip;
    }

    /**
     * @param serverip
     *            the serverip to set
     */
    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    /**
     * @return the contact
     */
    public String getContact() {
        return contact;
    }

    /**
     * @param contact
     *            the contact to set
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * @return the usetime
     */
    public long getUsetime() {
        return usetime;
    }

    /**
     * @param usetime
     *            the usetime to set
     */
    public void setUsetime(long usetime) {
        this.usetime = usetime;
    }

    /**
     * @return the progress
     */
    public long getProgress() {
        return progress;
    }

    /**
     * @param progress
     *            the progress to set
     */
    public void setProgress(long progress) {
        // The value is stored as given. Nothing ties it to contentlength.
        this.progress = progress;
    }

}
