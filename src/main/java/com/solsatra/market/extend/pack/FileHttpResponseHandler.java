package com.solsatra.market.extend.pack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL into one file. An existing file is sent as If-Modified-Since, so an unchanged
 * file (304) is kept; a new body is written beside the file first and replaces it only when
 * complete. cancel stops a running transfer.
 */
public class FileHttpResponseHandler {

	private File file;
	private volatile boolean cancelled;

	public FileHttpResponseHandler(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * @return true when the file holds the URL's current content
	 */
	public boolean download(String url) {
		HttpURLConnection conn = null;
		File temp = new File(file.getPath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (file.exists()) {
				conn.setIfModifiedSince(file.lastModified());
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
				return true;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while (!cancelled && (len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled || !temp.renameTo(file)) {
				temp.delete();
				return false;
			}
			if (conn.getLastModified() > 0) {
				file.setLastModified(conn.getLastModified());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
