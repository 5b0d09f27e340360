/*
 * Home screen on a 640 by 960 stage. It holds the title, start and VS AI buttons, rate and help
 * icons, a bottle with virus pairs, and a framed character that throws a random pill every 5
 * seconds. Clicks push other screens, open overlay panels on the same stage, or report tagged
 * events through DrMarioGame. Tapping the bottle counts up: from the fourth tap Assets.unlocked is
 * set, and from the tenth tap each tap also opens an info panel. Background music starts 0.6 s
 * after the screen is built, and the rate prompt is requested at the end of construction.
 */
package com.pelvivex.drmario.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.SoundPlayer;
import com.pelvivex.drmario.actor.BacteriumPair;
import com.pelvivex.drmario.actor.MarioActor;
import com.pelvivex.drmario.actor.Pill;
import com.pelvivex.drmario.ui.HelpBackListener;
import com.pelvivex.drmario.ui.InfoBackListener;
import com.pelvivex.drmario.ui.PrivacyPolicyListener;
import com.pelvivex.drmario.ui.RateDialog;

public final class MenuScreen extends BaseScreen {

    /**
     * The framed character; addPill reads its position to place each new pill and plays its hit
     * animation.
     */
    private MarioActor pillActor;
    private int tapCount = 0;

    /**
     * A reused scratch vector for converting the character's local position to stage coordinates.
     */
    Vector2 pillPosition = new Vector2();
    /**
     * The latest pill from addPill; the delayed throw animates whichever pill this field holds
     * when the delay ends.
     */
    private Image currentPill = null;

    public MenuScreen() {
        super(640, 960);

        Image background;

        TextButton startButton;
        TextButton vsAiButton;
        Image rateImage;
        Image helpImage;
        startButton = new TextButton(
                Assets.bundle.get("home_start"),
                Assets.skin.get("button-general", TextButton.TextButtonStyle.class));

        background = new Image(Assets.skin.getRegion("white"));
        background.setFillParent(true);
        background.setColor(Color.BLACK);

        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.sound.playClick();
                // Pushes level selection over the menu, so popping it returns here.
                DrMarioGame.pushScreen(new LevelSelectScreen());
                DrMarioGame.notifyPause("mode_normal");
            }
        });

        vsAiButton = new TextButton(
                "VS AI", Assets.skin.get("button-general", TextButton.TextButtonStyle.class));

        // (640 − 200) / 2 = 220 centres both buttons; start sits above VS AI with a 20-unit gap,
        // from 220 − (120 + 80).
        startButton.setBounds(220, 220, 200, 80);
        vsAiButton.setBounds(220, 120, 200, 80);

        vsAiButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.sound.playClick();
                DrMarioGame.pushScreen(new LeaderboardScreen());
                DrMarioGame.notifyPause("mode_vsai");
            }
        });

        rateImage = new Image(Assets.atlas.findRegion("rate"));
        rateImage.setBounds(450, 90, 80, 80);
        // Loops every 3 s: it grows 10% over 1 s, holds 0.5 s, shrinks back over 1 s and holds 0.5
        // s.
        rateImage.addAction(forever(sequence(
                scaleTo(1.1F, 1.1F, 1.0F), delay(0.5F),
                scaleTo(1.0F, 1.0F, 1.0F), delay(0.5F)
        )));
        rateImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.sound.playClick();
                // The same notifyReset call that the rate prompt makes from onRated.
                DrMarioGame.notifyReset();
                DrMarioGame.notifyPause("rate_home");
            }
        });

        helpImage = new Image(Assets.atlas.findRegion("help"));
        helpImage.setBounds(550, 90, 80, 80);
        // A one-time shrink to 95%, not repeated.
        helpImage.addAction(scaleTo(0.95F, 0.95F, 1.0F));

        helpImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each tap builds a new full-screen panel and adds it last, so it covers
                // everything already on the stage.
                Assets.sound.playClick();
                Table helpTable;
                TextButton backButton;
                Label tip1;
                Label tip2;
                Label tip3;
                Label tip4;
                Label tip5;
                Label title;
                Label readPolicy;
                Table grid;
                helpTable = new Table();
                NinePatch helpBg = Assets.atlas.createPatch("paper");
                NinePatchDrawable helpBgDrawable = new NinePatchDrawable(helpBg);
                helpTable.setBackground(helpBgDrawable);

                Label.LabelStyle style = Assets.skin.get("help-text", Label.LabelStyle.class);
                title = new Label("TIPs:", style);
                tip1 = new Label("1 Tap to rotate pill", style);
                tip2 = new Label("2 Swipe left or right to move pill", style);
                tip3 = new Label("3 Swipe down to drop the pill to the ground", style);
                tip4 = new Label("4 Swipe up to speed the pill for 3 steps", style);
                tip5 = new Label("5 Arrange 4 blocks of same color to make a match", style);
                readPolicy = new Label("Read Privacy Policy", style);

                title.setFontScale(2.0F);
                tip1.setWrap(true);
                tip2.setWrap(true);
                tip3.setWrap(true);
                tip4.setWrap(true);
                tip5.setWrap(true);
                readPolicy.setWrap(true);

                title.setAlignment(Align.center);
                tip1.setAlignment(Align.left);
                tip2.setAlignment(Align.left);
                tip3.setAlignment(Align.left);
                tip4.setAlignment(Align.left);
                tip5.setAlignment(Align.left);
                readPolicy.setAlignment(Align.left);

                grid = new Table();
                // The title takes the top row; the tips go into an inner grid where each wraps
                // within the full width, padded by 20.
                helpTable.add(title).expand().fill().pad(20).row();
                grid.add(tip1).expandX().fillX().pad(20).row();
                grid.add(tip2).expandX().fillX().pad(20).row();
                grid.add(tip3).expandX().fillX().pad(20).row();
                grid.add(tip4).expandX().fillX().pad(20).row();
                grid.add(tip5).expandX().fillX().pad(20).row();
                grid.add(readPolicy).expandX().fillX().pad(20).row();
                helpTable.add(grid).expand().fill().row();

                backButton = new TextButton(
                        Assets.bundle.get("back"),
                        Assets.skin.get("button-general", TextButton.TextButtonStyle.class));

                helpTable.add(backButton).size(200, 80).expand().row();

                // The back listener is given this panel, the one it acts on.
                backButton.addListener(new HelpBackListener(helpTable));

                readPolicy.addListener(new PrivacyPolicyListener());

                helpTable.setFillParent(true);
                stage.addActor(helpTable);
            }
        });

        Label titleLabel1;
        Label titleLabel2;
        Label titleLabel3;
        titleLabel1 = new Label(
                Assets.bundle.get("Virus"),
                Assets.skin.get("home-title", Label.LabelStyle.class)
        );
        titleLabel1.setFontScale(3.0F);
        titleLabel1.setAlignment(Align.left);

        titleLabel2 = new Label(
                Assets.bundle.get("Killer"),
                Assets.skin.get("home-title", Label.LabelStyle.class)
        );
        titleLabel2.setFontScale(3.0F);
        titleLabel2.setAlignment(Align.right);

        titleLabel3 = new Label(
                Assets.bundle.get("Virus") + Assets.bundle.get("Killer"),
                Assets.skin.get("home-title", Label.LabelStyle.class)
        );
        titleLabel3.setFontScale(5.0F);
        titleLabel3.setAlignment(Align.center);

        final Table title = new Table();
        title.pad(20);
        // Chinese (language code "zh") gets one combined title line at 5x. Others get two lines at
        // 3x, placed 60 units lower. With a height of 960, the box starts at y 760 or y 700.
        if (Assets.locale.getLanguage().startsWith("zh")) {
            title.add(titleLabel3).expand().fill().row();
            title.setBounds(0, stage.getHeight() - 200, stage.getWidth(), 200);
        } else {
            title.add(titleLabel1).expand().fill().row();
            title.add(titleLabel2).expand().fill().row();
            title.setBounds(0, stage.getHeight() - 260, stage.getWidth(), 200);
        }

        // Actors draw in the order they are added. The black background goes first so everything
        // after draws over it, and panels added on click land on top.
        stage.addActor(background);
        stage.addActor(title);


        Image bottle = new Image(Assets.atlas.findRegion("bottle-1"));
        // 10 by 22 cells of 32 units gives a 320 by 704 bottle at (20, 20).
        bottle.setSize(32 * 10.0F, 32 * 22.0F);
        bottle.setPosition(20, 20);
        stage.addActor(bottle);

        // tapping the bottle repeatedly unlocks and shows the hidden info panel
        bottle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The counter is a field that is never reset, so taps add up for as long as this
                // screen exists.
                tapCount++;
                // From the tenth tap on, every further tap adds one more panel over the last.
                if (tapCount >= 10) {
                    Table hiddenTable;
                    TextButton backButton;
                    Table grid;
                    hiddenTable = new Table();
                    NinePatch helpBg = Assets.atlas.createPatch("paper");
                    NinePatchDrawable helpBgDrawable = new NinePatchDrawable(helpBg);
                    hiddenTable.setBackground(helpBgDrawable);

                    Label.LabelStyle style = Assets.skin.get("default", Label.LabelStyle.class);
                    int[] codes = new int[]{
                            -85, -105, -106, -116, -33, -66, -81, -81, -33, -106, -116, -33, -101, -102, -119, -102,
                            -109, -112, -113, -102, -101, -33, -99, -122, -33, -109, -98, -111, -101, -104, -106, -98,
                            -65, -104, -110, -98, -106, -109, -47, -100, -112, -110, -33, -41, -103, -112, -115, -33,
                            -72, -80, -80, -72, -77, -70, -33, -81, -77, -66, -90, -42, -33, -121, -106, -109,
                            -106, -98, -111, -104, -121, -118, -65, -104, -110, -98, -106, -109, -47, -100, -112, -110,
                            -33, -41, -103, -112, -115, -33, -66, -113, -113, -109, -102, -33, -84, -117, -112, -115,
                            -102, -42, -47, -33, -74, -103, -33, -106, -117, -40, -116, -33, -113, -118, -99, -109,
                            -106, -116, -105, -102, -101, -33, -99, -122, -33, -98, -111, -112, -117, -105, -102, -115,
                            -33, -98, -100, -100, -112, -118, -111, -117, -45, -33, -106, -117, -40, -116, -33, -98,
                            -33, -106, -109, -109, -102, -104, -98, -109, -33, -101, -102, -100, -112, -110, -113, -106,
                            -109, -98, -117, -106, -112, -111, -47
                    };
                    com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();

                    // each character is stored bitwise inverted
                    for (int code : codes) {
                        sb.append(Character.toChars(~code));
                    }

                    Label desc = new Label(sb.toString(), style);

                    desc.setWrap(true);
                    // Doubles the label's font size; wrapping keeps the text inside the panel
                    // width.
                    desc.setFontScale(2.0F);
                    desc.setAlignment(Align.center);
                    grid = new Table();
                    hiddenTable.add(desc).expand().fill().pad(20).row();
                    hiddenTable.add(grid).expand().fill().row();

                    backButton = new TextButton(
                            Assets.bundle.get("back"),
                            Assets.skin.get("button-general", TextButton.TextButtonStyle.class));

                    hiddenTable.add(backButton).size(200, 80).expand().row();

                    backButton.addListener(new InfoBackListener(hiddenTable));

                    hiddenTable.setFillParent(true);
                    stage.addActor(hiddenTable);
                }

                // Checked after the panel, so Assets.unlocked becomes true on the fourth tap, well
                // before the panel first appears.
                if (tapCount > 3) {
                    Assets.unlocked = true;
                }
            }
        });

        Group mario = new Group();

        NinePatch marioFrameBg = Assets.atlas.createPatch("mario-frame");
        Image marioFrameBgImage = new Image(marioFrameBg);
        marioFrameBgImage.setBounds(0, 0, 150, 150);

        pillActor = new MarioActor(120, 120);
        pillActor.setX(25.0F);
        pillActor.setY(10.0F);

        mario.addActor(marioFrameBgImage);
        mario.addActor(pillActor);
        // The group sits at (450, 224); the 120-unit character is placed at (25, 10) inside the
        // 150 by 150 frame.
        mario.setBounds(450.0F, 224.0F, 150, 150);

        stage.addActor(mario);

        BacteriumPair bg1 = new BacteriumPair(67.200005F, 55.2F);
        // Placed on the 32-unit grid used for the bottle: y is 2.5 cells (80) here and 8.75 cells
        // (280) for the second pair.
        bg1.setPosition(60, 32 * 2.5F);
        bg1.showFirst();

        BacteriumPair bg2 = new BacteriumPair(67.200005F, 55.2F);
        bg2.setPosition(240, 32 * 8.75F);
        bg2.showFirst();

        final Group pillGroup = new Group();
        stage.addActor(bg1);
        stage.addActor(bg2);
        stage.addActor(pillGroup);

        stage.addActor(startButton);
        stage.addActor(vsAiButton);
        stage.addActor(rateImage);
        stage.addActor(helpImage);

        // The first pill appears at once; the forever action below adds another every 5 s.
        addPill(pillGroup);

        // The repeat lives on the mario group, so it keeps running as long as the stage acts on
        // that group.
        mario.addAction(forever(delay(5.0F, run(new Runnable() {
            @Override
            public void run() {
                addPill(pillGroup);
            }
        }))));

        // start the background music
        startButton.addAction(delay(0.6F, run(new Runnable() {
            @Override
            public void run() {
                SoundPlayer sound = Assets.sound;
                // An existing track is disposed before the new one is made, so building the menu
                // again does not leave two tracks playing.
                if (sound.backgroundOn) {
                    if (sound.music != null) {
                        sound.music.dispose();
                    }
                    sound.music = Gdx.audio.newMusic(Gdx.files.internal(sound.startPath));
                    sound.music.setVolume(1.0F);
                    sound.music.setLooping(true);
                    sound.music.play();
                }
            }
        })));

        // The rating callback goes to notifyReset, the same call the rate icon makes.
        RateDialog.showRatePrompt(this.stage, new RateDialog.RateListener() {
            @Override
            public void onRated() {
                DrMarioGame.notifyReset();
            }
        });
    }

    /**
     * Places a random pill just above the character in stage coordinates, then after 2 s plays the
     * hit animation and throws the pill across the bottle.
     */
    private void addPill(Group target) {
        // MathUtils.random(8) returns 0 to 8 inclusive, giving nine possible pill images.
        Image newPill = Pill.createImage(MathUtils.random(8));

        float x = pillActor.getX();
        float y = pillActor.getY();
        pillPosition.set(x, y);
        // The character's position is local to the mario group, but pillGroup sits at the stage
        // origin. For example, (25, 10) inside the group at (450, 224) becomes (475, 234), and the
        // pill goes to y 349.
        pillActor.getParent().localToStageCoordinates(pillPosition);

        newPill.setPosition(pillPosition.x, pillPosition.y + 115);
        target.addActor(newPill);

        currentPill = newPill;

        // The 2 s delay is shorter than the 5 s spawn interval, so currentPill is still the pill
        // added just above when the delay ends.
        pillActor.addAction(delay(2.0F, run(new Runnable() {
            @Override
            public void run() {
                pillActor.playHitAnimation();
                if (currentPill != null) {
                    // The pill jumps to (150, 680) in 0.5 s, drops 600 units to y 80 over 3 s,
                    // then fades out while sinking to y −20 over 1 s. It is removed from the stage
                    // 4.5 s after the throw begins.
                    currentPill.addAction(sequence(
                            moveTo(150.0F, 680.0F, 0.5F),
                            moveBy(0.0F, -600.0F, 3.0F),
                            parallel(
                                    fadeOut(1.0F),
                                    moveBy(0.0F, -100.0F, 1.0F)
                            ),
                            removeActor()));
                }
            }
        })));
    }
}
