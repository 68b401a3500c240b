/*
 * Checks the launcher KyxShellActivity against a local UpdateServer, whose URL it reads from the
 * kyx.update.url system property. The server serves files from a temporary folder and counts
 * checks and downloads; its force flag decides whether an update is applied before the game opens
 * or at the next start. Each case expects the launcher to finish and start MafActivity exactly
 * once, and then checks the version, MD5 and resource path that Env and ResUtils report.
 */
package com.selvatix.gamepad.sdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.dranotix.iab.MafActivity;
import com.selvatix.gamepad.sdk.screenshot.ScreenshotHandler;
import com.selvatix.gamepad.sdk.shell.screenshot.ScreenshotUtils;
import com.selvatix.gamepad.sdk.shell.utils.DirManager;
import com.selvatix.gamepad.sdk.shell.utils.Env;
import com.selvatix.gamepad.sdk.shell.utils.ResUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tvapi.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class KyxShellActivityTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private UpdateServer mServer;

	@After
	public void tearDown() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	// the server's folder with one update, version 2 of channel "ninja": a package with one asset
	static File serveUpdate(File dir) throws Exception {
		// The folder layout gives the channel and then the version, so this file is version 2 of
		// channel ninja.
		File file = new File(dir, "ninja/2");
		file.getParentFile().mkdirs();
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		zos.putNextEntry(new ZipEntry("assets/level.txt"));
		zos.write("level 2".getBytes("UTF-8"));
		zos.close();
		return file;
	}

	// starts the launcher and runs its main looper until it has handed over to the game
	static KyxShellActivity launch() throws Exception {
		KyxShellActivity activity = Robolectric.buildActivity(KyxShellActivity.class).setup().get();
		// The launcher works on background threads and posts back to the main looper, so the loop
		// pumps it in 10 ms steps, up to about 10 s, until the launcher finishes.
		for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	static void assertOpenedGameOnce(KyxShellActivity activity) {
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MafActivity.class.getName(), intent.getComponent().getClassName());
		// A second started activity would mean the game had been opened twice.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private File startServer(boolean force) throws Exception {
		File update = serveUpdate(mFolder.getRoot());
		mServer = new UpdateServer(mFolder.getRoot(), force);
		System.setProperty("kyx.update.url", mServer.getUrl());
		return update;
	}

	private String updatePath(int version) {
		// The place under DirManager's root where an update for the given version is stored.
		return DirManager.getInstance().getAbsolutePath("/res/ninja/" + version + "/update");
	}

	@Test
	public void withNoServerTheGameStillOpensOnce() throws Exception {
		// Points the check at a local port where the test expects the connection to fail, so the
		// launcher has to go on without an update.
		System.setProperty("kyx.update.url", "http://127.0.0.1:1/tvapi/checkupdates.php");
		assertOpenedGameOnce(launch());
		assertEquals(1, Env.getVersion(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void forcedUpdateIsDownloadedAndRecordedBeforeTheGameOpens() throws Exception {
		startServer(true);
		KyxShellActivity activity = launch();
		assertOpenedGameOnce(activity);
		// A forced download shows a progress dialog while it runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(1, mServer.nDownloads);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(2, Env.getVersion(app));
		String md5 = app.getSharedPreferences("kyx_env", 0).getString("md5", null);
		// The stored MD5 must match the downloaded file.
		assertTrue(Env.checkMD5(updatePath(2), md5));

		// the game reads the update's assets
		assertEquals(updatePath(2), ResUtils.getPackageResourcePath());
		BufferedReader reader = new BufferedReader(new InputStreamReader(ResUtils.getAssets().open("level.txt")));
		assertEquals("level 2", reader.readLine());
	}

	@Test
	public void updateNotForcedIsAppliedAtTheNextStartWithNoSecondCheck() throws Exception {
		startServer(false);
		Application app = RuntimeEnvironment.getApplication();
		assertOpenedGameOnce(launch());
		assertEquals(1, Env.getVersion(app));
		// The check result of a non-forced update is saved in the background; the loop waits up to
		// about 10 s for this file to fill before the second start.
		File json = new File(DirManager.getInstance().getInternalAbsolutePath("/config/updatejson"));
		for (int i = 0; i < 1000 && json.length() == 0; i++) {
			Thread.sleep(10);
		}

		assertOpenedGameOnce(launch());
		assertEquals(2, Env.getVersion(app));
		// The second start uses the saved result instead of checking again, and deletes that file
		// once the update has been applied.
		assertEquals(1, mServer.nChecks);
		assertEquals(1, mServer.nDownloads);
		assertFalse(json.exists());
		assertEquals(updatePath(2), ResUtils.getPackageCodePath());
	}

	@Test
	public void failedDownloadNotForcedMovesTheShellOnOnce() throws Exception {
		startServer(false);
		DirManager.getInstance().init(RuntimeEnvironment.getApplication());
		// a folder where the download goes: writing it fails
		new File(DirManager.getInstance().getAbsolutePath("/res/ninja/2/updatetemp")).mkdirs();

		KyxShellActivity activity = launch();
		assertOpenedGameOnce(activity);
		// Waits for the download attempt, then pumps the looper 50 times so the failure's
		// follow-up work runs.
		for (int i = 0; i < 100 && mServer.nDownloads == 0; i++) {
			Thread.sleep(10);
		}
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Field index = KyxShellActivity.class.getDeclaredField("mIndex");
		index.setAccessible(true);
		// A value of 1 is what this test expects after the failure, showing that the shell
		// advanced only once.
		assertEquals(1, index.getInt(activity));
		assertFalse(new File(updatePath(2)).exists());
	}

	@Test
	public void fileAlreadyThereWithTheRightMd5IsNotDownloadedAgain() throws Exception {
		File update = startServer(false);
		Application app = RuntimeEnvironment.getApplication();
		DirManager.getInstance().init(app);
		File file = new File(updatePath(2));
		file.getParentFile().mkdirs();
		// An identical copy is already in place, so its MD5 matches and no download happens.
		Files.copy(update.toPath(), file.toPath());

		assertOpenedGameOnce(launch());
		assertEquals(0, mServer.nDownloads);
		assertEquals(2, Env.getVersion(app));
	}

	@Test
	public void screenshotReachesTheHandlerOnceTheShellSetTheContext() throws Exception {
		// A GL10 whose methods do nothing, so capture can be called without a real GL context.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		// With no context set, the capture must not reach the handler; launching the shell sets
		// the context.
		ScreenshotUtils.CONTEXT = null;
		ScreenshotUtils.capture(gl);
		assertNull(ScreenshotHandler.mGL);

		System.setProperty("kyx.update.url", "http://127.0.0.1:1/tvapi/checkupdates.php");
		launch();
		ScreenshotUtils.capture(gl);
		assertSame(gl, ScreenshotHandler.mGL);
	}
}
