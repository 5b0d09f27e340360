/*
 * Plans the key presses that bring the current pill to a placement and hands them to the
 * PillController. It takes candidate placements from the controller's Solver and finds a path to
 * each in turn with Pathfinder. The first reachable path becomes ROTATE, LEFT, RIGHT and DOWN
 * actions. A placement that scores zero instead tries the solver's direct solve, then one retry
 * with random placements. The finished list, or an empty one when no placement is reachable, is
 * stored in the controller inside a block synchronized on this task.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.Gdx;
import com.pelvivex.drmario.board.Board;
import com.pelvivex.drmario.board.Solver;
import com.pelvivex.drmario.board.search.Pathfinder;
import com.pelvivex.drmario.board.search.PillNode;

import java.util.ArrayList;
import java.util.List;

// plans the moves that bring the pill to the first reachable placement
public final class ThinkTask implements Runnable {

    final PillController controller;
    final Solver.Placement target;

    public ThinkTask(PillController pillController, Solver.Placement target) {
        controller = pillController;
        this.target = target;
    }

    @Override
    public final void run() {
        ArrayList<Solver.Placement> placements = controller.finder.generatePlacements(controller.board.grid, target, false);
        Solver solver = controller.finder;
        Board board = controller.board.grid;
        boolean triedRandom = false;

        // The labelled loop lets the random retry restart the scan with a new placement list;
        // every other path reaches the return below.
        search:
        while (true) {
            ArrayList<Solver.Action> actions = new ArrayList<>();
            ArrayList<Solver.Action> result = actions;
            for (int position = 0; position < placements.size(); position++) {
                Solver.Placement placement = placements.get(position);
                List<Pathfinder.Node> path = Pathfinder.findPath(PillNode.obtain(board, target), PillNode.obtain(board, placement));
                Solver.logPath(path);
                actions.clear();
                // Unreachable placements are skipped, and if every one is skipped, result stays as
                // the empty actions list.
                if (path == null || path.size() <= 0) {
                    continue;
                }
                int score = solver.evaluate(board, placement, target, false);
                Gdx.app.log("ai", "target:" + placement.toString());
                Gdx.app.log("ai", "score:" + score);
                Gdx.app.log("ai", "path:" + path.toString());
                // On a zero score, the direct solve is used if it yields any actions. Otherwise
                // the first zero score swaps in random placements, and any later zero score keeps
                // this path.
                if (score == 0) {
                    List<Pathfinder.Node> directPath = solver.solve(board, target);
                    if (directPath != null && directPath.size() > 0) {
                        ArrayList<Solver.Action> direct = Solver.toActions(directPath);
                        if (direct.size() > 0) {
                            Gdx.app.log("ai", "direct ok");
                            result = direct;
                            break;
                        }
                    }
                    if (!triedRandom) {
                        Gdx.app.log("ai", "try random");
                        placements = solver.generatePlacements(board, target, true);
                        triedRandom = true;
                        continue search;
                    }
                    Gdx.app.log("ai", "no idea");
                }
                solver.lastPlacement = placement;
                for (int step = 0; step < path.size() - 1; step++) {
                    Pathfinder.Node node = path.get(step);
                    Pathfinder.Node next = path.get(step + 1);
                    // Rotation differences wrap modulo 4: going from rotation 3 to 0 gives -3, and
                    // adding 4 yields one ROTATE.
                    int rotations = next.rotation - node.rotation;
                    if (rotations != 0) {
                        if (rotations < 0) {
                            rotations += 4;
                        }
                        for (int r = 0; r < rotations; r++) {
                            actions.add(Solver.Action.ROTATE);
                        }
                    }
                    // Each step adds at most one horizontal action and one DOWN, however large dx
                    // or dy is.
                    int dx = next.column - node.column;
                    int dy = next.row - node.row;
                    if (dx != 0) {
                        if (dx > 0) {
                            actions.add(Solver.Action.RIGHT);
                        } else {
                            actions.add(Solver.Action.LEFT);
                        }
                    }
                    if (dy != 0) {
                        actions.add(Solver.Action.DOWN);
                    }
                }

                // a trailing run of several DOWN steps becomes one fast drop
                int trailingDowns = 0;
                for (int index = actions.size() - 1; index >= 0 && actions.get(index) == Solver.Action.DOWN; index--) {
                    trailingDowns++;
                }
                // Example: actions ending RIGHT, DOWN, DOWN, DOWN become RIGHT, ACC, while a
                // single trailing DOWN is kept.
                if (trailingDowns > 1) {
                    for (int n = 0; n < trailingDowns; n++) {
                        actions.remove(actions.size() - 1);
                    }
                    actions.add(Solver.Action.ACC);
                }
                // The leading DOWN makes the controller wait for the pill's next fall before the
                // first move.
                actions.add(0, Solver.Action.DOWN);
                break;
            }
            // Replaces the controller's actions, clears waiting and ready, and sets targetRow to
            // the target's y.
            synchronized (this) {
                controller.actions = result;
                controller.waiting = false;
                controller.targetRow = target.y;
                controller.ready = false;
            }
            return;
        }
    }
}
