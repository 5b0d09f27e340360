/*
 * Checks when RateDialog.showRatePrompt puts a Window on a stage, based on the values it keeps in
 * the "drmario" preferences: the check count, declinedCount, the first-launch time and isRated.
 * prompt calls it with a mock listener and returns the window it added, or null. Each test starts
 * a new game first, and as the existing note says, the menu has already made one check by then.
 */
package com.pelvivex.drmario.ui;

import static com.pelvivex.drmario.TestGdx.find;
import static com.pelvivex.drmario.TestGdx.findText;
import static com.pelvivex.drmario.TestGdx.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.pelvivex.drmario.TestGdx;

import org.junit.Test;

public class RateDialogTest {
    private static Window prompt(Stage stage) {
        RateDialog.showRatePrompt(stage, mock(RateDialog.RateListener.class));
        Window window = find(stage.getRoot(), Window.class);
        if (window != null) {
            // Laying out the window before its buttons are searched and tapped.
            window.validate();
        }
        return window;
    }

    @Test
    public void thePromptComesAtTheFifthCheckAndThreeDeclinesEndIt() {
        TestGdx.newGame(); // the menu made the first check
        // A separate 640 by 960 stage, so the prompt is added here and not to the menu's stage.
        Stage stage = new Stage(new ScalingViewport(Scaling.stretch, 640, 960));
        Preferences prefs = Gdx.app.getPreferences("drmario");

        // Checks 2 to 4 show nothing, and checks 5, 6 and 7 each show the prompt. Each "Not now"
        // removes the window and raises declinedCount to 1, 2 and then 3, and after the third
        // decline no prompt comes back.
        for (int check = 2; check <= 4; check++) {
            assertNull(prompt(stage));
        }
        for (int decline = 1; decline <= 3; decline++) {
            Window window = prompt(stage);
            assertNotNull(window);
            tap(findText(window, "Not now"));
            assertNull(window.getParent());
            assertEquals(decline, prefs.getInteger("declinedCount"));
        }
        assertNull(prompt(stage));
    }

    @Test
    public void twelveHoursAfterTheFirstLaunchItIsDueAndRatingEndsIt() {
        TestGdx.newGame();
        Stage stage = new Stage(new ScalingViewport(Scaling.stretch, 640, 960));
        Preferences prefs = Gdx.app.getPreferences("drmario");
        // With the check count at 0 and the first launch 13 hours ago, the prompt is due on time
        // alone. "Rate it" calls onRated and stores isRated. After that, even a first launch set
        // far in the past brings no prompt.
        prefs.putInteger("judgecount", 0);
        prefs.putLong("date_firstlaunch", System.currentTimeMillis() - 13 * 3600 * 1000L);

        RateDialog.RateListener listener = mock(RateDialog.RateListener.class);
        RateDialog.showRatePrompt(stage, listener);
        Window window = find(stage.getRoot(), Window.class);
        window.validate();
        tap(findText(window, "Rate it"));
        verify(listener).onRated();
        assertTrue(prefs.getBoolean("isRated"));
        prefs.putLong("date_firstlaunch", 1L);
        assertNull(prompt(stage));
    }
}
