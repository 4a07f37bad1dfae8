package com.solsatra.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.service.MzwPcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The PC link screen: opened by the PC program's broadcast, it talks to the PC service. */
@RunWith(RobolectricTestRunner.class)
public class PcConnectTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pcRestartOpensTheLinkScreenAndDisconnectClosesTheLinkAndRestartsTheStore() {
        StartHost.freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the PC service's side of the binding: the requests it is sent
        List<Integer> requests = new ArrayList<Integer>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requests.add(msg.what);
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MzwPcService.class), service.getBinder());

        app.sendBroadcast(new Intent("com.jaldara.market.pc.action.RESTART"));
        TestHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PcConnect.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("activity_to_service_msg", -1));
        PcConnect pc = Robolectric.buildActivity(PcConnect.class, intent).setup().get();
        assertEquals(pc.getString(R.string.mzw_pc_connect_2, Build.MODEL),
                ((TextView) pc.findViewById(R.id.mzw_pc_device)).getText().toString());

        // bound now: a restart goes to the service as a reset
        app.sendBroadcast(new Intent("com.jaldara.market.pc.action.RESTART"));
        TestHost.idleUntil(() -> requests.contains(0));
        pc.findViewById(R.id.mzw_pc_disconnect).performClick();
        TestHost.idleUntil(() -> requests.contains(1));
        assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pc.isFinishing());
    }
}
