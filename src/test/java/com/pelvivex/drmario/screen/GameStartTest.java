/*
 * Checks what start-up through TestGdx.newGame builds: the first screen, the sprite atlas page,
 * the unit scale, the string bundle, the skin and the background music file. It also checks how
 * the passed-level count and the locale change those choices. Each newGame call replaces the
 * static state in Assets and LevelNames, so every assertion reads the most recent game. Music and
 * file loading are checked with Mockito verify on Gdx.audio and Gdx.files, so TestGdx has to
 * install mocks or spies there.
 */
package com.pelvivex.drmario.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.LevelNames;
import com.pelvivex.drmario.TestGdx;

import org.junit.Test;

import java.util.Locale;

public class GameStartTest {
    /**
     * Reads the file path of the atlas's first texture page, so a test can tell which sprite set
     * start-up loaded; the cast holds only while that page was loaded from a file.
     */
    private static String atlasPage() {
        return ((FileTextureData) Assets.atlas.getTextures().first().getTextureData()).getFileHandle().path();
    }

    @Test
    public void createLoadsEverythingAndShowsTheMenu() {
        DrMarioGame game = TestGdx.newGame();

        assertTrue(game.getScreen() instanceof MenuScreen);
        assertEquals("data/sprite/sprite.png", atlasPage());
        // With the default game the scale is 4 * 2 / 3, about 2.667; the 50-level case below
        // expects exactly 4.
        assertEquals(4f * 2f / 3f, LevelNames.unitScale, 0.0001f);
        assertEquals("Start", Assets.bundle.get("home_start"));
        assertNotNull(Assets.skin.get("game-win", com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle.class));
        // The music object is created only when playBackground runs, so the verify checks which
        // file that call asked Gdx.audio for.
        Assets.sound.playBackground();
        verify(Gdx.audio).newMusic(argThat(f -> f.path().equals("data/audio/background.mp3")));
    }

    @Test
    public void passedLevelsPickTheOtherTrackAndTheLargerSprites() {
        // After 3 passed levels the background track is the other file but the atlas page stays
        // the same; only at 50 does the page switch to the second sprite set.
        TestGdx.newGame(Locale.ENGLISH, 3);
        Assets.sound.playBackground();
        verify(Gdx.audio).newMusic(argThat(f -> f.path().equals("data/audio/backgroundorigin.mp3")));
        assertEquals("data/sprite/sprite.png", atlasPage());

        TestGdx.newGame(Locale.ENGLISH, 50);
        assertEquals("data/sprite2/sprite2.png", atlasPage());
        assertEquals(4f, LevelNames.unitScale, 0f);
    }

    @Test
    public void chineseGetsItsOwnSkinAndTheOneLineTitle() {
        TestGdx.start();
        Files files = Gdx.files;
        // TestGdx.start has to run first so that Gdx.files exists before it is wrapped. The spy
        // records the request for the Chinese skin file, and the original is put back right after,
        // so later code does not go through the spy.
        Gdx.files = spy(files);
        DrMarioGame game = TestGdx.newGame(Locale.CHINA, 0);
        verify(Gdx.files).internal("data/uiskin_cn.json");
        Gdx.files = files;
        BaseScreen menu = (BaseScreen) game.getScreen();
        // In Chinese the menu has one label holding "VirusKiller", while the default locale has no
        // such label, only one reading "Killer".
        assertNotNull(TestGdx.findText(menu.stage.getRoot(), "VirusKiller"));

        menu = (BaseScreen) TestGdx.newGame().getScreen();
        assertNull(TestGdx.findText(menu.stage.getRoot(), "VirusKiller"));
        assertNotNull(TestGdx.findText(menu.stage.getRoot(), "Killer"));
    }
}
