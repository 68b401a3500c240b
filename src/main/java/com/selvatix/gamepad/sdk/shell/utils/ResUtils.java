/*
 * Lazily builds an AssetManager over the path given to setAssetsPath, adding that path through the
 * hidden addAssetPath method by reflection, and caches it until the path changes. Each getter runs
 * this build first; the two path getters return the stored path unchanged. With a null or empty
 * path, or a reflection failure, getAssets returns null.
 */
package com.selvatix.gamepad.sdk.shell.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ResUtils {
	private static AssetManager mAssets;
	private static String mAssetsPath;

	public static AssetManager getAssets() {
		initAssets();
		return mAssets;
	}

	private static void initAssets() {
		if (mAssets == null) {
			try {
				if (!TextUtils.isEmpty(mAssetsPath)) {
					AssetManager am = AssetManager.class
							.getConstructor().newInstance();
					Method m = am.getClass().getDeclaredMethod("addAssetPath",
							String.class);
					m.setAccessible(true);
					m.invoke(am, new Object[] { mAssetsPath });
					mAssets = am;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	public static void setAssetsPath(String path) {
		mAssetsPath = path;
		// Clearing the cache makes the next getter rebuild the manager over the new path.
		mAssets = null;
	}

	public static String getPackageResourcePath() {
		initAssets();
		return mAssetsPath;
	}

	public static String getPackageCodePath() {
		initAssets();
		return mAssetsPath;
	}
}
