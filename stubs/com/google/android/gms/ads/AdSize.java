// Stand-in for Google Mobile Ads' AdSize (not served here): banner sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	private static final int AUTO_HEIGHT = -2;
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);
	public static final AdSize SMART_BANNER = new AdSize(AUTO_HEIGHT);

	private final int nHeight;

	/**
	 * Height only; the real AdSize also holds width.
	 */
	private AdSize(int height) {
		nHeight = height;
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height = nHeight;
		if (height == AUTO_HEIGHT) {
			// a smart banner is as high as the screen allows
			float screenDp = metrics.heightPixels / metrics.density;
			height = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		}
		return (int) (height * metrics.density + 0.5f);
	}
}
