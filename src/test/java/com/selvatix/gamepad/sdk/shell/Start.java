/*
 * Runs the launcher once beside a local server holding one forced update, as a runnable demo
 * rather than a check. It prints the launcher's kyx log lines, then opens MafActivity from the
 * intent the launcher started and prints the server's counts, the installed version and its path,
 * and which activity is in front.
 */
package com.selvatix.gamepad.sdk.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranotix.iab.MafActivity;
import com.selvatix.gamepad.sdk.shell.utils.Env;
import com.selvatix.gamepad.sdk.shell.utils.ResUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tvapi.UpdateServer;

// Starts the app in its host, Robolectric, beside a local update server with one forced update:
// mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void start() throws Exception {
		// Reuses the test helper to serve version 2 of channel ninja.
		KyxShellActivityTest.serveUpdate(mFolder.getRoot());
		UpdateServer server = new UpdateServer(mFolder.getRoot(), true);
		System.setProperty("kyx.update.url", server.getUrl());
		try {
			KyxShellActivity shell = KyxShellActivityTest.launch();
			// Robolectric's ShadowLog keeps android.util.Log output, filtered here by tag.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kyx")) {
				System.out.println("kyx: " + item.msg);
			}
			Intent intent = shadowOf(shell).getNextStartedActivity();
			// Builds the game activity from the launcher's own intent, as the platform would.
			Activity game = Robolectric.buildActivity(MafActivity.class, intent).setup().get();
			System.out.println("update server: " + server.nChecks + " check(s), " + server.nDownloads + " download(s)");
			System.out.println("version installed: " + Env.getVersion(shell) + " at " + ResUtils.getPackageResourcePath());
			System.out.println("launcher finished: " + shell.isFinishing() + "; activity in front: "
					+ game.getClass().getName());
		} finally {
			// Stops the server even when the launch throws.
			server.stop();
		}
	}
}
