/*
 * Closes the interstitial from its lower skip text, returning RESULT_OK with an extra that marks
 * the result as coming from the interstitial.
 */
package com.tortenor.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class BottomSkipClickListener implements OnClickListener {

	final InterstitialAdActivity activity;

	BottomSkipClickListener(InterstitialAdActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra(InterstitialAd.IS_TORTENOR_INTENT, true));
		activity.finish();
	}

}
