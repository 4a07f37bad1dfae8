/*
 * Callback that hands a scanned code string to the caller, along with the activity that scanned
 * it.
 */
package com.libs.zxing;

import android.app.Activity;

public interface QRCodeCallback {

    public void onScaned(Activity activity, String code);

    public enum QRTYPE {
        URL, GIFT
    }

}
