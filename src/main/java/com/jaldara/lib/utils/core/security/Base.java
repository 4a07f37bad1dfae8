package com.jaldara.lib.utils.core.security;

/**
 * Base64编码。解码时忽略换行等非Base64字符。null原样返回null。
 */
public class Base {

	public static String encode(byte[] data) {
		return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return str == null ? null : java.util.Base64.getMimeDecoder().decode(str);
	}
}
