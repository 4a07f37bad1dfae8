package com.jaldara.lib.installer.gpk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldara.lib.installer.gpk.domain.Mainifest;

/**
 * 解析GPK清单。mainifest.dat 的内容是 Base64( SecurityUtils.encrypt( GBK编码的JSON ) )，
 * 解码后的JSON：{"appName","packageName","versionName","versionCode","apk"}。
 */
public class ParseUtils {

	/**
	 * @return 清单；不是JSON对象或没有包名时返回null
	 */
	public static Mainifest jsonTransMainifest(String json) {
		try {
			JSONObject object = JSON.parseObject(json);
			if (object == null || object.getString("packageName") == null) {
				return null;
			}
			Mainifest mainifest = new Mainifest();
			mainifest.setAppName(object.getString("appName"));
			mainifest.setPackageName(object.getString("packageName"));
			mainifest.setVersionName(object.getString("versionName"));
			if (object.containsKey("versionCode")) {
				mainifest.setVersionCode(object.getIntValue("versionCode"));
			}
			if (object.getString("apk") != null) {
				mainifest.setApk(object.getString("apk"));
			}
			return mainifest;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
