/*
 * Formats a zero-based level as main-sub; for example, level 25 gives "3-6".
 */
package com.pelvivex.drmario;

/** Level name label generator. */
public final class LevelNames {
    public static float unitScale = 4;

    public static String levelLabel(int level) {
        int sub = level % 10;
        int main = level / 10 + 1;
        return main + "-" + (sub + 1);
    }
}
