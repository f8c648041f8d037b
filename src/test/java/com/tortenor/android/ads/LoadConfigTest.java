/*
 * Checks that each entry point loads AdClient's static config from the host's manifest and device:
 * the three AdView constructors and the InterstitialAd constructor. Before each one, the fields
 * are set back to null, so a passing assertion shows that entry point loaded them itself.
 */
package com.tortenor.android.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadConfigTest {

	@Test
	public void adViewsAndInterstitialsLoadTheHostManifestConfig() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Runnable[] entryPoints = { () -> new AdView(activity), () -> new AdView(activity, null), () -> new AdView(activity, null, 0),
				() -> new InterstitialAd(activity) };
		for (Runnable entryPoint : entryPoints) {
			// deviceModel and sdkVersion are not reset, so only the four nulled fields prove the
			// reload.
			AdClient.domain = AdClient.smartZones = AdClient.interstitialZone = AdClient.screenWidth = null;
			entryPoint.run();
			assertEquals("localhost:8347", AdClient.domain);
			assertEquals("1,2", AdClient.smartZones);
			assertEquals("3", AdClient.interstitialZone);
			assertEquals(Build.MODEL, AdClient.deviceModel);
			assertEquals("35", AdClient.sdkVersion);
			// screenWidth is kept as text, the decimal string of the display's widthPixels.
			assertEquals("" + activity.getResources().getDisplayMetrics().widthPixels, AdClient.screenWidth);
		}
	}
}
