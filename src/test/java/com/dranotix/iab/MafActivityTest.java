/*
 * Robolectric tests of MafActivity's entry points for the engine. The tests call them on the main
 * thread, so runOnUiThread runs each task at once and the static fields can be checked straight
 * after the call. A shadow replaces the native Unity callback and records what it is handed.
 */
package com.dranotix.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MafActivityTest {
	private MafActivity mActivity;

	// records what the engine's Unity Ads callback is handed
	@Implements(MafActivity.class)
	public static class ShadowMafActivity extends ShadowActivity {
		/**
		 * Static, so it outlives a single test; the Unity test clears it before driving the
		 * listener.
		 */
		static List<Integer> mUnityResults = new ArrayList<Integer>();

		@Implementation
		protected static void NativeUnityAdsCB(int result) {
			mUnityResults.add(result);
		}
	}

	@Before
	public void setUp() {
		// setup() runs onCreate, which fills MafActivity.mainApp before any static call.
		mActivity = Robolectric.buildActivity(MafActivity.class).setup().get();
	}

	// a banner shown twice, hidden between: one view, in a layout added to the activity's content at
	// the top or the bottom as asked, visible and its flag set each time
	private void assertShownTwice(String strStarter, String strView, String strFlag, boolean bTop)
			throws Exception {
		// Reflection lets one helper drive both banner kinds by the names of their method and
		// fields.
		Method starter = MafActivity.class.getMethod(strStarter, String.class, boolean.class, String.class);
		Field flag = MafActivity.class.getField(strFlag);
		AdView first = null;
		for (int i = 0; i < 2; i++) {
			// Cleared before each call, so the assertion on the flag below proves that this call
			// set it.
			flag.setBoolean(null, false);
			starter.invoke(null, "unit", bTop, "device");
			AdView view = (AdView) MafActivity.class.getField(strView).get(null);
			if (first != null) {
				// On the second pass, the reshow branch must hand back the same view.
				assertSame(first, view);
			}
			first = view;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			int rule = bTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
			assertEquals(RelativeLayout.TRUE, params.getRules()[rule]);
			// The view's parent is the wrapper RelativeLayout, and its parent is the activity's
			// content frame, which shows addContentView was used.
			assertSame(mActivity.findViewById(android.R.id.content), ((View) view.getParent()).getParent());
			assertEquals(View.VISIBLE, view.getVisibility());
			assertTrue(flag.getBoolean(null));
			// Hidden here, so the second pass checks that the call makes it visible again.
			view.setVisibility(View.GONE);
		}
	}

	@Test
	public void smartBannerIsAddedAtTheBottomAndShownAgain() throws Exception {
		assertShownTwice("showBanner", "adBannerView", "bBanner", false);
		// Set by onAdLoaded from the smart banner's pixel height.
		assertTrue(MafActivity.nBannerSize > 0);
	}

	@Test
	public void mediumBannerIsAddedAtTheTopAndShownAgain() throws Exception {
		assertShownTwice("showMediumBanner", "adMediumBannerView", "bMediumBanner", true);
	}

	@Test
	public void interstitialLoadsAndClosesThroughTheEngineCallback() {
		MafActivity.showFullBanner("full-unit", "device");
		assertTrue(MafActivity.bFullBanner);
		// Calling the listener directly simulates the ad closing; the flag must drop back to
		// false.
		MafActivity.adFullBannerView.getAdListener().onAdClosed();
		assertFalse(MafActivity.bFullBanner);
	}

	@Test
	@Config(shadows = ShadowMafActivity.class)
	public void unityAdsRewardOnlyAVideoWatchedToTheEnd() {
		MafActivity.initUnityAds("ninja-game");
		assertEquals("ninja-game", UnityAds.strGameId);
		IUnityAdsListener listener = UnityAds.mListener;
		ShadowMafActivity.mUnityResults.clear();
		// Completed without skipping, then hidden, gives SUCCESS; skipped gives SKIPPED; started
		// but never completed gives SKIPPED, which shows the flag was reset by the previous
		// onHide.
		listener.onVideoCompleted("reward", false);
		listener.onHide();
		listener.onVideoCompleted("reward", true);
		listener.onHide();
		listener.onVideoStarted();
		listener.onHide();
		assertEquals(Arrays.asList(MafActivity.E_UNITYADS_RESULT.SUCCESS.ordinal(),
				MafActivity.E_UNITYADS_RESULT.SKIPPED.ordinal(), MafActivity.E_UNITYADS_RESULT.SKIPPED.ordinal()),
				ShadowMafActivity.mUnityResults);
	}

	@Test
	public void gameServicesSetUpMakesTheHelperOnce() {
		// Cleared so that setupGameHelper has to create the helper itself.
		MafActivity.mGameHelper = null;
		MafActivity.setupGameHelper();
		GameHelper helper = MafActivity.mGameHelper;
		assertNotNull(helper.mListener);
		// getGameHelper must return the helper already made, not a new one.
		assertSame(helper, mActivity.getGameHelper());
	}
}
