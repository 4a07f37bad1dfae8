/*
 * Answers one-line JSON requests from a desktop client. The requests arrive through the loopback
 * accept loop in DefaultSocketConn, and the code dispatches on the request's event name. Each
 * request first posts a message to the shared handler. Some events are answered at once on the
 * same connection: the app list, an icon's bytes, phone details and the root check. Others only
 * pass their content on with a handler message. The public excute methods write their JSON result
 * code to mSocket's raw stream and then close it. They rely on request having stored mSocket
 * first, so they always answer the most recent client. A failure during dispatch sends a fixed
 * error line to the client and overwrites a log file on external storage.
 */
package com.solsatra.market.extend.pchelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.solsatra.market.extend.gsf.RecoveryGSF;
import com.solsatra.market.extend.gsf.RecoveryListener;
import com.solsatra.market.extend.gsf.UninstallGoogleUtil;
import com.solsatra.market.extend.listener.BackupAsyncListener;
import com.solsatra.market.extend.listener.RestoreAsyncListener;
import com.solsatra.market.extend.pchelper.data.AppListLocalData;
import com.solsatra.market.extend.pchelper.data.SocketConstants;
import com.solsatra.market.extend.pchelper.domain.Request;
import com.solsatra.market.extend.pchelper.domain.Response;
import com.solsatra.market.extend.pchelper.domain.ResponseItem;
import com.solsatra.market.extend.pchelper.domain.ResponsePhoneInfo;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.ControllerFactory;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.SystemApiUtil;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplistSocketConn extends DefaultSocketConn<ServerSocket> {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Socket of the latest request. The excute methods write their JSON result code to its output
     * stream and then close that stream, which also closes the socket.
     */
    private Socket mSocket;

    /**
     * The handler is not set here. setHandler must be called before init, because wrap and the
     * backup and restore listeners post to mHandler.
     */
    public ApplistSocketConn(Context context) {
        super();
        mContext = context;
    }

    /**
     * Posts what/obj to mHandler. mHandler must already be set, or the obtained message has no
     * target to deliver to.
     */
    protected void wrap(int what, Object obj) {
        Message.obtain(mHandler, what, obj).sendToTarget();
    }

    /**
     * Runs on the accept thread for each connection's first line. The thread accepts no other
     * client until this method returns, so slow root work is moved to its own thread below.
     */
    @Override
    protected void request(String line, BufferedReader br, BufferedWriter bw, Socket socket) {
        // Stored before the line is checked, so a later excute call targets this connection even
        // when the line was empty.
        mSocket = socket;
        // A null or empty line, for example from a client that closed before sending, gets no
        // message and no reply.
        if (!TextUtils.isEmpty(line)) {

            // Posted before parsing, so the handler sees every non-empty line, including ones that
            // then fail to parse.
            wrap(SocketConstants.REQUEST, null);
            try {

                // A malformed line makes fastjson throw, which lands in the catch block below.
                // That block replies with the fixed error line.
                Request obj = JSON.parseObject(line, Request.class);

                String event = obj.getEvent();
                String content = obj.getContent();

                if ("getAppList".equals(event)) {
                    // Only content "0" produces a reply. Any other content for this event sends
                    // nothing back.
                    if ("0".equals(content)) {
                        wrap(SocketConstants.REQUEST_GETAPPLIST, null);

                        // The list comes from AppListLocalData at a fixed external-storage path.
                        // It is wrapped as the content of a Response and serialized with fastjson.
                        AppListLocalData localdata = AppListLocalData.getInstance(mContext, "/mnt/sdcard/jaldara/market/applist");
                        ArrayList<ResponseItem> applist = localdata.init();

                        Response<ResponseItem> rep = new Response<ResponseItem>();
                        rep.setContent(applist);

                        String resJson = JSON.toJSONString(rep);
                        // response writes the JSON with no trailing line break, so the end of the
                        // reply is not marked by a newline.
                        response(resJson, bw);

                        wrap(SocketConstants.RESPONSE_APPLIST, null);
                    }
                } else if ("getGsvList".equals(event)) {
                    if ("0".equals(content)) {
                        wrap(SocketConstants.REQUEST_GETGSVLIST, null);

                        // getGsvList builds exactly the same reply as getAppList. Only the two
                        // handler messages differ.
                        AppListLocalData localdata = AppListLocalData.getInstance(mContext, "/mnt/sdcard/jaldara/market/applist");
                        ArrayList<ResponseItem> applist = localdata.init();

                        Response<ResponseItem> rep = new Response<ResponseItem>();
                        rep.setContent(applist);

                        String resJson = JSON.toJSONString(rep);
                        response(resJson, bw);

                        wrap(SocketConstants.RESPONSE_GSVLIST, null);

                    }
                } else if ("getAppIcon".equals(event)) {
                    wrap(SocketConstants.REQUEST_GETAPPICON, null);

                    // Here content is a package name. An unknown package makes getApplicationIcon
                    // throw NameNotFoundException, which the catch block below turns into the
                    // error line.
                    PackageManager pm = mContext.getPackageManager();
                    Drawable icon = pm.getApplicationIcon(content);
                    byte[] data = IoUtils.convertDrawable(icon);
                    // The icon bytes go straight to the socket's raw stream, bypassing bw. Nothing
                    // else was written for this event, so these bytes are the whole reply, with no
                    // JSON around them.
                    OutputStream os = socket.getOutputStream();

                    os.write(data);
                    os.flush();

                    wrap(SocketConstants.RESPONSE_APPICON, null);

                } else if ("getGsvFile".equals(event)) {
                    // Nothing is written back in this branch. The content only travels with the
                    // handler message.
                    wrap(SocketConstants.REQUEST_GETGSVFILE, content);
                } else if ("getPhoneInfo".equals(event)) {
                    if ("0".equals(content)) {
                        wrap(SocketConstants.REQUEST_GETPHONEINFO, null);

                        ArrayList<ResponsePhoneInfo> applist = new ArrayList<ResponsePhoneInfo>();

                        ResponsePhoneInfo phoneinfo = new ResponsePhoneInfo();
                        phoneinfo.setCpu(GeneralUtils.getCpuType());
                        phoneinfo.setBrand(Build.MANUFACTURER);
                        phoneinfo.setModel(Build.MODEL);
                        // Google flag is the string "1" when the package com.android.vending is
                        // installed, otherwise "0". Every field is sent as a string.
                        if (CommonUtils.isAppInstalled(mContext, "com.android.vending")) {
                            phoneinfo.setGoogle(String.valueOf(1));
                        } else {
                            phoneinfo.setGoogle(String.valueOf(0));
                        }
                        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
                        // The GPU value is read from default shared preferences under "gpu". It is
                        // null if nothing was ever stored there.
                        String gpu = sh.getString("gpu", null);
                        phoneinfo.setGpu(gpu);
                        phoneinfo.setMemory(String.valueOf(CommonUtil.getmem_TOLAL()));

                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();

                        // For example, width 1080 and height 1920 produce the resolution string
                        // "1080*1920".
                        int width = display.getWidth();
                        int height = display.getHeight();

                        phoneinfo.setResolution(width + "*" + height);
                        phoneinfo.setSysversion(Build.VERSION.RELEASE);
                        phoneinfo.setSysversioncode(String.valueOf(Build.VERSION.SDK_INT));

                        // Runs before the SDCardUtils storage queries that follow.
                        SDCardUtils.initStorageVolume(mContext);

                        // When ROM and inner storage are the same, the ROM figures are sent as
                        // "0". That space then appears only in totalSpace and freeSpace.
                        if (SDCardUtils.isRomEqualsInnersd(mContext)) {
                            phoneinfo.setRomFree(String.valueOf(0));
                            phoneinfo.setRomTotal(String.valueOf(0));
                        } else {
                            File file_rom = SDCardUtils.getROMDirectory();
                            phoneinfo.setRomFree(String.valueOf(file_rom.getFreeSpace()));
                            phoneinfo.setRomTotal(String.valueOf(file_rom.getTotalSpace()));
                        }

                        // With two storage spaces, inner storage fills totalSpace/freeSpace and
                        // the external one fills the sdcard fields. With one space, the sdcard
                        // fields stay unset.
                        if (SDCardUtils.have2Space(mContext)) {
                            SDCardUtils.StorageDriectory innersd = SDCardUtils.getInnerStorageDirectory(mContext, true);
                            SDCardUtils.StorageDriectory sd = SDCardUtils.getExStorageDirectory(mContext, true);

                            phoneinfo.setTotalSpace(String.valueOf(innersd.getTotal()));
                            phoneinfo.setFreeSpace(String.valueOf(innersd.getUnused()));

                            phoneinfo.setSdcardTotal(String.valueOf(sd.getTotal()));
                            phoneinfo.setSdcardFree(String.valueOf(sd.getUnused()));
                        } else {
                            SDCardUtils.StorageDriectory innersd = SDCardUtils.getInnerStorageDirectory(mContext, true);
                            phoneinfo.setTotalSpace(String.valueOf(innersd.getTotal()));
                            phoneinfo.setFreeSpace(String.valueOf(innersd.getUnused()));
                        }

                        // The root flag is "1" when CmdUtils.haveRoot reports root, otherwise "0".
                        if (CmdUtils.haveRoot()) {
                            phoneinfo.setRoot(String.valueOf(1));
                        } else {
                            phoneinfo.setRoot(String.valueOf(0));
                        }

                        // The single phone-info object is put in a list so the reply has the same
                        // Response content shape as the list replies.
                        applist.add(phoneinfo);

                        Response<ResponsePhoneInfo> rep = new Response<ResponsePhoneInfo>();
                        rep.setContent(applist);

                        String resJson = JSON.toJSONString(rep);
                        response(resJson, bw);

                        wrap(SocketConstants.RESPONSE_PHONEINFO, null);

                    }
                } else if ("pushGsvFile".equals(event)) {
                    wrap(SocketConstants.REQUEST_PUSHGSFFILE, content);
                } else if ("getRoot".equals(event)) {
                    // The root attempt runs on its own thread so the accept loop can continue. The
                    // reply is written later to this request's bw from that thread. An executeRoot
                    // result of 0 maps to CODE_SUCCESS, and anything else maps to CODE_NO_ROOT.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            int flag = CmdUtils.executeRoot(null);
                            try {
                                JSONObject jsoncode = new JSONObject();

                                if (flag == 0) {
                                    jsoncode.put("code", SocketConstants.CODE_SUCCESS);
                                } else {
                                    jsoncode.put("code", SocketConstants.CODE_NO_ROOT);
                                }
                                response(jsoncode.toString(), bw);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if ("pushGoogleFile".equals(event)) {
                    wrap(SocketConstants.REQUEST_PUSHGOOGLEFILE, content);
                } else if ("reboot".equals(event)) {

                    // Runs "reboot" through a root shell on a separate thread. No reply is sent.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            CmdUtils.executeRoot(new ArrayList<String>() {
                                {
                                    add("reboot");
                                }
                            });
                        }
                    }).start();
                } else if ("uninstallGoogle".equals(event)) {
                    // Passed on with its content. No reply is written here.
                    wrap(SocketConstants.REQUEST_GET_UNINSTALL_GOOGLE_STATE, content);
                }
            } catch (Exception e) {
                // Any exception from dispatch ends up here, including parse errors and unknown
                // packages. The client gets this fixed line, terminated by CRLF.
                if (bw != null) {
                    try {
                        bw.write("exception by market!\r\n");
                        bw.flush();
                    } catch (Exception ex) {
                    }
                }
                // FileWriter opens the log without append, so each failure replaces the file and
                // only the latest exception message is kept.
                File log = new File("/mnt/sdcard/jaldara/market/socketlog");

                if (!log.exists()) {
                    try {
                        log.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                FileWriter fr = null;
                try {
                    fr = new FileWriter(log);
                    fr.write(e.getMessage());
                    fr.flush();
                    fr.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the text as-is and flushes. A null bw is skipped, and an IOException is only printed,
     * so the client simply receives nothing more.
     */
    @Override
    protected void response(String resJson, BufferedWriter bw) {
        if (bw != null) {
            try {
                bw.write(resJson);
                bw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * executeRoot 0 means root is available, the same convention as getRoot's flag. The uninstall
     * runs on a new thread. Any exception from uninstallAll is swallowed, so the code is
     * CODE_SUCCESS regardless of the outcome.
     */
    public void excuteUninstallGoogleGsf(final int executeRoot) {
        try {
            // The stream is taken on the calling thread. If that throws an IOException, for
            // example because the socket is already closed, the thread never starts and the
            // uninstall never runs.
            final OutputStream out = mSocket.getOutputStream();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    int code = 0;
                    if (executeRoot == 0) {
                        try {
                            UninstallGoogleUtil.uninstallAll(mContext);
                        } catch (Exception e) {

                        }
                        code = SocketConstants.CODE_SUCCESS;
                    } else {
                        code = SocketConstants.CODE_NO_ROOT;
                    }

                    // The write is skipped when code equals 0 or -1. Whether CODE_SUCCESS or
                    // CODE_NO_ROOT actually reaches the client therefore depends on those
                    // constants' values.
                    if (!(code == 0 || code == -1)) {
                        try {
                            JSONObject jsoncode = new JSONObject();
                            jsoncode.put("code", code);

                            out.write(jsoncode.toString().getBytes());
                            out.flush();
                            out.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }).start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires executeRoot 0. Once RecoveryGSF is started, its listener writes the result:
     * CODE_SUCCESS on success, or -1 on error. Either way the listener then closes the stream.
     * Every Throwable from this method is dropped silently.
     */
    public void excuteRecoveryGsf(String gsfpath, final int executeRoot) {
        try {

            final OutputStream out = mSocket.getOutputStream();

            int code = 0;

            if (executeRoot == 0) {

                File file = new File(gsfpath);

                // A missing file gives CODE_FILE_NOT_EXISTS. That code is written by the check
                // further down.
                if (!file.exists()) {
                    code = SocketConstants.CODE_FILE_NOT_EXISTS;
                } else {

                    RecoveryGSF rfgsf = new RecoveryGSF();
                    // While recovery runs, code stays 0, so the synchronous write below is skipped
                    // and the listener is the only writer.
                    rfgsf.execute(mContext, gsfpath, new RecoveryListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            JSONObject jsoncode = new JSONObject();
                            try {
                                jsoncode.put("code", SocketConstants.CODE_SUCCESS);

                                out.write(jsoncode.toString().getBytes());
                                out.flush();
                                out.close();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object obj) {
                            JSONObject jsoncode = new JSONObject();
                            try {
                                jsoncode.put("code", -1);

                                out.write(jsoncode.toString().getBytes());
                                out.flush();
                                out.close();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } else {
                code = SocketConstants.CODE_NO_ROOT;
            }

            // Writes only codes other than 0, CODE_SUCCESS and -1. These are the failures found
            // before recovery started.
            if (!(code == 0 || code == SocketConstants.CODE_SUCCESS || code == -1)) {
                JSONObject jsoncode = new JSONObject();
                jsoncode.put("code", code);

                out.write(jsoncode.toString().getBytes());
                out.flush();
                out.close();
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Same pattern as excuteRecoveryGsf. Missing root or a missing file is answered at once.
     * Otherwise the restore is started, and RestoreAsyncListener receives the stream and handler
     * to report the outcome.
     */
    public void excuteRestore(String sfpath, final int executeRoot) {
        try {
            final OutputStream out = mSocket.getOutputStream();

            int code = 0;

            if (executeRoot == 0) {

                final File file = new File(sfpath);

                if (!file.exists()) {
                    code = SocketConstants.CODE_FILE_NOT_EXISTS;
                } else {

                    final SaveFile saveFile = new SaveFile();
                    saveFile.setLocalPath(sfpath);

                    // Only a localPath is set on the SaveFile. Restoring leaves code at 0, so no
                    // immediate reply is written.
                    ControllerFactory.getInstance().getSaveFileController().restoreSaveFile(saveFile, new RestoreAsyncListener(saveFile, out, mHandler));

                }
            } else {

                code = SocketConstants.CODE_NO_ROOT;

            }

            // code stays 0 only when the restore was started. Any other value is written and the
            // stream is closed at once.
            if (code != 0) {
                JSONObject jsoncode = new JSONObject();
                jsoncode.put("code", code);

                out.write(jsoncode.toString().getBytes());
                out.flush();
                out.close();
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Requires executeRoot 0 and an installed package; otherwise the matching code is written
     * immediately. The backup result comes later through BackupAsyncListener, which is handed the
     * stream and handler.
     */
    public void excuteBackup(String pname, int executeRoot) {
        try {
            final OutputStream out = mSocket.getOutputStream();

            int code = 0;

            if (executeRoot == 0) {
                // For example, an uninstalled pname gives CODE_GAME_NOT_INSTALLED, and no backup
                // is attempted.
                boolean ifInstall = SystemApiUtil.isAppInstall(mContext.getPackageManager(), pname);
                if (!ifInstall) {
                    code = SocketConstants.CODE_GAME_NOT_INSTALLED;
                } else {
                    SaveFile saveFile = new SaveFile();
                    // If the package disappears between the two checks, getPackageInfo throws.
                    // That exception is only printed, and nothing is written to the client.
                    PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(pname, 0);
                    saveFile.setPackageName(pname);
                    saveFile.setVersionCode(pinfo.versionCode);
                    saveFile.setVersionName(pinfo.versionName);
                    // Without a logged-in user, the author, mail and uid fields are left unset.
                    User user = MzwAccountManager.getInstance().loadUser(mContext);
                    if (user != null) {
                        saveFile.setAuthor(user.getUsername());
                        saveFile.setMail(user.getMail());
                        // The user id is cast to int, so values outside int range are truncated.
                        saveFile.setUid((int) user.getUserid());
                    }
                    saveFile.setType(-3);

                    ControllerFactory.getInstance().getSaveFileController().backupSaveFile(saveFile, new BackupAsyncListener(saveFile, out, mHandler));

                }
            } else {
                code = SocketConstants.CODE_NO_ROOT;
            }

            if (code != 0) {
                JSONObject jsoncode = new JSONObject();
                jsoncode.put("code", code);
                out.write(jsoncode.toString().getBytes());
                out.flush();
                out.close();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
