// Stand-in for Google Mobile Ads' InterstitialAd (not served here): a full-screen ad whose load answers "loaded".
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Lacks the real class's show().
 */
public final class InterstitialAd {
	private final AdView mAd;

	public InterstitialAd(Context context) {
		mAd = new AdView(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAd.setAdUnitId(adUnitId);
	}

	public AdListener getAdListener() {
		return mAd.getAdListener();
	}

	public void setAdListener(AdListener listener) {
		mAd.setAdListener(listener);
	}

	public void loadAd(AdRequest request) {
		mAd.loadAd(request);
	}
}
