/*
 * Collects the positions of one run found by Board.findMatches, in the order they were added, and
 * answers geometric questions about them. Board adds positions from the run's far end backward, so
 * the list goes from the highest row or column downward.
 */
package com.pelvivex.drmario.board;

import java.util.ArrayList;

public final class Match {

    public ArrayList<Position> positions = new ArrayList<>();

    public final void addPosition(Position p) {
        positions.add(p);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("match:");
        for (int i = 0; i < positions.size(); i++) {
            sb.append(positions.get(i));
        }
        return sb.toString();
    }

    public final Position getPosition(int i) {
        return positions.get(i);
    }

    /**
     * True when each consecutive pair shares its column or has columns of opposite sign. An empty
     * list or a single position is aligned.
     */
    public final boolean isAligned() {
        for (int i = 0; i < positions.size() - 1; i++) {
            if (positions.get(i).column != positions.get(i + 1).column &&
                    positions.get(i).column != -positions.get(i + 1).column) {
                return false;
            }
        }
        return true;
    }

    public final int getMaxRow() {
        // Starting at 0 means an empty match reports row 0, and negative rows are never returned.
        int max = 0;
        for (int index = 0; index < positions.size(); index++) {
            if (positions.get(index).row > max) {
                max = positions.get(index).row;
            }
        }
        return max;
    }

    public final int getMinColumn() {
        // Starting at 100 means an empty match reports 100.
        int min = 100;
        for (int index = 0; index < positions.size(); index++) {
            if (positions.get(index).column < min) {
                min = positions.get(index).column;
            }
        }
        return min;
    }

    public final int getMaxColumn() {
        // An empty match reports 0.
        int max = 0;
        for (int index = 0; index < positions.size(); index++) {
            if (positions.get(index).column > max) {
                max = positions.get(index).column;
            }
        }
        return max;
    }
}
