package com.solsatra.market.extend.gsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The Google services tool: install from the downloaded zip, and removal, both through su. */
@RunWith(RobolectricTestRunner.class)
public class InstallToolActivityTest {

	private final File suLog = new File(System.getenv("SU_LOG"));
	private int logged;
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		logged = suLog.exists() ? Files.readAllLines(suLog.toPath()).size() : 0;
	}

	@Test
	public void downloadInstallsThroughSuThenReboots() {
		InstallToolActivity tool = Robolectric.buildActivity(InstallToolActivity.class).setup().get();
		final Button button = (Button) tool.findViewById(R.id.mzw_install_tool_download);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().startsWith(app.getString(R.string.mzw_plugins_gsf_btn_txt1) + "(");
			}
		});
		TextView status = (TextView) tool.findViewById(R.id.mzw_install_tool_start_using);
		assertEquals("Not installed", status.getText().toString());
		button.performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().equals(app.getString(R.string.mzw_plugins_gsf_btn_txt3));
			}
		});
		assertTrue(su().contains("cat '/mnt/sdcard/jaldara/market/gsf/GoogleServicesFramework.apk' > '/system/app/GoogleServicesFramework.apk'"));
		assertTrue(su().contains("chmod 644 '/system/app/Phonesky.apk'"));
		assertEquals("Installed", status.getText().toString());
		button.performClick();
		TestHost.idleUntil(suHas("reboot"));
	}

	@Test
	public void uninstallRemovesGoogleThroughSuThenReboots() {
		install("com.android.vending", "/system/app/Phonesky.apk");
		install("com.google.android.gsf", "/data/app/gsf.apk");
		InstallToolActivity tool = Robolectric.buildActivity(InstallToolActivity.class).setup().get();
		tool.findViewById(R.id.mzw_install_tool_uninstall).performClick();
		final Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(android.R.id.button1).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).isShown();
			}
		});
		assertEquals("[mount -o remount,rw /system, pm uninstall com.android.vending, rm '/system/app/Phonesky.apk',"
				+ " pm uninstall com.google.android.gsf, mount -o remount,ro /system]", su().toString());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		TestHost.idleUntil(suHas("reboot"));
	}

	private void install(String packageName, String sourceDir) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = sourceDir;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The commands su was given during this test (the root probe "id" left out). */
	private List<String> su() {
		try {
			List<String> lines = suLog.exists() ? Files.readAllLines(suLog.toPath()) : new java.util.ArrayList<String>();
			lines = lines.subList(Math.min(logged, lines.size()), lines.size());
			lines.removeAll(java.util.Collections.singleton("id"));
			return lines;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Callable<Boolean> suHas(final String command) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return su().contains(command);
			}
		};
	}
}
