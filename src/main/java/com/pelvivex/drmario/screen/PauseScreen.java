/*
 * Shows the pause menu as a single centred column with three controls. An audio check box switches
 * music and sound effects together and stores the choice in preferences. A resume button pops this
 * screen off the game's screen stack. A quit button exits the application.
 */
package com.pelvivex.drmario.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;

public final class PauseScreen extends BaseScreen {

    /**
     * Guards resume so that repeated clicks before this screen is gone pop only one screen.
     */
    private boolean resumable = true;

    public PauseScreen() {
        super(320, 480);

        Image bg = new Image(Assets.atlas.findRegion("background-1"));
        bg.setScaling(Scaling.fill);
        bg.setFillParent(true);
        this.stage.addActor(bg);

        // on off
        final CheckBox onOffBtn = new CheckBox(Assets.bundle.get("audio"),
                Assets.skin.get("colored", CheckBox.CheckBoxStyle.class));
        // The box shows checked only when music and effects are both on. It is set before the
        // listener is added, because libGDX fires ChangeListeners for a change made in code too.
        onOffBtn.setChecked(Assets.sound.effectOn && Assets.sound.backgroundOn);
        onOffBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.sound.playClick();
                // One box drives both flags. Both are written to the drmario-pref preferences and
                // flushed, so the choice is kept for later runs.
                Assets.sound.backgroundOn = onOffBtn.isChecked();
                Assets.sound.effectOn = onOffBtn.isChecked();
                Preferences preferences = Gdx.app.getPreferences("drmario-pref");
                preferences.putBoolean("isBackgroundOn", Assets.sound.backgroundOn);
                preferences.putBoolean("isEffectOn", Assets.sound.effectOn);
                preferences.flush();

                // Music stops at once when turned off, and playBackground restarts it when turned
                // on.
                if (!Assets.sound.backgroundOn)
                    Assets.sound.music.stop();
                else
                    Assets.sound.playBackground();
            }
        });

        // resume
        TextButton resumeBtn = new TextButton(Assets.bundle.get("resume"), Assets.skin);
        resumeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!PauseScreen.this.resumable) return;
                PauseScreen.this.resumable = false;
                DrMarioGame.popScreen();
                Assets.sound.playClick();
            }
        });
        // quit
        TextButton quitBtn = new TextButton(Assets.bundle.get("quit"), Assets.skin);
        quitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.sound.playClick();
                // Quitting ends the whole application, not just the level.
                Gdx.app.exit();
            }
        });

        Table table = new Table();
        // Each control is 110 by 45 units with 12 units of padding. The table fills the stage, so
        // the column is centred.
        table.add(onOffBtn).size(110f, 45f).pad(12).row();
        table.add(resumeBtn).size(110f, 45f).pad(12).row();
        table.add(quitBtn).size(110f, 45f).pad(12);
        table.setFillParent(true);
        this.stage.addActor(table);
    }
}
