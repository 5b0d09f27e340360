/*
 * Supplies one shared block per color through forColor, so every board cell of a given color holds
 * the same instance, and equality by reference and by equals agree.
 */
package com.pelvivex.drmario.board;

public final class Block {

    public static enum Color {
        RED,
        BLUE,
        YELLOW
    }

    // one shared block per color
    static Block[] instances = new Block[3];

    static {
        instances[0] = new Block(Color.RED);
        instances[1] = new Block(Color.BLUE);
        instances[2] = new Block(Color.YELLOW);
    }

    /**
     * Any color other than RED or BLUE maps to the third instance. A null color throws, because
     * equals is called on it.
     */
    public static Block forColor(Color color) {
        if (color.equals(Color.RED)) {
            return instances[0];
        } else if (color.equals(Color.BLUE)) {
            return instances[1];
        } else {
            return instances[2];
        }
    }

    public Color color;

    private Block(Color color) {
        this.color = color;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        Block me = (Block) o;
        // Only the color is compared, which keeps equals consistent with the per-color instances.
        return color.equals(me.color);
    }

    @Override
    public final String toString() {
        return "[" + color.toString() + "]";
    }
}
