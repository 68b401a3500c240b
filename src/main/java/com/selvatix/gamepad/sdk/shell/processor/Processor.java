package com.selvatix.gamepad.sdk.shell.processor;

import com.selvatix.gamepad.sdk.shell.KyxShellActivity;

public interface Processor {
	// does its work, then calls activity.next()
	void process(KyxShellActivity activity);
}
