// Stand-in for Unity Ads (not served here): init keeps the game id and listener and answers "fetch completed".
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
	public static String strGameId;
	public static IUnityAdsListener mListener;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		strGameId = gameId;
		mListener = listener;
		listener.onFetchCompleted();
	}
}
