/*
 * Holds one parsed ad plus its image bytes. It is Serializable so InterstitialAd can pass it to
 * InterstitialAdActivity as an intent extra.
 */
package com.tortenor.android.ads;

import java.io.Serializable;

final class AdResponse implements Serializable {

	String contentType;
	int bannerId;
	String bannerUrl;
	int campaignId;
	int height;
	int width;
	String altText;
	String bannerText;
	String clickUrl;
	byte[] imageData;
	boolean interstitial;

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Log form, e.g. "txt-7-Some text", or for images the type, id, banner URL and, only when
		// non-empty, "-" plus the text.
		sb.append(contentType).append("-").append(bannerId).append("-");
		if ("txt".equals(contentType)) {
			sb.append(bannerText);
		} else {
			sb.append(bannerUrl).append(bannerText != null && !"".equals(bannerText) ? "-" + bannerText : "");
		}
		return sb.toString();
	}

}
