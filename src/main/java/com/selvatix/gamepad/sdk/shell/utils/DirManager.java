/*
 * Process-wide singleton that resolves the app's data directories; init must be called with a
 * Context first, and until then the path getters return null. The internal root sits under the
 * app's files directory and is created by init. The external root is on shared storage when it is
 * mounted and reports a nonzero size, and otherwise falls back to a folder under the files
 * directory. A package-named subfolder of the external root is also kept.
 */
package com.selvatix.gamepad.sdk.shell.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DirManager {
	public enum Location {
		EXTERNAL, INTERNAL,
	}

	private static DirManager INSTANCE = new DirManager();
	private File mExternal;
	private File mInternal;
	private File mExternalPackage;

	private DirManager() {
	}

	public static DirManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		String internalPath = context.getFilesDir().getAbsolutePath()
				+ "/selvatix/datas/";
		mInternal = new File(internalPath);
		// Only the internal root is created here; the external and package folders are not created
		// by init.
		mInternal.mkdirs();

		String externalPath;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			long totalSpace = FileUtils.getTotalMemorySize(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			// A mounted volume that reports zero total size is treated like missing storage.
			if (totalSpace > 0) {
				externalPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/selvatix/datas/";
			} else {
				externalPath = context.getFilesDir().getAbsolutePath()
						+ "/external/selvatix/datas/";
			}
		} else {
			externalPath = context.getFilesDir().getAbsolutePath()
					+ "/external/selvatix/datas/";
		}
		LogUtils.i("kyx_path use:" + externalPath);
		mExternal = new File(externalPath);

		// No separator is added because externalPath already ends in "/", e.g.
		// ".../selvatix/datas/" + "com.example.app".
		String externalPackagePath = externalPath + context.getPackageName();
		mExternalPackage = new File(externalPackagePath);
	}

	public boolean exists(Location l, String path) {
		// Any location other than INTERNAL, including null, is resolved under the external root.
		File root = mExternal;
		if (l == Location.INTERNAL) {
			root = mInternal;
		}
		File file = new File(root, path);
		return file.exists();
	}

	public String getInternalAbsolutePath(String path) {
		// Joins with "/" without normalizing: "a.txt" gives "<internal root>/a.txt".
		return mInternal != null ? mInternal.getAbsolutePath() + "/" + path
				: null;
	}

	public String getAbsolutePath(String path) {
		return mExternal != null ? mExternal.getAbsolutePath() + "/" + path
				: null;
	}

	public String getPackageAbsolutePath(String path) {
		return mExternalPackage != null ? mExternalPackage.getAbsolutePath()
				+ "/" + path : null;
	}
}
