/*
 * Drives the screen reached from the menu's "VS AI" button. It checks the four life bars, the
 * title shown and the counters saved under the "drmario" preferences against preset wins and
 * losses, and it plays whole matches against the AI in VsAiGameScreen. The counts are written to
 * Assets.saveData before the screen is built, because the screen reads them when created. bars and
 * collect walk the actor tree depth-first, in child order, to find gauges and boards wherever they
 * are nested.
 */
package com.pelvivex.drmario.screen;

import static com.pelvivex.drmario.TestGdx.find;
import static com.pelvivex.drmario.TestGdx.findText;
import static com.pelvivex.drmario.TestGdx.play;
import static com.pelvivex.drmario.TestGdx.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.TestGdx;
import com.pelvivex.drmario.actor.BoardView;
import com.pelvivex.drmario.board.Block;
import com.pelvivex.drmario.ui.GaugeBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScreenTest {
    /**
     * Kept as a field so each test can run frames on, and read the screen of, the game that open
     * built.
     */
    private DrMarioGame game;

    /** The menu's "VS AI" button, after the saved wins and losses are set. */
    private LeaderboardScreen open(int wins, int losses) {
        // The counts are set after newGame and before the tap, so the screen the tap builds reads
        // these values.
        game = TestGdx.newGame();
        Assets.saveData.vsaiWins = wins;
        Assets.saveData.vsaiLosses = losses;
        tap(findText(((BaseScreen) game.getScreen()).stage.getRoot(), "VS AI"));
        return (LeaderboardScreen) game.getScreen();
    }

    /** How full each life bar is, top to bottom. */
    private static List<Float> bars(Group group, List<Float> out) {
        for (Actor child : group.getChildren()) {
            if (child instanceof GaugeBar) {
                Stack stack = find((GaugeBar) child, Stack.class);
                // Index 1 of the gauge's Stack is the fill image, and its X scale is the fraction
                // full: 1 is full, 0 is empty.
                out.add(((Image) stack.getChildren().get(1)).getScaleX());
            } else if (child instanceof Group) {
                bars((Group) child, out);
            }
        }
        return out;
    }

    @Test
    public void lifeBarsFollowTheSavedWinsAndLosses() {
        LeaderboardScreen board = open(5, 2);
        // With 5 wins and 2 losses the bars read 0.5, 0, 0.75 and 1 from the top, and the title
        // text is "Baron".
        assertEquals(List.of(0.5f, 0f, 0.75f, 1f), bars(board.stage.getRoot(), new ArrayList<>()));
        assertNotNull(findText(board.stage.getRoot(), "Baron"));
    }

    @Test
    public void twelveWinsLevelUpToTheNextTitle() {
        // Opening with 12 wins stores level 1 and a win time of 0, and the title shown becomes
        // "Count".
        LeaderboardScreen board = open(12, 1);
        Preferences prefs = Gdx.app.getPreferences("drmario");
        assertEquals(1, prefs.getInteger("vsaiLevel"));
        assertEquals(0, prefs.getInteger("vsaiWinTime"));
        assertNotNull(findText(board.stage.getRoot(), "Count"));

        // Once wins are cleared, create(1) shows no level-up message. Restoring 12 wins makes the
        // next create(1) announce "Duke" and show it as the title.
        DrMarioGame.popScreen();
        board = LeaderboardScreen.create(1);
        assertNull(findText(board.stage.getRoot(), "Level Up!\nYou now have the title Count!"));
        Assets.saveData.vsaiWins = 12;
        board = LeaderboardScreen.create(1);
        assertNotNull(findText(board.stage.getRoot(), "Level Up!\nYou now have the title Duke!"));
        assertNotNull(findText(board.stage.getRoot(), "Duke"));
    }

    @Test
    public void fourLossesResetTheRunButKeepTheTitle() {
        game = TestGdx.newGame();
        Assets.saveData.vsaiLevel = 2;
        Assets.saveData.vsaiWins = 7;
        Assets.saveData.vsaiLosses = 4;
        // create(-1) with 4 losses shows the lose text, clears the wins and stores a lose time of
        // 0, yet level 2 still shows "Duke".
        LeaderboardScreen board = LeaderboardScreen.create(-1);
        assertNotNull(findText(board.stage.getRoot(), "You Lose,\nPractice more and try again to get level up."));
        assertEquals(0, Assets.saveData.vsaiWins);
        assertEquals(0, Gdx.app.getPreferences("drmario").getInteger("vsaiLoseTime", -1));
        assertNotNull(findText(board.stage.getRoot(), "Duke"));
    }

    @Test
    public void aMatchAgainstTheAiIsPlayedCountedAndShown() throws InterruptedException {
        LeaderboardScreen board = open(0, 0);
        play(game, 0.05f);
        tap(findText(board.stage.getRoot(), "Start"));
        VsAiGameScreen match = (VsAiGameScreen) game.getScreen();
        List<BoardView> boards = new ArrayList<>();
        collect(match.stage.getRoot(), boards);
        BoardView player = boards.get(0), ai = boards.get(1);
        // The AI's board is drawn inside a parent scaled below 1.
        assertTrue(ai.getParent().getScaleX() < 1);

        play(game, 0.05f);
        // The AI plans on its own thread, then shifts or turns its pill; the player's stays put.
        for (int i = 0; i < 600 && ai.current.column == 3 && ai.current.orientation == 0; i++) {
            play(game, 0.05f);
            // The sleep gives the AI's thread real time between frames. With 600 tries the wait is
            // capped at 30 s of game time (600 * 0.05) and about 3 s of sleep (600 * 5 ms).
            Thread.sleep(5);
        }
        assertTrue(ai.current.column != 3 || ai.current.orientation != 0);
        assertEquals(3, player.current.column);

        // With no viruses left the player has won. 4.2 s of play ends the match and returns to the
        // leaderboard, which stores win time 1 and shows bars of 1, 0.75, 1 and 1.
        player.grid.virusesLeft = 0;
        play(game, 4.2f);
        assertTrue(game.getScreen() instanceof LeaderboardScreen);
        assertEquals(1, Gdx.app.getPreferences("drmario").getInteger("vsaiWinTime"));
        assertEquals(List.of(1f, 0.75f, 1f, 1f),
                bars(((BaseScreen) game.getScreen()).stage.getRoot(), new ArrayList<>()));
    }

    @Test
    public void aLostMatchCountsALossAndEmptiesAQuarterOfTheLifeBar() {
        LeaderboardScreen board = open(0, 0);
        play(game, 0.05f);
        tap(findText(board.stage.getRoot(), "Start"));
        List<BoardView> boards = new ArrayList<>();
        collect(((BaseScreen) game.getScreen()).stage.getRoot(), boards);

        // One red block at cell (0, 15) of the player's grid is enough to lose within 3.2 s. That
        // stores lose time 1 and leaves the first bar at 0.75.
        boards.get(0).grid.setCell(0, 15, Block.Color.RED);
        play(game, 3.2f);
        assertTrue(game.getScreen() instanceof LeaderboardScreen);
        assertEquals(1, Gdx.app.getPreferences("drmario").getInteger("vsaiLoseTime"));
        assertEquals(List.of(0.75f, 1f, 1f, 1f),
                bars(((BaseScreen) game.getScreen()).stage.getRoot(), new ArrayList<>()));
    }

    /**
     * Recursion stops at a BoardView without looking inside it, so a board nested in another board
     * is not found; boards come out in child order.
     */
    private static void collect(Group group, List<BoardView> out) {
        if (group instanceof BoardView) {
            out.add((BoardView) group);
            return;
        }
        for (Actor a : group.getChildren()) {
            if (a instanceof Group) {
                collect((Group) a, out);
            }
        }
    }
}
