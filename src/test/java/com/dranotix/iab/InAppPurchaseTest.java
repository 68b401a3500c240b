/*
 * Checks InAppPurchase through IabHelper, where setPaid marks an item id as paid. The result
 * listener records the code and purchase (1 for success, -1 for failure), and the restore listener
 * records the returned ids. buy() answers RESULT_OK whenever a store screen opens, so the outcome
 * depends only on whether the item is paid, whether a key was given and what is already owned.
 */
package com.dranotix.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.util.IabHelper;
import com.android.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	private static final String KEY = "public-key";
	private ActivityController<MafActivity> mController;
	private int nCode;
	private Purchase mPurchase;
	private List<String> mRestored;

	@Before
	public void setUp() {
		mController = Robolectric.buildActivity(MafActivity.class).setup();
		InAppPurchase.setResultListener(new InAppPurchase.resultInAppPurchase() {
			@Override
			public void result(int code, Purchase purchase) {
				nCode = code;
				mPurchase = purchase;
			}
		});
		InAppPurchase.setRestoreListener(new InAppPurchase.restoreInAppPurchase() {
			@Override
			public void restore(List<String> listItem) {
				mRestored = listItem;
			}
		});
	}

	// starts a purchase; the store's screen, if it opens, answers "OK" to the activity
	private void buy(String id, String key) {
		// Cleared first, so a code left over from an earlier buy cannot satisfy the next
		// assertion.
		nCode = 0;
		MafActivity activity = mController.get();
		InAppPurchase.startPurchase(activity, id, key);
		ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		// No store screen opens when the purchase is answered straight away, for example for an
		// item already owned.
		if (store != null) {
			shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
		}
	}

	@Test
	public void unpaidItemOrMissingKeyAnswersFailure() {
		buy("gold_unpaid", KEY);
		assertEquals(-1, nCode);
		assertNull(mPurchase);

		// Paid but bought without a key, it still fails with -1 and no purchase.
		IabHelper.setPaid("gold_nokey");
		buy("gold_nokey", null);
		assertEquals(-1, nCode);
		assertNull(mPurchase);
	}

	@Test
	public void paidConsumableIsConsumed() {
		IabHelper.setPaid("gold");
		buy("gold", KEY);
		assertEquals(1, nCode);
		assertEquals("gold", mPurchase.getSku());
		// consumed: it can be bought again
		buy("gold", KEY);
		assertEquals(1, nCode);
	}

	@Test
	public void paidNonConsumableIsKeptAndRestored() {
		IabHelper.setPaid("non_ads");
		buy("non_ads", KEY);
		assertEquals(1, nCode);
		// owned: answered without the store
		buy("non_ads", KEY);
		assertEquals(1, nCode);
		assertEquals("non_ads", mPurchase.getSku());

		// Of the three ids, only non_ads, which was paid and kept, comes back.
		InAppPurchase.startRestore(mController.get(), new ArrayList<String>(
				Arrays.asList("gold", "non_ads", "non_skin")), KEY);
		assertEquals(Arrays.asList("non_ads"), mRestored);

		mController.destroy();
		// Destroying the activity goes through MafActivity.onDestroy to InAppPurchase.onDestroy,
		// which leaves mHelper null.
		assertNull(InAppPurchase.mHelper);
	}
}
