package com.tortenor.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Banner and interstitial ads, fetched, shown and tapped through AdView, InterstitialAd and InterstitialAdActivity, against the stand-in server's sample ads. */
@RunWith(RobolectricTestRunner.class)
public class AdDeliveryTest {

	private static Process server;
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity and an empty
	 * started-activity queue.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The list is synchronized, so appends from any thread are not lost.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	private final TortenorAdListener listener = new TortenorAdListener() {
		public void onAdReceived(AdView ad) {
			calls.add("received");
		}

		public void onAdFailed(AdView ad) {
			calls.add("failed");
		}

		public void onInterstitialRecieved(InterstitialAd ad) {
			calls.add("interstitial received");
		}

		public void onInterstitialFailed(InterstitialAd ad) {
			calls.add("interstitial failed");
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInAdServer.start("stubs/ads");
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Test
	public void textAdShowsAnIconItsTextCutTo40AndOpensItsUrlWhenTapped() throws Exception {
		AdView view = fetchBanner("1", activity);
		assertEquals(List.of("received"), calls);
		// The icon is 40 pixels wide, and the text is cut to its first 40 characters, ending at
		// "every".
		assertEquals(40, ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		assertEquals("Fresh bread delivered to your door every", ((TextView) view.getChildAt(1)).getText().toString());
		assertEquals("Ads by Tortenor", ((TextView) view.getChildAt(2)).getText().toString());
		assertOpensOnTap(view, "http://bakery.example.com/");
	}

	@Test
	public void imageAdShowsItsImageOnTheBackColourAndOpensItsUrlWhenTapped() throws Exception {
		AdView view = fetchBanner("2", activity);
		assertEquals(List.of("received"), calls);
		assertEquals(1, view.getChildCount());
		Bitmap image = ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(320, image.getWidth());
		assertEquals(Color.rgb(0x6A, 0x1B, 0x9A), image.getPixel(10, 10));
		// The blue comes from fetchBanner's setAdBackColour call.
		assertEquals(Color.BLUE, ((ColorDrawable) view.getBackground()).getColor());
		assertOpensOnTap(view, "http://shoes.example.com/");
	}

	@Test
	public void fetchesFromAZoneTheServerLacksFailAndLeaveNothingBusy() throws Exception {
		// There is no 99.json, so the server answers 404 and both fetches fail. The banner is
		// fetched first, so its "failed" comes before "interstitial failed".
		AdView view = fetchBanner("99", activity);
		assertFalse(view.isBusy());
		assertEquals(0, view.getChildCount());
		InterstitialAd interstitial = fetchInterstitial("99");
		assertFalse(interstitial.isBusy());
		assertFalse(interstitial.isReady());
		assertEquals(List.of("failed", "interstitial failed"), calls);
	}

	@Test
	public void interstitialIsFetchedShownAndSkippedByEitherSkip() throws Exception {
		// The same flow runs once for each skip view, each with a fresh fetch, so calls ends with
		// two receipts.
		for (int skip : new int[] { 12301, 12303 }) {
			InterstitialAd interstitial = fetchInterstitial("3");
			assertTrue(interstitial.isReady());
			interstitial.showAd(activity);
			// showAd only records a started-for-result intent, and the test then builds the
			// activity from it.
			Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
			Activity shown = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Skip this ad", ((TextView) shown.findViewById(12301)).getText().toString());
			assertEquals("Skip this ad", ((TextView) shown.findViewById(12303)).getText().toString());
			AdView view = shown.findViewById(12302);
			assertEquals(320, ((BitmapDrawable) ((ImageView) view.findViewById(1245601)).getDrawable()).getBitmap().getWidth());
			assertEquals("Half price on all fares this week", ((TextView) view.findViewById(124502)).getText().toString());
			shown.findViewById(skip).performClick();
			assertFinishedAsSkipped(shown);
		}
		assertEquals(List.of("interstitial received", "interstitial received"), calls);
	}

	@Test
	public void interstitialActivityWithoutAnAdFinishesAtOnce() {
		// The activity is created with no intent extras, so there is no ad, and it must still
		// finish with the skipped result.
		assertFinishedAsSkipped(Robolectric.buildActivity(InterstitialAdActivity.class).create().get());
	}

	@Test
	public void tapsOnBannersOfTheApplicationContextOrWithNoLinkDoNotCrash() throws Exception {
		// A banner made with the application context still opens ACTION_VIEW on tap, and the
		// intent is read through the activity's shadow.
		for (String zone : new String[] { "1", "2" }) {
			fetchBanner(zone, activity.getApplication()).performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		}
		// For zones 4 and 5, a tap starts nothing and does not throw.
		for (String zone : new String[] { "4", "5" }) {
			fetchBanner(zone, activity).performClick();
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	private AdView fetchBanner(String zone, Context context) throws InterruptedException {
		AdView view = new AdView(context);
		// The view is attached to the activity even when it was made with another context.
		activity.setContentView(view);
		view.setAdBackColour(Color.BLUE);
		view.setListener(listener);
		// smartZones is static state shared by all views, so it must be set before fetchNewAd
		// reads it.
		AdClient.smartZones = zone;
		view.fetchNewAd();
		awaitDone(view::isBusy);
		return view;
	}

	private InterstitialAd fetchInterstitial(String zone) throws InterruptedException {
		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setListener(listener);
		AdClient.interstitialZone = zone;
		interstitial.fetchNewAd();
		awaitDone(interstitial::isBusy);
		return interstitial;
	}

	/** Waits for the fetch thread, then runs what it posted to the UI thread. */
	private static void awaitDone(BooleanSupplier busy) throws InterruptedException {
		// Polling is 10 ms at most 500 times, about 5 seconds, and the looper is idled even if the
		// fetch is still busy.
		for (int i = 0; i < 500 && busy.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertOpensOnTap(AdView view, String url) {
		view.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(url, opened.getDataString());
	}

	private static void assertFinishedAsSkipped(Activity shown) {
		// A skip must finish the activity with RESULT_OK and an intent whose IS_TORTENOR_INTENT
		// extra is true.
		assertTrue(shown.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
		assertTrue(shadowOf(shown).getResultIntent().getBooleanExtra(InterstitialAd.IS_TORTENOR_INTENT, false));
	}
}
