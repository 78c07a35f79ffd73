/*
 * Stand-in for the AdMob ad service's listener interface (no ad network can be reached here).
 * Only the callbacks the game implements.
 */
package com.admob.android.ads;

public interface AdListener {
	void onFailedToReceiveAd(AdView adView);

	void onFailedToReceiveRefreshedAd(AdView adView);

	void onReceiveAd(AdView adView);

	void onReceiveRefreshedAd(AdView adView);
}
