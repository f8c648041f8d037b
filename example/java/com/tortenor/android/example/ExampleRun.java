package com.tortenor.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenor.android.ads.InterstitialAdActivity;
import com.tortenor.android.ads.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example app under Robolectric against the stand-in ad server, and prints what its user sees:
 * mvn -q test -Dtest=ExampleRun [-Dads=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// The ad folder defaults to stubs/ads unless -Dads names another.
		Process server = StandInAdServer.start(System.getProperty("ads", "stubs/ads"));
		try {
			ShadowLog.stream = System.out;
			ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			// The loop polls every 10 ms, 500 times at most, so it waits about 5 seconds before
			// going on regardless.
			for (int i = 0; i < 500 && (app.banner.isBusy() || app.interstitial.isBusy()); i++) {
				Thread.sleep(10);
			}
			// Running the main looper delivers the posted listener callbacks, so
			// onInterstitialRecieved runs here and calls showAd.
			shadowOf(Looper.getMainLooper()).idle();
			// This is null when no interstitial was received, and then the interstitial part is
			// skipped.
			IntentForResult interstitial = shadowOf(app).getNextStartedActivityForResult();

			System.out.println("The banner shows:");
			describe("  ", app.banner);
			app.banner.performClick();
			Intent tap = shadowOf(app).getNextStartedActivity();
			System.out.println("A tap on the banner starts: " + (tap == null ? "nothing" : tap.getAction() + " " + tap.getDataString()));

			if (interstitial != null) {
				// Robolectric only records the started intent, so the interstitial activity is
				// built here from that intent.
				Activity shown = Robolectric.buildActivity(InterstitialAdActivity.class, interstitial.intent).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("The interstitial shows:");
				describe("  ", shown.findViewById(android.R.id.content));
				System.out.println("A tap on \"Skip this ad\"");
				// The test checks that view 12301 shows "Skip this ad".
				shown.findViewById(12301).performClick();
				// This passes the skip's result code and intent to the example as if the
				// interstitial had returned.
				shadowOf(app).receiveResult(interstitial.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
			}
		} finally {
			server.destroy();
		}
	}

	/**
	 * Prints one line per view, depth first, with two more spaces of indent per level. A TextView
	 * adds its quoted text, and an ImageView holding a bitmap adds its size, for example "image
	 * 320x50".
	 */
	private static void describe(String indent, View view) {
		String line = indent + view.getClass().getSimpleName();
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
			line += " image " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight();
		}
		System.out.println(line);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			describe(indent + "  ", ((ViewGroup) view).getChildAt(i));
		}
	}
}
