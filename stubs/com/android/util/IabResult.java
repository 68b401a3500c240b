// Stand-in for the Play billing helper's result (Google Play billing can't be had here).
package com.android.util;

public class IabResult {
	private final int nResponse;
	private final String strMessage;

	public IabResult(int response, String message) {
		nResponse = response;
		strMessage = message;
	}

	public boolean isSuccess() {
		return nResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + strMessage + " (response: " + nResponse + ")";
	}
}
