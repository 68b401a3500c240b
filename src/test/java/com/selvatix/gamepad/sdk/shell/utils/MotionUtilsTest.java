/*
 * Checks that MotionUtils.getTriggerAxis reports only the axes whose value goes beyond the
 * device's flat range. Each event is built with a fake gamepad: X and Y run from -1 to 1 with a
 * flat of 0.1, and the right trigger runs from 0 to 1 with a flat of 0.
 */
package com.selvatix.gamepad.sdk.shell.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;

@RunWith(RobolectricTestRunner.class)
public class MotionUtilsTest {

	// a gamepad event whose stick and right trigger move; the stick's flat range is 0.1
	private MotionEvent gamepadEvent(float x, float y, float rtrigger) throws Exception {
		InputDevice device = ShadowInputDevice.makeInputDeviceNamed("gamepad");
		// addMotionRange is not public, so it is reached by reflection; its arguments are axis,
		// source, min, max, flat, fuzz and resolution.
		Method addMotionRange = InputDevice.class.getDeclaredMethod("addMotionRange", int.class, int.class,
				float.class, float.class, float.class, float.class, float.class);
		addMotionRange.setAccessible(true);
		addMotionRange.invoke(device, MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f);
		addMotionRange.invoke(device, MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f);
		addMotionRange.invoke(device, MotionEvent.AXIS_RTRIGGER, InputDevice.SOURCE_JOYSTICK, 0f, 1f, 0f, 0f, 0f);

		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		coords.setAxisValue(MotionEvent.AXIS_RTRIGGER, rtrigger);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] { properties }, new MotionEvent.PointerCoords[] { coords },
				0, 0, 1f, 1f, device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
		// Attaching the device lets the code under test read the event's motion ranges.
		shadowOf(event).setDevice(device);
		return event;
	}

	@Test
	public void onlyAxesPastTheFlatRangeTrigger() throws Exception {
		// X at 0.5 is beyond 0.1, so it counts; Y at -0.05 has a magnitude of 0.05, within 0.1, so
		// it does not; the trigger at 1 is beyond 0. That gives X then RTRIGGER.
		assertEquals(Arrays.asList(MotionEvent.AXIS_X, MotionEvent.AXIS_RTRIGGER),
				MotionUtils.getTriggerAxis(gamepadEvent(0.5f, -0.05f, 1f)));
		// X at exactly 0.1 and the trigger at exactly 0 both sit on the flat edge, so an axis must
		// go strictly beyond the flat to count.
		assertEquals(Collections.emptyList(), MotionUtils.getTriggerAxis(gamepadEvent(0.1f, -0.05f, 0f)));
	}
}
