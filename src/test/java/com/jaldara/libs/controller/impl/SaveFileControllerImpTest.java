package com.jaldara.libs.controller.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.db.SaveFileDatabaseHelper;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.listener.BackupAsyncListener;
import com.solsatra.market.extend.listener.RestoreAsyncListener;
import com.solsatra.market.utils.ControllerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The save-file backup as the PC link runs it: ControllerFactory's controller with its listeners. */
@RunWith(RobolectricTestRunner.class)
public class SaveFileControllerImpTest {

	private final List<Integer> messages = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	/** The socket's stream: what was written, and whether it was closed. */
	static class Peer extends ByteArrayOutputStream {
		volatile boolean closed;

		@Override
		public void close() {
			closed = true;
		}
	}

	private Application app;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		SaveFileDatabaseHelper.initDateBase(app);
	}

	@Test
	public void backupThenRestoreGivesTheSameBytes() throws Exception {
		File data = Files.createTempDirectory("game").toFile();
		byte[] save = new byte[5000];
		new java.util.Random(1).nextBytes(save);
		write(new File(data, "files/save.dat"), save);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		info.versionCode = 7;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.dataDir = data.getAbsolutePath();
		shadowOf(app.getPackageManager()).installPackage(info);

		SaveFile backup = new SaveFile();
		backup.setPackageName("com.example.game");
		backup.setVersionCode(7);
		final Peer pc = new Peer();
		ControllerFactory.getInstance().getSaveFileController().backupSaveFile(backup, new BackupAsyncListener(backup, pc, handler));
		TestHost.idleUntil(received(3004));
		assertEquals(new File(backup.getSavePath()).length(), pc.size());

		write(new File(data, "files/save.dat"), "played on".getBytes());
		File pushed = new File(app.getExternalFilesDir(null), "pushed.gsv");
		write(pushed, pc.toByteArray());
		SaveFile restore = new SaveFile();
		restore.setLocalPath(pushed.getAbsolutePath());
		final Peer answer = new Peer();
		ControllerFactory.getInstance().getSaveFileController().restoreSaveFile(restore, new RestoreAsyncListener(restore, answer, handler));
		TestHost.idleUntil(closed(answer));
		assertEquals("{\"code\":1}", answer.toString());
		assertArrayEquals(save, Files.readAllBytes(new File(data, "files/save.dat").toPath()));
		assertEquals("com.example.game", restore.getPackageName());
	}

	@Test
	public void missingGameOrFileReportsItsError() {
		SaveFile missing = new SaveFile();
		missing.setPackageName("com.example.missing");
		Peer pc = new Peer();
		ControllerFactory.getInstance().getSaveFileController().backupSaveFile(missing, new BackupAsyncListener(missing, pc, handler));
		TestHost.idleUntil(closed(pc));
		assertEquals("{\"code\":-14}", pc.toString());
		TestHost.idleUntil(received(4001));

		SaveFile gone = new SaveFile();
		gone.setLocalPath(new File(app.getExternalFilesDir(null), "none.gsv").getAbsolutePath());
		Peer answer = new Peer();
		ControllerFactory.getInstance().getSaveFileController().restoreSaveFile(gone, new RestoreAsyncListener(gone, answer, handler));
		TestHost.idleUntil(closed(answer));
		assertEquals("{\"code\":-13}", answer.toString());
	}

	private Callable<Boolean> received(final int what) {
		return new Callable<Boolean>() {
			public Boolean call() {
				assertTrue("failed: " + messages, !messages.contains(what == 3004 ? 4001 : 3004));
				return messages.contains(what);
			}
		};
	}

	private static Callable<Boolean> closed(final Peer peer) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return peer.closed;
			}
		};
	}

	private static void write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}
}
