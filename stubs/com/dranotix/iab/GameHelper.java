// Stand-in for Google Play Games' GameHelper (its services can't be had here): sign-in always fails.
package com.dranotix.iab;

import android.app.Activity;

public class GameHelper {
	GameHelperListener mListener;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public GameHelper(Activity activity) {
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		listener.onSignInFailed();
	}
}
