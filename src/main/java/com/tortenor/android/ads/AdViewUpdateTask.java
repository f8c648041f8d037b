/*
 * Runs on the UI thread after AdView.renderImageAd posts it. It replaces the view's children with
 * the image (plus the caption for interstitials with text), then sets the background colour and
 * the click handler.
 */
package com.tortenor.android.ads;

import android.widget.ImageView;
import android.widget.TextView;

final class AdViewUpdateTask implements Runnable {

	private final ImageView imageView;
	private final AdResponse ad;
	private final TextView textView;
	final AdView owner;

	AdViewUpdateTask(AdView owner, ImageView imageView, AdResponse ad, TextView textView) {
		this.owner = owner;
		this.imageView = imageView;
		this.ad = ad;
		this.textView = textView;
	}

	public final void run() {

		this.owner.removeAllViews();
		this.owner.addView(this.imageView);
		// This is the same condition renderImageAd used to configure the caption, so an empty
		// TextView is never added.
		if (ad.interstitial && ad.bannerText != null && !"".equals(ad.bannerText)) {
			this.owner.addView(this.textView);
		}

		this.owner.setBackgroundColor(this.owner.backColour);
		this.owner.setOnClickListener(new BannerClickListener(ad));
	}

}
