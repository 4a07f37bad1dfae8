/*
 * Resolves where log files live and moves bytes between them. Both getBaseDir forms, getFile,
 * getTempFileName and getPostFileName all resolve against one directory chosen by whether external
 * storage is mounted, so logcache.dat and log.dat always sit side by side. copyFile appends one
 * file onto another and removes the source only after a successful copy.
 */
package com.jaldara.lib.analytics.v1.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * The storage state is checked on each call, so the directory can differ between calls if
	 * media is mounted or removed in between.
	 */
	public static File getBaseDir(Context context) {
		final boolean mouted = isSDCardMounted();
		return getBaseDir(context, mouted);
	}

	/**
	 * Accepts null and swallows any Throwable from close, so it can be called from a finally block
	 * without masking an earlier exception.
	 */
	public static void closeOutputStream(OutputStream os) {
		try {
			if (os != null) {
				os.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static File getTempFileName(Context context) {
		return getFile(context, "logcache.dat");
	}

	public static File getPostFileName(Context context) {
		return getFile(context, "log.dat");
	}

	public static boolean isSDCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns false when src is missing or any read or write throws; dest is opened in append
	 * mode, so its existing bytes are kept and src's bytes follow them.
	 */
	public static boolean copyFile(File src, File dest) {
		boolean result = true;
		InputStream in = null;
		OutputStream out = null;
		boolean retrive = false;
		try {
			if (!src.exists()) {
				result = false;
			} else {
				// Remembered so that a failed copy deletes dest only when this call created it,
				// never a file that already held data.
				retrive = dest.exists();
				in = new FileInputStream(src);
				out = new FileOutputStream(dest, true);
				// Copies in 1024-byte chunks; a 3000-byte source takes reads of 1024, 1024 and 952
				// bytes before read returns -1.
				final byte buf[] = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		} finally {
			// out is closed before the cleanup delete, so the handle on dest is released first; if
			// close throws, the delete is skipped.
			if (out != null) {
				try {
					out.close();
					if (!result && !retrive) {
						dest.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
					// src is removed only after a successful copy and a clean close of in; when
					// src is missing, both streams stay null and neither file is touched.
					if (result) {
						final boolean delete = src.delete();
						Log.i("mzw_ana", "delete:" + delete);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static File getFile(Context context, String name) {
		final File baseDir = getBaseDir(context);
		final File f = new File(baseDir, name);
		return f;
	}

	/**
	 * With external storage mounted the path is <storage>/jaldara/logs/<package>/, otherwise
	 * <filesDir>/mzwlogs/. The directory is created when absent.
	 */
	public static File getBaseDir(Context context, boolean mouted) {
		final String path;
		if (mouted) {
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			sb.append("/jaldara/logs/");
			sb.append(context.getPackageName()).append("/");
			path = sb.toString();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(context.getFilesDir().getAbsolutePath()).append(
					"/mzwlogs/");
			path = sb.toString();
		}
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

}
