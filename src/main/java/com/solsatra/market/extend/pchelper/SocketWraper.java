/*
 * Binds to MzwPcService and keeps a Messenger to it in static fields, so messages can be sent from
 * anywhere in the app. The connection callbacks set and clear messenger and isBound. Binding is
 * asynchronous, so messenger stays null until onServiceConnected runs, and messages sent before
 * then are dropped. After a RemoteException the wrapper rebinds through the first activity in
 * GlobalResources.activities.
 */
package com.solsatra.market.extend.pchelper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.solsatra.market.service.MzwPcService;
import com.solsatra.market.utils.GlobalResources;

import java.util.List;

public class SocketWraper {

    // 服务端连接
    private static Messenger messenger = null;

    /**
     * Set only by the connection callbacks. The constructor checks it to avoid binding a second
     * time.
     */
    private static boolean isBound = false;

    private static SocketWraper INSTANCE = null;

    // 服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
            isBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messenger = new Messenger(service);
            isBound = true;
        }
    };

    private SocketWraper() {
    }

    /**
     * Binds only when no binding is active. The service is auto-created by BIND_AUTO_CREATE.
     */
    public SocketWraper(Context baseContext) {
        if (!isBound) {
            Intent serverIntent = new Intent(baseContext, MzwPcService.class);
            //非Local service以绑定服务的方式来开启服务端
            baseContext.bindService(serverIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public synchronized static SocketWraper getInstance(Context baseContext) {
        if (INSTANCE == null) {
            INSTANCE = new SocketWraper(baseContext);
        }
        return INSTANCE;
    }

    /**
     * Also true while a bind is still pending, because messenger is null until the connection
     * callback runs.
     */
    public static boolean isNull() {
        return INSTANCE == null || messenger == null;

    }

    /**
     * Only clears INSTANCE and does not unbind. The next getInstance builds a new wrapper, which
     * binds again only if isBound is false.
     */
    public static void rebindService() {
        INSTANCE = null;
    }

    /**
     * With messenger null the message is dropped without any error. A message that fails to send
     * is never retried.
     */
    public void sendMsg(final Message message, Context baseContext) {
        if (messenger != null) {
            try {
                messenger.send(message);

            } catch (RemoteException e) {
                // Rebinding happens only while at least one activity is recorded. Otherwise the
                // exception is just printed.
                List<Activity> activities = GlobalResources.activities;
                if (activities != null && activities.size() > 0) {
                    messenger = null;
                    // Replaces the connection field with a fresh one that has the same callbacks.
                    // The bind itself goes through the first activity, and baseContext only builds
                    // the Intent.
                    serviceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            messenger = null;
                            isBound = false;
                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            messenger = new Messenger(service);
                            isBound = true;
                        }
                    };
                    final Intent serverIntent = new Intent(baseContext, MzwPcService.class);
                    activities.get(0).bindService(serverIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
                e.printStackTrace();
            }
        }
    }
}
