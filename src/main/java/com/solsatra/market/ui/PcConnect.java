/*
 * Screen for a PC connection that forwards a connect or close command from its launching intent
 * through SocketWraper, and starts preloading the cached app list. If the SD card is not mounted,
 * sending is deferred to a listener registered with PcRebootMonitor under the key isSDCardMouted;
 * otherwise it happens at once. The disconnect button sends what 1, and both it and back then open
 * Splash and finish this screen.
 */
package com.solsatra.market.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.pchelper.PcRebootMonitor;
import com.solsatra.market.extend.pchelper.SocketWraper;
import com.solsatra.market.extend.pchelper.data.AppListLocalData;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.view.annotation.ViewInject;

public class PcConnect extends BaseActivity {
    @ViewInject(id = R.id.mzw_category_title, textId = R.string.mzw_installer_back, clickMethod = "clickBack")
    TextView back;
    @ViewInject(id = R.id.mzw_pc_disconnect, clickMethod = "clickDisconnect")
    Button disconnect;

    @ViewInject(id = R.id.mzw_pc_device)
    TextView device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setListener();
    }

    private void setListener() {
        // Shows the device's Build.MODEL inside the mzw_pc_connect_2 format string.
        device.setText(getString(R.string.mzw_pc_connect_2, Build.MODEL));
    }

    private void init() {
        try {
            // Class.forName loads and initialises each class, which runs its static initialisers;
            // a missing class is only logged.
            Class.forName("com.jaldara.lib.network.HttpManager");
            Class.forName("com.baidu.android.pushservice.PushServiceReceiver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Declared final so the deferred listener below can capture the same wrapper.
        final SocketWraper wraper = SocketWraper.getInstance(this);
        if (!SDCardUtils.isSDCardMouted()) {
            PcRebootMonitor.getInstance().register(new PcRebootMonitor.AppOperationListener() {

                @Override
                public void AppOperation() {
                    sendMsg2Service(wraper);
                }
            }, "isSDCardMouted");
        } else {
            sendMsg2Service(wraper);
        }
    }

    private void sendMsg2Service(SocketWraper wraper) {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt returns 0 when the key is absent, so an extras bundle without this key
                // still sends what 0. Values other than 0 and 1 send nothing. These codes equal
                // the reset (0) and close (1) cases in MzwPcService's messenger.
                int msgType = bundle.getInt("activity_to_service_msg");
                if (0 == msgType) {
                    Message message = Message.obtain(null, 0);
                    wraper.sendMsg(message, PcConnect.this);
                } else if (1 == msgType) {
                    Message message = Message.obtain(null, 1);
                    wraper.sendMsg(message, PcConnect.this);
                }
            }
        }

        //提前加载一下CacheList
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs whether or not a message was sent, and loads from a fixed path on external
                // storage.
                AppListLocalData localdata = AppListLocalData.getInstance(PcConnect.this, "/mnt/sdcard/jaldara/market/applist");
                localdata.load();
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_connect;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    private class PcConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    protected void clickBack(View view) {
        finishAndJumpToSplashActivity();

    }

    protected void clickDisconnect(View view) {
        final SocketWraper socketWraper = SocketWraper
                .getInstance(PcConnect.this);
        // what 1 is the same close code that sendMsg2Service sends for intent value 1.
        Message msg = new Message();
        msg.what = 1;
        socketWraper.sendMsg(msg, PcConnect.this);
        finishAndJumpToSplashActivity();
    }

    private void finishAndJumpToSplashActivity() {
        // Splash is started before finish, so the next screen is launched from this still-live
        // activity.
        Intent intent = new Intent();
        intent.setClass(this, Splash.class);
        startActivity(intent);
        finish();
    }
}
