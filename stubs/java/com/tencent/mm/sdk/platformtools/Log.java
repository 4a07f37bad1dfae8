// Stand-in for the log helper of Tencent's WeChat SDK (com.tencent.mm.sdk.platformtools.Log), a
// library that can't be had here: writes to Android's log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
