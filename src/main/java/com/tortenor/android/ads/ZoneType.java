/*
 * Names the two zone kinds as enum constants: SMART and INTERSTITIAL.
 */
package com.tortenor.android.ads;

enum ZoneType {
	SMART, INTERSTITIAL
}
