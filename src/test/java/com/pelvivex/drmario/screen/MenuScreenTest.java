/*
 * Taps the menu's buttons and images through TestGdx and checks where each one leads. It covers
 * the screens pushed, the GameListener calls with their event names, the help overlay and its
 * privacy link opened through Gdx.net, the hidden taps on the bottle image, and the start track.
 * Every test builds a new game, so Assets state such as unlocked starts fresh.
 */
package com.pelvivex.drmario.screen;

import static com.pelvivex.drmario.TestGdx.findImage;
import static com.pelvivex.drmario.TestGdx.findText;
import static com.pelvivex.drmario.TestGdx.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.GameListener;
import com.pelvivex.drmario.TestGdx;

import org.junit.Test;

public class MenuScreenTest {
    @Test
    public void startVsAiAndRateLeadWhereTheySay() {
        DrMarioGame game = TestGdx.newGame();
        GameListener listener = mock(GameListener.class);
        // The listener is set after newGame, so only calls made by the taps below reach it.
        DrMarioGame.setListener(listener);
        Group menu = ((MenuScreen) game.getScreen()).stage.getRoot();

        tap(findText(menu, "Start"));
        assertTrue(game.getScreen() instanceof LevelSelectScreen);
        verify(listener).onPause("mode_normal");
        // popScreen returns to the menu, so the next tap hits the same menu root again.
        DrMarioGame.popScreen();

        tap(findText(menu, "VS AI"));
        assertTrue(game.getScreen() instanceof LeaderboardScreen);
        DrMarioGame.popScreen();

        tap(findImage(menu, "rate"));
        // The rate image makes two listener calls: onReset, then onPause with "rate_home".
        verify(listener).onReset();
        verify(listener).onPause("rate_home");
    }

    @Test
    public void helpOverlayClosesWithBackAndLinksThePrivacyPage() {
        DrMarioGame game = TestGdx.newGame();
        Group menu = ((MenuScreen) game.getScreen()).stage.getRoot();

        tap(findImage(menu, "help"));
        assertNotNull(findText(menu, "TIPs:"));
        tap(findText(menu, "Read Privacy Policy"));
        // Verifying on Gdx.net means TestGdx must install a mock there; the overlay opens the
        // privacy page through openURI.
        verify(Gdx.net).openURI("http://studio.example/privacy_drpill.html");
        tap(findText(menu, "Back"));
        assertNull(findText(menu, "TIPs:"));
    }

    @Test
    public void tapsOnTheBottleUnlockTheFpsRowThenShowTheInfoPanel() {
        DrMarioGame game = TestGdx.newGame();
        Group menu = ((MenuScreen) game.getScreen()).stage.getRoot();
        int actors = menu.getChildren().size;

        // The fourth tap on the bottle sets Assets.unlocked. Taps five to nine add nothing, and
        // the tenth adds one actor, the info panel, which Back removes again.
        for (int i = 0; i < 4; i++) {
            assertFalse(Assets.unlocked);
            tap(findImage(menu, "bottle-1"));
        }
        assertTrue(Assets.unlocked);
        for (int i = 4; i < 10; i++) {
            assertEquals(actors, menu.getChildren().size);
            tap(findImage(menu, "bottle-1"));
        }
        assertEquals(actors + 1, menu.getChildren().size);
        tap(findText(menu, "Back"));
        assertEquals(actors, menu.getChildren().size);
    }

    @Test
    public void theStartTrackPlaysOnceTheMenuIsShowing() {
        DrMarioGame game = TestGdx.newGame();
        // 0.7 s of frames on the shown menu is enough for it to open start.mp3 and call play on
        // the shared music.
        TestGdx.play(game, 0.7f);
        verify(Gdx.audio).newMusic(argThat(f -> f.path().equals("data/audio/start.mp3")));
        verify(Assets.sound.music).play();
    }
}
