package com.solsatra.market.extend.gsf;

import com.jaldara.lib.utils.FileUtils;
import android.content.Context;
import android.util.Log;

import com.jaldara.lib.utils.CmdUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs the Google services from the downloaded zip. The zip holds the APKs and a manifest.txt:
 * {"files":[{"name":"GoogleServicesFramework.apk","path":"/system/app/GoogleServicesFramework.apk"},
 * ...]}, name being the entry in the zip and path where it goes on the device. Runs on the caller's
 * thread: unzips into RecoveryConstant.GSF_FILE, then through su remounts /system writable, copies
 * each APK to its path with mode 644, remounts /system read-only and removes the unzipped files.
 * The listener gets SUCCESS (a reboot finishes the install) or the RecoveryCode of the step that
 * failed.
 */
public class RecoveryGSF implements Recovery {

	private static final String TAG = "RecoveryGSF";

	@Override
	public void execute(Context context, String path, RecoveryListener recoveryListener) {
		int code = recover(path);
		Log.i(TAG, "recovery " + path + ": " + code);
		if (code == RecoveryCode.SUCCESS) {
			recoveryListener.onSuccess(code);
		} else {
			recoveryListener.onError(code);
		}
	}

	private int recover(String path) {
		File zip = new File(path);
		if (!zip.isFile()) {
			return RecoveryCode.ERROR_ZIP_NO_FILE;
		}
		if (!CmdUtils.haveRoot()) {
			return RecoveryCode.ERROR_NO_ROOT;
		}
		File dir = new File(RecoveryConstant.GSF_FILE);
		List<File> unzipped = new ArrayList<File>();
		if (!unzip(zip, dir, unzipped)) {
			deleteAll(unzipped);
			return RecoveryCode.ERROR_ZIP_UP;
		}
		try {
			String manifest = readFile(new File(RecoveryConstant.MANIFAST));
			if (manifest == null) {
				return RecoveryCode.ERROR_READ_MAP;
			}
			List<String> cmds = new ArrayList<String>();
			cmds.add("mount -o remount,rw /system");
			JSONArray files;
			try {
				files = new JSONObject(manifest).getJSONArray("files");
			} catch (Exception e) {
				e.printStackTrace();
				return RecoveryCode.ERROR_JSON_PARSER;
			}
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				File apk = new File(dir, file.getString("name"));
				if (!apk.isFile()) {
					return RecoveryCode.ERROR_ZIP_UP;
				}
				String target = file.getString("path");
				if (!isSystemPath(target)) {
					return RecoveryCode.ERROR;
				}
				cmds.add("cat '" + apk.getAbsolutePath() + "' > '" + target + "'");
				cmds.add("chmod 644 '" + target + "'");
			}
			cmds.add("mount -o remount,ro /system");
			if (CmdUtils.executeRoot(cmds) != 0) {
				return RecoveryCode.ERROR;
			}
			return RecoveryCode.SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return RecoveryCode.ERROR;
		} finally {
			deleteAll(unzipped);
		}
	}

	private static boolean isSystemPath(String target) {
		if (target.indexOf('\'') >= 0 || !target.startsWith("/system/")) {
			return false;
		}
		for (String part : target.split("/")) {
			if (part.equals("..")) {
				return false;
			}
		}
		return true;
	}

	private static void deleteAll(List<File> files) {
		for (File f : files) {
			f.delete();
		}
	}

	/**
	 * Extracts the plain files of the zip (no folders kept) into dir, adding each to unzipped.
	 */
	private boolean unzip(File zip, File dir, List<File> unzipped) {
		dir.mkdirs();
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				File out = new File(dir, new File(entry.getName()).getName());
				unzipped.add(out);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
				} finally {
					os.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String readFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		return FileUtils.readFile(file.getPath());
	}
}
