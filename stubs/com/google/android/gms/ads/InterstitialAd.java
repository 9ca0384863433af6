// Stand-in for the ad SDK (not served here), written for this app: no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's full-screen ad (the SDK is not served here): no ad is ever loaded,
 * so there is never one to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
