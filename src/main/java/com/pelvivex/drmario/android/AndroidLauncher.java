/*
 * Builds the activity's screen: a full-screen libGDX game view in a RelativeLayout, with a banner
 * ad pinned to the bottom centre over it. It also registers AnalyticsPlatform as the game's
 * listener. onCreate reads the distribution channel from manifest meta-data and fills the static
 * AdController, which the lifecycle methods and AnalyticsPlatform then use, so onCreate must run
 * before any of them. A Timer flips the banner between hidden and shown every 30 seconds by
 * posting to the handler.
 */
package com.pelvivex.drmario.android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvivex.drmario.DrMarioGame;

import java.util.Timer;
import java.util.TimerTask;

// Android platform initialize:
// Enable full-screen mode, setup Firebase, and show banner ad.
public class AndroidLauncher extends AndroidApplication {
    /**
     * Fallback channel, kept when the manifest has no UMENG_CHANNEL meta-data naming a constant.
     * AnalyticsPlatform.onReset switches on this value.
     */
    Channel channel = Channel.DEVELOP;
    static boolean isAdsEnabled() {
        return true;
    }
    private FirebaseAnalytics analytics;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        analytics = FirebaseAnalytics.getInstance(this); //获得实例

        final AnalyticsPlatform platform = new AnalyticsPlatform(this, analytics);
        final DrMarioGame game = new DrMarioGame();
        // Registered before initializeForView, so the listener is already set when the game is
        // handed to the backend.
        DrMarioGame.setListener(platform);

        // full screen mode
        config.useImmersiveMode = true;

        RelativeLayout layout = new RelativeLayout(this);
        // Android requires window features to be requested before setContentView, which comes a
        // few steps later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        View gameView = initializeForView(game, config);

        // The game view is added first, so the banner added later to the same RelativeLayout draws
        // above it.
        layout.addView(gameView);

        setContentView(layout);

        try {
            String label = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            // Channel.valueOf needs the meta-data string to match a constant name exactly,
            // including case; otherwise, or with no meta-data at all, DEVELOP stays.
            channel = Channel.valueOf(label);
        } catch (PackageManager.NameNotFoundException | NullPointerException | IllegalArgumentException e1) {
            e1.printStackTrace();
        }

        Log.i("DomobSDKDemo", "init ad");

        // create ads
        final AdController adController = new AdController();
        // Published before any ad object exists; the lifecycle methods below and AnalyticsPlatform
        // reach the ads only through this static reference.
        AdController.instance = adController;
        adController.activity = this;

        // create banner
        adController.adView = new AdView(this);
        adController.adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adController.adView.setAdSize(AdSize.BANNER);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        // The banner starts loading now even though it stays hidden until the first timer tick.
        adController.adView.loadAd(bannerRequest);

        // create interstitial ad
        adController.interstitialAd = new InterstitialAd(adController.activity);
        // The interstitial only gets its unit id here; AnalyticsPlatform.onLevelEnd issues its
        // load requests.
        adController.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // add ad views
        final View adView = adController.adView;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with CENTER_HORIZONTAL this pins the wrap-content banner to the middle of the
        // bottom edge.
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.addView(adView, param);

        // set ad visibility
        AdController.instance.visibilityHandler = new AdController.VisibilityHandler(adView);
        // Starting hidden means the first tick at 30 s shows the banner, the tick at 60 s hides
        // it, and so on. The handler assigned above exists because views may only be changed from
        // the main thread, not from the timer's thread.
        adView.setVisibility(View.GONE);
        // toggle the banner every 30 seconds, until onDestroy cancels it
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DrMarioGame.isTrialMode();
                // The visibility is only read here; the change itself is posted as a message, so
                // it is applied later on the main thread.
                if (adView.getVisibility() == View.GONE) {
                    if (AdController.instance.visibilityHandler != null) {
                        AdController.instance.visibilityHandler.sendEmptyMessage(1);
                    }
                } else {
                    if (AdController.instance.visibilityHandler != null) {
                        AdController.instance.visibilityHandler.sendEmptyMessage(0);
                    }
                }
            }
        }, 30000, 30000);
    }

    public void onResume() {
        super.onResume();
        // Depends on AdController.instance having been filled in onCreate.
        AdController.instance.adView.resume();
    }

    public void onPause() {
        super.onPause();
        AdController.instance.adView.pause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks first, so no toggle message is posted for a banner that is being
        // destroyed.
        timer.cancel();
        AdController.instance.adView.destroy();
    }

}
