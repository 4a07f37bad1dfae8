package com.jaldara.lib.manager;

import android.os.PowerManager;

import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.domain.ViewHolder;

import java.io.Serializable;

/**
 * 下载、下载历史、安装和更新列表里的一条记录：下载对象加上它的状态、进度和错误。
 * 两条记录指向同一个游戏时相等（见 {@link #isSameItem}）。
 */
public class ManagerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 下载中的任务 */
	public static final int TYPE_DOWNLOAD = 0;
	/** 下载历史（已下载完成） */
	public static final int TYPE_HISTORY = 1;
	/** 可更新的游戏 */
	public static final int TYPE_UPDATE = 2;

	/** 数据库中的行号，0 表示还没有保存 */
	private long id;
	private int type;
	private DownloadStatus status;
	private InstallStatus installStatus = InstallStatus.NULL;
	private Downloadable item;

	private int errorCode;
	private String errorMsg;

	private long previousProgress;
	private long previousLen;
	private String previousPercentText = "";
	private String previousSpeedText = "";
	private String currentLoaded = "";

	private boolean restart;
	private long downloadStartTime;
	private boolean verify = true;

	private transient long speedTime;
	private transient long speedProgress;
	private transient ViewHolder holder;
	private transient PowerManager.WakeLock wakeLock;

	public ManagerBean(int type, DownloadStatus status, Downloadable item) {
		this.type = type;
		this.status = status;
		this.item = item;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** 0 下载中，1 下载历史，2 可更新 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public InstallStatus getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(InstallStatus installStatus) {
		this.installStatus = installStatus;
	}

	public Downloadable getItem() {
		return item;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public long getPreviousProgress() {
		return previousProgress;
	}

	public long getPreviousLen() {
		return previousLen;
	}

	/** 如 "45%" */
	public String getPreviousPercentText() {
		return previousPercentText;
	}

	/** 如 "120.0KB/s" */
	public String getPreviousSpeedText() {
		return previousSpeedText;
	}

	/** 如 "1.2MB/10.0MB" */
	public String getCurrentLoaded() {
		return currentLoaded;
	}

	/**
	 * 记下新的进度，同时算出百分比、已下载和速度的文字
	 */
	public void setProgress(long progress, long len) {
		long now = System.currentTimeMillis();
		if (speedTime == 0 || progress < speedProgress) {
			speedTime = now;
			speedProgress = progress;
		} else if (now - speedTime >= 1000) {
			long speed = (progress - speedProgress) * 1000 / (now - speedTime);
			previousSpeedText = DownloadTools.formatSize(speed) + "/s";
			speedTime = now;
			speedProgress = progress;
		}
		previousProgress = progress;
		previousLen = len;
		int percent = len > 0 ? (int) (progress * 100 / len) : 0;
		previousPercentText = percent + "%";
		currentLoaded = DownloadTools.formatSize(progress) + "/" + (len > 0 ? DownloadTools.formatSize(len) : "?");
	}

	/** 清掉速度（暂停或出错后） */
	public void resetSpeed() {
		speedTime = 0;
		previousSpeedText = "";
	}

	/** 文件大小：已知的总长度，否则为游戏的大小 */
	public long getSize() {
		if (previousLen > 0) {
			return previousLen;
		}
		if (item instanceof GameItem && ((GameItem) item).getSize() != null) {
			return Math.max(0, ((GameItem) item).getSize());
		}
		return 0;
	}

	/** 是否为断点续传（开始时已有下载的数据） */
	public boolean isRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}

	public long getDownloadStartTime() {
		return downloadStartTime;
	}

	public void setDownloadStartTime(long downloadStartTime) {
		this.downloadStartTime = downloadStartTime;
	}

	/** 安装数据包前是否校验 */
	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public ViewHolder getHolder() {
		return holder;
	}

	public void setHolder(ViewHolder holder) {
		this.holder = holder;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}

	/**
	 * 两个下载对象是否为同一个游戏：游戏按appid比较，其它按保存路径。
	 */
	public static boolean isSameItem(Downloadable a, Downloadable b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof GameItem && b instanceof GameItem) {
			return a.equals(b);
		}
		return a.getSavePath() != null && a.getSavePath().equals(b.getSavePath());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ManagerBean && isSameItem(item, ((ManagerBean) o).item);
	}

	@Override
	public int hashCode() {
		return item instanceof GameItem ? item.hashCode() : 0;
	}
}
