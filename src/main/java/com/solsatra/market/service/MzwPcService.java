/*
 * Runs the PC-connection side of the app as a bound service. onCreate starts a setup thread that
 * prepares directories and the save-file database, then creates an ApplistSocketConn, gives it the
 * handler and initialises it. Requests come back through handler, and each case starts a worker
 * thread that runs CmdUtils.executeRoot and passes the int result to the matching connection
 * method. Bound clients talk through messenger, where what 0 resets the connection and what 1
 * closes it. onDestroy sets the close flag and quits the setup thread's Looper.
 */
package com.solsatra.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.solsatra.market.extend.pchelper.ApplistSocketConn;
import com.solsatra.market.extend.pchelper.data.SocketConstants;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.log.MzwLogger;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.libs.db.SaveFileDatabaseHelper;

public class MzwPcService extends Service {

    public static int WHAT_1 = 1;
    public static int WHAT_2 = 2;
    public static int WHAT_3 = 3;
    public static int WHAT_4 = 4;

    protected static final boolean FLAG = false;
    /**
     * Assigned on the setup thread, so it stays null until that thread reaches the assignment;
     * onDestroy and the messenger handler check for null because they can run before then.
     */
    private ApplistSocketConn pcConnection4Data;
    /**
     * Looper of the setup thread, written on that thread and read in onDestroy on the main thread;
     * volatile makes the written value visible there.
     */
    private volatile Looper setupLooper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Setup runs on its own thread with a prepared Looper, so code started by init can create
        // handlers on that thread. The thread runs until onDestroy quits its Looper.
        new Thread(new Runnable() {


            @Override
            public void run() {
                MzwLogger.i(MzwLogger.PCCONNECT, "pcservice oncreate");
                Looper.prepare();
                setupLooper = Looper.myLooper();
                /**
                 * init 资源路径、数据库
                 */

                DirectoryManager.init(new GlobalResources.MarketDirectoryContext(CommonUtil.getBasePath(MzwPcService.this)));
                DirectoryManager mDirectoryManager = DirectoryManager.getInstance();
                // Directories are created and the manager is registered under RES_DirectoryManager
                // before the database and socket connection are set up in the steps below.
                mDirectoryManager.createAll();
                GlobalResources.registerResource(GlobalResources.RES_DirectoryManager, mDirectoryManager);

                SaveFileDatabaseHelper.initDateBase(MzwPcService.this);
                SaveFileDatabaseHelper.getInstance(); // 先调用下Datahelper的方法,让他产生。

                pcConnection4Data = new ApplistSocketConn(MzwPcService.this);
                // The handler is attached before init runs, so it is already in place for anything
                // init starts.
                pcConnection4Data.setHandler(handler);
                pcConnection4Data.init(MzwPcService.this);
                // Blocks here, processing this thread's message queue, until onDestroy calls quit
                // on setupLooper.
                Looper.loop();
            }
        }).start();
    }

    /**
     * Built with no Looper argument during construction, so it binds to the thread that constructs
     * the service, the main thread. Each case only starts a thread, which keeps the root command
     * off the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Backup request, where msg.obj is the package name. The worker prepares a Looper
                // before excuteBackup, so handlers created inside that call have a queue on this
                // thread, and loop() then keeps the thread running.
                case SocketConstants.REQUEST_GETGSVFILE: {
                    try {
                        // The cast runs here, before the worker starts. A non-String obj throws
                        // ClassCastException, which the empty catch swallows, so the request is
                        // dropped.
                        final String pname = (String) msg.obj;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                Looper.prepare();
                                int execResult = CmdUtils.executeRoot(null);
                                pcConnection4Data.excuteBackup(pname, execResult);
                                Looper.loop();
                            }
                        }).start();
                    } catch (Throwable e) {

                    }
                    break;
                }
                // Restore request, where msg.obj is the save-file path. Unlike the backup case,
                // this worker has no Looper and ends once excuteRestore returns.
                case SocketConstants.REQUEST_PUSHGSFFILE: {
                    try {
                        final String sfpath = (String) msg.obj;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                int execResult = CmdUtils.executeRoot(null);
                                pcConnection4Data.excuteRestore(sfpath, execResult);
                            }
                        }).start();
                    } catch (Throwable e) {
                    }
                    break;
                }

                // msg.obj is a path that is passed to excuteRecoveryGsf after the root command
                // result is known.
                case SocketConstants.REQUEST_PUSHGOOGLEFILE: {
                    try {
                        final String gsfpath = (String) msg.obj;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                int execResult = CmdUtils.executeRoot(null);
                                pcConnection4Data.excuteRecoveryGsf(gsfpath, execResult);
                            }
                        }).start();
                    } catch (Throwable e) {
                    }
                    break;
                }

                // This request carries no payload, so only the root command result is passed on.
                case SocketConstants.REQUEST_GET_UNINSTALL_GOOGLE_STATE: {
                    try {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                int execResult = CmdUtils.executeRoot(null);
                                pcConnection4Data.excuteUninstallGoogleGsf(execResult);
                            }
                        }).start();
                    } catch (Throwable e) {
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        MzwLogger.i(MzwLogger.PCCONNECT, "pcservice destory");
        // Both steps are guarded because the setup thread may not have assigned these fields yet
        // when the service is destroyed early. Quitting the Looper makes Looper.loop return, so
        // the setup thread exits.
        if (null != pcConnection4Data) {
            pcConnection4Data.setClose_server_socket(true);
        }
        if (null != setupLooper) {
            setupLooper.quit();
        }
        super.onDestroy();
    }

    /**
     * Binder interface returned by onBind. Its handler also binds to the main thread. A reset runs
     * on a new thread to keep its work off that thread, while close only sets a flag inline.
     */
    private Messenger messenger = new Messenger(new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0: {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            MzwLogger.w(MzwLogger.PCCONNECT, "pcconnect reset");
                            if (null != pcConnection4Data) {
                                pcConnection4Data.reset(MzwPcService.this);
                            }
                        }
                    }).start();
                    break;
                }
                // Sets the same close flag as onDestroy but leaves the service running. Execution
                // then falls into default, which only breaks.
                case 1: {
                    MzwLogger.w(MzwLogger.PCCONNECT, "pcconnect close");
                    if (null != pcConnection4Data) {
                        pcConnection4Data.setClose_server_socket(true);
                    }
                }
                default: {
                    break;
                }
            }
        }
    });

    /**
     * Every client gets the same messenger binder, so all bound clients share one connection.
     */
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
