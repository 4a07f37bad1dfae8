/*
 * Routes messages posted to CacheStore.handler, using the static CacheStore.context, so a
 * CacheStore must be constructed before any message arrives. A what of -10 starts an update with
 * the name and info that AppInfo2 reads from that context. Any other what is passed to Dispatcher.
 */
package com.solsatra.market.ui.cache;

import android.os.Handler;
import android.os.Message;

import com.solsatra.market.ui.overlay.Dispatcher;
import com.solsatra.market.ui.overlay.UpdateLauncher;
import com.solsatra.market.ui.overlay.common.AppInfo2;

/**
 * Created by the no-argument Handler constructor when CacheStore's class initializes, so it runs
 * on the looper of the thread that first loads CacheStore, and that thread must have a looper.
 */
final class CacheHandler extends Handler {
    CacheHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -10:
                UpdateLauncher.getInstance(com.solsatra.market.ui.cache.CacheStore.context)
                        .startUpdate(AppInfo2.getUpdateName(com.solsatra.market.ui.cache.CacheStore.context),
                                com.solsatra.market.ui.overlay.common.AppInfo2.getUpdateInfo(com.solsatra.market.ui.cache.CacheStore.context));
                break;
            default:
                Dispatcher.getInstance().dispatch(com.solsatra.market.ui.cache.CacheStore.context, msg.what, 2);
                break;
        }
    }
}
