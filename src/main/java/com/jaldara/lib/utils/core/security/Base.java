package com.jaldara.lib.utils.core.security;

import android.util.Base64;

/**
 * Base64编码。解码时忽略换行等非Base64字符。null原样返回null。
 */
public class Base {

	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return str == null ? null : Base64.decode(str, Base64.DEFAULT);
	}
}
