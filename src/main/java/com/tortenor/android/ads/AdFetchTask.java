package com.tortenor.android.ads;

import android.util.Log;

final class AdFetchTask implements Runnable {

	private final AdView view;
	final AdView owner;

	AdFetchTask(AdView owner, AdView view) {
		this.owner = owner;
		this.view = view;
	}

	public final void run() {
		try {
			Log.d("Tortenor SDK", "Fetching ad");
			AdResponse ad = AdClient.fetchAd(ZoneType.SMART);
			owner.renderAd(ad);
			if (owner.listener != null) {
				owner.listener.onAdReceived(view);
			}
		} catch (Exception e) {
			Log.d("Tortenor SDK", "Error fetching ad", e);
			if (owner.listener != null) {
				owner.listener.onAdFailed(view);
			}
		}
		synchronized (AdView.lock) {
			AdView.busy = false;
		}
	}

}
