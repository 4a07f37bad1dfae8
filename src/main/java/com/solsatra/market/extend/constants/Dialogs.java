/*
 * Integer IDs for dialogs. Every value in the interface is distinct, so any two IDs can be told
 * apart in a single switch. The general dialogs run 1 to 23 in sequence, while the quit and gift
 * IDs sit in separate hexadecimal blocks. A new ID must avoid every existing value.
 */
package com.solsatra.market.extend.constants;

public interface Dialogs {

	public static final int WAIT = 1; 
	
	public static final int SHOW_PACKAGEMANAGER = 2; 
	
	public static final int NETWORK_DISABLE = 3;

	public static final int DIALOG_SDCARD_INVAILABLE = 4;
	
	public static final int DIALOG_NETWORK_GPRS = 5;
	
	public static final int DIALOG_SDCARD_GREATER = 6;
	
	public static final int DIALOG_SHOW_VENDING = 7;
	
	public static final int DIALOG_SHOW_NO_GOOGLE_ACCOUNT = 8;
	
	public static final int DIALOG_SHOW_NO_SYNCHRONOUS_DATA = 9;
			
	public static final int DIALOG_TAG_1 = 10;
	
	public static final int DIALOG_TAG_2 = 11;
	
	public static final int DIALOG_CANCEL_NOTICE = 12;
	
	public static final int DIALOG_WIFI_CHANGE_TO_GPRS = 13;
	
	public static final int DIALOG_DOWNLOAD_ON_WIFI = 14;
	
	public static final int DIALOG_NO_SPACE = 15;
	
	public static final int DIALOG_NO_GOOGLE_PLAY = 16;
	public static final int DIALOG_NO_GOOGLE_PLAY_OVERSEAS = 17;    //overseas

	public static final int DIALOG_MOUNT_FAIL = 18;
	
	public static final int DIALOG_FRIST_INSTALL_GUIDE = 19;
	
	public static final int DIALOG_REDOWNLOAD = 20;
	
	public static final int DIALOG_ROOT_REMIND = 21;
	
	public static final int DIALOG_WANT_VERIFICATION_CODE = 22;
	
	public static final int DIALOG_DOWNLOAD_NOSPACE = 23;
	

	/**
	 * 0x2000 is 8192, far above the 1–23 run, so gift IDs up to 0x2002 cannot collide with the
	 * general ones.
	 */
	public static final int GIFT_LOADING = 0x2000;
	
	public static final int GIFT_OPERATE = 0x2001;
	
	public static final int GIFT_APP_NOT_INSTALLED = 0x2002;
		
	/**
	 * 0x1000 is 4096. Together with 0x1001 it lies between the general run and the gift block, so
	 * no value overlaps. The X in 0X1001 is only the upper-case hex prefix and gives the same kind
	 * of literal as 0x.
	 */
	public static final int QUIT_DOWNLOAD = 0x1000;
	
	public static final int QUIT_INSTALL  = 0X1001;
	
}
