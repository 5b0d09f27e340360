/*
 * Loads the short sound effects up front and streams music only when asked. The background, win
 * and lose tracks share one Music slot: each play method disposes the previous track before
 * opening the next one. The background and effect toggles are read from the "drmario-pref"
 * preferences once, at construction. When background is off, none of the music methods play
 * anything. dispose releases every effect and the current track.
 */
package com.pelvivex.drmario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

public final class SoundPlayer implements Disposable {

    public boolean
            backgroundOn = true
            , effectOn = true;

    public String
            startPath;

    private String
            backgroundPath
            , losePath
            , winPath;

    public Music music = null;

    public Sound
            burstSound
            , fallSound
            , moveSound
            , rotateSound;

    private Sound
            clickSound;

    /**
     * True selects the alternative background track, which plays at its default volume instead of
     * 0.5.
     */
    private boolean isAltBackground = false;

    /**
     * Construct player. If {@code isAltBackground=true}, use "backgroundorigin.mp3".
     */
    public SoundPlayer(boolean isAltBackground) {

        this.isAltBackground = isAltBackground;
        if (isAltBackground) {
            backgroundPath = "data/audio/backgroundorigin.mp3";
        } else {
            backgroundPath = "data/audio/background.mp3";
        }
        startPath = "data/audio/start.mp3";

        burstSound = Gdx.audio.newSound(Gdx.files.internal("data/audio/burst.mp3"));
        fallSound = Gdx.audio.newSound(Gdx.files.internal("data/audio/falldown.mp3"));
        losePath = "data/audio/lose.mp3";
        moveSound = Gdx.audio.newSound(Gdx.files.internal("data/audio/move.mp3"));
        rotateSound = Gdx.audio.newSound(Gdx.files.internal("data/audio/rotate.mp3"));
        winPath = "data/audio/win.mp3";
        // Burst, fall, move and rotate are public, so callers play them directly and must check
        // effectOn themselves; only the click has a wrapper that checks the toggle.
        clickSound = Gdx.audio.newSound(Gdx.files.internal("data/audio/sfx_click.mp3"));

        // Both toggles default to on when no preference has been stored yet.
        backgroundOn = Gdx.app.getPreferences("drmario-pref").getBoolean("isBackgroundOn", true);
        effectOn = Gdx.app.getPreferences("drmario-pref").getBoolean("isEffectOn", true);

        music = null;

    }

    public SoundPlayer() {
        this(false);
    }

    /**
     * Each call starts the track from the beginning, because a new Music is created rather than
     * the old one being resumed.
     */
    public final void playBackground() {
        if (backgroundOn) {
            if (music != null) {
                music.dispose();
            }
            music = Gdx.audio.newMusic(Gdx.files.internal(backgroundPath));
            if (!isAltBackground) {
                music.setVolume(0.5f);
            }
            music.setLooping(true);
            music.play();
        }
    }

    public final void playClick() {
        if (effectOn) {
            clickSound.play();
        }
    }

    /**
     * Gated by backgroundOn like the background track, since both use the music slot. The jingle
     * plays once at full volume and replaces any looping background.
     */
    public final void playLose() {
        if (backgroundOn) {
            if (music != null) {
                music.dispose();
            }
            music = Gdx.audio.newMusic(Gdx.files.internal(losePath));
            music.play();
            music.setVolume(1f);
            music.setLooping(false);
        }
    }

    public final void playWin() {
        if (backgroundOn) {
            if (music != null) {
                music.dispose();
            }
            music = Gdx.audio.newMusic(Gdx.files.internal(winPath));
            music.play();
            music.setVolume(1f);
            music.setLooping(false);
        }
    }

    /**
     * The effect sounds are disposed but not set to null, so this player must not be used after
     * dispose.
     */
    @Override
    public final void dispose() {
        burstSound.dispose();
        fallSound.dispose();
        moveSound.dispose();
        rotateSound.dispose();
        clickSound.dispose();
        if (music != null) {
            music.dispose();
            music = null;
        }
    }

}
