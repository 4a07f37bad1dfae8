/*
 * String keys for Bundle and Intent extras, a few intent action names, and two int operation
 * codes. Calling intern() on a literal returns the same pooled instance the literal already is, so
 * keys with and without it compare equal by reference as well as by equals. Senders and readers
 * must use the same constant for a value to be found.
 */
package com.solsatra.market.extend.constants;

/**
 * Keys and values used in bundles and intents.
 */
public interface BundleConstants {
	
	public static final String TYPE = "type";  

	public static final String POS = "pos".intern();  
	
	public static final String USER = "user".intern();
	
	public static final String THIRD = "third".intern();
	
	public static final String detailPage = "detail".intern(); 
	
	public static final String UID = "uid".intern();
	
	public static final String FROMID = "fromid".intern();
	
	public static final String ID = "id".intern();
	
	public static final String APPID ="appid".intern();
	
	public static final String TOPICID ="topicid".intern();
	
	public static final String USERNAME="username".intern();
	
	public static final String AVATER="avater".intern();
	
	public static final String ACTIONTYPE = "actiontype".intern();
	
	public static final String screenBundle = "screenBundle".intern();
	
	public static final String IMAGE_URLS = "URLS".intern();
	
	public static final String currentPostion = "currentPostion".intern();
	
	public static final String ITEM = "item".intern();
	
	public static final String EXTRA_NOTIFYCATION_SHOW = "notifycationShow";
	
	public static final String OPERATION = "operation".intern();
	
	public static final String PACKAGENAME = "packagename".intern();
	
	public static final String VERSIONCODE = "versioncode".intern();
	
	public static final String VERSIONNAME = "versionname".intern();
	
	/**
	 * Two distinct codes, 1 and 2. Whatever reads them must compare against these constants rather
	 * than literal numbers, so the pair stays in sync.
	 */
	public static final int OPERATION_INSTALL = 1;	
	
	public static final int OPERATION_OPEN = 2;
	
	public static final String COMMENTTOLOGIN = "COMMENTTOLOGIN".intern();
	
	public static final String COMMENTTOLOGIN_KEY = "COMMENTTOLOGIN_KEY".intern();
	
	/**
	 * Action strings in dotted package form: an intent with one of these actions reaches only the
	 * components that declare the exact same string in their filters.
	 */
	public static final String ACTION_INSTALLSERVICE = "com.solsatra.installservice";
	
	public static final String ACTION_INSTALLACTIVITY = "com.solsatra.market.action.dialoginstall";
	
	public static final String EXTRA_GPK_PATH = "gpk_path";
	
	public static final String EXTRA_VERIFYSTATU = "verifystatu";
	
	public static final String EXTRA_GPK_BEAN = "gpk_bean";
	
	public static final String ACTION_STOPSERVICE = "stop_service";
	
	public static final String ACTION_MANAGER = "com.solsatra.market.manager";
	
	public static final String ACTION_MAIN = "com.solsatra.market.main";
	
	/**
	 * MANAGER_KEY and MANAGER_BUNDLE are separate keys, so one intent can carry both without
	 * either overwriting the other.
	 */
	public static final String MANAGER_KEY = "CMD".intern();
	
	public static final String MANAGER_BUNDLE = "MANAGER_BUNDLE".intern();
}
