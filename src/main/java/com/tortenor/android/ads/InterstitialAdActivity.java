/*
 * Full-screen interstitial screen. It reads the serialized AdResponse from the launching intent,
 * lays out a skip text above and below an AdView, and renders the ad into that view. When the ad
 * is missing or rendering throws, it finishes at once with RESULT_OK and the marker extra, the
 * same result the skip texts return.
 */
package com.tortenor.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InterstitialAdActivity extends Activity {

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Tortenor SDK", "Creating Interstitial Ad");

		Intent intent = getIntent();
		// The key "rAd" matches the extra that InterstitialAd.showAd puts.
		final AdResponse ad = intent != null && intent.getSerializableExtra("rAd") != null ? (AdResponse) intent.getSerializableExtra("rAd") : null;
		if (ad != null) {
			RelativeLayout rl = new RelativeLayout(this);
			rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			TextView tv = new TextView(this);
			// The ids chain the layout rules: the AdView goes below 12301 and the bottom skip text
			// goes below 12302.
			tv.setId(12301);
			tv.setPadding(0, 15, 5, 15);
			tv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			tv.setText("Skip this ad");
			tv.setGravity(Gravity.RIGHT);
			tv.setOnClickListener(new TopSkipClickListener(this));
			rl.addView(tv);

			// Building the AdView also calls loadConfig, which does nothing once configuration has
			// loaded.
			AdView view = new AdView(this);
			view.setId(12302);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, 12301);
			view.setLayoutParams(params);
			rl.addView(view);

			tv = new TextView(this);
			tv.setId(12303);
			tv.setPadding(0, 15, 5, 15);
			params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, 12302);
			tv.setLayoutParams(params);
			tv.setText("Skip this ad");
			tv.setGravity(Gravity.RIGHT);
			tv.setOnClickListener(new BottomSkipClickListener(this));
			rl.addView(tv);
			
			// The content is set before rendering because renderAd only posts its view update,
			// which runs after onCreate returns.
			setContentView(rl);

			try {
				// Here renderAd runs on the UI thread, so a decode failure surfaces as an
				// exception and is caught below.
				view.renderAd(ad);
			} catch (Exception e) {
				Log.d("Tortenor SDK", "Unable to display insterstitial Ad");
				setResult(RESULT_OK, new Intent().putExtra(InterstitialAd.IS_TORTENOR_INTENT, true));
				this.finish();
			}
		} else {
			Log.d("Tortenor SDK", "Unable to display insterstitial Ad null");
			setResult(RESULT_OK, new Intent().putExtra(InterstitialAd.IS_TORTENOR_INTENT, true));
			this.finish();
		}
	}
}
