/*
 * Loads one interstitial ad in the background and launches InterstitialAdActivity to show it.
 * fetchNewAd clears the held ad and starts an InterstitialFetchTask, which stores the result in ad
 * and calls the listener. isReady becomes true once ad is set.
 */
package com.tortenor.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InterstitialAd {

	AdResponse ad;
	TortenorAdListener listener;
	/**
	 * Static, so one interstitial fetch runs at a time across all instances.
	 */
	final static Object lock = new Object();
	static volatile boolean busy = false;

	public final static String IS_TORTENOR_INTENT = "com.tortenor.android.ads.intent.is";

	public InterstitialAd(Context globalContext) {
		AdClient.loadConfig(globalContext);
	}

	/**
	 * Passes the held ad with request code 1. A null ad makes the activity finish at once.
	 */
	public void showAd(Activity parent) {
		Intent intent = new Intent(parent.getApplicationContext(), InterstitialAdActivity.class);
		intent.putExtra("rAd", ad);
		parent.startActivityForResult(intent, 1);
	}

	public boolean isReady() {
		if (ad != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBusy() {
		return busy;
	}

	public void setListener(TortenorAdListener listener) {
		this.listener = listener;
	}

	public void fetchNewAd() {
		synchronized (lock) {
			if (!busy) {
				busy = true;
				// Cleared first so isReady stays false until the new fetch succeeds.
				ad = null;
				new Thread(new InterstitialFetchTask(this)).start();
			} else {
				Log.d("Tortenor SDK", "Busy, call dropped");
			}
		}
	}

}
