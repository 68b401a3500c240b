// Stand-in for the gamepad SDK's screenshot handler (not part of this app): keeps what it was handed.
package com.selvatix.gamepad.sdk.screenshot;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class ScreenshotHandler {
	public static GL10 mGL;
	public static EGL10 mEGL;

	public static void capture(GL10 gl) {
		mGL = gl;
	}

	public static void capture(EGL10 egl) {
		mEGL = egl;
	}
}
