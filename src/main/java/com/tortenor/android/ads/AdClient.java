/*
 * Reads ad settings from the app's manifest metadata, then requests one ad as JSON and loads the
 * ad's image bytes. loadConfig must run before fetchAd, because it fills the static fields (zones,
 * domain, device brand, model, SDK level and screen width) that fetchAd puts into the request
 * query. fetchAd parses the response into an AdResponse, and loadAdContent then fills its
 * imageData. The image comes from a bundled icon for text ads or from the banner URL for image
 * ads. All state is static and shared by every caller in the process.
 */
package com.tortenor.android.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;
import org.json.JSONTokener;

class AdClient {

	/**
	 * Shared generator used to choose among smart zones and among the bundled text-ad icons.
	 */
	private final static Random random = new Random();

	/**
	 * Comma-separated smart zone ids with one trailing comma removed; null when the metadata key
	 * is absent.
	 */
	static String smartZones = null;
	static String interstitialZone = null;
	/**
	 * Host for ad requests. While it is null, loadConfig runs its body again and fetchAd throws.
	 */
	static String domain = null;
	static String scheme = "https";
	static String deviceBrand = "";
	static String deviceModel = "";
	static String sdkVersion = "";
	/**
	 * Kept as a string because it is only appended to the request query.
	 */
	static String screenWidth = "";

	/**
	 * Runs its body only while domain is null, so after one successful load later calls do
	 * nothing. Any exception, such as absent metadata, is caught and logged, and fields set before
	 * the failure keep their values.
	 */
	static void loadConfig(Context context) {
		if (null == domain) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				smartZones = app.metaData.get("com.tortenor.android.meta.zone.smart") != null ? app.metaData.get("com.tortenor.android.meta.zone.smart").toString() : null;
				// Drops one trailing comma, e.g. "12,34," becomes "12,34".
				smartZones = smartZones != null && smartZones.endsWith(",") ? smartZones.substring(0, smartZones.length() - 1) : smartZones;
				interstitialZone = app.metaData.get("com.tortenor.android.meta.zone.interstitial") != null ? app.metaData.get("com.tortenor.android.meta.zone.interstitial").toString() : null;
				// If this key is absent, toString on null throws, domain stays null, and the next
				// AdView or InterstitialAd constructor tries the load again.
				domain = app.metaData.get("com.tortenor.android.meta.dom").toString();

				deviceBrand = Build.BRAND;
				deviceModel = Build.MODEL;
				sdkVersion = Build.VERSION.SDK;

				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display d = w.getDefaultDisplay();
				d.getMetrics(metrics);
				// Width of the default display in pixels, e.g. 1080.
				screenWidth = "" + metrics.widthPixels;

			} catch (Exception e) {
				Log.d("Tortenor SDK", "Unable to load configuration.");
			}
			Log.d("Tortenor SDK", "Smart Zones: " + smartZones + " - " + "Interstitial Zone: " + interstitialZone + " - " + "Domain: " + domain);
		}
	}

	/**
	 * Throws when the domain or the requested zone is missing, on network or JSON failure, or when
	 * loadAdContent rejects the content type. On success the returned ad already holds its image
	 * bytes. It blocks on network I/O, and both fetch tasks call it from their own threads.
	 */
	static AdResponse fetchAd(ZoneType type) throws Exception {
		AdResponse ar = new AdResponse();
		if (domain == null) {
			throw new Exception("Domain not configured.");
		}
		StringBuilder sb = new StringBuilder();
		sb.append(scheme).append("://").append(domain).append("/opx/www/delivery/api.php?");
		String targetZoneId = null;
		sb.append("z=");

		switch (type) {
		case SMART:
			if (smartZones == null) {
				throw new Exception("Smart zone not configured.");
			}
			// several comma-separated zones: pick one at random
			targetZoneId = smartZones.split(",").length > 1 ? smartZones.split(",")[random.nextInt(smartZones.split(",").length)] : smartZones;
			break;
		case INTERSTITIAL:
			if (interstitialZone == null) {
				throw new Exception("Interstitial zone not configured.");
			}
			targetZoneId = interstitialZone;
			break;
		default:
			throw new Exception("Invalid zone type requested.");
		}
		sb.append(targetZoneId);

		// Brand and model are URL-encoded because they may contain spaces; the SDK level and width
		// are sent as they are.
		sb.append("&ua=").append("android");
		sb.append("&as=").append(sdkVersion);
		sb.append("&aw=").append(screenWidth);
		sb.append("&ab=").append(URLEncoder.encode(deviceBrand));
		sb.append("&ao=").append(URLEncoder.encode(deviceModel));

		URL url = new URL(sb.toString());
		URLConnection cnx = url.openConnection();
		// Connect and read each time out after one second, so a slow server makes this method
		// throw.
		cnx.setConnectTimeout(1000);
		cnx.setReadTimeout(1000);
		InputStreamReader isr = new InputStreamReader(cnx.getInputStream());
		// The whole body is read in 16384-char chunks before any parsing.
		char[] buffer = new char[128 * 128];
		StringBuilder respSb = new StringBuilder();
		int n;
		try {
			while ((n = isr.read(buffer, 0, buffer.length)) != -1) {
				respSb.append(buffer, 0, n);
			}
		} finally {
			isr.close();
		}

		JSONTokener tok = new JSONTokener(respSb.toString());
		// The body must be a JSON object; any other top-level value makes this cast throw.
		JSONObject response = (JSONObject) tok.nextValue();
		ar.altText = response.has("alt") ? response.getString("alt") : null;
		// Integer fields that are missing or JSON null become -1; missing string fields become
		// null.
		ar.bannerId = response.has("bannerid") && !response.isNull("bannerid") ? response.getInt("bannerid") : -1;

		ar.bannerText = response.has("bannertext") ? response.getString("bannertext") : null;
		// A text longer than 40 characters keeps only its first 40.
		ar.bannerText = ar.bannerText != null && ar.bannerText.length() > 40 ? ar.bannerText.substring(0, 40) : ar.bannerText;

		ar.bannerUrl = response.has("bannerurl") ? response.getString("bannerurl") : null;
		ar.campaignId = response.has("campaignid") && !response.isNull("campaignid") ? response.getInt("campaignid") : -1;
		ar.height = response.has("height") && !response.isNull("height") ? response.getInt("height") : -1;
		ar.contentType = response.has("contenttype") ? response.getString("contenttype") : null;
		ar.clickUrl = response.has("url") ? response.getString("url") : null;
		ar.width = response.has("width") && !response.isNull("width") ? response.getInt("width") : -1;

		// Loading the bytes here lets the view code decode imageData without further I/O.
		loadAdContent(ar);

		Log.d("Tortenor SDK", "Got:" + ar);
		return ar;
	}

	/**
	 * Picks the byte source from contentType. "txt" uses one of four bundled PNG resources chosen
	 * at random, while "jpeg", "png" and "gif" download bannerUrl. Any other value, including
	 * null, throws. The input stream is closed even if reading fails.
	 */
	private static void loadAdContent(AdResponse ar) throws Exception {
		InputStream is;
		if ("txt".equals(ar.contentType)) {
			// text ads use one of the bundled icons
			String options[] = new String[] { "5", "8", "11", "17" };
			is = AdClient.class.getResourceAsStream("/" + options[random.nextInt(options.length)] + ".png");
		} else if ("jpeg".equals(ar.contentType) || "png".equals(ar.contentType) || "gif".equals(ar.contentType)) {
			URL url = new URL(ar.bannerUrl);
			is = (InputStream) url.getContent();
		} else {
			throw new Exception("Invalid or no ad retured.");
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[128 * 128];
		int n;
		try {
			while ((n = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, n);
			}
			os.flush();
			ar.imageData = os.toByteArray();
		} finally {
			is.close();
		}
		os.close();
	}
}
