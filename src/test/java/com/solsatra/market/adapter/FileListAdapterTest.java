package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.settings.SettingsFile;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The download folder picker: storage roots, folders only, a radio pick returned to the caller. */
@RunWith(RobolectricTestRunner.class)
public class FileListAdapterTest {

    private static void waitFor(final Activity picker, final String path) {
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return path.equals(((TextView) picker.findViewById(R.id.currentPath)).getText().toString());
            }
        });
    }

    @Test
    public void foldersAreBrowsedAndTheCheckedOneIsReturned() throws Exception {
        // a device with its sd card mounted
        File sdcard = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(sdcard, Environment.MEDIA_MOUNTED);
        GlobalResourcesTest.started();
        new File(sdcard, "Games/Saved").mkdirs();
        new File(sdcard, "Apps").mkdirs();
        new File(sdcard, ".hidden").mkdirs();
        new File(sdcard, "notes.txt").createNewFile();

        Activity picker = Robolectric.buildActivity(SettingsFile.class).setup().get();
        waitFor(picker, "/mnt/");
        ListView list = (ListView) picker.findViewById(R.id.list);
        View root = Rows.row(list, 0);
        assertEquals("/sdcard", text(root, R.id.name));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.radioBtn).getVisibility());

        list.performItemClick(root, 0, 0);
        waitFor(picker, sdcard.getAbsolutePath());
        // folders only, no hidden ones, by name
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(Rows.row(list, i), R.id.name));
        }
        List<String> sorted = new ArrayList<String>(names);
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        assertTrue(names.contains("Apps") && !names.contains(".hidden") && !names.contains("notes.txt"));
        int at = names.indexOf("Games");
        View games = Rows.row(list, at);
        games.findViewById(R.id.radioBtn).performClick();
        picker.findViewById(R.id.selectBtn).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new File(sdcard, "Games").getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("result"));
    }
}
