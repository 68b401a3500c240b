/*
 * Static wrapper around IabHelper that runs either one purchase or a restore of owned items.
 * startPurchase and startRestore store the SKU or SKU list and the key in static fields.
 * startSetup then creates the helper and, on success, queries inventory, and the inventory
 * listener branches on bRestore. SKUs containing "non" are treated as non-consumable and reported
 * as owned, while other SKUs are consumed and reported by the consume listener (code 1 success, -1
 * failure). Both listeners must be set before starting, and the host activity must forward
 * onActivityResult and call onDestroy.
 */
package com.dranotix.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;

import java.util.List;

public class InAppPurchase {
	public static String TAG = "Android In App Billing";
	/**
	 * Passed to launchPurchaseFlow; the host's onActivityResult must hand this code on to
	 * onActivityResult below.
	 */
	static final int RC_REQUEST = 10001; // Request code for bill flow
	public static IabHelper mHelper;
	static String BillCode;
	static String PublicKey;
	static Activity _activity;
	/**
	 * Set by startRestore and cleared after the restore callback, so the next inventory query
	 * takes the purchase branch.
	 */
	static boolean bRestore = false;
	static List<String> listProduct;
	/**
	 * Substring marker: any SKU containing it is handled as non-consumable.
	 */
	final static String NON_CONSUMLABEL  = "non";

	public static void setResultListener(resultInAppPurchase r) {
		mR = r;
	}

	public static void setRestoreListener(restoreInAppPurchase r) {
		mRst = r;
	}

	public static void startPurchase(Activity activity, String id, String key) {
		BillCode = id;
		PublicKey = key;
		// A null key reports -1 with a null purchase and never starts setup.
		if (key == null) {
			complain("Input Public key");
		} else
			startSetup(activity);
	}

	public static void startRestore(Activity activity, List<String> listID,
			String key) {
		bRestore = true;
		listProduct = listID;
		PublicKey = key;
		if (key == null) {
			complain("Input Public key");
		} else
			startSetup(activity);
	}

	static void startSetup(Activity activity) {
		_activity = activity;
		mHelper = new IabHelper(_activity, PublicKey);

		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					complain("in app billing error");
					return;
				}
				Log.d(TAG, "Setup successful. Querying inventory.");
				// The purchase-or-restore decision is made only after inventory is known, in mGIL.
				mHelper.queryInventoryAsync(mGIL);

			}
		});
	}

	static IabHelper.QueryInventoryFinishedListener mGIL = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			} else {
				Log.d(TAG, "Query inventory was successful.");
				Log.d(TAG, "Initial inventory query finished.");
				if (bRestore == true) {
					// Keep only non-consumable products that are owned
					for (int i = listProduct.size()-1; i>=0 ; i--) {
						if (listProduct.get(i).contains(NON_CONSUMLABEL)) {
							Purchase tem = inventory.getPurchase(listProduct
									.get(i));
							if(tem == null)
								listProduct.remove(i);
						}else 
							listProduct.remove(i);
					}
					mRst.restore(listProduct);
					bRestore = false;
				} else {
						
					// An owned non-consumable is reported as success at once. An owned consumable
					// is consumed and reported through mCSFL, without a new purchase flow.
					if (inventory.hasPurchase(BillCode)) {
						if (BillCode.contains(NON_CONSUMLABEL))
							mR.result(1, inventory.getPurchase(BillCode));
						else 
						mHelper.consumeAsync(inventory.getPurchase(BillCode),
								mCSFL);
					} else {
						// Not owned: the result arrives in mPCFL after onActivityResult forwards
						// it to the helper.
						mHelper.launchPurchaseFlow(_activity, BillCode,
								RC_REQUEST, mPCFL);
					}
				}
			}
		}
	};

	static IabHelper.OnIabPurchaseFinishedListener mPCFL = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				
				return;
			} else {
				Log.d(TAG, "Purchase successful.");

				// A purchase for any other SKU produces no callback at all.
				if (purchase.getSku().equals(BillCode)) {
					Log.d(TAG, "Purchase is item. ");
					// Same "non" rule as NON_CONSUMLABEL, written as a literal.
					if (BillCode.contains("non"))
						mR.result(1, purchase);
					else
						mHelper.consumeAsync(purchase, mCSFL);
				}
			}
		}
	};

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (mHelper != null) {
			// Only logs whether IabHelper handled the result; nothing else happens either way.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.d(TAG, "onActivityResult !handleActivityResult.");
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	public static void onDestroy() {
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
		}
		// Nulled so that a later onActivityResult skips the disposed helper.
		mHelper = null;
	}

	static IabHelper.OnConsumeFinishedListener mCSFL = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
			}
			if (result.isFailure()) {
			}

			// Any outcome that is not a success reports -1, passing the purchase along.
			if (result.isFailure()) {
				mR.result(-1, purchase);
			}else if (result.isSuccess()) {
				mR.result(1, purchase);
			}else 
				mR.result(-1, purchase);	
		}
	};

	static void complain(String message) {
		Log.e(TAG, "**** examplecorp in app billing Error: " + message);
		// Every error path reports -1 with a null purchase, so result listeners must accept null.
		mR.result(-1, null);
	}

	static void alert(String message) {

		Log.d(TAG, "Showing alert dialog: " + message);
		// Uses the activity stored by startSetup, so it needs a start call to have run first.
		AlertDialog.Builder bld = new AlertDialog.Builder(_activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		bld.create().show();
	}

	public static resultInAppPurchase mR = null;
	public static restoreInAppPurchase mRst = null;
	/**
	 * code is 1 for success and -1 for failure; purchase may be null on failure.
	 */
	public interface resultInAppPurchase {
		public void result(int code, Purchase purchase);
	}

	public interface restoreInAppPurchase {
		/**
		 * Receives the filtered list: only requested SKUs that contain "non" and are owned.
		 */
		public void restore(List<String> listItem);
	}
}
