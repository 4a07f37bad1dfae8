// Stand-in for the device's camera, which isn't here: it supplies the preview frames of the QR
// scanner (com.libs.zxing.CaptureActivity). A run or a test hands it a frame with putFrame(Bitmap);
// the frame goes, on the caller's thread, to the scanner that has the camera open, or waits for
// the next one to open it.
package com.libs.zxing.camera;

import android.graphics.Bitmap;

public final class CameraManager {

    public interface PreviewCallback {

        public void onPreviewFrame(Bitmap frame);
    }

    private static PreviewCallback sCallback;
    private static Bitmap sPending;

    private CameraManager() {
    }

    public static void open(PreviewCallback callback) {
        Bitmap pending;
        synchronized (CameraManager.class) {
            sCallback = callback;
            pending = sPending;
            sPending = null;
        }
        if (pending != null) {
            callback.onPreviewFrame(pending);
        }
    }

    public static synchronized void close() {
        sCallback = null;
    }

    /** Hands the camera a frame, as if it had just been seen. */
    public static void putFrame(Bitmap frame) {
        PreviewCallback callback;
        synchronized (CameraManager.class) {
            callback = sCallback;
            if (callback == null) {
                sPending = frame;
                return;
            }
        }
        callback.onPreviewFrame(frame);
    }
}
