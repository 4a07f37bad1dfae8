/*
 * Client for RestartService that binds, carries out the handshake and reports progress through
 * RestartCallBack. doBindService binds; onServiceConnected stores the service messenger and sends
 * MSG_SET_KEY with replyTo set. The service's MSG_SET_VALUE reply reaches IncomingHandler, which
 * calls onBindSucess, sends MSG_SET_VALUE back carrying this object, and calls onExcute if that
 * send succeeds. Only packageName travels through a Parcel; the callback, the bind flag and both
 * messengers stay with the original instance.
 */
package com.solsatra.market.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class SystemRestart implements Parcelable {
    /**
     * Rebuilds an instance from the single string written by writeToParcel. The copy has no
     * callback, no service messenger, and bind set to false.
     */
    public static final Creator<SystemRestart> CREATOR =
            new Creator<SystemRestart>(){
                @Override
                public SystemRestart createFromParcel(Parcel source) {
                    SystemRestart mRestart = new SystemRestart();
                    mRestart.packageName=source.readString();
                    return mRestart;
                }

                @Override
                public SystemRestart[] newArray(int size) {
                    return new SystemRestart[size];
                }
            };

    private RestartCallBack restartCallBack;

    /**
     * Set to true on connection. Neither onServiceDisconnected nor unBindService clears it; only
     * setBind does.
     */
    private boolean bind = false;

    public SystemRestart() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public RestartCallBack getRestartCallBack() {
        return restartCallBack;
    }

    public void setRestartCallBack(RestartCallBack restartCallBack) {
        this.restartCallBack = restartCallBack;
    }

    private String packageName = null;

    class IncomingHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case RestartService.MSG_SET_VALUE:{
                    if(restartCallBack!=null){
                        restartCallBack.onBindSucess();
                    }
                    // The message carries this instance as obj, with arg1 and arg2 set to 0, and
                    // replyTo set so the service can answer again.
                    Message message = Message.obtain(null, RestartService.MSG_SET_VALUE, 0, 0,SystemRestart.this);
                    message.replyTo = mMessenger;
                    try {
                        mService.send(message);
                        if(restartCallBack!=null){
                            // onExcute runs only when send returns without a RemoteException. On
                            // failure, only the stack trace is printed.
                            restartCallBack.onExcute();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Its Handler takes the Looper of the constructing thread. An instance, including one made by
     * CREATOR, must therefore be built on a thread with a prepared Looper, or the Handler
     * constructor throws.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    Messenger mService = null;


    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void doBindService(Context context) {
        // Establish a connection with the service, using an explicit
        // class name.
        context.bindService(new Intent(context,
                RestartService.class), mConnection, Context.BIND_AUTO_CREATE);
    }
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            bind = true;

            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, RestartService.MSG_SET_KEY);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Passes the same mConnection that doBindService bound. Android throws
     * IllegalArgumentException if that connection is not currently bound.
     */
    public void unBindService(Context context) {
        context.unbindService(mConnection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write exactly what CREATOR reads, in the same order.
        dest.writeString(packageName);
    }
    /**
     * onBindSucess fires when the service's first reply arrives, and onExcute fires after the
     * second message has been sent.
     */
    public interface RestartCallBack{
        public void onBindSucess();
        public void onBindFalture();
        public void onExcute();
    }
}
