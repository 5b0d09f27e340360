// Stand-in for Google's ad SDK, which no registry reachable here serves: the banner is an empty
// view. It uses no network and shows no ad content.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Resumes the banner; the activity's onResume calls it. */
    public void resume() {
    }

    /** Pauses the banner; the activity's onPause calls it. */
    public void pause() {
    }

    /** Destroys the banner; the activity's onDestroy calls it. */
    public void destroy() {
    }
}
