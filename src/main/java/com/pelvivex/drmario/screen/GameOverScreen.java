/*
 * Loss screen on a 320 by 480 stage, with a background, Retry and Back buttons, and a lose title
 * that drops in with a bounce. Building the screen reports the loss for the current level through
 * DrMarioGame.notifyLose. Both buttons share one flag, so only the first click on either of them
 * acts.
 */
package com.pelvivex.drmario.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.actor.BlinkingIcon;

public final class GameOverScreen extends BaseScreen {
    /**
     * Shared by both buttons; once either has acted, later clicks on both are ignored.
     */
    private boolean canAct = true;

    public GameOverScreen() {
        super(320, 480);

        final Image background = new Image(Assets.atlas.findRegion("background-1"));
        background.setScaling(Scaling.fill);
        background.setFillParent(true);

        stage.addActor(background);

        TextButton retryButton = new TextButton(Assets.bundle.get("retry"), Assets.skin);

        retryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!canAct) {
                    return;
                }
                // Cleared before the screen changes, so a second tap that arrives before this
                // screen leaves does nothing. Retry replaces this screen with a new GameScreen for
                // the same level.
                canAct = false;
                DrMarioGame.popScreen();
                DrMarioGame.pushScreen(GameScreen.create(Assets.metrics.level));
                Assets.sound.playClick();
            }
        });
        TextButton backButton = new TextButton(Assets.bundle.get("back"), Assets.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!canAct) {
                    return;
                }
                canAct = false;
                DrMarioGame.popScreen();
                Assets.sound.playClick();
            }
        });
        Table buttonGroup = new Table();
        buttonGroup.add(retryButton).size(100, 45).pad(12.0F);
        buttonGroup.add(backButton).size(100, 45).pad(12.0F);
        // The buttons sit in a full-width strip 60 units tall starting at y 100, in two 100 by 45
        // cells padded by 12.
        buttonGroup.setBounds(0, 100.0F, stage.getWidth(), 60);
        stage.addActor(buttonGroup);

        BlinkingIcon loseTitleIcon = new BlinkingIcon(
                Assets.atlas.findRegion("title-lose"),
                Assets.atlas.findRegion("title-lose-shadow"),
                285, 143
        );
        // (320 − 285) / 2 = 17.5 centres the 285-wide title, and it starts at y 580, above the top
        // edge.
        loseTitleIcon.setX((stage.getWidth() - 285) / 2.0F);
        loseTitleIcon.setY(stage.getHeight() + 100.0F);

        float targetY = stage.getHeight() / 2.0F;

        // Falls to y 240, the vertical middle, over 3 s and bounces as it lands.
        loseTitleIcon.addAction(moveTo((stage.getWidth() - 285) / 2.0F, targetY, 3.0F, Interpolation.bounceOut));

        stage.addActor(loseTitleIcon);
        // The level number is sent as a string, so level 7 reports "7".
        DrMarioGame.notifyLose("" + Assets.metrics.level);
    }
}
