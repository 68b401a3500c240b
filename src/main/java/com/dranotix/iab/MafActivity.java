package com.dranotix.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MafActivity extends Activity {
	public static MafActivity mainApp;
	public static GameHelper mGameHelper;
	public static AdView adBannerView;
	public static boolean bBanner = false;
	public static int nBannerSize = 0;
	public static AdView adMediumBannerView;
	public static boolean bMediumBanner = false;
	public static InterstitialAd adFullBannerView;
	public static boolean bFullBanner = false;

	public enum E_ADMOBADS_RESULT {
		SUCCESS
	}

	public enum E_UNITYADS_RESULT {
		SUCCESS, SKIPPED
	}

	// the game engine's JNI callbacks
	public static native void NativeAdmobAdsCB(int result);

	public static native void NativeUnityAdsCB(int result);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = this;
	}

	public GameHelper getGameHelper() {
		if (mGameHelper == null) {
			mGameHelper = new GameHelper(this);
		}
		return mGameHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		InAppPurchase.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InAppPurchase.onDestroy();
	}

	// called by the game engine
	public static void showMediumBanner(String strAdsId, boolean bTop, String strDeviceId) {
		mainApp.runOnUiThread(new MafActivityClosure6(strAdsId, bTop, strDeviceId));
	}

	public static void showBanner(String strAdsId, boolean bTop, String strDeviceId) {
		mainApp.runOnUiThread(new MafActivityClosure7(strAdsId, bTop, strDeviceId));
	}

	public static void showFullBanner(String strAdsId, String strDeviceId) {
		mainApp.runOnUiThread(new MafActivityClosure8(strAdsId, strDeviceId));
	}

	public static void setupGameHelper() {
		mainApp.runOnUiThread(new MafActivityClosure10());
	}

	public static void initUnityAds(String strGameId) {
		mainApp.runOnUiThread(new MafActivityClosure22(strGameId));
	}
}
