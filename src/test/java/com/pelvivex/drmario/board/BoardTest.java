/*
 * Tests the board grid directly. It covers finding runs of four along columns and rows up to the
 * edges, where a dropped pill lands, game over in the top row and virus generation for levels 0 to
 * 9. It also checks that a redrawn layout keeps only its own virus list, and when a Match counts
 * as aligned. A headless backend is started once for the class.
 */
package com.pelvivex.drmario.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvivex.drmario.BoardMetrics;
import com.pelvivex.drmario.TestGdx;
import com.badlogic.gdx.math.MathUtils;
import com.pelvivex.drmario.board.Block.Color;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;

public class BoardTest {
    @BeforeClass
    public static void gdx() {
        TestGdx.start();
    }

    /**
     * Every layout in this class starts here and is then filled by hand with setCell.
     */
    private static Board empty() {
        return new Board(0, 0, true);
    }

    @Test
    public void findsRunsOfFourInColumnsAndRowsUpToTheEdges() {
        Board board = empty();
        for (int i = 0; i < 4; i++) {
            board.setCell(2, i, Color.RED);        // column 2, rows 0..3
            board.setCell(1 + i, 6, Color.BLUE);   // row 6, columns 1..4
            board.setCell(0, 12 + i, Color.YELLOW); // column 0, closed by the top row
            board.setCell(4 + i, 9, Color.RED);    // row 9, closed by the right edge
        }
        // These two cells end a run on its open side, so each run stays exactly four long: blue
        // above the red column, and red after the blue row. The other two runs are closed by the
        // top row 15 and the right column 7.
        board.setCell(2, 4, Color.BLUE);
        board.setCell(5, 6, Color.RED);

        ArrayList<Match> matches = board.findMatches();

        // The expected order lists column runs first, by column (0, then 2), then row runs, by row
        // (6, then 9).
        assertEquals(4, matches.size());
        for (Match m : matches) {
            assertEquals(4, m.positions.size());
        }
        assertEquals(15, matches.get(0).getMaxRow());
        assertEquals(3, matches.get(1).getMaxRow());
        assertEquals(1, matches.get(2).getMinColumn());
        assertEquals(7, matches.get(3).getMaxColumn());
    }

    @Test
    public void threeInARowIsNoMatch() {
        Board board = empty();
        // Three reds in column 3 capped by a blue, and three blues in row 5 from the left edge:
        // neither reaches four.
        for (int i = 0; i < 3; i++) {
            board.setCell(3, i, Color.RED);
            board.setCell(i, 5, Color.BLUE);
        }
        board.setCell(3, 3, Color.BLUE);
        assertTrue(board.findMatches().isEmpty());
    }

    @Test
    public void dropSpotLandsOnTheFirstBlockBelowOrTheFloor() {
        Board board = empty();
        // Below a block at row 4, a pill from row 10 stops at row 5; in a column with nothing
        // below, it reaches the floor at row 0.
        board.setCell(3, 4, Color.RED);
        assertEquals(Position.of(3, 5), board.findDropSpot(Position.of(3, 10)));
        assertEquals(Position.of(2, 0), board.findDropSpot(Position.of(2, 10)));
    }

    @Test
    public void aBlockInTheTopRowEndsTheGame() {
        Board board = empty();
        // A block in row 14 is still play; only one in row 15 ends the game.
        board.setCell(4, 14, Color.RED);
        assertFalse(board.isGameOver());
        board.setCell(4, 15, Color.RED);
        assertTrue(board.isGameOver());
    }

    @Test
    public void aFreshBoardHoldsTheVirusesAskedForAndNoReadyMatch() {
        // For each level, the occupied cells are exactly the recorded virus positions. They are as
        // many as the metrics ask for, and no run of four is ready on the new board.
        for (int level = 0; level < 10; level++) {
            BoardMetrics metrics = new BoardMetrics(level);
            Board board = new Board(metrics.maxVirusRow, metrics.virusCount);
            int cells = 0;
            for (int x = 0; x < Board.getWidth(); x++) {
                for (int y = 0; y < Board.getHeight(); y++) {
                    if (board.getCell(x, y) != null) {
                        cells++;
                        assertTrue(board.virusPositions.contains(Position.of(x, y)));
                    }
                }
            }
            assertEquals(metrics.virusCount, cells);
            assertEquals(metrics.virusCount, board.virusPositions.size());
            assertTrue(board.findMatches().isEmpty());
        }
    }

    @Test
    public void aRedrawnLayoutKeepsOnlyItsOwnVirusPositions() {
        // This seed draws a ready match on the first try at 29 viruses, so the layout is redrawn.
        MathUtils.random.setSeed(20);
        Board board = new Board(13, 29);
        // After the redraw, the list still holds exactly 29 positions, and each one is on an
        // occupied cell.
        assertEquals(29, board.virusPositions.size());
        for (Position p : board.virusPositions) {
            assertTrue(board.getCell(p.column, p.row) != null);
        }
    }

    @Test
    public void aRunIsAlignedWhenItStaysInOneColumnEmptyCellsIncluded() {
        Match vertical = new Match();
        vertical.addPosition(Position.of(3, 4));
        vertical.addPosition(Position.of(-3, -5));
        vertical.addPosition(Position.of(3, 6));
        Match horizontal = new Match();
        horizontal.addPosition(Position.of(2, 4));
        horizontal.addPosition(Position.of(-3, -4));
        // The vertical match holds two column-3 cells and one negative entry, and it is aligned.
        // The horizontal one pairs a column-2 cell with a negative entry, and it is not.
        assertTrue(vertical.isAligned());
        assertFalse(horizontal.isAligned());
    }
}
