/*
 * Plays the real game headless through taps, drags and rendered frames. The tests cover pill
 * control on level 0 and a drag begun during a fall. They also cover the win screen's saving and
 * its Back and Next buttons, game over with Retry and Back, and the pause screen's sound toggle,
 * Quit and Resume. Each test starts from fresh preferences through TestGdx.newGame.
 */
package com.pelvivex.drmario.screen;

import static com.pelvivex.drmario.TestGdx.find;
import static com.pelvivex.drmario.TestGdx.findImage;
import static com.pelvivex.drmario.TestGdx.findText;
import static com.pelvivex.drmario.TestGdx.play;
import static com.pelvivex.drmario.TestGdx.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.BoardMetrics;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.GameListener;
import com.pelvivex.drmario.TestGdx;
import com.pelvivex.drmario.actor.BoardView;
import com.pelvivex.drmario.board.Block;

import org.junit.Test;

import java.util.Arrays;

public class GameScreenTest {
    /**
     * Set by openFirstLevel, and read by play for every frame the tests render.
     */
    private DrMarioGame game;

    /** Menu, Start, then the first slot of the level select: level 0 starts. */
    private GameScreen openFirstLevel() {
        game = TestGdx.newGame();
        tap(findText(((BaseScreen) game.getScreen()).stage.getRoot(), "Start"));
        play(game, 0.05f);
        tap(LevelSelectScreenTest.slot((LevelSelectScreen) game.getScreen(), 0));
        return (GameScreen) game.getScreen();
    }

    /**
     * The first BoardView found depth first under the stage root.
     */
    private static BoardView board(BaseScreen screen) {
        return find(screen.stage.getRoot(), BoardView.class);
    }

    @Test
    public void aLevelSpawnsPillsThatTapsAndDragsControl() throws InterruptedException {
        GameScreen screen = openFirstLevel();
        BoardView board = board(screen);
        Group root = screen.stage.getRoot();
        // The board starts with the level-0 virus count, and that count is shown as text somewhere
        // on the screen.
        assertEquals(new BoardMetrics(0).virusCount, board.grid.virusesLeft);
        assertNotNull(findText(root, "" + board.grid.virusesLeft));

        // After 0.6 s of frames the first pill is on the board with its shadow, and input is
        // accepted.
        play(game, 0.6f);
        assertNotNull(board.current.getParent());
        assertNotNull(root.findActor("shadow"));
        assertTrue(board.canControl());

        // A tap on the bottle turns the pill to orientation 1, and a 60-unit drag right moves it
        // to column 4.
        tap(findImage(root, "bottle-1"));
        assertEquals(1, board.current.orientation);
        TestGdx.drag(findImage(root, "bottle-1"), 60, 0);
        assertEquals(4, board.current.column);
        Thread.sleep(120); // one step per 100 ms at most
        // A 60-unit downward drag drops the pill: control ends, and the drop adds 1 point.
        TestGdx.drag(findImage(root, "bottle-1"), 0, -60);
        assertFalse(board.canControl());
        assertEquals(1, board.score);

        tapPause(screen);
        assertTrue(game.getScreen() instanceof PauseScreen);
    }

    @Test
    public void aDragBegunWhileThePillFallsCountsFromWhereItBegan() throws InterruptedException {
        GameScreen screen = openFirstLevel();
        BoardView board = board(screen);
        Image bottle = findImage(screen.stage.getRoot(), "bottle-1");
        play(game, 0.6f);
        // The first pill is dropped, so control is off while it falls.
        TestGdx.drag(bottle, 0, -60);
        assertFalse(board.canControl());

        // This touch begins during the fall, 60 units right of the bottle's middle, and drags 20
        // more. Frames then run, at most 200, until a new pill accepts control.
        Vector2 at = TestGdx.middle(bottle).add(60, 0);
        Actor hit = screen.stage.hit(at.x, at.y, true);
        TestGdx.touch(hit, InputEvent.Type.touchDown, at);
        TestGdx.touch(hit, InputEvent.Type.touchDragged, at.add(20, 0));
        for (int i = 0; i < 200 && !board.canControl(); i++) {
            play(game, 0.05f);
        }
        assertTrue(board.canControl());
        int column = board.current.column;
        Thread.sleep(120); // one step per 100 ms at most
        // Vector2.add changes the point in place, so this drag is 25 units from where the touch
        // began, and the new pill must keep its column.
        TestGdx.touch(hit, InputEvent.Type.touchDragged, at.add(5, 0));
        assertEquals(column, board.current.column);
    }

    /** The pause button sits 10 units in from the top-right corner, 64 units wide. */
    static void tapPause(BaseScreen screen) {
        // 42 is 10 + 64 / 2, the middle of the button, measured from the top-right corner.
        TestGdx.tapAt(screen.stage, screen.stage.getWidth() - 42, screen.stage.getHeight() - 42);
    }

    @Test
    public void aClearedBoardSavesItsStarsAndTheWinScreenLeadsOn() {
        GameScreen screen = openFirstLevel();
        // The mock listener receives the game's notifications for this test.
        GameListener listener = mock(GameListener.class);
        DrMarioGame.setListener(listener);
        // No viruses left: 4.2 s of frames reach the win screen.
        board(screen).grid.virusesLeft = 0;
        play(game, 4.2f);

        WinScreen win = (WinScreen) game.getScreen();
        // Level 0 is saved with three stars, in memory and as the stored score string "3".
        assertEquals(Arrays.asList(3), Assets.saveData.scores);
        assertEquals("3", Gdx.app.getPreferences("drmario").getString("score"));
        verify(listener).onWin("0");
        play(game, 0.05f);
        // Like It asks the listener for a reset.
        tap(findText(win.stage.getRoot(), "Like It"));
        verify(listener).onReset();

        // The rate prompt is due at this check, and shows on the screen that comes next.
        Gdx.app.getPreferences("drmario").putInteger("judgecount", 4);
        tap(findText(win.stage.getRoot(), "Back"));
        LevelSelectScreen select = (LevelSelectScreen) game.getScreen();
        // Back leads to the level select, where slot 1 now reads 1-2, and the rate prompt shows
        // there as a Window.
        assertNotNull(findText(LevelSelectScreenTest.slot(select, 1), "1-2"));
        assertNotNull(find(select.stage.getRoot(), Window.class));
    }

    @Test
    public void nextStartsTheFollowingLevelWithTheRatePromptOnIt() {
        GameScreen screen = openFirstLevel();
        board(screen).grid.virusesLeft = 0;
        play(game, 4.2f);
        WinScreen win = (WinScreen) game.getScreen();
        play(game, 0.05f);

        Gdx.app.getPreferences("drmario").putInteger("judgecount", 4);
        // With the prompt due, Next starts level 1 with the rate prompt as a Window on its screen.
        tap(findText(win.stage.getRoot(), "Next"));
        GameScreen next = (GameScreen) game.getScreen();
        assertEquals(1, Assets.metrics.level);
        assertNotNull(find(next.stage.getRoot(), Window.class));
    }

    @Test
    public void aFilledTopRowEndsInGameOverWithRetryAndBack() {
        GameScreen screen = openFirstLevel();
        // A block in the top row makes the level lost, and 3.2 s of frames reach the game over
        // screen.
        board(screen).grid.setCell(0, 15, Block.Color.RED);
        play(game, 3.2f);

        GameOverScreen over = (GameOverScreen) game.getScreen();
        play(game, 0.05f);
        // Retry starts a game screen again on the same level, 0.
        tap(findText(over.stage.getRoot(), "Retry"));
        assertTrue(game.getScreen() instanceof GameScreen);
        assertEquals(0, Assets.metrics.level);

        board((BaseScreen) game.getScreen()).grid.setCell(0, 15, Block.Color.RED);
        play(game, 3.2f);
        over = (GameOverScreen) game.getScreen();
        play(game, 0.05f);
        // The second loss tests Back, which returns to the level select.
        tap(findText(over.stage.getRoot(), "Back"));
        assertTrue(game.getScreen() instanceof LevelSelectScreen);
    }

    @Test
    public void pauseTogglesAndSavesTheSoundThenResumesOrQuits() {
        GameScreen screen = openFirstLevel();
        Music music = Assets.sound.music;
        // Earlier calls are cleared, so newMusic is checked only from here on.
        clearInvocations(Gdx.audio);

        // Opening pause writes no sound preference and creates no music; the same Music object
        // stays in place.
        tapPause(screen);
        PauseScreen pause = (PauseScreen) game.getScreen();
        Preferences prefs = Gdx.app.getPreferences("drmario-pref");
        assertFalse(prefs.contains("isBackgroundOn"));
        verify(Gdx.audio, never()).newMusic(any());
        assertSame(music, Assets.sound.music);

        play(game, 0.05f);
        CheckBox audio = find(pause.stage.getRoot(), CheckBox.class);
        assertTrue(audio.isChecked());
        // The single checkbox switches background and effects together: unchecking stores false
        // for both and stops the music. Checking again stores true for both and creates music
        // anew.
        tap(audio);
        assertFalse(prefs.getBoolean("isBackgroundOn", true));
        assertFalse(prefs.getBoolean("isEffectOn", true));
        verify(music).stop();
        tap(audio);
        assertTrue(prefs.getBoolean("isBackgroundOn", false) && prefs.getBoolean("isEffectOn", false));
        verify(Gdx.audio).newMusic(any());

        Application app = Gdx.app;
        // A spy with exit() stubbed lets Quit be verified without ending the headless application,
        // which is restored right after.
        Gdx.app = spy(app);
        doNothing().when(Gdx.app).exit();
        tap(findText(pause.stage.getRoot(), "Quit"));
        verify(Gdx.app).exit();
        Gdx.app = app;

        // Resume goes back to the very same GameScreen instance, not a new one.
        tap(findText(pause.stage.getRoot(), "Resume"));
        assertSame(screen, game.getScreen());
    }
}
