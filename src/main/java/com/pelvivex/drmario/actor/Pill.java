/*
 * Represents one falling pill drawn from an atlas region and moves it down the board frame by
 * frame. In NORMAL state a timer counts up to the fall interval. NORMAL_CHECK then either lowers
 * the pill one row or, if the floor or a filled cell is beneath it, writes its colours into the
 * board and makes it FIXED. Board coordinates are 32-pixel cells with row 0 at the bottom, and the
 * type index picks both the atlas region and the colour letters in PILL_TYPES. drop switches to a
 * fast 0.04 s step for a given number of rows.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.LevelNames;
import com.pelvivex.drmario.board.Block;
import com.pelvivex.drmario.board.Board;
import com.pelvivex.drmario.board.Position;

// behaves like an actor, controls board state
public final class Pill extends Group {

    /**
     * Atlas region names, where the letters after the dash are the colours that parseColor reads
     * one letter at a time. Indices 0–8 are two-colour pills and 9–11 are one-colour pills.
     */
    public static String[] PILL_TYPES = new String[] {
            "pill-bb", "pill-rr", "pill-yy",
            "pill-br", "pill-by", "pill-ry",
            "pill-rb", "pill-yr", "pill-yb",
            "pill-y", "pill-b", "pill-r"
    };

    /**
     * Orientations 0 and 2 are horizontal with the second half at column + 1, and 1 and 3 are
     * vertical with the second half at row + 1. Orientations 2 and 3 swap the colour order when
     * the pill lands.
     */
    public int orientation = 0; // 0: --, 1: |
    public int typeId = 0; // bb rb yb ...

    private float fallTimer = 0.f;

    public int column;
    public int row;

    public PillState state = PillState.NORMAL;

    private float fallSpeed = 32.f;

    /**
     * Seconds between one-row steps outside a fast drop; the constructor recomputes it from the
     * metric fall speed.
     */
    public float fallInterval = 0.08f;
    boolean dropping = false;
    /**
     * Rows left in a fast drop; it is counted down for each row moved, and the drop ends at zero.
     */
    private int dropSteps = 16;

    boolean settled = false;

    BoardView board;

    Image image;

    public enum PillState {
        FIXED, NORMAL, NORMAL_CHECK
    }

    /**
     * Maps a one-letter code to a colour: "r" is red, "y" is yellow and anything else is blue.
     */
    private static Block.Color parseColor(String c) {
        Block.Color color;
        if (c.equals("r")) {
            color = Block.Color.RED;
        } else if (c.endsWith("y")) {
            color = Block.Color.YELLOW;
        } else {
            color = Block.Color.BLUE;
        }
        return color;
    }

    @Override
    public final String toString() {
        String[] dat = PILL_TYPES[typeId].split("-");
        return "(" + column + "," + row + ")" + dat[1] + " r=" + orientation;
    }

    /**
     * Expects a two-colour index 0–8 because it always reads two letters; unlike getColors it does
     * not check isSingle.
     */
    public static Block.Color[] colorsForType(int type) {
        String[] dat = PILL_TYPES[type].split("-");

        return new Block.Color[] { parseColor(dat[1].substring(0, 1)), parseColor(dat[1].substring(1, 2)) };
    }

    public final Block.Color[] getColors() {
        String[] d = PILL_TYPES[typeId].split("-");
        Block.Color[] colors;

        // One-colour types carry a single letter, so they get a one-element array.
        if (isSingle()) {
            colors = new Block.Color[1];
            colors[0] = parseColor(d[1]);
        } else {
            colors = new Block.Color[2];
            colors[0] = parseColor(d[1].substring(0, 1));
            colors[1] = parseColor(d[1].substring(1, 2));
        }

        return colors;
    }

    /**
     * Relies on the one-colour entries filling the last three slots of PILL_TYPES.
     */
    public final boolean isSingle() {
        return typeId >= 9;
    }

    public Pill(BoardView view, int type) {
        // New pills appear at column 3, row 16 by default.
        this(view, type, 3, 16);
    }

    public Pill(BoardView view, int type, int x, int y) {
        board = view;
        typeId = type;
        Gdx.app.log("pill", "typeid=" + type + "xi=" + x + "yi=" + y);
        image = new Image(Assets.atlas.findRegion(PILL_TYPES[type]));
        addActor(image);

        fallSpeed = Assets.metrics.fallSpeed;

        column = x;
        row = y;

        setX(column * 32.f);
        setY(row * 32.f);

        // A one-colour image spans one cell and a two-colour image spans two cells, each widened
        // by LevelNames.unitScale.
        image.setBounds(0, 0,
                isSingle() ? 32.f + LevelNames.unitScale : 64.f + LevelNames.unitScale,
                32.f + LevelNames.unitScale);

        setWidth(isSingle() ? 32.f + LevelNames.unitScale : 64.f + LevelNames.unitScale);
        setHeight(32.f + LevelNames.unitScale);
        image.setOrigin(16.f, 16.f);

        // Example: a fall speed of 32 gives 32/32 + 0.04 = 1.04 s per row, and a speed of 320
        // gives 0.14 s.
        fallInterval = 32.f / fallSpeed + 0.04f;

        // One-colour pills start FIXED, so act never moves them.
        state = isSingle() ? PillState.FIXED : PillState.NORMAL;
    }

    public static Image createImage(int type) {
        Image img = new Image(Assets.atlas.findRegion(PILL_TYPES[type]));
        img.setBounds(0, 0, 64.f + LevelNames.unitScale, 32.f + LevelNames.unitScale);
        img.setOrigin(32.f, 16.f);
        return img;
    }

    @Override
    public final void act(float dt) {
        super.act(dt);

        switch (state) {
            case NORMAL:
                // During a fast drop each row takes 0.04 s, whatever fallInterval is.
                final float interval = (!dropping) ? fallInterval : 0.04f;

                // The timer stops growing once it reaches the interval, and the switch to
                // NORMAL_CHECK happens on the next frame that finds it there.
                if (fallTimer < interval) {
                    fallTimer += dt;
                    break;
                } else {
                    fallTimer = 0.f;
                    state = PillState.NORMAL_CHECK;
                }
                break;
            case NORMAL_CHECK:
                // the pill lands on the floor or on an occupied cell below it
                boolean set = isSingle() ?
                        row <= 0 || board.getCell(column, row - 1) != null
                        : row <= 0 || ((orientation == 0 || orientation == 2)
                            ? (board.getCell(column, row - 1) != null || board.getCell(column + 1, row - 1) != null)
                            : board.getCell(column, row - 1) != null);

                // For a horizontal pill, set is true when the cell under either half is filled;
                // for a vertical pill, only the cell under its lower half counts. Row 0 always
                // lands.
                if (set) {
                    Block.Color[] colors;
                    int x = column;
                    int y = row;

                    if (isSingle()) {
                        board.setCell(Position.of(x, y), getColors()[0], this);
                    } else {
                        colors = getColors();
                        // Orientation 0 writes colours left to right and 2 writes them right to
                        // left; 1 puts colours[0] at the bottom and 3 puts it on top.
                        switch(orientation) {
                            case 0: // --
                                board.setCell(Position.of(x, y), colors[0], this);
                                board.setCell(Position.of(x + 1, y), colors[1], this);
                                break;
                            case 2: // --
                                board.setCell(Position.of(x, y), colors[1], this);
                                board.setCell(Position.of(x + 1, y), colors[0], this);
                                break;
                            case 1: // |
                                board.setCell(Position.of(x, y), colors[0], this);
                                // Only orientation 1 skips the upper cell when that cell would lie
                                // at or above Board.getHeight().
                                if (y + 1 < Board.getHeight()) {
                                    board.setCell(Position.of(x, y + 1), colors[1], this);
                                }
                                break;
                            case 3: // |
                            default:
                                board.setCell(Position.of(x, y), colors[1], this);
                                board.setCell(Position.of(x, y + 1), colors[0], this);
                                break;
                        }
                    }
                    // Clears the grid's playing flag once the pill's colours are written into the
                    // board.
                    board.grid.playing = false;
                    state = PillState.FIXED;

                    if (Assets.sound.effectOn) {
                        Assets.sound.fallSound.play();
                    }

                    break;
                } else {
                    // The model row drops by one at once, while the image slides down 32 pixels
                    // over 0.04 s.
                    row--;
                    addAction(Actions.moveBy(0, -32.f, 0.04f));
                    state = PillState.NORMAL;
                    if (dropping) {
                        dropSteps--;
                        if (dropSteps <= 0) {
                            dropping = false;
                        }
                    }
                }
                break;
            case FIXED:
                break;
        }
    }



    /**
     * Checks that the cells the pill would cover at (x, y) are empty. Two-colour pills must also
     * fit in columns 0–7, so a horizontal one needs x of at most 6. One-colour pills get no column
     * range check.
     */
    final boolean canPlaceAt(int x, int y) {
        if (isSingle()) {
            return board.getCell(x, y) == null;
        }

        switch(orientation) {
            case 0:
            case 2:
                return (x >= 0 && x <= 7 && x + 1 <= 7)
                && board.getCell(x, y) == null
                        && board.getCell(x + 1, y) == null;
            case 1:
            case 3:
                return (x >= 0 && x <= 7) && board.getCell(x, y) == null
                        && board.getCell(x, y + 1) == null;
            default: return false;
        }

    }

    public final boolean isFixed() {
        return state.equals(PillState.FIXED);
    }

    /**
     * The second half shares the column when vertical and sits in the next column when horizontal.
     */
    public final int getSecondColumn() {
        if (orientation == 1 || orientation == 3) {
            return column;
        } else {
            return column + 1;
        }
    }

    public final int getSecondRow() {
        if (orientation == 0 || orientation == 2) {
            return row;
        } else {
            return row + 1;
        }
    }

    /**
     * Starts a fast drop lasting amount rows. The call is ignored if a drop is already under way
     * or the pill's current cells are not free.
     */
    public final void drop(int amount) {
        if (dropping) {
            return;
        }

        if (canPlaceAt(column, row)) {
            fallSpeed = 512.f;
            dropping = true;
            dropSteps = amount;
        }
    }
}
