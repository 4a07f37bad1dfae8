/*
 * Shared app-wide values: preference file names and the keys stored in them, an action name, a
 * request code and two validation regexes.
 */
package com.solsatra.market.extend.constants;

public interface Constants {

	
	public static final int version = 205;
	 
	public static final String ACTION_NOTIFYCATION = "notify_notifycation";
	
    public static final int REQ_DETAIL = 1001;
	
	public static final String REGULAR_MAIL = "[0-9a-zA-Z]+([-+.'][0-9a-zA-Z]+)*@[0-9a-zA-Z]+([-.][0-9a-zA-Z]+)*\\.[0-9a-zA-Z]+([-.][0-9a-zA-Z]+)*";

	/**
	 * Exactly 6 to 17 ASCII letters or digits: "abc123" passes, while "abc12" (five characters)
	 * and "abc-123" (symbol) fail.
	 */
	public static final String REGULAR_PWD = "^[0-9a-zA-Z]{6,17}$";
	
	public static final String NAME_PREFERENCES_DOWNLOAD = "mzw_download";
	
	public static final String NAME_PREFERENCES_LANGUAGE = "mzw_language";
	
	public static final String NAME_PREFERENCES_NOTIFY_DIALOG = "mzw_notify_dialog";
	
	public static final String PREFS_INITED = "inited";  

	public static final String PREFS_CHECK_ROOT = "checkRooted";

	public static final String PREFS_CHECK_USERAPPS = "checkUserApps";

	public static final String PREFS_CHECK_SHORTCUT = "checkCreateShortCut";

	public static final String PREFS_CHECK_GAME_SHORTCUT = "checkCreateGameShortCut";
	
	public static final String savefile = "com.jaldara.gamehelper.backup".intern();
	
	
}
