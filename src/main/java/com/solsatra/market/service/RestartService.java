/*
 * Bound service on the receiving end of a two-step Messenger handshake with SystemRestart, which
 * uses the what codes MSG_SET_KEY and MSG_SET_VALUE defined here.
 */
package com.solsatra.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

/**
 * Replies to MSG_SET_KEY with MSG_SET_VALUE. On MSG_SET_VALUE it shows a toast and logs 5 s later.
 * SystemRestart drives this exchange.
 */
public class RestartService extends Service {

    /**
     * SystemRestart reads these values, so changing one changes both sides of the exchange.
     */
    public static final int MSG_SET_KEY = 2;
    public static final int MSG_SET_VALUE = 3;

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * The Handler has no Looper argument, so it runs on the thread that constructs the service,
     * which is the main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_KEY: {
                    try {
                        // The sender must set replyTo. SystemRestart sets it to its own messenger
                        // before it sends MSG_SET_KEY.
                        msg.replyTo.send(Message.obtain(null, MSG_SET_VALUE));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case MSG_SET_VALUE: {
                    try {
                        Toast.makeText(getApplicationContext(), "test", Toast.LENGTH_LONG).show();
                        // Logs after 5000 ms without blocking the main thread that runs this handler.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("test","task");
                            }
                        }, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    // Unknown codes go to Handler's default handleMessage, which does nothing.
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}
