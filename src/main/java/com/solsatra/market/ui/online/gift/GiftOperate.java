package com.solsatra.market.ui.online.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Encodes gift claims for the server and decodes the CD keys and QR payloads it hands out. The
 * scheme is shared with the store server: Base64 of the UTF-8 text xor-ed with a 16-byte key.
 */
public class GiftOperate {

	private static final byte[] KEY = "jaldara.giftkey1".getBytes();

	private static GiftOperate INSTANCE;

	private GiftOperate() {
	}

	public static synchronized GiftOperate getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new GiftOperate();
		}
		return INSTANCE;
	}

	/**
	 * The "encrypt" value of a claim: {"uid":uid,"giftid":giftid}, encoded.
	 */
	public String encrypt(Context context, String uid, String giftid) {
		try {
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("giftid", giftid);
			return encode(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads back a text encoded by the server (a CD key or a QR payload); null if it is not one.
	 */
	public String decode(Context context, String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
			return new String(xor(data), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String encode(String text) throws UnsupportedEncodingException {
		return Base64.encodeToString(xor(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}
}
