package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.Button;
import android.widget.CheckBox;

import com.solsatra.market.R;
import com.solsatra.market.service.MzwDownloadService;
import com.solsatra.market.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

/** Quitting while downloads (4096) or installs (4097) run, as the main screen asks it. */
@RunWith(RobolectricTestRunner.class)
public class QuitDialogFactoryTest {

    private static Button button(Dialog dialog, int id) {
        return (Button) dialog.findViewById(id);
    }

    @Test
    public void downloadsGoOnInTheBackgroundOrStopWithTheAppAndInstallsAskToo() {
        GlobalResourcesTest.started();
        MzwDownloadService.INSTANCE = null;
        QuitDialogFactory.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        QuitDialogFactory quit = QuitDialogFactory.getInstance(main);
        quit.updateActivity(main);

        quit.showDialog(4096);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.mzw_downloadexit_dialog_background), button(dialog, android.R.id.button1).getText().toString());
        button(dialog, android.R.id.button1).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        quit.showDialog(4097);
        button(dialog, android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        quit.showDialog(4096);
        ((CheckBox) dialog.findViewById(R.id.mzw_download_exit_checkbox)).setChecked(false);
        assertEquals(main.getString(R.string.mzw_downloadexit_dialog_confirm), button(dialog, android.R.id.button1).getText().toString());
        button(dialog, android.R.id.button1).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());

        // the app opened again: quitting while installing
        ShadowProcess.clearKilledProcesses();
        quit.updateActivity(Robolectric.buildActivity(MainActivity.class).setup().get());
        quit.showDialog(4097);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog, android.R.id.button1).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
