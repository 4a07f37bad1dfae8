package com.jaldara.lib.analytics.v2.processor.impl;

import com.jaldara.lib.utils.FileUtils;
import android.os.Environment;

import com.jaldara.lib.analytics.v2.processor.AnalyticsFileProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Keeps the logs of one number in the file <storage>/jaldara/logs/<tag>/<name>.dat (the tag is the
 * app's package name, as in FileUtils). write appends to a stream left open until close.
 */
public class SimpleFileProcessor implements AnalyticsFileProcessor {

	private String name;
	private String tag;
	private OutputStream out;

	public SimpleFileProcessor(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	private File getFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "jaldara/logs/" + tag);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name + ".dat");
	}

	@Override
	public synchronized String read() {
		File file = getFile();
		if (!file.exists()) {
			return null;
		}
		return FileUtils.readFile(file.getPath());
	}

	@Override
	public synchronized void delete() {
		close();
		getFile().delete();
	}

	@Override
	public synchronized void write(String content) {
		if (content == null) {
			return;
		}
		try {
			if (out == null) {
				out = new FileOutputStream(getFile(), true);
			}
			out.write(content.getBytes("UTF-8"));
			out.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void close() {
		if (out != null) {
			try {
				out.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			out = null;
		}
	}
}
