package com.dranotix.iab;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class MafActivityClosure6 implements Runnable {
	private final boolean bTop;
	private final String strAdsId;
	private final String strDeviceId;
	MafActivityClosure6(String strAdsId,boolean bTop,String strDeviceId) {
		super();
		this.strAdsId = strAdsId;
		this.bTop = bTop;
		this.strDeviceId = strDeviceId;
	}

	@Override
	public void run() {
		if(MafActivity.adMediumBannerView == null)
		{
			//저장이 비어 있으면 할당
			MafActivity.adMediumBannerView = new AdView(MafActivity.mainApp);
			MafActivity.adMediumBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			MafActivity.adMediumBannerView.setAdUnitId(strAdsId);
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
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(strDeviceId).build();
			MafActivity.adMediumBannerView.loadAd(adRequest);
		}
		else
		{
			MafActivity.adMediumBannerView.setVisibility(View.VISIBLE);
			MafActivity.bMediumBanner = true;
		}
	}
}
