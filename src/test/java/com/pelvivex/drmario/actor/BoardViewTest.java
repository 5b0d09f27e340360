/*
 * Drives a BoardView by hand on a hand-placed grid. One test drops a single pill into a two-step
 * chain that wins the level and pins the score. The other draws a virus group before it has acted,
 * and passes as long as nothing throws.
 */
package com.pelvivex.drmario.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.BoardMetrics;
import com.pelvivex.drmario.TestGdx;
import com.pelvivex.drmario.board.Block;
import com.pelvivex.drmario.board.Block.Color;
import com.pelvivex.drmario.board.Board;
import com.pelvivex.drmario.board.Position;

import org.junit.Test;

public class BoardViewTest {
    @Test
    public void aClearDropsTheLoneHalfIntoASecondClearThatScoresACombo() {
        TestGdx.newGame();
        Assets.metrics = new BoardMetrics(0);
        Board grid = new Board(0, 6, true);
        // Red viruses fill column 0 at rows 0 to 2, and blue ones fill row 0 at columns 1 to 3. A
        // red half landing on (0,3) makes four red, and clearing them drops the blue half to
        // (0,0), next to the three blues.
        int[][] viruses = {{0, 0}, {0, 1}, {0, 2}, {1, 0}, {2, 0}, {3, 0}};
        for (int[] v : viruses) {
            grid.setCell(v[0], v[1], v[0] == 0 ? Color.RED : Color.BLUE);
            grid.virusPositions.add(Position.of(v[0], v[1]));
        }
        BoardView view = new BoardView(grid, null, new BoardView.BoardListener() {
            public void onNextPreview(Image next) {
            }

            public void onSpawnAvailable(boolean ready) {
            }
        });
        view.act(0.05f);
        view.act(0.5f);

        // The first pill is red and blue: stood up, red below, over the red column, dropped.
        view.rotateCurrent();
        view.shiftCurrent(-3);
        view.dropCurrent();
        // At most 200 frames of 50 ms, ten seconds in all, so a chain that never settles fails on
        // the state check instead of looping forever.
        for (int i = 0; i < 200 && view.state == BoardView.State.RUNNING; i++) {
            view.act(0.05f);
        }

        assertEquals(BoardView.State.WON, view.state);
        assertEquals(0, grid.virusesLeft);
        // One for the drop, 10 a virus, and 20 for the second clear of the chain.
        assertEquals(1 + 30 + 30 + 20, view.score);
        // The blue half that fell to (0,0) is cleared with the blue row, so the corner ends empty.
        assertNull(grid.getCell(0, 0));
    }

    @Test
    public void aVirusDrawsBeforeItsFirstAct() {
        TestGdx.newGame();
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        new BacteriumGroup(Block.forColor(Color.RED), 0, 0).draw(batch, 1);
        batch.end();
    }
}
