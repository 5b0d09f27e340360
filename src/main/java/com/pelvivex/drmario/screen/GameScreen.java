/*
 * Runs one level of the pill-dropping game. The constructor sets the level's shared metrics and
 * builds the bottle, HUD and next-piece preview. It wires drag and tap gestures on the bottle
 * image to the board view's shift, drop and rotate calls. The board view reports new previews and
 * spawns through a listener, which flies a shadow image from the preview frame into the bottle.
 * Each frame, render reads the board view's state: a win or loss shows an overlay panel and parks
 * the state until a delayed action moves it on, and the closing states score the level, store its
 * stars and replace this screen.
 */
package com.pelvivex.drmario.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.pelvivex.drmario.actor.BoardView.State.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.BoardMetrics;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.LevelNames;
import com.pelvivex.drmario.actor.BacteriumPair;
import com.pelvivex.drmario.actor.BoardView;
import com.pelvivex.drmario.actor.CharacterActor;
import com.pelvivex.drmario.actor.MarioActor;
import com.pelvivex.drmario.board.Board;
import com.pelvivex.drmario.ui.HudPanel;

/**
 * Instances come only from create, because the constructor is private.
 */
public final class GameScreen extends BaseScreen {

    private BoardView board;
    private MarioActor nextPreview;
    private HudPanel infoPanel;
    /**
     * Zero-based level index; the HUD shows it plus one.
     */
    private int level;

    /**
     * Holds the bottle, board, HUD and preview panel, raised 50 units above the stage bottom, so
     * the positions given to its children are relative to that offset.
     */
    private Group playfield = new Group();

    private GameScreen(int level) {
        super(470, 754);
        this.level = level;
        // The metrics are shared through Assets and must be set before BoardView reads the virus rows
        // and count below.
        Assets.metrics = new BoardMetrics(level);

        playfield.setY(50);

        Image bg = new Image(Assets.atlas.findRegion("background-1"));
        bg.setScaling(Scaling.fill);
        bg.setFillParent(true);
        stage.addActor(bg);
        stage.addActor(playfield);

        Image dropZone = new Image(Assets.atlas.findRegion("bottle-1"));
        dropZone.setSize(320 + LevelNames.unitScale * 10f / 9f, 704);
        playfield.addActor(dropZone);

        Image settings = new Image(Assets.skin.getPatch("btn-pause"));
        settings.setSize(64, 64);
        // setBounds overrides the earlier size and puts the 64-unit button 10 units in from the
        // stage's top-right corner.
        settings.setBounds(
                stage.getWidth() - 64 - 10,
                stage.getHeight() - 64 - 10,
                64, 64);
        stage.addActor(settings);
        settings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.sound.playClick();
                // The pause screen is pushed on top of this one, unlike the level-end cases below,
                // which pop this screen first; PauseScreen's resume pops it again.
                DrMarioGame.pushScreen(new PauseScreen());
            }
        });

        infoPanel = new HudPanel(Assets.skin);
        // The board view calls back into this listener. position is one vector reused for every
        // coordinate conversion, and shadow keeps the latest image passed to onNextPreview.
        board = new BoardView(Assets.metrics.maxVirusRow, Assets.metrics.virusCount, infoPanel, new BoardView.BoardListener() {

            Vector2 position = new Vector2();
            private Image shadow = null;

            @Override
            public void onSpawnAvailable(boolean spawnAvailable) {
                if (spawnAvailable) {
                    nextPreview.playHitAnimation();

                    // Until onNextPreview has run, shadow is null and only the hit animation
                    // plays. The target point is half the board width across and row count times
                    // 32 up, taken in the playfield's space. It is converted to stage coordinates
                    // because the shadow is a stage child, and the shadow glides there in 0.5 s
                    // and is then removed.
                    if (shadow != null) {
                        position.set(BoardView.getHalfWidth(),
                                Board.getRowCount() * 32f);
                        board.getParent().localToStageCoordinates(position);
                        shadow.addAction(sequence(moveTo(position.x, position.y, 0.5f), removeActor()));
                    }
                }
            }

            @Override
            public void onNextPreview(Image shadow) {
                // The preview's position is converted through its parent panel to stage
                // coordinates and raised by 80, so the shadow starts above the preview frame.
                float x = nextPreview.getX();
                float y = nextPreview.getY();
                position.set(x, y);
                nextPreview.getParent().localToStageCoordinates(position);
                shadow.setPosition(position.x, position.y + 80);
                shadow.setName("shadow");

                // Outside RUNNING the shadow is only remembered; it is not put on the stage.
                if (board.state == BoardView.State.RUNNING)
                    stage.addActor(shadow);

                this.shadow = shadow;
            }
        });
        playfield.addActor(board);
        board.setX(32);
        board.setY(32);

        // Touches on the bottle pass the board view and reach dropZone below it.
        playfield.setTouchable(Touchable.childrenOnly);
        board.setTouchable(Touchable.disabled);

        dropZone.setTouchable(Touchable.enabled);
        dropZone.addListener(new DragListener() {
            // lastX and lastY are the drag anchor in bottle coordinates; stepped and lastStepTime
            // limit how often a move is made.
            private float lastX = 0, lastY = 0;
            private boolean stepped = false;
            private long lastStepTime = 0;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);

                // The anchor is this gesture's start even while the board is not controllable,
                // so control returning during the drag counts from here.
                lastX = x;
                lastY = y;
                if (!board.canControl()) return;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);

                if (!board.canControl()) return;

                // columns, right is positive, left is negative
                int deltaX = (int) ((x - lastX) / 32f);
                // rows, up is positive, down is negative
                int deltaY = (int) ((y - lastY) / 32f);
                // A movement under 32 units on both axes does nothing and leaves the anchor where
                // it was, so a slow drag builds up until it covers a full cell. The int cast
                // truncates toward zero, so -40 gives -1 rather than -2.
                if (deltaX == 0 && deltaY == 0) return;

                // at most one step per 100 ms
                if (System.currentTimeMillis() - lastStepTime > 100) stepped = false;

                // Once a step is taken, later drag events are dropped until more than 100 ms have
                // passed. The anchor still holds the last stepped point, so any distance covered
                // meanwhile becomes the next step. Example: anchor x=10, next accepted event at
                // x=80, deltaX = 70/32 truncated to 2, so shiftCurrent(2).
                if (!stepped) {
                    stepped = true;
                    lastStepTime = System.currentTimeMillis();

                    // Horizontal movement takes precedence: when both deltas are nonzero only
                    // shiftCurrent runs, and resetting the anchor discards the vertical part.
                    if (deltaX != 0) {
                        board.shiftCurrent(deltaX);

                        lastX = x;
                        lastY = y;
                    } else if (deltaY != 0) {
                        // An upward drag calls releaseDrop and a downward drag calls dropCurrent;
                        // each step moves the anchor to the current point.
                        if (deltaY > 0) {
                            board.releaseDrop();

                            lastX = x;
                            lastY = y;
                        } else if (deltaY < 0) {
                            board.dropCurrent();

                            lastX = x;
                            lastY = y;
                        }
                    }
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                super.dragStop(event, x, y, pointer);
            }
        });
        dropZone.addListener(new ActorGestureListener() {

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                Gdx.app.log("platscreen", "tap try");
                // A tap anywhere on the bottle rotates the current piece, but only while the board
                // accepts control.
                if (!board.canControl()) return;
                Gdx.app.log("platscreen", "tap ok");
                board.rotateCurrent();

                super.tap(event, x, y, count, button);
            }
        });

        // The HUD and the preview panel form a column to the right of the bottle, in playfield
        // coordinates.
        infoPanel.setBounds(330, 10, 130, 204);
        playfield.addActor(infoPanel);
        // The level is stored zero-based, so level 0 shows as 1.
        infoPanel.setLevel("" + (level + 1));
        infoPanel.setVirusCount("" + board.grid.virusesLeft);

        Group panel = new Group();

        Image nextFrame = new Image(Assets.atlas.findRegion("mario-frame2"));
        nextFrame.setBounds(0, 0, 130, 130);

        // The preview sits inside a 130-unit frame group that is stacked above the HUD at y 224.
        nextPreview = new MarioActor(80, 80);
        nextPreview.setX(25);
        nextPreview.setY(10);

        panel.addActor(nextFrame);
        panel.addActor(nextPreview);

        panel.setBounds(330, 224, 130, 130);
        playfield.addActor(panel);

        Assets.sound.playBackground();
        DrMarioGame.notifyLevelEnd("" + Assets.metrics.level);
    }

    public static GameScreen create(int level) {
        DrMarioGame.isTrialMode();
        return new GameScreen(level);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Each case below runs once per transition. WON and LOST switch the state straight to
        // SPAWNING, which this switch ignores. A delayed stage action later sets SETTLING after 4
        // s or IDLE after 3 s, and those cases end the level.
        switch (board.state) {
            case WON:
                final Image dim = new Image(Assets.skin.getRegion("white"));
                dim.setScaling(Scaling.fill);
                dim.setFillParent(true);
                // The grey overlay starts fully transparent and fades to 75% opacity over one
                // second.
                dim.setColor(0.5f, 0.5f, 0.5f, 0);
                dim.addAction(alpha(0.75f, 1));
                stage.addActor(dim);
                stage.addAction(delay(4f, run(new Runnable() {
                    @Override
                    public void run() {
                        board.state = BoardView.State.SETTLING;
                    }
                })));
                board.state = BoardView.State.SPAWNING;

                Group panel = new Group();

                final CharacterActor character = new CharacterActor();
                Image frame = new Image(Assets.atlas.createPatch("mario-frame"));
                frame.setBounds(0, 0, 260, 130);
                // The character starts at x 200, walks 50 units left over one second and then
                // switches to its attack pose; the bacteria switch to their second look after 1.5
                // s.
                character.setPosition(200, 10);
                character.showWalk();
                character.addAction(sequence(moveBy(-50, 0, 1), run(new Runnable() {
                    @Override
                    public void run() {
                        character.showAttack();
                    }
                })));

                final BacteriumPair bacteria = new BacteriumPair(67.200005f, 55.2f);
                bacteria.setPosition(80, 10);
                bacteria.showFirst();
                bacteria.addAction(sequence(delay(1.5f), run(new Runnable() {
                    @Override
                    public void run() {
                        bacteria.showSecond();
                    }
                })));

                panel.addActor(frame);
                panel.addActor(bacteria);
                panel.addActor(character);

                // Centred horizontally on the stage, 224 units above its bottom.
                panel.setBounds((stage.getWidth() - 260) / 2, 224, 260, 130);
                stage.addActor(panel);

                Assets.sound.playWin();
                break;
            case LOST:
                Image cover = new Image(Assets.skin.getRegion("white"));
                cover.setScaling(Scaling.fill);
                cover.setFillParent(true);
                cover.setColor(0.5f, 0.5f, 0.5f, 0);
                cover.addAction(alpha(0.75f, 1));
                stage.addActor(cover);
                stage.addAction(delay(3f, run(new Runnable() {
                    @Override
                    public void run() {
                        board.state = BoardView.State.IDLE;
                    }
                })));
                board.state = BoardView.State.SPAWNING;

                Group losePanel = new Group();

                Image loseFrame = new Image(Assets.atlas.createPatch("mario-frame"));
                loseFrame.setBounds(0, 0, 260, 130);

                BacteriumPair first = new BacteriumPair(56f, 46f);
                first.setPosition(30, 10);
                first.showFirst();
                // Only the first bacteria look is used here; it doubles in size over one second
                // while the character shows its falling pose.
                first.addAction(scaleTo(2, 2, 1f));

                CharacterActor loseCharacter = new CharacterActor();
                loseCharacter.setPosition(130, 10);
                loseCharacter.showLoseFall();

                losePanel.addActor(loseFrame);
                losePanel.addActor(first);
                losePanel.addActor(loseCharacter);

                losePanel.setBounds((stage.getWidth() - 260) / 2, 224, 260, 130);
                stage.addActor(losePanel);

                Assets.sound.playLose();
                break;
            case IDLE:
                // This screen is popped before GameOverScreen is pushed, so the level is replaced
                // rather than left beneath it.
                DrMarioGame.popScreen();
                DrMarioGame.pushScreen(new GameOverScreen());
                break;
            case SPAWNING:
            case RUNNING:
                break;
            case SETTLING:
                // Stars come from pieces used per virus the level started with. Example: 40 pieces
                // over 8 viruses gives 5.0, which falls under 5.5 and earns 2 stars; 6.5 or more
                // earns none.
                float rate = ((float) board.pieceCount) / board.grid.virusCount;
                int stars;
                if (rate < 4.5f) stars = 3;
                else if (rate < 5.5f) stars = 2;
                else if (rate < 6.5f) stars = 1;
                else stars = 0;

                // save to storage
                if (Assets.saveData.scores.size() == Assets.metrics.level) {
                    // create
                    Assets.saveData.scores.add(stars);
                    // scores is indexed by level. When its size equals this level, this is the
                    // level's first recorded result and appending puts it at that index, so later
                    // plays of the level take the update branch.
                    Assets.saveData.saveScores();
                } else {
                    // update
                    if (stars > Assets.saveData.scores.get(Assets.metrics.level)) {
                        // save to storage
                        Assets.saveData.scores.set(Assets.metrics.level, stars);
                        // The stored value is replaced only by a higher star count, so replaying a
                        // level never lowers its score.
                        Assets.saveData.saveScores();
                    }
                }

                String score = "" + board.score;
                // String.format here uses the default locale, so the decimal separator can differ
                // between devices.
                String pillsPerVirus = String.format("%.2f", rate);
                // Only the first four characters are kept. For example, "12.35" becomes "12.3",
                // while "4.00" is unchanged.
                if (pillsPerVirus.length() > 4) pillsPerVirus = pillsPerVirus.substring(0, 4);

                // Like the game-over case, the level screen is popped so that WinScreen replaces
                // it.
                DrMarioGame.popScreen();
                DrMarioGame.pushScreen(new WinScreen(score, stars, pillsPerVirus));
                break;
        }
    }
}
