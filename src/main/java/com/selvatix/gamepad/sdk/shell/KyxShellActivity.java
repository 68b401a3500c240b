/*
 * Launcher activity that runs a fixed chain of processors and then hands over to MafActivity. Each
 * next() call posts to the UI thread and advances a shared index, so steps run one at a time in
 * order.
 */
package com.selvatix.gamepad.sdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranotix.iab.MafActivity;
import com.selvatix.gamepad.sdk.shell.processor.Processor;
import com.selvatix.gamepad.sdk.shell.processor.UpdateProcessor;
import com.selvatix.gamepad.sdk.shell.screenshot.ScreenshotUtils;
import com.selvatix.gamepad.sdk.shell.utils.DirManager;
import com.selvatix.gamepad.sdk.shell.utils.Env;
import com.selvatix.gamepad.sdk.shell.utils.ResUtils;

import java.io.File;

public class KyxShellActivity extends Activity {
	private Processor[] mProcessors = { new UpdateProcessor() };
	/**
	 * Starts at -1 so the first next() runs processor 0; with one processor, the second call
	 * starts the game and later calls do nothing.
	 */
	private int mIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DirManager.getInstance().init(this);
		ScreenshotUtils.CONTEXT = getApplicationContext();
		next();
	}

	// runs the next processor; after the last one hands over to the game
	public void next() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mIndex++;
				if (mIndex < mProcessors.length) {
					mProcessors[mIndex].process(KyxShellActivity.this);
				} else if (mIndex == mProcessors.length) {
					startGame();
				}
			}
		});
	}

	private void startGame() {
		try {
			String strPath = DirManager.getInstance().getAbsolutePath(
					"/res/" + Env.getChannel(this) + "/"
							+ Env.getVersion(this) + "/update");
			// Assets are only redirected when an update folder exists for this channel and
			// version; errors are printed and the game still starts.
			if (new File(strPath).exists()) {
				ResUtils.setAssetsPath(strPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(new Intent(this, MafActivity.class));
		finish();
	}
}
