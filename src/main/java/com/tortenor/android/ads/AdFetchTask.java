/*
 * Worker that AdView.fetchNewAd runs on a new thread: it fetches a smart-zone ad, renders it and
 * notifies the view's listener of success or failure, on this thread rather than the UI thread.
 */
package com.tortenor.android.ads;

import android.util.Log;

final class AdFetchTask implements Runnable {

	final AdView owner;

	AdFetchTask(AdView owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			Log.d("Tortenor SDK", "Fetching ad");
			AdResponse ad = AdClient.fetchAd(ZoneType.SMART);
			owner.renderAd(ad);
			if (owner.listener != null) {
				owner.listener.onAdReceived(owner);
			}
		} catch (Exception e) {
			Log.d("Tortenor SDK", "Error fetching ad", e);
			if (owner.listener != null) {
				owner.listener.onAdFailed(owner);
			}
		}
		// Cleared on every outcome; otherwise later fetchNewAd calls would all be dropped.
		synchronized (AdView.lock) {
			AdView.busy = false;
		}
	}

}
