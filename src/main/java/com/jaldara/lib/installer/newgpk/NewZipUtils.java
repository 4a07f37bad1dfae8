package com.jaldara.lib.installer.newgpk;

import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.gpk.utils.ParseUtils;
import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.utils.core.security.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * GPK数据包（zip）的读取：清单、校验、解压数据和APK。
 * 条目：mainifest.dat（清单）、icon.png、application.apk（或清单中apk指定的名字）、
 * data/&lt;路径&gt;（解压到存储卡根目录下的&lt;路径&gt;）。
 */
public class NewZipUtils {

	public static final String MAINIFEST = "mainifest.dat";
	public static final String DATA_PREFIX = "data/";

	/** 解压进度；返回false时停止解压 */
	public interface UnzipListener {
		boolean onProgress(long progress, long total, long itemSize, long itemLoaded);
	}

	/**
	 * 把zip中的一个条目解到目录dir下（保持条目名）
	 */
	public static void zipToFile(String zip, String dir, String entry) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			ZipEntry zipEntry = zipFile.getEntry(entry);
			if (zipEntry == null) {
				throw new FileNotFoundException(entry);
			}
			File dest = new File(dir, entry);
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			copy(zipFile, zipEntry, dest, null, 0, 0);
		} finally {
			zipFile.close();
		}
	}

	/**
	 * 读出清单：Base64解码，解密，再按GBK转成JSON
	 * 
	 * @return 清单；没有或无法解析时返回null
	 */
	public static Mainifest readMainifest(ZipFile zip) {
		try {
			ZipEntry entry = zip.getEntry(MAINIFEST);
			if (entry == null) {
				return null;
			}
			InputStream in = zip.getInputStream(entry);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			String text = new String(bytes.toByteArray(), "ISO-8859-1").trim();
			byte[] data = SecurityUtils.decrypt(Base.decode(text));
			return ParseUtils.jsonTransMainifest(new String(data, "GBK"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 校验每个条目的CRC
	 * 
	 * @return 0 通过，APK缺失或损坏为 {@link InstallTools#ERROR_APK_CRC}，数据损坏为
	 *         {@link InstallTools#ERROR_DATA_CRC}
	 */
	public static int verify(ZipFile zip, Mainifest mainifest) {
		if (zip.getEntry(mainifest.getApk()) == null) {
			return InstallTools.ERROR_APK_CRC;
		}
		byte[] buffer = new byte[16 * 1024];
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (entry.isDirectory()) {
				continue;
			}
			boolean ok;
			try {
				CRC32 crc = new CRC32();
				InputStream in = zip.getInputStream(entry);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						crc.update(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				ok = entry.getCrc() == -1 || crc.getValue() == entry.getCrc();
			} catch (IOException e) {
				ok = false;
			}
			if (!ok) {
				return entry.getName().equals(mainifest.getApk()) ? InstallTools.ERROR_APK_CRC
						: InstallTools.ERROR_DATA_CRC;
			}
		}
		return 0;
	}

	/** 所有data/条目解压后的总大小 */
	public static long getDataSize(ZipFile zip) {
		long total = 0;
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (isData(entry) && entry.getSize() > 0) {
				total += entry.getSize();
			}
		}
		return total;
	}

	private static boolean isData(ZipEntry entry) {
		return !entry.isDirectory() && entry.getName().startsWith(DATA_PREFIX)
				&& entry.getName().length() > DATA_PREFIX.length();
	}

	/**
	 * 把 data/&lt;路径&gt; 解压到 root/&lt;路径&gt;
	 * 
	 * @return false 表示被监听停止
	 */
	public static boolean unzipData(ZipFile zip, File root, UnzipListener listener) throws IOException {
		long total = getDataSize(zip);
		long done = 0;
		String rootPath = root.getCanonicalPath() + File.separator;
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (!isData(entry)) {
				continue;
			}
			File dest = new File(root, entry.getName().substring(DATA_PREFIX.length()));
			if (!dest.getCanonicalPath().startsWith(rootPath)) {
				throw new IOException("bad entry " + entry.getName());
			}
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
				throw new IOException("mkdirs " + parent);
			}
			long copied = copy(zip, entry, dest, listener, done, total);
			if (copied < 0) {
				return false;
			}
			done += copied;
		}
		return true;
	}

	/** 解出APK到dest */
	public static void extractApk(ZipFile zip, Mainifest mainifest, File dest) throws IOException {
		ZipEntry entry = zip.getEntry(mainifest.getApk());
		if (entry == null) {
			throw new FileNotFoundException(mainifest.getApk());
		}
		copy(zip, entry, dest, null, 0, 0);
	}

	/**
	 * @return 写出的字节数，被监听停止时为-1
	 */
	private static long copy(ZipFile zip, ZipEntry entry, File dest, UnzipListener listener, long done,
			long total) throws IOException {
		InputStream in = zip.getInputStream(entry);
		OutputStream out = new FileOutputStream(dest);
		long copied = 0;
		long last = 0;
		try {
			byte[] buffer = new byte[16 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				copied += n;
				long now = System.currentTimeMillis();
				if (listener != null && now - last >= 200) {
					last = now;
					if (!listener.onProgress(done + copied, total, entry.getSize(), copied)) {
						return -1;
					}
				}
			}
		} finally {
			out.close();
			in.close();
		}
		if (listener != null && !listener.onProgress(done + copied, total, entry.getSize(), copied)) {
			return -1;
		}
		return copied;
	}
}
