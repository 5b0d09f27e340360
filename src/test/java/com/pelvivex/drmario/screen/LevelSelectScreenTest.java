/*
 * Checks the level list reached from the menu's "Start": how many slots it holds, how many stars
 * each slot shows from the saved scores, which slots are locked, and that tapping a slot opens
 * GameScreen at that level. slot finds the list as the ScrollPane's Table, and stars counts the
 * drawn images in a slot's star row.
 */
package com.pelvivex.drmario.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.TestGdx;

import org.junit.Test;

import java.util.Arrays;

public class LevelSelectScreenTest {
    /** Earned stars shown in a slot: the images in its star row that have a drawable. */
    static int stars(Table slot) {
        int count = 0;
        // A slot's second child is its star row; an image with a null drawable is an unearned
        // star.
        for (Actor a : ((Table) slot.getChildren().get(1)).getChildren()) {
            if (((Image) a).getDrawable() != null) {
                count++;
            }
        }
        return count;
    }

    static Table slot(LevelSelectScreen screen, int index) {
        Table list = (Table) TestGdx.find(screen.stage.getRoot(), ScrollPane.class).getActor();
        return (Table) list.getChildren().get(index);
    }

    @Test
    public void slotsShowStarsLockLaterLevelsAndOpenTheirLevel() {
        DrMarioGame game = TestGdx.newGame();
        // Scores 3 and 1 are saved for the first two levels before the list is built, so those
        // slots show 3 and 1 stars. The third slot is open with label "1-3" and no stars, and the
        // fourth is locked: it has no children and no label.
        Assets.saveData.scores.addAll(Arrays.asList(3, 1));
        TestGdx.tap(TestGdx.findText(((BaseScreen) game.getScreen()).stage.getRoot(), "Start"));
        LevelSelectScreen select = (LevelSelectScreen) game.getScreen();
        TestGdx.play(game, 0.05f);

        Table list = (Table) TestGdx.find(select.stage.getRoot(), ScrollPane.class).getActor();
        // The list holds 360 slots, one child per level.
        assertEquals(360, list.getChildren().size);
        assertEquals(3, stars(slot(select, 0)));
        assertEquals(1, stars(slot(select, 1)));
        assertNotNull(TestGdx.findText(slot(select, 2), "1-3"));
        assertEquals(0, stars(slot(select, 2)));
        assertEquals(0, slot(select, 3).getChildren().size);
        assertNull(TestGdx.findText(slot(select, 3), "1-4"));

        // Tapping the slot at index 1 starts level 1, so metrics.level equals the slot's
        // zero-based index.
        TestGdx.tap(slot(select, 1));
        assertTrue(game.getScreen() instanceof GameScreen);
        assertEquals(1, Assets.metrics.level);
    }
}
