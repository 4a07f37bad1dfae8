// Stand-in for the Baidu push SDK, a service that can't be had here. startWork remembers the api
// key it was given and listTags reports the (empty) tag list to the log; no push ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private static String sApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        sApiKey = apiKey;
        Log.d(TAG, "startWork type " + loginType + " key " + apiKey);
    }

    public static void listTags(Context context) {
        Log.d(TAG, "listTags: none (started: " + (sApiKey != null) + ")");
    }
}
