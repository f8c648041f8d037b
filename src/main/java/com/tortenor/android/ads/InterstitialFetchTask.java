/*
 * Worker that InterstitialAd.fetchNewAd runs on a new thread. It fetches an interstitial-zone ad
 * and marks it as interstitial, so rendering skips the banner size cap and may add a caption. It
 * then notifies the listener.
 */
package com.tortenor.android.ads;

import android.util.Log;

final class InterstitialFetchTask implements Runnable {

	final InterstitialAd owner;

	InterstitialFetchTask(InterstitialAd owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			Log.d("Tortenor SDK", "Fetching interstitial ad");
			owner.ad = AdClient.fetchAd(ZoneType.INTERSTITIAL);
			owner.ad.interstitial = true;
			if (owner.listener != null) {
				owner.listener.onInterstitialRecieved(owner);
			}
		} catch (Exception e) {
			Log.d("Tortenor SDK", "Error fetching interstitial ad", e);
			owner.ad = null;
			if (owner.listener != null) {
				owner.listener.onInterstitialFailed(owner);
			}
		}
		// Cleared on every outcome and only after ad is set, so once isBusy is false the result is
		// final.
		synchronized (InterstitialAd.lock) {
			InterstitialAd.busy = false;
		}
	}

}
