/*
 * Launches the Android activity under Robolectric and checks how it wires the game to the
 * platform. It checks the channel read from the manifest and the bottom banner with its visibility
 * messages. It also checks that lifecycle calls reach the banner and its timer, that game
 * notifications become analytics log lines and an interstitial show, and that reset opens a store
 * page.
 */
package com.pelvivex.drmario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvivex.drmario.DrMarioGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * Collects, in logging order, the messages under the analytics tag, so a test can compare the
     * whole event sequence at once.
     */
    private static List<String> analytics() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void launchReadsTheChannelAndHangsTheHiddenBannerAtTheBottom() {
        // setup() takes the activity through create, start and resume, so everything the launch
        // builds exists before the assertions.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        AdController ads = AdController.instance;

        assertEquals(Channel.GOOGLE_PLAY, launcher.channel);
        assertSame(launcher, ads.activity);
        RelativeLayout layout = (RelativeLayout) ads.adView.getParent();
        // Exactly two children, with the banner second, so RelativeLayout draws it over the first
        // child; the banner hangs at the bottom and starts hidden.
        assertEquals(2, layout.getChildCount());
        assertSame(ads.adView, layout.getChildAt(1));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ads.adView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(View.GONE, ads.adView.getVisibility());

        // The handler runs on the main looper, so each message is followed by idling it before the
        // visibility is read. Message 1 shows the banner, it is still visible after 7, and 0 hides
        // it again.
        ads.visibilityHandler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ads.adView.getVisibility());
        ads.visibilityHandler.sendEmptyMessage(7);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ads.adView.getVisibility());
        ads.visibilityHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ads.adView.getVisibility());
    }

    @Test
    public void aChannelTheManifestMisnamesOrLacksFallsBackToDevelop() {
        // The package info is changed in place, so each later launch in this test reads the edited
        // metadata.
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // A value that names no channel falls back to DEVELOP, and so does a manifest with no
        // metadata at all.
        info.applicationInfo.metaData.putString("UMENG_CHANNEL", "google_play");
        assertEquals(Channel.DEVELOP, Robolectric.buildActivity(AndroidLauncher.class).setup().get().channel);
        info.applicationInfo.metaData = null;
        assertEquals(Channel.DEVELOP, Robolectric.buildActivity(AndroidLauncher.class).setup().get().channel);
    }

    @Test
    public void pauseResumeAndDestroyReachTheBannerAndItsTimer() throws InterruptedException {
        // Threads alive before launch are recorded, so the banner's timer can be picked out as the
        // new thread with java.util.Timer's default Timer- name.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        // A mock replaces the banner after setup, so every lifecycle call below can be verified on
        // it.
        AdView banner = mock(AdView.class);
        AdController.instance.adView = banner;

        controller.pause();
        verify(banner).pause();
        controller.resume();
        verify(banner).resume();
        // Destroy is reached in lifecycle order through pause and stop. The timer thread must then
        // end within five seconds.
        controller.pause().stop().destroy();
        verify(banner).destroy();
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void gameEventsReachAnalyticsAndTheInterstitial() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        // A spy runs the real interstitial's methods but lets show() be verified.
        InterstitialAd interstitial = spy(AdController.instance.interstitialAd);
        AdController.instance.interstitialAd = interstitial;

        // A loss, a pause in a mode and a win that come before any level end must not show the
        // interstitial.
        DrMarioGame.notifyLose("3");
        DrMarioGame.notifyPause("mode_vsai");
        DrMarioGame.notifyWin("4");
        verify(interstitial, org.mockito.Mockito.never()).show();
        // A level end leaves the interstitial loaded, and the next win shows it, which leaves it
        // no longer loaded.
        DrMarioGame.notifyLevelEnd("5");
        assertTrue(interstitial.isLoaded());
        DrMarioGame.notifyWin("5");
        verify(interstitial).show();
        assertFalse(interstitial.isLoaded());

        // One event per notification, in call order. notifyLevelEnd is logged as LevelStart, and
        // the pause logs its argument as a name.
        assertEquals(List.of("LevelFailed LevelId=3", "EventMine name=mode_vsai", "LevelFinished LevelId=4",
                "LevelStart LevelId=5", "LevelFinished LevelId=5"), analytics());
    }

    @Test
    public void resetOpensTheStorePageOfTheChannel() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // Under the default channel, reset starts a view intent on this package's store details
        // page.
        DrMarioGame.notifyReset();
        Intent intent = org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelvivex.drmario.android",
                intent.getDataString());

        // Under DEVELOP, the same call starts no activity.
        launcher.channel = Channel.DEVELOP;
        DrMarioGame.notifyReset();
        assertNull(org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity());
    }
}
