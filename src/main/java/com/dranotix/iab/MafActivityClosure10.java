package com.dranotix.iab;

class MafActivityClosure10 implements Runnable {
	
	MafActivityClosure10() {
		super();
		
	}

	@Override
	public void run() {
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
