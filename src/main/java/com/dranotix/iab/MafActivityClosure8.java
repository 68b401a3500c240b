package com.dranotix.iab;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class MafActivityClosure8 implements Runnable {
	private final String strAdsId;
	private final String strDeviceId;
	MafActivityClosure8(String strAdsId,String strDeviceId) {
		super();
		this.strAdsId = strAdsId;
		this.strDeviceId = strDeviceId;
	}

	@Override
	public void run() {
		if(MafActivity.bFullBanner == false)
		{
			MafActivity.adFullBannerView = new InterstitialAd(MafActivity.mainApp);
			MafActivity.adFullBannerView.setAdUnitId(strAdsId);
			MafActivity.adFullBannerView.setAdListener(new AdListener(){
				@Override
				public void onAdClosed(){
					super.onAdClosed();
					MafActivity.bFullBanner = false;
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
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(strDeviceId).build();
			MafActivity.adFullBannerView.loadAd(adRequest);
		}
	}
}
