// Stand-in for the Play billing helper (Google Play billing can't be had here). It answers unpaid:
// a purchase flow fails unless a test's own call to setPaid marked the item paid; a paid item is
// owned after its flow until it is consumed.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final String ACTION_PURCHASE = "com.android.util.PURCHASE";

	private static final Set<String> sPaid = new HashSet<String>();
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

	private int nRequestCode;
	private String strSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * This stub ignores both arguments; the sample IabHelper keeps the key to verify purchase
	 * signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	// the only way to pay: called by a test
	public static synchronized void setPaid(String sku) {
		sPaid.add(sku);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// This stub answers OK at once, whereas the sample helper first binds to Play's billing
		// service.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(sOwned);
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
	}

	// opens the store's purchase screen; its answer comes back through handleActivityResult
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		nRequestCode = requestCode;
		strSku = sku;
		mPurchaseListener = listener;
		// This stub starts a plain intent with its own action; the sample helper asks the billing
		// service for a buy intent.
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != nRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			if (resultCode == Activity.RESULT_OK && sPaid.contains(strSku)) {
				purchase = new Purchase(strSku);
				sOwned.put(strSku, purchase);
			}
		}
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not paid."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean bOwned;
		synchronized (IabHelper.class) {
			bOwned = sOwned.remove(purchase.getSku()) != null;
		}
		listener.onConsumeFinished(purchase, bOwned
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed.")
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned."));
	}

	public void dispose() {
		mPurchaseListener = null;
	}
}
