/*
 * Reads build constants from the assets and keeps update state in a private preferences file,
 * namely the installed version, an MD5 and a force-update flag. getVersion falls back to the asset
 * version until writeVersion stores one.
 */
package com.selvatix.gamepad.sdk.shell.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvatix.gamepad.sdk.shell.processor.UpdateProcessor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

public class Env {
	private static final String PREFS = "kyx_env";

	// base version of the resources shipped in the assets
	public static int getBaseVersion(Context context) throws IOException {
		return Integer.parseInt(readAsset(context, "kyx/version"));
	}

	public static String getChannel(Context context) throws IOException {
		return readAsset(context, "kyx/channel");
	}

	// version of the installed update, else the base version
	public static int getVersion(Context context) throws IOException {
		// The default is computed before the lookup, so a missing or non-numeric kyx/version asset
		// throws even when a version is stored.
		return prefs(context).getInt("version", getBaseVersion(context));
	}

	public static void writeVersion(Context context, int version) {
		prefs(context).edit().putInt("version", version).commit();
	}

	public static void writeMD5(Context context, String md5) {
		prefs(context).edit().putString("md5", md5).commit();
	}

	public static void writeForceUpdate(Context context) {
		prefs(context).edit().putBoolean("force", true).commit();
	}

	public static boolean isForceUpdate(Context context) {
		return prefs(context).getBoolean("force", false);
	}

	public static boolean checkMD5(String path, String md5) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// Bytes pass through a digest stream into a sink that discards them, so the file is hashed
		// without buffering it; in2Out closes the file stream.
		FileUtils.in2Out(new FileInputStream(path), new DigestOutputStream(
				new OutputStream() {
					@Override
					public void write(int b) {
					}
				}, digest));
		return UpdateProcessor.toHexString(digest.digest()).equalsIgnoreCase(md5);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String readAsset(Context context, String name)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileUtils.in2Out(context.getAssets().open(name), baos);
		return new String(baos.toByteArray(), "UTF-8").trim();
	}
}
