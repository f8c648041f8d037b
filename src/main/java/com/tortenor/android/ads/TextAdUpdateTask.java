/*
 * Runs on the UI thread after AdView.renderAd posts it, swapping in the prepared icon, title and
 * footer views of a text ad.
 */
package com.tortenor.android.ads;

import android.graphics.drawable.PaintDrawable;
import android.widget.ImageView;
import android.widget.TextView;

final class TextAdUpdateTask implements Runnable {

	private final ImageView imageView;
	private final TextView titleView;
	private final PaintDrawable background;
	private final AdResponse ad;
	private final TextView footerView;
	final AdView owner;

	TextAdUpdateTask(AdView owner, ImageView imageView, TextView titleView, TextView footerView, PaintDrawable background, AdResponse ad) {
		this.owner = owner;
		this.imageView = imageView;
		this.titleView = titleView;
		this.footerView = footerView;
		this.background = background;
		this.ad = ad;
	}

	public final void run() {

		// The old children are removed first so a previous ad never remains under the new one.
		this.owner.removeAllViews();
		this.owner.addView(this.imageView);
		this.owner.addView(titleView);
		this.owner.addView(footerView);

		// The gradient replaces any background colour, and the view is given a minimum height of
		// 50 pixels.
		this.owner.setBackgroundDrawable(background);
		this.owner.setMinimumHeight(50);
		// The whole view becomes the tap target, replacing any earlier click listener.
		this.owner.setOnClickListener(new TextAdClickListener(this.ad));
	}

}
