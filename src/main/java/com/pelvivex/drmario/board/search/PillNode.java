/*
 * Models a two-cell piece on a Board as a search node: one half sits at (column,row), and the
 * other half is to the right when rotation is even or above when it is odd. getNeighbors offers
 * moves one cell left, right or down; each keeps the rotation, turns it by two, or turns it by one
 * or three when the straight move is blocked. Start nodes come from a fixed pool through obtain,
 * while neighbors are newly allocated. Equality ignores board and parent, so Pathfinder spots
 * repeated placements.
 */
package com.pelvivex.drmario.board.search;

import com.pelvivex.drmario.board.Board;
import com.pelvivex.drmario.board.Solver;

import java.util.ArrayList;
import java.util.List;

public final class PillNode extends Pathfinder.Node {

    // reused start nodes, handed out round-robin
    private static PillNode[] pool = new PillNode[512];
    private static int poolIndex;

    static {
        for (int i = 0; i < pool.length; i++) {
            pool[i] = new PillNode();
        }
    }

    private Board board;
    /**
     * Copies the placement and clears parent, so the reused node starts a search fresh.
     */
    public static PillNode obtain(Board board, Solver.Placement placement) {
        int x = placement.x;
        int y = placement.y;
        int rotation = placement.rotation;

        PillNode result = pool[poolIndex];
        result.column = x;
        result.row = y;
        result.rotation = rotation;
        result.parent = null;
        result.board = board;
        poolIndex = (++poolIndex) % pool.length;
        return result;
    }

    private PillNode(){}
    private PillNode(Board board, int x, int y, int rotation, PillNode parent) {
        super();
        this.column = x;
        this.row = y;
        this.rotation = rotation;
        this.parent = parent;
        this.board = board;
    }

    /**
     * Cells outside the grid count as blocked, which keeps every generated node on the board.
     */
    private boolean isFree(int x, int y) {
        if (x < 0 || x >= Board.getWidth() || y < 0 || y >= Board.getHeight())
            return false;
        return board.getCell(x, y) == null;
    }

    /**
     * Example: rotation 0 at (2,10) needs (2,10) and (3,10) free, while rotation 1 needs (2,10)
     * and (2,11).
     */
    private boolean canStepTo(int x, int y, int rotation) {
        if (!isFree(x, y)) {
            return false;
        }
        boolean horizontal = rotation % 2 == 0;
        return horizontal ? isFree(x + 1, y) : isFree(x, y + 1);
    }

    @Override
    public final List<Pathfinder.Node> getNeighbors() {
        List<Pathfinder.Node> neighbors = new ArrayList<>();
        // True when the 2x2 square at and above-right of (column,row) is empty, room for the piece
        // in any orientation there.
        boolean freeSpin  = isFree(column, row) && isFree(column + 1, row)
                && isFree(column + 1, row + 1) && isFree(column, row + 1);

        // Left
        if (canStepTo(column - 1, row, rotation)) {
            neighbors.add(new PillNode(board, column - 1, row, rotation, this));
            if (freeSpin) {
                neighbors.add(new PillNode(board, column - 1, row, (rotation + 2) % 4, this));
            }
        } else if (freeSpin && canStepTo(column - 1, row, rotation + 1)) {
            neighbors.add(new PillNode(board, column - 1, row, (rotation + 1) % 4, this));
            neighbors.add(new PillNode(board, column - 1, row, (rotation + 3) % 4, this));
        }

        // Right
        if (canStepTo(column + 1, row, rotation)) {
            neighbors.add(new PillNode(board, column + 1, row, rotation, this));
            if (freeSpin) {
                neighbors.add(new PillNode(board, column + 1, row, (rotation + 2) % 4, this));
            }
        } else if (freeSpin && canStepTo(column + 1, row, rotation + 1)) {
            neighbors.add(new PillNode(board, column + 1, row, (rotation + 1) % 4, this));
            neighbors.add(new PillNode(board, column + 1, row, (rotation + 3) % 4, this));
        }

        // Down
        if (canStepTo(column, row - 1, rotation)) {
            neighbors.add(new PillNode(board, column, row - 1, rotation, this));
            if (freeSpin) {
                neighbors.add(new PillNode(board, column, row - 1, (rotation + 2) % 4, this));
            }
        } else if (freeSpin && canStepTo(column, row - 1, rotation + 1)) {
            neighbors.add(new PillNode(board, column, row - 1, (rotation + 1) % 4, this));
            neighbors.add(new PillNode(board, column, row - 1, (rotation + 3) % 4, this));
        }

        return neighbors;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        // Casts without a type check, so the search must compare PillNodes only with other
        // PillNodes.
        PillNode other = (PillNode) o;
        return (other.column == this.column) && (other.row == this.row) && (other.rotation == this.rotation);
    }

    @Override
    public final String toString() {
        return "(" + this.column + "," + this.row + "," + this.rotation + ")";
    }
}
