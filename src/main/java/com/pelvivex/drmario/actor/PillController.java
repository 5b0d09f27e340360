/*
 * Applies a queued list of solver actions to the board view's current pill. Each call of update
 * runs LEFT, RIGHT, ACC and ROTATE in order straight away, and on DOWN it pauses until the current
 * pill has fallen to the row below where it was. ThinkTask sets actions, waiting and targetRow
 * when its run finishes.
 */
package com.pelvivex.drmario.actor;

import com.pelvivex.drmario.board.Solver;

import java.util.ArrayList;

public final class PillController {

    public BoardView board;
    ArrayList<Solver.Action> actions;
    int targetRow;
    private float elapsed = 0.f;
    private float interval = 1.f;
    private float lastTick = 0.f;
    boolean waiting = false;
    public volatile boolean ready = false;
    Solver finder;

    public PillController() {
        finder = new Solver();
    }

    public final void update(float delta) {
        elapsed += delta;

        if (elapsed - lastTick >= interval) {
            lastTick = elapsed;
        }
        // While waiting, no action runs until the current pill's row equals targetRow, and the
        // call returns at once if there is no current pill.
        if (waiting) {
            final Pill current = board.current;
            if (current == null) {
                return;
            }

            if (targetRow == current.row) {
                waiting = false;
            } else {
                return;
            }
        }
        if (actions == null) return;
        while (actions.size() > 0) {
            // Actions are consumed from the front, so a DOWN that pauses the loop leaves the rest
            // for later calls.
            Solver.Action act = actions.remove(0);

            switch (act) {
                case LEFT:
                    board.shiftCurrent(-1);
                    break;
                case RIGHT:
                    board.shiftCurrent(1);
                    break;
                case ACC:
                    board.dropCurrent();
                    break;
                case DOWN:
                    // DOWN does not move the pill; it waits for the pill's next one-row fall.
                    waiting = true;
                    targetRow = board.current.row - 1;
                    break;
                case ROTATE:
                    board.rotateCurrent();
            }

            if (waiting) {
                return;
            }
        }
    }
}
