/*
 * Forwards a capture request for a GL10 or EGL10 object, by reflection, to a static capture method
 * on a handler class loaded through the class loader of the context in CONTEXT. CONTEXT must be
 * set first; while it is null both calls do nothing. Any loading or invocation failure is printed
 * and swallowed.
 */
package com.selvatix.gamepad.sdk.shell.screenshot;

import android.content.Context;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class ScreenshotUtils {
	public static Context CONTEXT;

	public static void capture(GL10 gl) {
		try {
			if (CONTEXT != null) {
				Class<?> handlerClass = CONTEXT
						.getClassLoader()
						.loadClass(
								"com.selvatix.gamepad.sdk.screenshot.ScreenshotHandler");
				Method captureMethod = handlerClass.getMethod("capture", GL10.class);
				// Invoking with a null receiver works only because the handler's capture is
				// static; the class and method are looked up again on each call.
				captureMethod.invoke(null, gl);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void capture(EGL10 egl) {
		try {
			if (CONTEXT != null) {
				Class<?> handlerClass = CONTEXT
						.getClassLoader()
						.loadClass(
								"com.selvatix.gamepad.sdk.screenshot.ScreenshotHandler");
				Method captureMethod = handlerClass.getMethod("capture", EGL10.class);
				captureMethod.invoke(null, egl);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
