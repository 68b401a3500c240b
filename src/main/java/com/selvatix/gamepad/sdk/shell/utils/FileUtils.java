package com.selvatix.gamepad.sdk.shell.utils;

import android.os.StatFs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	// copies all of is to os, then closes is
	public static void in2Out(InputStream is, OutputStream os)
			throws IOException {
		try {
			byte[] buf = new byte[1024];
			int ins;
			while ((ins = is.read(buf)) != -1) {
				os.write(buf, 0, ins);
			}
		} finally {
			is.close();
		}
	}

	// size of the file system at path, 0 when unknown
	public static long getTotalMemorySize(String path) {
		try {
			StatFs stat = new StatFs(path);
			return (long) stat.getBlockSize() * stat.getBlockCount();
		} catch (Throwable e) {
			return 0;
		}
	}
}
