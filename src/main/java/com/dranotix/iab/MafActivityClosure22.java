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
};
