// Stand-in for the Baidu push SDK, a service that can't be had here: the SDK's receiver, which
// ui.PcConnect loads by name. No push arrives, so it only logs what it is given.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PushServiceReceiver", "onReceive " + intent);
    }
}
