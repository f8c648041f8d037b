/*
 * Builds a screen with an ad banner above a plain text view, then starts a banner fetch and an
 * interstitial fetch, with the activity listening to both. Each listener callback only logs,
 * except the interstitial callback, which shows the interstitial. Showing it starts another
 * activity for a result, which comes back through onActivityResult and is logged.
 */
package com.tortenor.android.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenor.android.ads.AdView;
import com.tortenor.android.ads.InterstitialAd;
import com.tortenor.android.ads.TortenorAdListener;

/** A host app's activity: a banner above its own content, and an interstitial shown as soon as it is received. */
public class ExampleActivity extends Activity implements TortenorAdListener {

	AdView banner;
	InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		banner = new AdView(this);
		banner.setAdBackColour(Color.DKGRAY);
		banner.setListener(this);
		TextView content = new TextView(this);
		content.setText("The app's own content");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(banner);
		layout.addView(content);
		setContentView(layout);
		// The fetch is started only after the banner is in the laid-out view tree.
		banner.fetchNewAd();

		interstitial = new InterstitialAd(this);
		interstitial.setListener(this);
		interstitial.fetchNewAd();
	}

	public void onAdReceived(AdView ad) {
		Log.i("Example", "onAdReceived");
	}

	public void onAdFailed(AdView ad) {
		Log.i("Example", "onAdFailed");
	}

	public void onInterstitialRecieved(InterstitialAd ad) {
		Log.i("Example", "onInterstitialRecieved");
		// runOnUiThread runs the show at once if called on the UI thread and otherwise posts it
		// there.
		runOnUiThread(() -> interstitial.showAd(this));
	}

	public void onInterstitialFailed(InterstitialAd ad) {
		Log.i("Example", "onInterstitialFailed");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the interstitial is skipped, its result is RESULT_OK with the IS_TORTENOR_INTENT
		// extra set to true.
		Log.i("Example", "Interstitial closed: result " + (resultCode == RESULT_OK ? "RESULT_OK" : resultCode) + ", "
				+ InterstitialAd.IS_TORTENOR_INTENT + "=" + data.getBooleanExtra(InterstitialAd.IS_TORTENOR_INTENT, false));
	}
}
