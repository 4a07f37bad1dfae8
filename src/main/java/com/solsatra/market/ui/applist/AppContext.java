/*
 * Holds the current activity and app list view as static fields, plus one shared MessageHandler;
 * that handler reads both fields directly, so the setters must run before messages that use them
 * arrive.
 */
package com.solsatra.market.ui.applist;

import android.app.Activity;
import android.os.Handler;

public class AppContext {
    static Activity activity = null;
    static AppListView appView = null;

    public static Handler handler = new MessageHandler();
    public static Activity getActivity(){
        return activity;
    }



    public static void setActivity(Activity activity){
        AppContext.activity = activity;
    }

    /**
     * 
     * Store the application list view
     * 
     * @param view Application list view
     */
    public static void setAppView(AppListView view) {
	appView = view;
    }
}
