/*
 * Shows the end-of-level summary: the score and pills-per-virus strings passed in, up to three
 * stars that fly onto placeholders, and next, like-it and back buttons. Everything fades in on a
 * fixed timeline from 1 s to 5 s. Next and back each pop this screen and then show a rate prompt
 * on the stage of the screen that comes next; next first builds metrics and a game screen for the
 * following level. A shared clickable flag lets only the first of those two clicks act, and the
 * constructor ends by reporting a win for the current level.
 */
package com.pelvivex.drmario.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.BoardMetrics;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.actor.BlinkingIcon;
import com.pelvivex.drmario.ui.RateDialog;

public final class WinScreen extends BaseScreen {
    /**
     * Cleared by the first next or back click, so a second tap before this screen leaves can't pop
     * another screen.
     */
    private boolean clickable = true;

    public WinScreen(String averageScore, int star, String pillsPerVirus) {
        super(400, 600);

        Image background = new Image(Assets.atlas.findRegion("background-1"));
        background.setScaling(Scaling.fill);
        background.setFillParent(true);

        stage.addActor(background);

        TextButton nextButton = new TextButton(Assets.bundle.get("next"), Assets.skin);
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                if (!clickable) return;
                clickable = false;

                DrMarioGame.popScreen();
                // Read from the global metrics after the pop, so a win on level 3 builds metrics
                // and a game screen for level 4; the metrics are replaced before GameScreen.create
                // runs.
                int level = Assets.metrics.level + 1;
                Assets.metrics = new BoardMetrics(level);
                GameScreen next = GameScreen.create(level);
                DrMarioGame.pushScreen(next);
                Assets.sound.playClick();

                // The prompt goes on the stage of the screen that shows next.
                RateDialog.showRatePrompt(next.stage, new RateDialog.RateListener() {
                    @Override
                    public void onRated() {
                        DrMarioGame.notifyReset();
                    }
                });
            }
        });

        TextButton backButton = new TextButton(Assets.bundle.get("back"), Assets.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                if (!clickable) return;
                clickable = false;

                Screen screen = DrMarioGame.popScreen();
                if (screen instanceof LevelSelectScreen)
                    ((LevelSelectScreen)screen).rebuildLevels();
                Assets.sound.playClick();

                // The popped screen is cast to BaseScreen so the prompt appears on its stage,
                // which is the one now shown.
                RateDialog.showRatePrompt(((BaseScreen) screen).stage, new RateDialog.RateListener() {
                    @Override
                    public void onRated() {
                        DrMarioGame.notifyReset();
                    }
                });
            }
        });

        TextButton rateButton = new TextButton("Like It", Assets.skin);
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                // disposed is checked so that a click after disposal does nothing. This button
                // isn't gated by clickable, so it can be pressed more than once.
                if (disposed) return;

                Assets.sound.playClick();
                DrMarioGame.notifyReset();
                DrMarioGame.notifyPause("rate_likeit");
            }
        });

        Table buttonTable = new Table();
        buttonTable.add(nextButton).size(100,45).pad(8);
        buttonTable.add(rateButton).size(100,45).pad(8);
        buttonTable.add(backButton).size(100,45).pad(8);
        buttonTable.setBounds(0, 80, stage.getWidth(), 60);

        final Table starTable = new Table();
        // Three dark placeholders named star_0 to star_2 are laid out first; the earned stars
        // below look them up by name to find where to land.
        for (int i = 0; i < 3; ++i) {
            Image darkStar = new Image(Assets.atlas.findRegion("win-star-dark"));
            starTable.add(darkStar).size(48).pad(10);
            darkStar.setName("star_" + i);
        }

        // Star i launches after 3 + i seconds: with star 2, stars 0 and 1 fly in at 3 s and 4 s,
        // and the third placeholder stays dark.
        for (int i = 0; i < star; ++i) {
            final Image newStar = new Image(Assets.atlas.findRegion("win-star"));

            newStar.setSize(48, 48);

            final Actor target = starTable.findActor("star_" + i);
            starTable.addActor(newStar);

            // Starts above the visible area, at y 700 on a 600-high stage, so it drops in from off
            // screen.
            newStar.setX(100);
            newStar.setY(stage.getHeight() + 100);

            final float duration = 0.5f;
            newStar.addAction(Actions.delay(3 + i, Actions.run(new Runnable() {
                @Override
                public void run() {
                    float x = starTable.getWidth() / 2, y = starTable.getHeight() / 2;

                    // First 0.5 s: move to the table's centre while growing fivefold. Next 1 s:
                    // shrink back to normal size while sliding onto the placeholder's position.
                    newStar.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(x, y, 0.5f),
                                    Actions.scaleTo(5, 5, duration)
                            ),
                            Actions.parallel(
                                    Actions.scaleTo(1, 1, 1),
                                    Actions.moveTo(target.getX(), target.getY(), 1)
                            )
                    ));
                }
            })));
        }

        final BlinkingIcon title = new BlinkingIcon(
                Assets.atlas.findRegion("title-win"),
                Assets.atlas.findRegion("title-win-shadow"),
                360, 102);
        title.setX((stage.getWidth() - 360) / 2);
        title.setY(stage.getHeight() + 100);
        // Drops in over 1 s with a bounce to 70 percent of the stage height; on a 400 by 600 stage
        // that is x 20, y 420.
        title.addAction(Actions.moveTo((stage.getWidth() - 360) / 2, stage.getHeight() * (0.7f), 1f, Interpolation.bounceOut));

        Window win = new Window(Assets.bundle.get("congratulation"), Assets.skin.get("game-win", Window.WindowStyle.class));
        Label.LabelStyle hudStyle = Assets.skin.get("hud-text", Label.LabelStyle.class);

        Label scoreLabel = new Label(Assets.bundle.get("your_score"), hudStyle);
        Label scoreValue = new Label(averageScore, hudStyle);
        Label pillsLabel = new Label(Assets.bundle.get("pills_per_virus"), hudStyle);
        Label pillsValue = new Label(pillsPerVirus, hudStyle);

        scoreLabel.setAlignment(Align.left);
        scoreValue.setAlignment(Align.right);
        pillsLabel.setAlignment(Align.left);
        pillsValue.setAlignment(Align.right);

        win.add(scoreLabel).expandX().fillX().row();
        win.add(scoreValue).expandX().fillX().row();
        win.add(pillsLabel).expandX().fillX().row();
        win.add(pillsValue).expandX().fillX().row();

        // Spans the stage minus 10 on each side, which is 380 by 340 on a 400-wide stage.
        win.setBounds(10, 10, stage.getWidth() - 20, 340);
        win.pad(25);
        win.add(starTable).row();
        win.add(buttonTable).row();

        stage.addActor(title);
        stage.addActor(win);

        // Everything starts transparent and fades in on a staggered timeline: labels at 1, 1.5, 2
        // and 2.5 s, the star row at 3 s, next at 4 s, like-it at 4.5 s and back at 5 s.
        scoreLabel.setColor(1f,1f,1f, 0);
        scoreLabel.addAction(Actions.delay(1f, Actions.fadeIn(0.5f)));
        scoreValue.setColor(1f,1f,1f, 0);
        scoreValue.addAction(Actions.delay(1.5f, Actions.fadeIn(0.5f)));
        pillsLabel.setColor(1f,1f,1f, 0);
        pillsLabel.addAction(Actions.delay(2f, Actions.fadeIn(0.5f)));
        pillsValue.setColor(1f,1f,1f, 0);
        pillsValue.addAction(Actions.delay(2.5f, Actions.fadeIn(0.5f)));

        starTable.setColor(1f,1f,1f, 0);
        starTable.addAction(Actions.delay(3f, Actions.fadeIn(1f)));
        nextButton.setColor(1f,1f,1f, 0);
        nextButton.addAction(Actions.delay(4f, Actions.fadeIn(1f)));
        backButton.setColor(1f,1f,1f, 0);
        backButton.addAction(Actions.delay(5f, Actions.fadeIn(1f)));

        rateButton.setColor(1f,1f,1f, 0);
        // Transform is enabled so the scale actions take effect when drawn, and the centre origin
        // keeps the pulse around the button's middle; each 3 s pulse cycle repeats forever.
        rateButton.setTransform(true);
        rateButton.setOrigin(Align.center);
        rateButton.addAction(Actions.delay(4.5f,
                Actions.sequence(Actions.fadeIn(1f),
                        Actions.forever(Actions.sequence(
                                Actions.scaleTo(1.05f, 1.05f, 1f),
                                Actions.delay(0.5f),
                                Actions.scaleTo(1f, 1f, 1f),
                                Actions.delay(0.5f))
                        ))
        ));

        // Reports the level from the shared metrics, the same value the next button later adds one
        // to.
        DrMarioGame.notifyWin("" + Assets.metrics.level);
    }
}
