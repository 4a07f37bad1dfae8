package com.jaldara.lib.newdownload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.datainterface.domain.DownloadPath;
import com.jaldara.lib.download.FileDownloadListener;
import com.jaldara.lib.drive.DriveOnlineConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 单线程HTTP下载：已有部分文件时用Range续传，取文件长度，报告进度，可暂停和取消。
 * 网盘地址（needLoadUrl）先读取网盘页面，按在线参数的起止标记截取真实地址。
 * 所有监听回调都投递到主线程。
 */
public class Downloader<T> implements Runnable {

	private static final int EVENT_PREPARE = 1;
	private static final int EVENT_STARTING = 2;
	private static final int EVENT_URL_LOADED = 3;
	private static final int EVENT_CONTENT_LENGTH = 4;
	private static final int EVENT_STARTED = 5;
	private static final int EVENT_PROGRESS_PREPARE = 6;
	private static final int EVENT_PROGRESS = 7;
	private static final int EVENT_STOP_PREPARE = 8;
	private static final int EVENT_STOPING = 9;
	private static final int EVENT_STOPED = 10;
	private static final int EVENT_CANCEL_PREPARE = 11;
	private static final int EVENT_CANCELING = 12;
	private static final int EVENT_CANCELED = 13;
	private static final int EVENT_ERROR_PREPARE = 14;
	private static final int EVENT_ERROR = 15;
	private static final int EVENT_COMPLETE_PREPARE = 16;
	private static final int EVENT_COMPLETE = 17;

	/** 进度回调的最小间隔 */
	private static final long PROGRESS_INTERVAL = 500;

	private final T data;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile FileDownloadListener<T> listener;

	private String url;
	private int driveType;
	private String savePath;
	private long contentLength = -1;
	private int responseCode;

	private volatile boolean running;
	private volatile boolean stoped;
	private volatile boolean canceled;

	public Downloader(T data) {
		this.data = data;
	}

	public void setListener(FileDownloadListener<T> listener) {
		this.listener = listener;
	}

	public boolean isRunning() {
		return running;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** -1 表示普通HTTP地址，不读取网盘页面 */
	public void setDriveType(int driveType) {
		this.driveType = driveType;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/** 已知的文件长度，未知时为-1 */
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	/** 最近一次请求的HTTP状态码，没有请求时为0 */
	public int getResponseCode() {
		return responseCode;
	}

	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		stoped = false;
		canceled = false;
		new Thread(this, "mzw-downloader").start();
	}

	/** 暂停：已下载的部分保留，下次续传 */
	public synchronized void stop() {
		if (!running || stoped || canceled) {
			return;
		}
		stoped = true;
		post(EVENT_STOP_PREPARE, 0, 0, null, null);
		post(EVENT_STOPING, 0, 0, null, null);
	}

	/** 取消：停止下载并删除文件 */
	public synchronized void cancel() {
		if (canceled) {
			return;
		}
		canceled = true;
		post(EVENT_CANCEL_PREPARE, 0, 0, null, null);
		if (running) {
			post(EVENT_CANCELING, 0, 0, null, null);
		} else {
			deleteFile();
			post(EVENT_CANCELED, 0, 0, null, null);
		}
	}

	@Override
	public void run() {
		try {
			post(EVENT_PREPARE, 0, 0, null, null);
			post(EVENT_STARTING, 0, 0, null, null);
			String realUrl = url;
			DownloadPath path = data instanceof DownloadPath ? (DownloadPath) data : null;
			if (path != null && path.needLoadUrl() && driveType != -1) {
				realUrl = loadRealUrl(url);
			}
			if (path != null) {
				path.setRealurl(realUrl);
				path.setDriveTime(System.currentTimeMillis());
			}
			if (!isBreak()) {
				post(EVENT_URL_LOADED, 0, 0, realUrl, null);
				download(realUrl);
			}
		} catch (DownloadException e) {
			if (!isBreak()) {
				post(EVENT_ERROR_PREPARE, 0, 0, null, null);
				post(EVENT_ERROR, 0, 0, e.getMessage(), e.code);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (!isBreak()) {
				post(EVENT_ERROR_PREPARE, 0, 0, null, null);
				post(EVENT_ERROR, 0, 0, String.valueOf(e), DownloadTools.ERROR_OTHER);
			}
		} finally {
			synchronized (this) {
				running = false;
				if (canceled) {
					deleteFile();
					post(EVENT_CANCELED, 0, 0, null, null);
				} else if (stoped) {
					post(EVENT_STOPED, 0, 0, null, null);
				}
			}
		}
	}

	private boolean isBreak() {
		return stoped || canceled;
	}

	private void download(String realUrl) throws DownloadException {
		if (TextUtils.isEmpty(realUrl) || TextUtils.isEmpty(savePath)) {
			throw new DownloadException(DownloadTools.ERROR_RESOURCE, "no url or save path");
		}
		File file = new File(savePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new DownloadException(DownloadTools.ERROR_SDCARD_MKDIRS, dir.getPath());
		}
		long done = file.exists() ? file.length() : 0;
		if (contentLength > 0 && done > contentLength) {
			file.delete();
			done = 0;
		}
		if (contentLength > 0 && done == contentLength) {
			complete(done);
			return;
		}

		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(realUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			responseCode = conn.getResponseCode();
			long total;
			if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
				total = parseTotal(conn.getHeaderField("Content-Range"));
				if (total <= 0) {
					long len = parseLong(conn.getHeaderField("Content-Length"));
					total = len > 0 ? done + len : -1;
				}
			} else if (responseCode == 416 && done > 0) {
				// 服务器认为范围已越过文件尾：文件已完整
				complete(done);
				return;
			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				done = 0;
				total = parseLong(conn.getHeaderField("Content-Length"));
			} else {
				throw new DownloadException(DownloadTools.ERROR_HTTP, "HTTP " + responseCode);
			}
			if (total <= 0) {
				total = contentLength;
			}
			if (isBreak()) {
				return;
			}
			post(EVENT_CONTENT_LENGTH, 0, total, null, null);
			post(EVENT_STARTED, 0, 0, null, null);
			post(EVENT_PROGRESS_PREPARE, done, total, null, null);

			in = conn.getInputStream();
			try {
				out = new FileOutputStream(file, done > 0);
			} catch (IOException e) {
				throw new DownloadException(DownloadTools.ERROR_SDCARD_FILENOTFOUND, String.valueOf(e));
			}
			byte[] buffer = new byte[16 * 1024];
			long last = System.currentTimeMillis();
			int n;
			while (!isBreak() && (n = in.read(buffer)) != -1) {
				try {
					out.write(buffer, 0, n);
				} catch (IOException e) {
					throw new DownloadException(DownloadTools.ERROR_SDCARD_SAVE, String.valueOf(e));
				}
				done += n;
				long now = System.currentTimeMillis();
				if (now - last >= PROGRESS_INTERVAL) {
					last = now;
					post(EVENT_PROGRESS, done, total, null, null);
				}
			}
			if (isBreak()) {
				return;
			}
			out.flush();
			if (total > 0 && done < total) {
				throw new DownloadException(DownloadTools.ERROR_NOT_FULL, done + "/" + total);
			}
			post(EVENT_PROGRESS, done, total > 0 ? total : done, null, null);
			complete(done);
		} catch (SocketTimeoutException e) {
			throw new DownloadException(DownloadTools.ERROR_TIMEOUT, String.valueOf(e));
		} catch (IOException e) {
			throw new DownloadException(DownloadTools.ERROR_NETWORK, String.valueOf(e));
		} finally {
			close(out);
			// 先断开连接：停下时不要把剩余的数据读完
			if (conn != null) {
				conn.disconnect();
			}
			close(in);
		}
	}

	private void complete(long length) {
		post(EVENT_PROGRESS, length, length, null, null);
		post(EVENT_COMPLETE_PREPARE, 0, 0, null, null);
		post(EVENT_COMPLETE, 0, 0, null, null);
	}

	/**
	 * 读取网盘页面，按在线参数（迅雷、百度）的起止标记截取真实下载地址
	 */
	private String loadRealUrl(String pageUrl) throws DownloadException {
		DriveOnlineConfig config = DriveOnlineConfig.getInstance();
		String start = null;
		String end = null;
		if (!TextUtils.isEmpty(config.thunder_contain) && pageUrl.contains(config.thunder_contain)) {
			start = config.thunder_start;
			end = config.thunder_end;
		} else if (!TextUtils.isEmpty(config.baidu_contain) && pageUrl.contains(config.baidu_contain)) {
			start = config.baidu_start;
			end = config.baidu_end;
		}
		if (TextUtils.isEmpty(start)) {
			throw new DownloadException(DownloadTools.ERROR_RESOURCE, "unknown drive: " + pageUrl);
		}
		String page = readPage(pageUrl);
		int from = page.indexOf(start);
		if (from < 0) {
			throw new DownloadException(DownloadTools.ERROR_RESOURCE, "no url in drive page");
		}
		from += start.length();
		int to = TextUtils.isEmpty(end) ? page.length() : page.indexOf(end, from);
		if (to < 0) {
			throw new DownloadException(DownloadTools.ERROR_RESOURCE, "no url in drive page");
		}
		String real = page.substring(from, to).replace("&amp;", "&").trim();
		if (real.length() == 0) {
			throw new DownloadException(DownloadTools.ERROR_RESOURCE, "no url in drive page");
		}
		return real;
	}

	private String readPage(String pageUrl) throws DownloadException {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(pageUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new DownloadException(DownloadTools.ERROR_HTTP, "HTTP " + responseCode);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (SocketTimeoutException e) {
			throw new DownloadException(DownloadTools.ERROR_TIMEOUT, String.valueOf(e));
		} catch (IOException e) {
			throw new DownloadException(DownloadTools.ERROR_NETWORK, String.valueOf(e));
		} finally {
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Content-Range: bytes 100-999/1000 中的总长度 */
	private static long parseTotal(String contentRange) {
		if (contentRange == null) {
			return -1;
		}
		int slash = contentRange.lastIndexOf('/');
		return slash < 0 ? -1 : parseLong(contentRange.substring(slash + 1));
	}

	private static long parseLong(String value) {
		try {
			return value == null ? -1 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void deleteFile() {
		if (savePath != null) {
			new File(savePath).delete();
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	private void post(final int event, final long current, final long total, final String text,
			final Integer code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FileDownloadListener<T> l = listener;
				if (l == null) {
					return;
				}
				switch (event) {
				case EVENT_PREPARE:
					l.onPrepare(data);
					break;
				case EVENT_STARTING:
					l.onStarting(data);
					break;
				case EVENT_URL_LOADED:
					l.onUrlLoaded(data, text);
					break;
				case EVENT_CONTENT_LENGTH:
					l.onLoadContentLength(total, data);
					break;
				case EVENT_STARTED:
					l.onStarted(data);
					break;
				case EVENT_PROGRESS_PREPARE:
					l.onProgressPrepare(current, total, data);
					break;
				case EVENT_PROGRESS:
					l.onProgress(current, total, data);
					break;
				case EVENT_STOP_PREPARE:
					l.onStopPrepare(data);
					break;
				case EVENT_STOPING:
					l.onStoping(data);
					break;
				case EVENT_STOPED:
					l.onStoped(data);
					break;
				case EVENT_CANCEL_PREPARE:
					l.onCancelPrepare(data);
					break;
				case EVENT_CANCELING:
					l.onCanceling(data);
					break;
				case EVENT_CANCELED:
					l.onCanceled(data);
					break;
				case EVENT_ERROR_PREPARE:
					l.onErrorPrepare(data);
					break;
				case EVENT_ERROR:
					l.onError(code, DownloadTools.getErrorStringId(code), text, data);
					break;
				case EVENT_COMPLETE_PREPARE:
					l.onCompletePrepare(data);
					break;
				case EVENT_COMPLETE:
					l.onComplete(data);
					break;
				}
			}
		});
	}

	private static class DownloadException extends Exception {

		private static final long serialVersionUID = 1L;

		final int code;

		DownloadException(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
