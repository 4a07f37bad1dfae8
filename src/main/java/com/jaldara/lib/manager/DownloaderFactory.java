package com.jaldara.lib.manager;

import com.jaldara.lib.datainterface.domain.DownloadPath;
import com.jaldara.lib.newdownload.Downloader;

/**
 * 创建下载器
 */
public class DownloaderFactory {

	/** 单线程HTTP下载（目前唯一的一种） */
	public static final int TYPE_HTTP = 0;

	private static DownloaderFactory instance;

	private DownloaderFactory() {
	}

	public static synchronized DownloaderFactory getInstance() {
		if (instance == null) {
			instance = new DownloaderFactory();
		}
		return instance;
	}

	/**
	 * @param type 下载器类型，目前只有 {@link #TYPE_HTTP}
	 * @param path 下载的对象，回调时原样传回
	 */
	public Downloader<DownloadPath> getDownloader(int type, DownloadPath path) {
		return new Downloader<DownloadPath>(path);
	}
}
