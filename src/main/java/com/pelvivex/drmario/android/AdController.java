/*
 * Holds the ad objects that the Android layer shares, in one static instance.
 * AndroidLauncher.onCreate fills it and AnalyticsPlatform reads it. VisibilityHandler carries
 * banner show and hide requests onto the thread that built it.
 */
package com.pelvivex.drmario.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdController {
    Activity activity;
    AdView adView;
    InterstitialAd interstitialAd;
    VisibilityHandler visibilityHandler;

    /**
     * Set once in AndroidLauncher.onCreate. Callers dereference it without a null check, so it
     * must be assigned before any of them run.
     */
    static AdController instance;

    AdController() {}

    /**
     * Built in onCreate on the main thread, so its Looper is the main one and view changes happen
     * there. Message what 0 hides the view, 1 shows it, and any other value is ignored.
     */
    static protected final class VisibilityHandler extends Handler {
        private View view;

        public VisibilityHandler(View view) {
            this.view = view;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Drops any still-queued message of the same kind, so a backlog of identical requests
            // collapses into the one being handled.
            removeMessages(msg.what);
            switch (msg.what) {
                case 0:
                    view.setVisibility(View.GONE);
                    break;
                case 1:
                    view.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
