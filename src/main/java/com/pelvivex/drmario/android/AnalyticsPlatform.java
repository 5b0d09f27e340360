/*
 * Passes game events to Firebase Analytics and the interstitial ad. Each GameListener callback
 * logs one event whose bundle carries the level or name string. A level end also requests a fresh
 * interstitial on the UI thread, and a win shows it only if that load has finished, so the ad
 * shown on a win comes from an earlier level end. onReset opens the store page matching the
 * launcher's channel, which is read from the manifest at startup.
 */
package com.pelvivex.drmario.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.GameListener;

// Here we implement game listener and deliver analytics event to Firebase
public final class AnalyticsPlatform implements GameListener {

	public AnalyticsPlatform(AndroidLauncher l, FirebaseAnalytics f) {
		this.launcher = l;
		this.analytics = f;
	}

	private AndroidLauncher launcher;
	private FirebaseAnalytics analytics;

	@Override
	public final void onReset() {
		// DEVELOP breaks out, and QQ, BAIDU, ANZHI, HIAPK, APPCHINA and WANDOU have no case, so
		// for these no activity is started.
		Channel channel = launcher.channel;
        switch (channel) {
        	case GOOGLE_PLAY:
        		launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvivex.drmario.android")));
        		break;
			case XIAOMI:
                launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.mi.com/detail/70840")));
				break;
			case CN360:
				launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://zhushou.360.cn/detail/index/soft_id/1953830")));
				break;
			case AMAZON:
				launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.pelvivex.drmario.android")));
				break;
        	case DEVELOP:
        		break;
        }
	}

	@Override
	public final void onLevelEnd(String levelName) {
		Bundle bundle = new Bundle();
		bundle.putString("LevelId", levelName);
		analytics.logEvent("LevelStart", bundle);

		// Loading is posted to the activity held by AdController so that the ad request runs on
		// the UI thread.
		AdController.instance.activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (AdController.instance.interstitialAd != null) {
					AdRequest interstitialRequest = new AdRequest.Builder().build();
					AdController.instance.interstitialAd.loadAd(interstitialRequest);
				}

			}
		});
	}

	@Override
	public final void onWin(String levelName) {
		Bundle bundle = new Bundle();
		bundle.putString("LevelId", levelName);
		analytics.logEvent("LevelFinished", bundle);

		DrMarioGame.isTrialMode();
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidLauncher.isAdsEnabled();
				AdController.instance.activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (AdController.instance.interstitialAd != null) {
							// isLoaded stays false until a request from onLevelEnd completes, so a
							// win before that shows nothing.
							if (AdController.instance.interstitialAd.isLoaded()) {
								AdController.instance.interstitialAd.show();
							}
						}

					}

				});
				// Runs right after the inner runnable is posted, before it executes, so it logs
				// whether or not an ad is actually shown.
				Gdx.app.log("ad", "inst show");
			}
		});
	}

	@Override
	public final void onLose(String levelName) {
		Bundle bundle = new Bundle();
		bundle.putString("LevelId", levelName);
		analytics.logEvent("LevelFailed", bundle);
	}

	@Override
	public final void onPause(String name) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		analytics.logEvent("EventMine", bundle);
	}
}
