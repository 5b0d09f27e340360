// Stand-in for Google's ad SDK, which no registry reachable here serves: a request that the
// banner and the interstitial take. It asks no server for anything.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
