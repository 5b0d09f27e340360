/*
 * Holds a grid of shared color blocks indexed [column][row], where findDropSpot treats row 0 as
 * the bottom and toString prints the top row first. Unless an empty board is requested, the
 * constructor seeds random viruses and redraws them until findMatches reports no run. findMatches
 * scans every column and row for runs of at least minMatch equal blocks. findDropSpot reports
 * where a falling cell lands. copyInto turns an existing Board into a scratch copy of another; it
 * shares the Block and Position instances instead of creating new ones.
 */
package com.pelvivex.drmario.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.pelvivex.drmario.board.Block.Color;

import java.util.ArrayList;
import java.util.HashSet;

public final class Board {

    /**
     * Static, so every board has the same size. Position's cache covers only 8 columns and 17
     * rows, so larger values would make Position.of throw.
     */
    private static int width = 8;

    private static int height = 16;

    /**
     * Run length that counts as a match; findMatches compares it with minMatch - 1 because it
     * counts equal neighbor pairs, not blocks.
     */
    static int minMatch = 4;

    public static boolean debug = false;

    public boolean playing = true;

    public int virusesLeft = 0;

    /**
     * Filled by placeViruses with the cell of each seeded virus.
     */
    public HashSet<Position> virusPositions = new HashSet<>();

    public int virusCount = 0;

    private Block[][] cells;

    /**
     * Both boards share the static dimensions, so no size check is needed; dst must already be
     * constructed so its cells array exists.
     */
    static public void copyInto(Board src, Board dst) {
        for (int col = 0; col < width; col++) {
            for (int row = 0; row < height; row++) {
                dst.cells[col][row] = src.cells[col][row];
            }
        }
        dst.playing = src.playing;
        dst.virusesLeft = src.virusesLeft;
        dst.virusCount = src.virusCount;
        dst.virusPositions.clear();
        for (Position p : src.virusPositions) {
            dst.virusPositions.add(p);
        }
    }

    public Board(int maxVirusRow, int numViruses) {
        this(maxVirusRow, numViruses, false);
    }
    /**
     * With empty set to true, no viruses are placed, but both counters still record numViruses.
     */
    public Board(int maxVirusRow, int numViruses, boolean empty) {
        cells = new Block[width][height];
        virusCount = numViruses;
        virusesLeft = numViruses;
        if(!empty) {
            placeViruses(maxVirusRow);
        }
    }

    public static int getWidth() {
        return width;
    }

    /**
     * @return the height
     */
    public static int getHeight() {
        return height;
    }

    public static int getColumnCount() {
        return width;
    }

    public static int getRowCount() {
        return height;
    }

    /**
     * Rows 0..maxVirusRow must exist, and numViruses must fit in their 8*(maxVirusRow+1) cells, or
     * the search for a free cell never ends. Layouts are redrawn until no run of minMatch equal
     * colors exists.
     */
    private void placeViruses(int maxVirusRow) {
        int iterCount = 0;
        do {
            //try again, clear first
            if (iterCount > 0) {
                // Before a redraw, the whole grid and the recorded positions are wiped; otherwise
                // the old viruses would stay and add to the new layout.
                for (int yy = height - 1; yy >= 0; yy--)
                    for (int xx = 0; xx < width; xx++) {
                        cells[xx][yy] = null;
                    }
                virusPositions.clear();
            }
            int i = 0;
            // Each virus retries random cells until it hits an empty one. MathUtils.random is
            // inclusive, so columns span 0..width-1 and rows span 0..maxVirusRow.
            while (i < virusCount) {
                while (true) {
                    int xx = MathUtils.random(0, width-1);
                    int yy = MathUtils.random(0, maxVirusRow);
                    if (cells[xx][yy] == null) {
                        int colorNum = MathUtils.random(0, Color.values().length - 1);
                        cells[xx][yy] = Block.forColor(Color.values()[colorNum]);
                        //remember virus placement
                        virusPositions.add(Position.of(xx, yy));
                        Gdx.app.log("map", "try count=" + iterCount);
                        break;
                    }
                }
                i += 1;
                // Grows once per placed virus, so it is above zero on every redraw whenever
                // numViruses is positive.
                iterCount += 1;
            }
        } while (findMatches().size() > 0);
    }

    public final Block getCell(int x, int y) {
        if (x >= 0 && x < width && y >= 0 && y < height) {
            return cells[x][y];
        } else {
            return null;
        }
    }

    /**
     * Scans downward from the row below p and returns the cell just above the first occupied one.
     * Example: p=(2,10) with row 4 the highest filled cell below it gives (2,5); an empty column
     * gives row 0.
     */
    public final Position findDropSpot(Position p) {
        int row = p.row;
        int column = p.column;
        for (int i = row - 1; i >= 0; i--) {
            if (cells[column][i] != null) {
                return Position.of(column, i + 1);
            }
        }
        return Position.of(column, 0);
    }

    public final ArrayList<Match> findMatches() {
        if (debug)
            //dump the board when debugging
            Gdx.app.log("", toString());

        ArrayList<Match> matches = new ArrayList<>();
        // Vertical
        for (int column = 0; column < width; column++) {
            // Counts consecutive equal pairs, so a run of k blocks reaches k-1. Example: rows 3..6
            // red and row 7 blue; the pairs at rows 3, 4 and 5 raise it to 3, and the break at row
            // 6 emits (c,6),(c,5),(c,4),(c,3).
            int matched = 0;
            for (int row = 0; row < height - 1; row++) {
                // An empty cell never starts a pair, and a null neighbor makes Block.equals return
                // false.
                if (getCell(column, row) != null && getCell(column, row).equals(getCell(column, row + 1))) {
                    matched++;
                } else {
                    // A run is flushed only when its pair chain breaks; the run covers rows
                    // row-matched through row.
                    if (matched >= minMatch - 1) {
                        Match m = new Match();
                        for (int j = 0; j < matched + 1; j++) {
                            m.addPosition(Position.of(column, row - j));
                        }
                        matches.add(m);
                    }
                    matched = 0;
                }
                // A run that reaches the top row has no breaking pair after it, so it is flushed
                // here. The reset just above keeps a run that was already flushed from being added
                // twice.
                if (row == height - 2 && matched >= minMatch - 1) {
                    Match m = new Match();
                    for (int j = 0; j < matched + 1; j++) {
                        m.addPosition(Position.of(column, height - 1  - j));
                    }
                    matches.add(m);
                }
            }
        }
        // Horizontal
        for (int row = 0; row < height; row++) {
            int matched = 0;
            for (int column = 0; column < width - 1; column++) {
                // Same pair counting along the row, flushing columns column-matched through
                // column.
                if (getCell(column, row) != null && getCell(column, row).equals(getCell(column + 1, row))) {
                    matched++;
                } else {
                    if (matched >= minMatch - 1) {
                        Match m = new Match();
                        for (int j = 0; j < matched + 1; j++) {
                            m.addPosition(Position.of(column - j, row));
                        }
                        matches.add(m);
                    }
                    matched = 0;
                }
                // Handles a run that ends at the last column, mirroring the top-row case.
                if (column == width - 2 && matched >= minMatch - 1) {
                    Match m = new Match();
                    for (int j = 0; j < matched + 1; j++) {
                        m.addPosition(Position.of(width - 1 - j, row));
                    }
                    matches.add(m);
                }
            }
        }
        return matches;
    }

    /**
     * Any block in the top row, row 15, ends the game.
     */
    public final boolean isGameOver() {
        for (int i = 0; i < width; i++) {
            if (cells[i][height - 1] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A row at or above height only logs; such a write is dropped.
     */
    public final void setCell(int column, int row, Color color) {
        if (row < height)
            cells[column][row] = Block.forColor(color);
        else {
            Gdx.app.log("game", "game will over soon");
        }
    }

    public final void clearCell(int column, int row) {
        cells[column][row] = null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (int row = height - 1; row >= 0; row--) {
            for (int col = 0; col < width; col++) {
                // Empty cells print as spaces, so each line is exactly width characters.
                if (cells[col][row] == null) {
                    sb.append(" ");
                } else {
                    switch (cells[col][row].color) {
                        case RED:
                            sb.append("r");
                            break;
                        case BLUE:
                            sb.append("b");
                            break;
                        case YELLOW:
                            sb.append("y");
                            break;
                    }
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
