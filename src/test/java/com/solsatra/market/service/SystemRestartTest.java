package com.solsatra.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemRestartTest {

    @Test
    public void bindingRestartServiceGetsItsReplyAndSendsTheRequest() {
        Application app = RuntimeEnvironment.getApplication();
        RestartService service = Robolectric.buildService(RestartService.class).create().get();
        Intent intent = new Intent(app, RestartService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RestartService.class),
                service.onBind(intent));
        final List<String> calls = new ArrayList<String>();
        SystemRestart restart = new SystemRestart();
        restart.setPackageName("com.example.game");
        restart.setRestartCallBack(new SystemRestart.RestartCallBack() {
            public void onBindSucess() { calls.add("bound"); }
            public void onBindFalture() { calls.add("failed"); }
            public void onExcute() { calls.add("sent"); }
        });

        long began = System.nanoTime();
        restart.doBindService(app);
        shadowOf(Looper.getMainLooper()).idle();
        // the service's answer to the request does not hold the main thread (it slept 5 s)
        assertTrue(System.nanoTime() - began < 4000000000L);

        assertEquals(true, restart.isBind());
        assertEquals("[bound, sent]", calls.toString());
    }
}
