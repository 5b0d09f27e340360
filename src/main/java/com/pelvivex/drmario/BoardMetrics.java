package com.pelvivex.drmario;

/**
 * Computes a level's pill fall speed, virus count and highest virus row from its number.
 */
public final class BoardMetrics {
    public float fallSpeed = 1f;
    public int virusCount;
    public int maxVirusRow;

    public int level;

    public BoardMetrics(int level) {
        this.level = level;
        // d is the position within a group of ten (0..9); tenth is the group index.
        int d = this.level % 10;
        int tenth = this.level / 10;
        // 128 * tenth is int math, then float division: level 25 gives 32 + 256 / 36f ≈ 39.11.
        fallSpeed = 32 + 128 * tenth / 36f;
        // Integer division: virusCount runs 4..29 and maxVirusRow 8..13. Level 25 gives virusCount 18
        // and maxVirusRow 11.
        virusCount = 4 + 28 * d / 10;
        maxVirusRow = 8 + 6 * d / 10;
    }
}
