/*
 * Round-trips star scores through the preferences on a headless backend. Saving writes the list
 * dash-joined under the score key, and a new SaveData reads that same list back.
 */
package com.pelvivex.drmario;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

public class SaveDataTest {
    @BeforeClass
    public static void gdx() {
        TestGdx.start();
    }

    @Test
    public void scoresAreStoredAsDashSeparatedStarsAndReadBack() {
        SaveData data = new SaveData();
        data.scores.clear();
        data.scores.addAll(Arrays.asList(3, 0, 2));
        data.saveScores();

        assertEquals("3-0-2", Gdx.app.getPreferences("drmario").getString("score"));
        assertEquals(Arrays.asList(3, 0, 2), new SaveData().scores);

        // A cleared list must also survive the round trip, and reload as no scores at all.
        data.scores.clear();
        data.saveScores();
        assertEquals(0, new SaveData().scores.size());
    }
}
