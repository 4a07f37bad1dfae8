package com.solsatra.market.ui.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.utils.SDCardUtils;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.utils.GlobalResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Data move: with a second SD card, the user centre offers it; switching it on binds the games' data folders through su. */
@RunWith(RobolectricTestRunner.class)
public class DataMoveSettingActivityTest {

	@Test
	public void switchingOnBindsTheGameDataOfTheSecondCard() throws Exception {
		TestHost.server();
		TestHost.mountedSdCard();
		TestHost.homeLauncher();
		final File card = ShadowEnvironment.addExternalDir("sdcard1"); // the device's second card
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		File data = new File(card, "jaldara/market/mount/Android/obb/com.example.emberrealms");
		data.mkdirs();
		final Application app = RuntimeEnvironment.getApplication();
		GlobalResources.inited = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric gives one external volume; on a device with a second card the app also has a folder there
		SDCardUtils.initStorageVolume(new ContextWrapper(app) {
			@Override
			public File[] getExternalFilesDirs(String type) {
				return new File[] { app.getExternalFilesDir(type), new File(card, "Android/data/" + app.getPackageName() + "/files") };
			}
		});
		main.findViewById(R.id.mzw_bottombar_userinfo).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mzw_about_icon3).getVisibility());
		main.findViewById(R.id.mzw_about_icon3).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();

		DataMoveSettingActivity move = Robolectric.buildActivity(DataMoveSettingActivity.class, intent).setup().get();
		TextView state = (TextView) move.findViewById(R.id.mzw_install_tool_start_using);
		assertEquals(app.getString(R.string.mzw_plugins_data_move_not_open), state.getText().toString());
		final File log = new File(System.getenv("SU_LOG"));
		final long before = log.length();
		move.findViewById(R.id.mzw_plugins_data_move_on_off).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(Boolean.TRUE, MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey()));
		assertEquals(app.getString(R.string.mzw_plugins_data_move_opened), state.getText().toString());
		final String bind = "mount -o bind '" + data.getAbsolutePath() + "' '"
				+ new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.emberrealms").getAbsolutePath() + "'";
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new String(Files.readAllBytes(log.toPath()), "UTF-8").substring((int) before).contains(bind);
			}
		});

		move.findViewById(R.id.mzw_plugins_data_move_on_off).performClick(); // and off again
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(Boolean.FALSE, MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey()));
		assertEquals(View.GONE, move.findViewById(R.id.mzw_plugins_data_move_again_mount).getVisibility());
		SDCardUtils.storageClear(); // the second card goes with this test
	}
}
