/*
 * Checks that zero-based level indexes become group-step labels with ten steps a group: index 10
 * is 2-1, and 359 is 36-10.
 */
package com.pelvivex.drmario;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelNamesTest {
    @Test
    public void levelsAreNamedTenToAGroupFromOne() {
        assertEquals("1-1", LevelNames.levelLabel(0));
        assertEquals("1-10", LevelNames.levelLabel(9));
        assertEquals("2-1", LevelNames.levelLabel(10));
        assertEquals("36-10", LevelNames.levelLabel(359));
    }
}
