package com.libs.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.jaldara.lib.utils.share.zxing.encoding.EncodingHandler;
import com.libs.zxing.camera.CameraManager;
import com.solsatra.market.utils.MarketUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void qrCodeSeenByTheCameraReachesTheRegisteredCallbackAsItsText() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> codes = new ArrayList<String>();
        final Activity[] scanner = new Activity[1];
        MarketUtils.jumpCapture(caller, new QRCodeCallback() {
            public void onScaned(Activity activity, String code) {
                scanner[0] = activity;
                codes.add(code);
                activity.finish();
            }
        });
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();

        // a frame without a code goes unanswered; the first code is handed on once
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CameraManager.putFrame(blank);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.isEmpty());
        Bitmap qr = EncodingHandler.createQRCode("http://www.appstore.example/gift?id=42", 300, Color.WHITE);
        CameraManager.putFrame(qr);
        CameraManager.putFrame(qr);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[http://www.appstore.example/gift?id=42]", codes.toString());
        assertSame(capture, scanner[0]);
        assertTrue(capture.isFinishing());
    }
}
