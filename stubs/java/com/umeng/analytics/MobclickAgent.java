// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), a service that can't be
// had here. Events and page sessions are only written to the log. The online parameters that the
// real SDK fetches from Umeng's server are read from a properties file (UTF-8): the file named by
// the system property "umeng.online.config" when it is set, else the classpath resource
// com/umeng/analytics/online.properties that ships beside this file (the service's data for this
// app, which also holds the update stand-in's record). A missing key gives "",
// as the real SDK does. The file is read again whenever it changes, so a run or a test can set a
// parameter by writing a file and pointing the property at it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class MobclickAgent {

    /** System property naming the properties file that holds the online parameters. */
    public static final String CONFIG_PROPERTY = "umeng.online.config";

    private static final String TAG = "MobclickAgent";
    private static final String RESOURCE = "online.properties";

    private static Properties sParams = new Properties();
    private static String sLoadedFrom;

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + name(context));
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "onKillProcess");
    }

    /** Drops the loaded parameters, so the next read loads the file again. */
    public static synchronized void updateOnlineConfig(Context context) {
        sLoadedFrom = null;
    }

    public static synchronized String getConfigParams(Context context, String key) {
        String value = params().getProperty(key);
        return value == null ? "" : value.trim();
    }

    private static Properties params() {
        String path = System.getProperty(CONFIG_PROPERTY);
        File file = path == null || path.length() == 0 ? null : new File(path);
        String from = file == null ? RESOURCE : file.getAbsolutePath() + "@" + file.lastModified() + "/" + file.length();
        if (from.equals(sLoadedFrom)) {
            return sParams;
        }
        Properties params = new Properties();
        InputStream in = null;
        try {
            if (file == null) {
                in = MobclickAgent.class.getResourceAsStream(RESOURCE);
            } else if (file.isFile()) {
                in = new FileInputStream(file);
            }
            if (in != null) {
                params.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (Exception e) {
            Log.w(TAG, "online params not read from " + from, e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
        sParams = params;
        sLoadedFrom = from;
        return sParams;
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
