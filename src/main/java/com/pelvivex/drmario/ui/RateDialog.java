/*
 * Decides whether to ask the player to rate the game and, when a prompt is due, shows a two-button
 * window on the given stage. The decision and the player's answers persist in the drmario
 * preferences as a first-launch time, a check counter, a decline counter and a rated flag. Rating
 * the game, or declining three times, stops every later prompt.
 */
package com.pelvivex.drmario.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;

public final class RateDialog {
    /**
     * Callback run when the player taps the rate button, before the dialog stores the rated flag.
     */
    public interface RateListener
    {
        void onRated();
    }

    /**
     * When true, the first launch is treated as just over 12 hours ago, so the time check passes.
     */
    private static boolean forceDue = false;

    public static void showRatePrompt(final Stage stage, final RateListener listener) {
        if (Gdx.app.getPreferences("drmario").getBoolean("isRated", false)) {
            return;
        }
        if (Gdx.app.getPreferences("drmario").getInteger("declinedCount", 0) >= 3) {
            return;
        }
        final Preferences prefs = Gdx.app.getPreferences("drmario");
        boolean due = false;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0L); // ミリ秒
        final int judgeCount = prefs.getInteger("judgecount", 0);
        if (forceDue) {
            firstLaunch = System.currentTimeMillis() - 43200000L - 1000L;
        }
        // The counter is read before this increment, so the check uses the previous value.
        // Counting from the very first call, the fifth call sees 4.
        prefs.putInteger("judgecount", judgeCount + 1);
        prefs.flush();
        // The first call only records the launch time and never prompts, even when judgeCount is
        // already 4 or more, because the due test sits in the else branch.
        if (firstLaunch == 0L) {
            prefs.putLong("date_firstlaunch", System.currentTimeMillis());
            prefs.flush();
        }
        // prompt once 12 hours have passed since first launch, or after enough checks
        else if (System.currentTimeMillis() >= firstLaunch + 43200000L || judgeCount >= 4) {
            due = true;
        }
        if (due) {
            final Window window = new Window("Congratulation", Assets.skin.get("game-win", Window.WindowStyle.class));
            final Label.LabelStyle labelStyle = Assets.skin.get("hud-text", Label.LabelStyle.class);
            final Label label = new Label("If you like this game or want it to be keeping developed, please give us a five star in the store.\nThank you very much.", labelStyle);
            label.setWrap(true);
            final TextButton rateButton = new TextButton("Rate it", Assets.skin);
            rateButton.addListener(new ClickListener() {
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    listener.onRated();
                    DrMarioGame.notifyPause("rate_dialog");
                    final Preferences prefs = Gdx.app.getPreferences("drmario");
                    // The flag is flushed at once, so the early return at the top skips every
                    // later call, including after a restart.
                    prefs.putBoolean("isRated", true);
                    prefs.flush();
                    window.remove();
                    Assets.sound.playClick();
                }
            });
            final TextButton laterButton = new TextButton("Not now", Assets.skin);
            laterButton.addListener(new ClickListener() {
                public final void clicked(final InputEvent inputEvent, final float x, final float y) {
                    window.remove();
                    RateDialog.recordDeclined();
                    Assets.sound.playClick();
                }
            });
            window.pad(10.0f);
            // The message spans both columns above the two buttons, which share the second row.
            window.add(label).colspan(2).expand().fill().pad(10.0f).row();
            window.add(rateButton).size(120.0f, 40.0f).pad(10.0f);
            window.add(laterButton).size(120.0f, 40.0f).pad(10.0f);
            final float width = stage.getWidth();
            final float height = stage.getHeight();
            // Centres the window with 10% side margins. On an 800 by 480 stage it sits at 80,
            // 153.6 with a size of 640 by 172.8.
            window.setBounds(width * 0.1f, height * 0.32f, width * 0.8f, height * 0.36f);
            stage.addActor(window);
        }
    }

    /**
     * Adds one decline. Once the count reaches 3, showRatePrompt returns before it checks the time
     * or the counter.
     */
    static void recordDeclined() {
        final Preferences prefs = Gdx.app.getPreferences("drmario");
        prefs.putInteger("declinedCount", prefs.getInteger("declinedCount", 0) + 1);
        prefs.flush();
    }
}
