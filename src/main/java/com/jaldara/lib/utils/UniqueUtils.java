package com.jaldara.lib.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 设备的唯一标识：第一次生成一个UUID，保存在外部存储的jaldara/.uniqueid中，重装应用后不变。
 */
public class UniqueUtils {

	private static String uniqueId;

	public static synchronized String getUniqueID() {
		if (uniqueId != null) {
			return uniqueId;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "jaldara" + File.separator + ".uniqueid");
		String saved = file.exists() ? FileUtils.readFile(file.getAbsolutePath()) : null;
		if (saved != null && saved.trim().length() > 0) {
			uniqueId = saved.trim();
			return uniqueId;
		}
		uniqueId = UUID.randomUUID().toString().replace("-", "");
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(uniqueId.getBytes("UTF-8"));
		} catch (Exception e) {
			// 存储不可写时本次进程内仍使用生成的标识
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return uniqueId;
	}
}
