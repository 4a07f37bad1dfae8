// Stand-in for the maker's accounts sign-in service (com.jaldara.libs.accounts), which is not
// rebuilt here. It keeps the signed-in User (the store server's bean, as JSON) in the app's
// preferences. saveUser stores it and, given an action, broadcasts it (UserLoginActivity sends
// ACTION_LOGIN_SUCCESS); logout clears it and broadcasts ACTION_LOGOUT_SUCCESS. MainActivity hands
// both broadcasts on to the LoginListeners.
package com.jaldara.libs.accounts.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaldara.lib.datainterface.domain.User;

public class MzwAccountManager {

    public static final String ACTION_LOGIN_SUCCESS = "com.jaldara.market.login.success";
    public static final String ACTION_LOGOUT_SUCCESS = "com.jaldara.market.logout.success";

    private static final String PREFS = "mzw_account";
    private static final String KEY_USER = "user";

    private static MzwAccountManager sInstance;

    private MzwAccountManager() {
    }

    public static synchronized MzwAccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new MzwAccountManager();
        }
        return sInstance;
    }

    /** The signed-in user, a fresh copy on each call; null when nobody is signed in. */
    public synchronized User loadUser(Context context) {
        if (context == null) {
            return null;
        }
        String json = prefs(context).getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isLogin(Context context) {
        return loadUser(context) != null;
    }

    /** Keeps user as the signed-in one; a non-null action is then broadcast in the app. */
    public synchronized void saveUser(Context context, User user, String action) {
        prefs(context).edit().putString(KEY_USER, JSON.toJSONString(user)).commit();
        if (action != null) {
            broadcast(context, action);
        }
    }

    public synchronized void logout(Context context) {
        prefs(context).edit().remove(KEY_USER).commit();
        broadcast(context, ACTION_LOGOUT_SUCCESS);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void broadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
