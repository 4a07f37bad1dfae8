package com.solsatra.market.extend.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.utils.MarketUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A GPK opened from a file: the install dialog shows it, and the install service unpacks it. */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

	@Test
	public void gpkFromFileIsShownThenInstalledInTheBackground() throws Exception {
		TestHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		File gpk = new File(Environment.getExternalStorageDirectory(), "Download/ember.gpk");
		gpk.getParentFile().mkdirs();
		InputStream in = new URL("http://download.example/gpk/com.example.emberrealms_180.gpk").openStream();
		Files.copy(in, gpk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();

		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		MarketUtils.jumpInstallPage(caller, gpk.getAbsolutePath());
		ActivityController<InstallActivity> shown = Robolectric.buildActivity(InstallActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup();
		final InstallActivity dialog = shown.get();
		final TextView name = (TextView) dialog.findViewById(R.id.installer_name);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Ember Realms".equals(name.getText().toString());
			}
		});
		assertTrue(((TextView) dialog.findViewById(R.id.installer_fileinfo)).getText().toString().endsWith("| v1.8.0"));

		assertEquals("Install", ((TextView) dialog.findViewById(R.id.installer_btn2)).getText().toString());
		shown.pause().stop().restart().start().resume(); // the user looks at another app and comes back
		dialog.findViewById(R.id.installer_btn2).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(InstallService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		Robolectric.buildService(InstallService.class, start).create().startCommand(0, 1);

		final File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.example.emberrealms/main.180.com.example.emberrealms.obb");
		final Intent[] system = new Intent[1];
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				system[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : system[0];
				return system[0] != null;
			}
		});
		assertEquals(256 * 1024, obb.length());
		assertEquals("Unpacking 100%", ((TextView) dialog.findViewById(R.id.installer_contenttext)).getText().toString());
		assertEquals("application/vnd.android.package-archive", system[0].getType());
		assertTrue(new File(system[0].getData().getPath()).isFile());
	}
}
