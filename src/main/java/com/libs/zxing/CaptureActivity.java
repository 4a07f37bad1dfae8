package com.libs.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.libs.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner. While the screen is shown it takes the camera's preview frames, decodes each
 * with zxing and hands the first text found, with this activity, to the callback registered
 * before it was started; the callback decides whether to close it.
 */
public class CaptureActivity extends Activity {

    private static QRCodeCallback sCallback;

    private QRCodeCallback mCreatedWith;
    private ImageView mPreview;
    private boolean mScanned;

    public static void registerCallback(QRCodeCallback callback) {
        sCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreatedWith = sCallback;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPreview = new ImageView(this);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        root.addView(mPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraManager.open(new CameraManager.PreviewCallback() {

            @Override
            public void onPreviewFrame(Bitmap frame) {
                handleFrame(frame);
            }
        });
    }

    @Override
    protected void onPause() {
        CameraManager.close();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the callback this scan was started for, so the caller is not kept alive.
        if (sCallback == mCreatedWith) {
            sCallback = null;
        }
        super.onDestroy();
    }

    private void handleFrame(final Bitmap frame) {
        final String text = decode(frame);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPreview.setImageBitmap(frame);
                if (text == null || mScanned) {
                    return;
                }
                mScanned = true;
                QRCodeCallback callback = sCallback;
                if (callback != null) {
                    callback.onScaned(CaptureActivity.this, text);
                } else {
                    finish();
                }
            }
        });
    }

    /** The text of the QR code in the frame, or null when none is found. */
    static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(bitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
