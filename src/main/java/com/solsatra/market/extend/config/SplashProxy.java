/*
 * Manages a splash image whose settings come as a JSON string from the Umeng online parameter
 * mzw_splash_params, read once when the object is built. operate downloads the image at iconpath
 * into the splash directory. needUpdate reports whether that cached file exists and the current
 * time lies in the time/duration window. getSplashBitmap decodes the cached file to fit the
 * screen. All three parse the same string again and name the file by GeneralUtils.getMd5Integer of
 * iconpath, so they refer to the same file while iconpath is unchanged.
 */
package com.solsatra.market.extend.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jaldara.lib.http.HttpFactory;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.UIUtil;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashProxy {

    public static final String UMENG_PARAMES_SPLASH = "mzw_splash_params".intern();

    private Context mContext;

    private String mUmengConfig;

    public SplashProxy(Context context) {
        mContext = context;
        // When this is null or empty, operate does nothing, needUpdate returns false and
        // getSplashBitmap returns null.
        mUmengConfig = MobclickAgent.getConfigParams(mContext, UMENG_PARAMES_SPLASH);
    }

    public boolean needUpdate() {
        boolean needUpdate = false;
        if (!TextUtils.isEmpty(mUmengConfig)) {
            try {
                JSONObject json = new JSONObject(mUmengConfig);
                String time = json.optString("time", "");

                String md5name = json.optString("iconpath", "");
                String duration = json.optString("duration", "");
                // duration is treated as an end date, not a length. isShowTime parses both it and
                // time as yyyy-MM-dd.
                File file = new File(CommonUtil.getSplashDir(mContext), String.valueOf(GeneralUtils.getMd5Integer(md5name)));

                if (isShowTime(time, duration)) {
                    if (file.exists()) {
                        // The result is true only when the window is valid and the file is
                        // present. A missing file, or any JSON or parse failure, leaves it false.
                        needUpdate = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return needUpdate;
    }

    public void operate() {
        if (!TextUtils.isEmpty(mUmengConfig)) {
            HttpClient mClient = null;

            OutputStream mOutputStream = null;
            File mTarget = null;
            try {
                JSONObject mJson = new JSONObject(mUmengConfig);
                String mIconUrl = mJson.optString("iconpath", "");
                File file = new File(CommonUtil.getSplashDir(mContext), String.valueOf(GeneralUtils.getMd5Integer(mIconUrl)));
                // A file that is already cached is not fetched again. A new iconpath gives a new
                // file name, so a changed image is downloaded once.
                if (file.exists())
                    return;
                // The file is created before the request so that mTarget can mark it. Any path
                // that does not finish the copy leaves mTarget set, and the finally block then
                // deletes the empty or partial file.
                mOutputStream = new FileOutputStream(file);
                mTarget = file;
                mClient = HttpFactory.createHttpClient();
                HttpGet mGet = new HttpGet(mIconUrl);
                HttpResponse mAps = mClient.execute(mGet);
                HttpEntity mRes = mAps.getEntity();
                int code = mAps.getStatusLine().getStatusCode();
                // Statuses 200 through 300 inclusive are accepted. Any other status skips the
                // copy, and the file is deleted.
                if (code >= 200 && code <= 300) {
                    // 下载成功
                    byte[] mContent = new byte[2048];

                    int n;
                    InputStream instream = mRes.getContent();
                    while ((n = instream.read(mContent)) != -1) {
                        mOutputStream.write(mContent, 0, n);
                    }
                    // mTarget is cleared only after the whole body has been written, and this is
                    // what keeps the file from deletion.
                    mTarget = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block also runs after the early return. At that point all three
                // references are still null, so it does nothing.
                if (mOutputStream != null) {
                    try {
                        mOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mTarget != null) {
                    mTarget.delete();
                }
                if (mClient != null) {
                    mClient.getConnectionManager().shutdown();
                }
            }
        }
    }

    public Bitmap getSplashBitmap() {
        Bitmap mBitmap = null;
        try {
            if (!TextUtils.isEmpty(mUmengConfig)) {
                JSONObject mJson = new JSONObject(mUmengConfig);
                String mIconUrl = mJson.optString("iconpath", "");
                File file = new File(CommonUtil.getSplashDir(mContext), String.valueOf(GeneralUtils.getMd5Integer(mIconUrl)));
                if (file.exists()) {
                    // The image is scaled to the screen width and height from UIUtil using FIT.
                    // The method returns null if there is no config or file, or if decoding
                    // throws.
                    mBitmap = ImageUtil.decodeFile(
                            file.getAbsolutePath(),
                            UIUtil.getInstance().getmScreenWidth(),
                            UIUtil.getInstance().getmScreenHeight(),
                            com.nostra13.universalimageloader.utils.ImageUtil.ScalingLogic.FIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean isShowTime(String timeStart, String timeEnd) {
        // Dates are parsed in the default time zone, so each bound is midnight at the start of
        // that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mTimeStart = sdf.parse(timeStart);
            // Without an end date, the window has no end. With one, the start is inclusive and the
            // end exclusive, so the end day itself falls outside. An empty or malformed start
            // throws ParseException, which gives false.
            if (TextUtils.isEmpty(timeEnd)) {
                if (System.currentTimeMillis() >= mTimeStart.getTime()) {
                    return true;
                }
            } else {
                Date mTimeEnd = sdf.parse(timeEnd);
                if (System.currentTimeMillis() >= mTimeStart.getTime() && System.currentTimeMillis() < mTimeEnd.getTime()) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
