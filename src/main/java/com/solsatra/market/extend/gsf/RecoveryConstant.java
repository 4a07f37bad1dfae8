/*
 * Fixed absolute paths on the SD card. MANIFAST names a file inside the GSF_FILE directory.
 */
package com.solsatra.market.extend.gsf;

public class RecoveryConstant {

	public static final String MANIFAST = "/mnt/sdcard/jaldara/market/gsf/manifest.txt";
	public static final String GSF_FILE = "/mnt/sdcard/jaldara/market/gsf";
}
