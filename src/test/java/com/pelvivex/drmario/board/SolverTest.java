/*
 * Tests the AI on hand-built boards. It checks that evaluate ranks a clearing placement above one
 * that misses, and that generatePlacements puts it first. It also checks that solve yields a path
 * ending on the virus that toActions turns into a plan, and that a sealed-off goal has no path.
 */
package com.pelvivex.drmario.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvivex.drmario.TestGdx;
import com.pelvivex.drmario.board.Block.Color;
import com.pelvivex.drmario.board.search.Pathfinder;
import com.pelvivex.drmario.board.search.PillNode;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SolverTest {
    /** PILL_TYPES index of "pill-rr". */
    private static final int RED_RED = 1;

    @BeforeClass
    public static void gdx() {
        TestGdx.start();
    }

    /**
     * Setting a cell does not record a virus; this also adds the position, as generated boards do
     * for every virus cell.
     */
    private static void virus(Board board, int x, int y, Color color) {
        board.setCell(x, y, color);
        board.virusPositions.add(Position.of(x, y));
    }

    /** The AI's start: the spawn cell of a new pill. */
    private static Solver.Placement spawn(int pill) {
        // Column 3 at row 16, one above the top row 15.
        return new Solver.Placement(3, 16, 0, pill);
    }

    @Test
    public void aPlacementThatClearsVirusesOutscoresOneThatDoesNot() {
        Board board = new Board(0, 0, true);
        virus(board, 0, 0, Color.RED);
        virus(board, 0, 1, Color.RED);
        virus(board, 0, 2, Color.RED);
        virus(board, 6, 0, Color.BLUE);
        Solver solver = new Solver();

        // A red-red pill at (0,3) stacks on the three red viruses in column 0 and makes four,
        // while the one at (3,0) clears nothing.
        int clear = solver.evaluate(board, new Solver.Placement(0, 3, 1, RED_RED), spawn(RED_RED), false);
        int miss = solver.evaluate(board, new Solver.Placement(3, 0, 0, RED_RED), spawn(RED_RED), false);

        assertEquals(2003, clear);
        assertTrue(miss < 2000);
        // The ranked list puts the best placement first, so its head must score the same as the
        // clearing move.
        ArrayList<Solver.Placement> ranked = solver.generatePlacements(board, spawn(RED_RED), false);
        assertEquals(2003, solver.evaluate(board, ranked.get(0), spawn(RED_RED), false));
    }

    @Test
    public void solveGivesAPlanThatEndsOnTheVirus() {
        Board board = new Board(0, 0, true);
        virus(board, 5, 0, Color.RED);
        virus(board, 5, 1, Color.RED);
        Solver solver = new Solver();

        List<Pathfinder.Node> path = solver.solve(board, spawn(RED_RED));

        // With red viruses at rows 0 and 1 of column 5, the path must end on top of them at row 2.
        assertNotNull(path);
        Pathfinder.Node last = path.get(path.size() - 1);
        assertEquals(5, last.column);
        assertEquals(2, last.row);
        // The plan must start with DOWN, move RIGHT from spawn column 3 toward 5, and end with
        // ACC.
        ArrayList<Solver.Action> actions = Solver.toActions(path);
        assertEquals(Solver.Action.DOWN, actions.get(0));
        assertTrue(actions.contains(Solver.Action.RIGHT));
        assertEquals(Solver.Action.ACC, actions.get(actions.size() - 1));
    }

    @Test
    public void anEnclosedGoalHasNoPath() {
        Board board = new Board(0, 0, true);
        // A full blue row at row 1 seals off row 0, so findPath to it returns null and solve finds
        // no plan on this board either.
        for (int x = 0; x < Board.getWidth(); x++) {
            board.setCell(x, 1, Color.BLUE);
        }
        assertNull(Pathfinder.findPath(PillNode.obtain(board, spawn(RED_RED)),
                PillNode.obtain(board, new Solver.Placement(0, 0, 0, RED_RED))));
        assertNull(new Solver().solve(board, spawn(RED_RED)));
    }
}
