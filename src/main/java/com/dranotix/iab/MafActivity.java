/*
 * Hosts the game and connects its native engine to Google Mobile Ads, Unity Ads, a game-services
 * helper and in-app purchases. The engine calls the static methods, and each one posts a Runnable
 * to the UI thread of the instance that onCreate stored in mainApp, so onCreate must run before
 * any of those calls. The banner tasks build their AdView once, pin it inside a full-screen
 * RelativeLayout laid over the content, and on later calls only make it visible again. Ad
 * listeners keep the static flags in step with each ad's lifecycle. An interstitial closing and a
 * Unity Ads hide report back to the engine through the native callbacks, as enum ordinals.
 */
package com.dranotix.iab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class MafActivity extends Activity {
	/**
	 * Written in onCreate and dereferenced by every static entry point, so a call made before
	 * onCreate throws NullPointerException; a newer instance overwrites it.
	 */
	public static MafActivity mainApp;
	/**
	 * Created lazily by getGameHelper; SetupGameHelperTask relies on that call having filled it
	 * before it calls setup.
	 */
	public static GameHelper mGameHelper;
	public static AdView adBannerView;
	/**
	 * True once the smart banner has loaded or opened, or has been shown again; false after it
	 * closes, fails to load or leaves the app.
	 */
	public static boolean bBanner = false;
	/**
	 * Pixel height of the loaded smart banner; 0 until the first onAdLoaded or onAdOpened.
	 */
	public static int nBannerSize = 0;
	public static AdView adMediumBannerView;
	public static boolean bMediumBanner = false;
	public static InterstitialAd adFullBannerView;
	/**
	 * Guards ShowFullBannerTask: while it is true (loaded or opened), further requests do nothing.
	 */
	public static boolean bFullBanner = false;

	/**
	 * Sent to the engine as an ordinal, so SUCCESS arrives as 0.
	 */
	public enum E_ADMOBADS_RESULT {
		SUCCESS
	}

	/**
	 * Sent as ordinals, SUCCESS 0 and SKIPPED 1; reordering the constants changes the numbers the
	 * engine receives.
	 */
	public enum E_UNITYADS_RESULT {
		SUCCESS, SKIPPED
	}

	// the game engine's JNI callbacks
	public static native void NativeAdmobAdsCB(int result);

	/**
	 * Receives an E_UNITYADS_RESULT ordinal each time a Unity Ads view is hidden.
	 */
	public static native void NativeUnityAdsCB(int result);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = this;
	}

	/**
	 * After the first call, the same helper comes back on every call.
	 */
	public GameHelper getGameHelper() {
		if (mGameHelper == null) {
			mGameHelper = new GameHelper(this);
		}
		return mGameHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the store's answer on to InAppPurchase, so a purchase started there can finish.
		InAppPurchase.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets InAppPurchase release its billing helper; the purchase test expects
		// InAppPurchase.mHelper to be null afterwards.
		InAppPurchase.onDestroy();
	}

	// called by the game engine
	public static void showMediumBanner(String strAdsId, boolean bTop, String strDeviceId) {
		// Views may only be touched on the UI thread, so the work runs as a task posted there.
		mainApp.runOnUiThread(new ShowMediumBannerTask(strAdsId, bTop, strDeviceId));
	}

	public static void showBanner(String strAdsId, boolean bTop, String strDeviceId) {
		mainApp.runOnUiThread(new ShowBannerTask(strAdsId, bTop, strDeviceId));
	}

	public static void showFullBanner(String strAdsId, String strDeviceId) {
		mainApp.runOnUiThread(new ShowFullBannerTask(strAdsId, strDeviceId));
	}

	public static void setupGameHelper() {
		mainApp.runOnUiThread(new SetupGameHelperTask());
	}

	public static void initUnityAds(String strGameId) {
		mainApp.runOnUiThread(new InitUnityAdsTask(strGameId));
	}

	private static class ShowMediumBannerTask implements Runnable {
		private final boolean bTop;
		private final String strAdsId;
		private final String strDeviceId;
		ShowMediumBannerTask(String strAdsId,boolean bTop,String strDeviceId) {
			super();
			this.strAdsId = strAdsId;
			this.bTop = bTop;
			this.strDeviceId = strDeviceId;
		}

		@Override
		public void run() {
			// Only the first call builds the view; later calls ignore strAdsId, bTop and
			// strDeviceId and only show the existing view again.
			if(MafActivity.adMediumBannerView == null)
			{
				//저장이 비어 있으면 할당
				MafActivity.adMediumBannerView = new AdView(MafActivity.mainApp);
				MafActivity.adMediumBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				MafActivity.adMediumBannerView.setAdUnitId(strAdsId);
				// A full-screen wrapper lets the alignment rule pin the ad to the top or bottom
				// edge over whatever content is already shown.
				RelativeLayout layout = new RelativeLayout(MafActivity.mainApp);
				RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if(bTop == true)
				{
					rparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				else
				{
					rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				rparam.alignWithParent = true;
				layout.addView(MafActivity.adMediumBannerView,rparam);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				// addContentView places the wrapper beside the existing content instead of
				// replacing it.
				MafActivity.mainApp.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				MafActivity.adMediumBannerView.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						MafActivity.bMediumBanner = false;
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						MafActivity.bMediumBanner = false;
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						MafActivity.bMediumBanner = false;
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						MafActivity.bMediumBanner = true;
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
						MafActivity.bMediumBanner = true;
					}
				});
				// The emulator and the given device id are both marked as test devices for this
				// request.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice(strDeviceId).build();
				MafActivity.adMediumBannerView.loadAd(adRequest);
			}
			else
			{
				// Reshows a view that was hidden and sets the flag at once, without waiting for a
				// listener event.
				MafActivity.adMediumBannerView.setVisibility(View.VISIBLE);
				MafActivity.bMediumBanner = true;
			}
		}
	}

	/**
	 * Works like ShowMediumBannerTask, but uses SMART_BANNER on a black background, is not
	 * centred, and records the banner height.
	 */
	private static class ShowBannerTask implements Runnable {
		private final boolean bTop;
		private final String strAdsId;
		private final String strDeviceId;
		ShowBannerTask(String strAdsId,boolean bTop,String strDeviceId) {
			super();
			this.strAdsId = strAdsId;
			this.bTop = bTop;
			this.strDeviceId = strDeviceId;
		}

		@Override
		public void run() {
			if(MafActivity.adBannerView == null)
			{
				//저장이 비어 있으면 할당
				MafActivity.adBannerView = new AdView(MafActivity.mainApp);
				MafActivity.adBannerView.setAdSize(AdSize.SMART_BANNER);
				MafActivity.adBannerView.setAdUnitId(strAdsId);
				MafActivity.adBannerView.setBackgroundColor(Color.BLACK);
				RelativeLayout layout = new RelativeLayout(MafActivity.mainApp);
				RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if(bTop == true)
				{
					rparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				else
				{
					rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				rparam.alignWithParent = true;
				layout.addView(MafActivity.adBannerView,rparam);
				MafActivity.mainApp.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				MafActivity.adBannerView.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						MafActivity.bBanner = false;
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						MafActivity.bBanner = false;
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						MafActivity.bBanner = false;
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						MafActivity.bBanner = true;
						// A smart banner's height depends on the screen, so it is measured from
						// the loaded ad rather than fixed.
						MafActivity.nBannerSize = MafActivity.adBannerView.getAdSize().getHeightInPixels(MafActivity.mainApp);
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
						MafActivity.bBanner = true;
						MafActivity.nBannerSize = MafActivity.adBannerView.getAdSize().getHeightInPixels(MafActivity.mainApp);
					}
				});
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice(strDeviceId).build();
				MafActivity.adBannerView.loadAd(adRequest);
			}
			else
			{
				MafActivity.adBannerView.setVisibility(View.VISIBLE);
				MafActivity.bBanner = true;
			}
		}
	}

	private static class ShowFullBannerTask implements Runnable {
		private final String strAdsId;
		private final String strDeviceId;
		ShowFullBannerTask(String strAdsId,String strDeviceId) {
			super();
			this.strAdsId = strAdsId;
			this.strDeviceId = strDeviceId;
		}

		@Override
		public void run() {
			// After a close, a failed load or leaving the app, the flag is false again, so the
			// next call creates a fresh InterstitialAd.
			if(MafActivity.bFullBanner == false)
			{
				MafActivity.adFullBannerView = new InterstitialAd(MafActivity.mainApp);
				MafActivity.adFullBannerView.setAdUnitId(strAdsId);
				MafActivity.adFullBannerView.setAdListener(new AdListener(){
					@Override
					public void onAdClosed(){
						super.onAdClosed();
						MafActivity.bFullBanner = false;
						// Closing is the only event here that reports to the engine, always with
						// SUCCESS (0).
						MafActivity.NativeAdmobAdsCB (MafActivity.E_ADMOBADS_RESULT.SUCCESS.ordinal());
					}

					@Override
					public void onAdFailedToLoad(int errorCode){
						super.onAdFailedToLoad(errorCode);
						MafActivity.bFullBanner = false;
					}

					@Override
					public void onAdLeftApplication(){
						super.onAdLeftApplication();
						MafActivity.bFullBanner = false;
					}

					@Override
					public void onAdLoaded(){
						super.onAdLoaded();
						MafActivity.bFullBanner = true;
					}

					@Override
					public void onAdOpened(){
						super.onAdOpened();
						MafActivity.bFullBanner = true;
					}
				});
				// Unlike the banners, only strDeviceId is marked as a test device here.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(strDeviceId).build();
				MafActivity.adFullBannerView.loadAd(adRequest);
			}
		}
	}

	private static class SetupGameHelperTask implements Runnable {
		
		SetupGameHelperTask() {
			super();
			
		}

		@Override
		public void run() {
			// Creates the helper if needed, so mGameHelper is not null by the time setup is called
			// below.
			MafActivity.mainApp.getGameHelper();
			GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {

				@Override
				public void onSignInSucceeded() {
				}

				@Override
				public void onSignInFailed() {
				}
			};
			MafActivity.mGameHelper.setup(listener);
		}
	}

	private static class InitUnityAdsTask implements Runnable {
		private final String strGameId;
		InitUnityAdsTask(String strGameId){
			this.strGameId = strGameId;
		}

		@Override
		public void run(){
			IUnityAdsListener listener = new IUnityAdsListener(){
				// Carries the outcome from onVideoCompleted to the onHide that follows it.
				private boolean bCompleted = false;
				@Override
				public void onFetchCompleted(){
				}
				@Override
				public void onFetchFailed(){
				}
				@Override
				public void onShow(){
				}
				@Override
				public void onHide(){
					// A video completed without skipping reports SUCCESS (0); a skipped video, or
					// a hide with no completion, reports SKIPPED (1). The flag is then reset, so
					// the next ad starts out as not completed.
					MafActivity.NativeUnityAdsCB((bCompleted ? MafActivity.E_UNITYADS_RESULT.SUCCESS : MafActivity.E_UNITYADS_RESULT.SKIPPED).ordinal());
					bCompleted = false;
				}
				@Override
				public void onVideoStarted(){
				}
				@Override
				public void onVideoCompleted(String itemKey, boolean skipped){
					bCompleted = !skipped;
				}
			};
			UnityAds.init(MafActivity.mainApp,strGameId,listener);
		}
	}
}
