// Stand-in for Google's ad SDK, which no registry reachable here serves: the banner size that
// AndroidLauncher passes to its AdView. It holds no ad content.
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
