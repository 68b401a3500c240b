package com.dranotix.iab;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

class MafActivityClosure22 implements Runnable {
	private final String strGameId;
	MafActivityClosure22(String strGameId){
		this.strGameId = strGameId;
	}

	@Override
	public void run(){
		IUnityAdsListener listener = new IUnityAdsListener(){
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
				MafActivity.NativeUnityAdsCB(MafActivity.E_UNITYADS_RESULT.SUCCESS.ordinal());
			}
			@Override
			public void onVideoStarted(){
			}
			@Override
			public void onVideoCompleted(String itemKey, boolean skipAnimation){
			}
		};
		UnityAds.init(MafActivity.mainApp,strGameId,listener);
	}
};
