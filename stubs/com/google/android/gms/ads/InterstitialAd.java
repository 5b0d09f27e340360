// Stand-in for Google's ad SDK, which no registry reachable here serves: loading an interstitial
// marks it loaded, and showing it uses it up. It uses no network and shows no ad content.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Whether an ad has been loaded and not shown yet. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which can be shown once. */
    public void show() {
        loaded = false;
    }
}
