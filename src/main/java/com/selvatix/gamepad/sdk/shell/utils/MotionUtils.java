/*
 * Finds which joystick and trigger axes of a motion event are pushed past the device's flat
 * (dead-zone) range. getTriggerAxis checks a fixed list of eleven axes through isMotionTrigger.
 * That method scans each batched historical sample and then the current one. getCenteredAxis
 * returns the raw value, or 0 when the value is inside the flat range or the device has no range
 * for that axis on the event's source.
 */
package com.selvatix.gamepad.sdk.shell.utils;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class MotionUtils {

	public static List<Integer> getTriggerAxis(MotionEvent event) {
		// The list keeps the check order below and is empty when no axis is deflected.
		List<Integer> trigger = new ArrayList<Integer>();
		if (isMotionTrigger(MotionEvent.AXIS_X, event)) {
			trigger.add(MotionEvent.AXIS_X);
		}
		if (isMotionTrigger(MotionEvent.AXIS_Y, event)) {
			trigger.add(MotionEvent.AXIS_Y);
		}
		if (isMotionTrigger(MotionEvent.AXIS_HAT_X, event)) {
			trigger.add(MotionEvent.AXIS_HAT_X);
		}
		if (isMotionTrigger(MotionEvent.AXIS_HAT_Y, event)) {
			trigger.add(MotionEvent.AXIS_HAT_Y);
		}
		if (isMotionTrigger(MotionEvent.AXIS_Z, event)) {
			trigger.add(MotionEvent.AXIS_Z);
		}
		if (isMotionTrigger(MotionEvent.AXIS_RZ, event)) {
			trigger.add(MotionEvent.AXIS_RZ);
		}
		if (isMotionTrigger(MotionEvent.AXIS_LTRIGGER, event)) {
			trigger.add(MotionEvent.AXIS_LTRIGGER);
		}
		if (isMotionTrigger(MotionEvent.AXIS_RTRIGGER, event)) {
			trigger.add(MotionEvent.AXIS_RTRIGGER);
		}
		if (isMotionTrigger(MotionEvent.AXIS_BRAKE, event)) {
			trigger.add(MotionEvent.AXIS_BRAKE);
		}
		if (isMotionTrigger(MotionEvent.AXIS_THROTTLE, event)) {
			trigger.add(MotionEvent.AXIS_THROTTLE);
		}
		if (isMotionTrigger(MotionEvent.AXIS_GAS, event)) {
			trigger.add(MotionEvent.AXIS_GAS);
		}
		return trigger;
	}

	public static boolean isMotionTrigger(int axis_type, MotionEvent event) {
		final int historySize = event.getHistorySize();

		// Historical samples are scanned oldest first, and the first deflected sample ends the
		// search.
		for (int i = 0; i < historySize; i++) {
			if (processMotionFrame(event, axis_type, i)== true)
				return true;
		}
		// -1 makes getCenteredAxis read the current sample instead of a historical one.
		return processMotionFrame(event, axis_type, -1);
	}

	public static boolean processMotionFrame(MotionEvent event,
			int axis_type, int historyPos) {
		InputDevice device = event.getDevice();
		if (getCenteredAxis(event, device, axis_type, historyPos) != 0) {
			return true;
		}
		return false;
	}

	public static float getCenteredAxis(MotionEvent event, InputDevice device,
			int axis, int historyPos) {
		final InputDevice.MotionRange range = device.getMotionRange(axis,
				event.getSource());
		if (range != null) {
			final float flat = range.getFlat();
			final float value = historyPos < 0 ? event.getAxisValue(axis)
					: event.getHistoricalAxisValue(axis, historyPos);

			// Strictly greater, so a value equal to flat counts as centered. With flat 0.1, -0.25
			// is returned as is while 0.05 gives 0.
			if (Math.abs(value) > flat) {
				return value;
			}
		}
		// Also reached when the device reports no range for this axis on the event's source.
		return 0;
	}
}
