/*
 * Orders positions by absolute column, then absolute row, so a negated position from Position.of
 * sorts with its positive twin; for example (-2,-3) and (2,3) compare as 0.
 */
package com.pelvivex.drmario.board;

import java.util.Comparator;

final class PositionOrder implements Comparator<Position> {

    final Match match;

    PositionOrder(Match m) {
        this.match = m;
    }

    @Override
    public final int compare(Position p1, Position p2) {
        int p1Column = Math.abs(p1.column);
        int p2Column = Math.abs(p2.column);
        int p1Row = Math.abs(p1.row);
        int p2Row = Math.abs(p2.row);
        if (p1Column < p2Column) {
            return -1;
        }
        if (p1Column > p2Column) {
            return 1;
        }
        if (p1Row < p2Row) {
            return -1;
        }
        if (p1Row > p2Row) {
            return 1;
        }
        return 0;
    }
}
