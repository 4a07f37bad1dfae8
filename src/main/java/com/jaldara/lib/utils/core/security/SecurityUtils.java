package com.jaldara.lib.utils.core.security;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 库的对称加密（GPK的mainifest.dat等）：AES/ECB/PKCS5Padding，密钥为KEY的ASCII字节（16字节）。
 * 文件格式为Base64(encrypt(GBK文本))。另有MD5摘要。
 */
public class SecurityUtils {

	private static final String KEY = "JaldaraLibSecKey";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data) {
		return crypt(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * @throws IllegalArgumentException 数据不是用本密钥加密的
	 */
	public static byte[] decrypt(byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * text按charset编码后的MD5，32位小写十六进制；失败时返回null
	 */
	public static String getMd5(String text, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
