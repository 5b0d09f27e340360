/*
 * Interns board coordinates: of returns instances built once in the static block, so equal
 * coordinates give the same object. compareTo looks only at rows, so two positions in the same row
 * compare as 0 even in different columns.
 */
package com.pelvivex.drmario.board;

public final class Position implements Comparable<Position> {

    // shared instances; index 1 holds the negated coordinates
    static Position[][][] cache = new Position[2][8][17];

    public final int column;

    public final int row;

    static {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 17; y++) {
                cache[0][x][y] = new Position(x, y);
                cache[1][x][y] = new Position(-x, -y);
            }
        }
    }

    @Override
    public final int compareTo(Position p) {
        return this.row - p.row;
    }

    /**
     * Both coordinates must be non-negative, or both non-positive; for example of(-2,-3) returns
     * cache[1][2][3].
     */
    public static Position of(int x, int y) {
        if (x >= 0 && y >= 0) {
            return cache[0][x][y];
        } else {
            return cache[1][-x][-y];
        }
    }

    private Position(int x, int y) {
        this.column = x;
        this.row = y;
    }

    @Override
    public final String toString() {
        return "(" + column + "," + row + ")";
    }

    @Override
    public final int hashCode() {
        // Distinct for every cached coordinate, because rows stay below 100.
        return column * 100 + row;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        Position me = (Position) o;
        return this.column == me.column && this.row == me.row;
    }
}
