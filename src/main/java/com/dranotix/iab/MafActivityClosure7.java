package com.dranotix.iab;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class MafActivityClosure7 implements Runnable {
	private final boolean bTop;
	private final String strAdsId;
	private final String strDeviceId;
	MafActivityClosure7(String strAdsId,boolean bTop,String strDeviceId) {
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
