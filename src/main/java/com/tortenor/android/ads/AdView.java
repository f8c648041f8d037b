/*
 * Banner view that fetches ads in the background and shows them. Each constructor loads the shared
 * configuration first. fetchNewAd starts an AdFetchTask, guarded by a static busy flag, and that
 * task calls renderAd off the UI thread. renderAd only builds child views, then posts
 * TextAdUpdateTask or AdViewUpdateTask, which swaps the children on the UI thread. Because the
 * flag and lock are static, all AdView instances share one fetch at a time.
 */
package com.tortenor.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {

	/**
	 * Applied to image ads by AdViewUpdateTask; text ads get a gradient instead.
	 */
	int backColour = Color.BLACK;
	TortenorAdListener listener = null;
	/**
	 * Static, so one fetch runs at a time across every AdView; AdFetchTask clears busy under this
	 * same lock.
	 */
	final static Object lock = new Object();
	static volatile boolean busy = false;

	/**
	 * Every constructor loads configuration, so a view inflated from a layout can fetch without
	 * other setup.
	 */
	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AdClient.loadConfig(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AdClient.loadConfig(context);
	}

	public AdView(Context globalContext) {
		super(globalContext);
		AdClient.loadConfig(globalContext);
	}

	public void setAdBackColour(int backColour) {
		this.backColour = backColour;
	}

	public void setListener(TortenorAdListener listener) {
		this.listener = listener;
	}

	/**
	 * True while any AdView is fetching, since the flag is shared.
	 */
	public boolean isBusy() {
		return busy;
	}

	/**
	 * Starts fetching a new ad in the background unless a fetch is already running.
	 */
	public void fetchNewAd() {
		Log.d("Tortenor SDK", "SDK Request for ad");
		// The check and set happen under the lock so two callers cannot both start a thread. A
		// call made while busy is dropped, not queued.
		synchronized (lock) {
			if (!busy) {
				busy = true;
				new Thread(new AdFetchTask(this)).start();
			} else {
				Log.d("Tortenor SDK", "Busy, call dropped");
			}
		}
	}

	/**
	 * In the banner path this runs on the worker thread, so it only creates views and posts them.
	 * Unknown content types leave the view unchanged. If imageData does not decode, the bitmap is
	 * null and the calls on it throw; AdFetchTask reports that as a failure and
	 * InterstitialAdActivity catches it.
	 */
	final void renderAd(AdResponse ad) {
		if ("txt".equals(ad.contentType)) {
			ImageView asi = new ImageView(this.getContext());
			Bitmap imageBitmap = BitmapFactory.decodeByteArray(ad.imageData, 0, ad.imageData.length);
			imageBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			asi.setImageBitmap(imageBitmap);
			// Fixed ids let the layout rules below place the title to the right of the icon and
			// the footer at the icon's bottom.
			asi.setId(124501);
			asi.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			asi.setPadding(5, 5, 5, 5);

			TextView tb = new TextView(this.getContext());
			tb.setText(ad.bannerText);
			RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tlp.addRule(RIGHT_OF, 124501);
			tb.setPadding(10, 10, 0, 0);
			tb.setLayoutParams(tlp);
			tb.setId(124502);
			tb.setTextSize(15);
			tb.setGravity(Gravity.CENTER_VERTICAL);
			tb.setTextColor(Color.WHITE);
			tb.setTypeface(Typeface.DEFAULT_BOLD);

			TextView ai = new TextView(this.getContext());
			ai.setText("Ads by Tortenor");
			RelativeLayout.LayoutParams ailp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The footer sits at the right edge, bottom-aligned with the icon.
			ailp.addRule(ALIGN_BOTTOM, 124501);
			ailp.addRule(ALIGN_PARENT_RIGHT);
			ai.setPadding(0, 0, 3, 3);
			ai.setTextSize(10);
			ai.setTextColor(Color.WHITE);
			ai.setLayoutParams(ailp);
			ai.setId(124503);

			// The gradient comes from BackgroundShaderFactory and is rebuilt at the view's size
			// when it is laid out.
			BackgroundShaderFactory bsf = new BackgroundShaderFactory();
			PaintDrawable paint = new PaintDrawable();
			paint.setShape(new RectShape());
			paint.setShaderFactory(bsf);

			// Posted so that the view changes happen on the UI thread.
			post(new TextAdUpdateTask(this, asi, tb, ai, paint, ad));

		} else if ("jpeg".equals(ad.contentType)) {
			renderImageAd(ad);
		} else if ("png".equals(ad.contentType)) {
			renderImageAd(ad);
		} else if ("gif".equals(ad.contentType)) {
			renderImageAd(ad);
		}
	}

	private void renderImageAd(AdResponse ad) {
		ImageView iv = new ImageView(this.getContext());

		iv.setId(1245601);
		Bitmap b = BitmapFactory.decodeByteArray(ad.imageData, 0, ad.imageData.length);
		// The density is read before it is reset to the default of 160, because it scales the size
		// caps below.
		int density = b.getDensity();
		b.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		iv.setImageBitmap(b);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv.setLayoutParams(p);

		if (!ad.interstitial) {
			iv.setAdjustViewBounds(true);
			// Banners are capped at 320x50 scaled by the bitmap's density over 160, e.g. a 240-dpi
			// bitmap gives 480x75 pixels.
			iv.setMaxWidth(320 * density / DisplayMetrics.DENSITY_DEFAULT);
			iv.setMaxHeight(50 * density / DisplayMetrics.DENSITY_DEFAULT);
		}

		TextView tb = new TextView(this.getContext());
		// Only interstitials with non-empty text get a caption below the image; otherwise tb stays
		// unconfigured and is never added.
		if (ad.interstitial && ad.bannerText != null && !"".equals(ad.bannerText)) {
			tb.setText(ad.bannerText);
			RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tlp.addRule(RelativeLayout.BELOW, 1245601);
			tb.setPadding(10, 10, 0, 0);
			tb.setLayoutParams(tlp);
			tb.setId(124502);
			tb.setTextSize(15);
			tb.setGravity(Gravity.CENTER_VERTICAL);
			tb.setTextColor(Color.WHITE);
			tb.setTypeface(Typeface.DEFAULT_BOLD);
		}

		// The image and caption are attached later, on the UI thread.
		post(new AdViewUpdateTask(this, iv, ad, tb));
	}
}
