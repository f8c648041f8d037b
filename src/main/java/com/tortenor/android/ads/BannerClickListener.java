/*
 * Opens an image ad's click URL in a viewer activity when the ad view is tapped.
 */
package com.tortenor.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

final class BannerClickListener implements OnClickListener {

	private final AdResponse ad;

	BannerClickListener(AdResponse ad) {
		this.ad = ad;
	}

	public final void onClick(View v) {
		Log.d("Tortenor SDK", "Click:" + ad.bannerId);
		// Ads without a url field only log the tap.
		if (ad.clickUrl == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(v.getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		v.getContext().startActivity(intent);
	}

}
