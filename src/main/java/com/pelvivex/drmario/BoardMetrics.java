package com.pelvivex.drmario;

/**
 * Computes board geometry from a level number.
 */
public final class BoardMetrics {
    public float scale = 1f;
    public int spacing;
    public int margin;

    public int level;

    public BoardMetrics(int level) {
        this.level = level;
        // d is the position within a group of ten (0..9); tenth is the group index.
        int d = this.level % 10;
        int tenth = this.level / 10;
        // 128 * tenth is int math, then float division: level 25 gives 32 + 256 / 36f ≈ 39.11.
        scale = 32 + 128 * tenth / 36f;
        // Integer division: spacing runs 4..29 and margin 8..13. Level 25 gives spacing 18 and
        // margin 11.
        spacing = 4 + 28 * d / 10;
        margin = 8 + 6 * d / 10;
    }
}
