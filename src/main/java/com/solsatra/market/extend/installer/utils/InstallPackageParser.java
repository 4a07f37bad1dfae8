/*
 * Reads display metadata from install packages without installing them. parseApk asks
 * PackageManager to read an APK archive and copies its label, icon, package name, version name and
 * size into a GameInfo. parseGpk extracts two entries from a GPK archive into a fresh folder under
 * the app's external data directory. It turns the extracted manifest into a Mainifest, attaches
 * the archive size and icon, then deletes the extracted files. No state is kept between calls.
 */
package com.solsatra.market.extend.installer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solsatra.market.extend.installer.domain.FileNode;
import com.solsatra.market.extend.installer.domain.GameInfo;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.gpk.utils.ParseUtils;
import com.jaldara.lib.installer.newgpk.NewZipUtils;
import com.jaldara.lib.utils.FileUtils;
import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.utils.core.security.SecurityUtils;

import java.io.File;

/**
 * 工具类--APP信息
 */
public class InstallPackageParser {

	/**
	 * 解析APK 返回游戏信息
	 * 
	 * @param context
	 * @param node
	 * @return 解析失败时返回null
	 */
	public GameInfo parseApk(Context context, FileNode node) {
		GameInfo tang = new GameInfo();
		PackageInfo packageInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageArchiveInfo(node.getPath(),
					PackageManager.GET_ACTIVITIES);
			// getPackageArchiveInfo can return null for an unparseable archive; the dereference
			// then throws, and the catch turns that into a null result.
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// For an archive that is not installed, loadLabel and loadIcon read resources from
			// these paths, so both must point at the file before the next two calls.
			applicationInfo.sourceDir = node.getPath();
			applicationInfo.publicSourceDir = node.getPath();
			tang.setName(applicationInfo.loadLabel(packageManager).toString());
			tang.setIcon(applicationInfo.loadIcon(packageManager));
			tang.setPackageName(packageInfo.packageName);
			// The size comes from the node's entry rather than from re-reading the path.
			tang.setSize(node.getEntry().length());
			tang.setVersionName(packageInfo.versionName);
		} catch (Exception ex) {
			tang = null;
			ex.printStackTrace();
		}
		return tang;
	}

	public Mainifest parseGpk(Context context, String url) {
		Mainifest manifest = null;
		try {
			// 获取外存的解压路径
			File savePath = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/android/data/"
					+ context.getPackageName() + "/gpk/");
			if (!savePath.exists()) {
				savePath.mkdirs();
			}

			File file = new File(url);
			if (!file.exists()) {
				return null;
			}

			// A millisecond timestamp names the extraction folder, so separate calls normally get
			// separate folders; an existing folder of that name is deleted first.
			String newUnZipName = System.currentTimeMillis() + "";
			File localPath = new File(savePath, newUnZipName);
			if (localPath.exists()) {
				FileUtils.deleteFile(localPath);
			}

			// 解压并获取信息和图标文件
			NewZipUtils.zipToFile(file.getAbsolutePath(),
					localPath.getAbsolutePath(), "mainifest.dat");
			NewZipUtils.zipToFile(file.getAbsolutePath(),
					localPath.getAbsolutePath(), "icon.png");

			String configPath = localPath.getAbsolutePath() + "/mainifest.dat";

			// 解码文件
			String localPkgConf = FileUtils.readFile(configPath);

			// The manifest text goes through Base.decode, then SecurityUtils.decrypt, and the
			// resulting bytes are read as GBK before JSON parsing.
			byte[] de = Base.decode(localPkgConf);
			de = SecurityUtils.decrypt(de);
			String mainFest = new String(de, "gbk");
			manifest = ParseUtils.jsonTransMainifest(mainFest);
			// appSize is the length of the whole GPK archive, not of the extracted files.
			manifest.setAppSize(file.length());

			String iconPath = localPath.getAbsolutePath() + "/" + "icon.png";
			// Icon errors are caught here so that a bad icon does not throw away the manifest
			// parsed above.
			try {
				Bitmap bm = BitmapFactory.decodeFile(iconPath);
				manifest.setIcon(bm);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The two files are removed before the folder because File.delete does not remove a
			// non-empty directory.
			File tmpfile = new File(iconPath);
			tmpfile.delete();
			File tmpFile = new File(configPath);
			tmpFile.delete();
			localPath.delete();
		} catch (Throwable e) {
			// On any failure cleanup is skipped; the result is null if the failure came before
			// parsing, but the parsed manifest is still returned if it came after.
			e.printStackTrace();
		}
		return manifest;
	}
}
