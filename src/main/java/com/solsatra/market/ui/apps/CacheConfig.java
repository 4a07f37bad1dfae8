/*
 * Shared static state for the app views. Three maps hold per-app progress, percent and title views
 * keyed by app name, filled by AppItemView; a pendingReset flag is cleared by AppListView. It also
 * holds cache path constants and a network availability check.
 */
package com.solsatra.market.ui.apps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class CacheConfig {
    public static Map progressBars = new HashMap();
    public static Map titleViews = new HashMap();
    public static Map percentViews =new HashMap();
    
    public static  boolean pendingReset=false;
    /**
     * Cache directory name
     */
    public static final String cacheDirName = Constants2.CACHE_DIR_NAME;

    /**
     * Read once at class load, so later storage changes are not reflected in these paths.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();

    public static final String appCacheDir = externalStorageDir + "/" + Constants2.APP_DIR;    
    
    
    /**
     * Check if a network connection is present
     * 
     * @return true if there is an active network connection, false otherwise
     */
    public static boolean isNetworkAvailable(Context aContext) {
	ConnectivityManager connMngr = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	// With no active network the result is false; otherwise the active network's own availability
	// decides.
	if (connMngr.getActiveNetworkInfo() != null) {
	    return connMngr.getActiveNetworkInfo().isAvailable();
	} else {
	    return false;
	}
    }
}
