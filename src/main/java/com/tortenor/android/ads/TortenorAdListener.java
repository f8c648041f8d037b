/*
 * Callbacks for fetch outcomes. AdFetchTask and InterstitialFetchTask call them on their worker
 * threads, not on the UI thread.
 */
package com.tortenor.android.ads;

public interface TortenorAdListener {
	
	public void onAdReceived(AdView ad);
	public void onAdFailed(AdView ad);
	public void onInterstitialRecieved(InterstitialAd ad);
	public void onInterstitialFailed(InterstitialAd ad);

}
