/*
 * Runs a versus-AI match: the player's full-size board and a 0.4-scale AI board are built from
 * grids with the same virus settings, and drags and taps on the background become shift, drop and
 * rotate calls on the player's board. Each AI spawn starts a ThinkTask thread, gated by the shared
 * ai.ready flag, and render advances the AI controller during play. Each frame, render reads both
 * boards' states: a decisive state shows a result banner and parks both boards in SPAWNING. A
 * delayed action later sets the player state to SETTLING or IDLE, which records the result, pops
 * this screen and pushes the leaderboard. setAiLevel must run before construction, since its
 * static value goes out with every notify call.
 */
package com.pelvivex.drmario.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.drmario.Assets;
import com.pelvivex.drmario.BoardMetrics;
import com.pelvivex.drmario.DrMarioGame;
import com.pelvivex.drmario.LevelNames;
import com.pelvivex.drmario.SaveData;
import com.pelvivex.drmario.actor.BacteriumPair;
import com.pelvivex.drmario.actor.BoardView;
import com.pelvivex.drmario.actor.CharacterActor;
import com.pelvivex.drmario.actor.MarioActor;
import com.pelvivex.drmario.actor.Pill;
import com.pelvivex.drmario.actor.PillController;
import com.pelvivex.drmario.actor.ThinkTask;
import com.pelvivex.drmario.board.Board;
import com.pelvivex.drmario.board.Solver;
import com.pelvivex.drmario.ui.HudPanel;

public final class VsAiGameScreen extends BaseScreen {
    private int level;

    private HudPanel infoPanel;
    private BoardView playerBoard, aiBoard;
    private MarioActor nextPreview;

    private Group gameGroup = new Group();
    private PillController ai = new PillController();

    /**
     * Static, so it is set through setAiLevel before the screen exists, and every notify call here
     * reads it; it keeps its value from one match to the next.
     */
    private static int aiLevel;

    /**
     * Reached only through newVsAiScreen. Passes 470 by 754 to BaseScreen, and placements below
     * such as the pause button and the result banner are worked out from the stage's width and
     * height.
     */
    private VsAiGameScreen(int level) {
        super(470, 754);
        this.level = level;
        // Stored globally before the grids are built, because the virus rows and count read below
        // come from it.
        Assets.metrics = new BoardMetrics(level);

        // Raises the whole play area by 50 units, so the board, panels and AI bottle below sit 50
        // above their own y values on the stage.
        gameGroup.setY(50f);

        Image background = new Image(Assets.atlas.findRegion("background-1"));
        background.setScaling(Scaling.fill);
        background.setFillParent(true);

        stage.addActor(background);
        stage.addActor(gameGroup);

        Image bottle = new Image(Assets.atlas.findRegion("bottle-1"));
        // widen the bottle by the unit scale, as GameScreen does
        bottle.setSize(LevelNames.unitScale * 10f / 9f + 320f, 704);
        gameGroup.addActor(bottle);

        Image pauseButton = new Image(Assets.skin.getPatch("btn-pause"));
        pauseButton.setSize(64, 64);
        // Pinned 10 units in from the top-right corner: on a 470 by 754 stage that is x = 470 - 64
        // - 10 = 396 and y = 754 - 64 - 10 = 680.
        pauseButton.setBounds(stage.getWidth() - 64 - 10,
                stage.getHeight() - 64 - 10, 64, 64);

        stage.addActor(pauseButton);

        // Add the click event listener on the pause button.
        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                Assets.sound.playClick();
                DrMarioGame.pushScreen(new PauseScreen());
            }
        });

        infoPanel = new HudPanel(Assets.skin);

        int maxVirusRow = Assets.metrics.maxVirusRow;
        int virusCount = Assets.metrics.virusCount;
        // Both grids take the same row limit and virus count, and copyInto is applied to the pair
        // before either view wraps its grid.
        Board playerGrid = new Board(maxVirusRow, virusCount);
        Board aiGrid = new Board(maxVirusRow, virusCount);

        Board.copyInto(playerGrid, aiGrid);

        // player board
        playerBoard = new BoardView(playerGrid, infoPanel, new BoardView.BoardListener() {
            // aux object
            Vector2 position = new Vector2();
            // Holds the last cloned preview so that the next successful spawn can act on it; it
            // stays null until the first onNextPreview call.
            private Image shadow = null;

            @Override
            public void onSpawnAvailable(boolean success) {
                // On success the preview plays its hit animation. Any pending clone glides over
                // 0.5 s to half the board width across and row count times 32 up, taken in the
                // parent's coordinates and converted to stage space, and is then removed.
                if (success) {
                    nextPreview.playHitAnimation();
                    if (shadow != null) {
                        position.set(BoardView.getHalfWidth(),
                                Board.getRowCount() * 32f);
                        playerBoard.getParent().localToStageCoordinates(position);

                        shadow.addAction(Actions.sequence(
                                Actions.moveTo(position.x, position.y, 0.5f),
                                Actions.removeActor()
                        ));
                    }
                }
            }

            @Override
            public void onNextPreview(Image cloned) {
                // The clone is added straight to the stage, so the preview's position is converted
                // to stage coordinates first; the clone then appears 80 units above the preview
                // whatever the group offsets are.
                float x = nextPreview.getX();
                float y = nextPreview.getY();
                position.set(x, y);
                nextPreview.getParent().localToStageCoordinates(position);

                cloned.setPosition(position.x, position.y + 80);
                cloned.setName("shadow");

                // The clone is shown only while the player board is RUNNING, but it is kept as the
                // shadow in every case.
                if (playerBoard.state == BoardView.State.RUNNING)
                    stage.addActor(cloned);

                shadow = cloned;
            }
        });

        gameGroup.addActor(playerBoard);
        playerBoard.setX(32);
        playerBoard.setY(32);

        // AI board
        Group aiGroup = new Group();
        aiBoard = new BoardView(aiGrid, null, new BoardView.BoardListener() {
            @Override
            public void onSpawnAvailable(boolean success) {
                // Only logs when the AI's board reports it can't be controlled; the search still
                // goes ahead.
                if (!ai.board.canControl())
                    Gdx.app.log("ai", "bad think time");
                // ready is read under ai's monitor; when it is already true a search is pending,
                // and no second thread starts.
                synchronized (ai) {
                    if (ai.ready) return;
                }

                Gdx.app.log("ai", "---");
                // The search starts from the falling pill's current column, row, orientation and
                // type, copied into a fresh Placement.
                Solver.Placement target = new Solver.Placement();
                Pill current = ai.board.current;
                target.x = current.column;
                target.y = current.row;
                target.rotation = current.orientation;
                target.pill = current.typeId;
                Gdx.app.log("ai", "start:" + target.toString());
                // Set before the thread starts, so any further spawn callback in the meantime
                // returns at the check above.
                ai.ready = true;

                // The search runs on its own thread so the render loop isn't held up; it is handed
                // only the controller and the start placement.
                Thread thread = new Thread(new ThinkTask(ai, target));
                thread.start();
            }

            @Override
            public void onNextPreview(Image cloned) {
                // do nothing
            }
        });
        // The controller works through this view, which is why the listener above reads the
        // falling pill from ai.board.
        ai.board = aiBoard;
        aiGroup.setTouchable(Touchable.disabled);

        Image aiBottle = new Image(Assets.atlas.findRegion("bottle-1"));
        aiBottle.setSize(320, 704);
        aiGroup.addActor(aiBottle);
        aiGroup.addActor(aiBoard);
        aiBoard.setPosition(32,32);
        // At 0.4 scale the 320 by 704 bottle covers 128 by 281.6. Placed at x 330 it ends at 458,
        // inside the 470-wide stage, and it starts above the next-pill frame, which spans y 224 to
        // 354.
        aiGroup.setScale(0.4f);
        aiGroup.setX(330);
        aiGroup.setY(364);
        gameGroup.addActor(aiGroup);

        // With the play area untouchable, touches fall through to the background behind it, which
        // carries the drag and tap listeners; the pause button sits outside this group and stays
        // touchable.
        gameGroup.setTouchable(Touchable.disabled);

        background.setTouchable(Touchable.enabled);

        background.addListener(new DragListener() {
            // Pixels of drag needed for one step.
            private float THRESHOLD = 32;
            // gesture recognition
            private float startX = 0, startY = 0;
            // moveLocked and lastMoveTime together allow at most one move per 100 ms of dragging.
            private boolean moveLocked = false;
            private long lastMoveTime = 0L;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);

                if (!playerBoard.canControl()) return;

                startX = x;
                startY = y;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);

                if (!playerBoard.canControl()) return;

                // Whole steps since the last move, truncated toward zero. For example, a drag 70
                // units right gives deltaX 2, while a 20-unit drag gives 0 and no move.
                int deltaX = (int)((x - startX) / THRESHOLD);
                int deltaY = (int)((y - startY) / THRESHOLD);

                if (deltaX != 0 || deltaY != 0) {
                    // if 100 ms have passed since last move, enable new move
                    if (System.currentTimeMillis() - lastMoveTime > 100)
                        moveLocked = false;

                    if (moveLocked)
                        return;

                    moveLocked = true;
                    lastMoveTime = System.currentTimeMillis();

                    // A horizontal step wins over a vertical one when both are nonzero. After each
                    // move the start point is reset, so the next step is measured from here.
                    if (deltaX != 0) {
                        playerBoard.shiftCurrent(deltaX);
                        startX = x;
                        startY = y;
                        return;
                    }

                    if (deltaY != 0) {
                        // Stage y grows upward, so a positive deltaY is an upward drag, which
                        // calls releaseDrop; a downward drag calls dropCurrent.
                        if (deltaY > 0) {
                            playerBoard.releaseDrop();
                            startX = x;
                            startY = y;
                            return;
                        }

                        if (deltaY < 0) {
                            playerBoard.dropCurrent();
                            startX = x;
                            startY = y;
                            return;
                        }
                    }
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                super.dragStop(event, x, y, pointer);
            }
        });

        background.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                Gdx.app.log("platscreen", "tap try");

                // A tap while the board has no control does nothing and also skips the super call.
                if (!playerBoard.canControl())
                    return;

                Gdx.app.log("platscreen", "tap ok");

                playerBoard.rotateCurrent();
                super.tap(event, x, y, count, button);
            }
        });

        // Right column inside gameGroup: this panel spans y 10 to 214, the next-pill frame spans
        // 224 to 354, and the scaled AI bottle starts at 364.
        infoPanel.setBounds(330,10,130,204);
        gameGroup.addActor(infoPanel);

        infoPanel.setLevel("VS AI");
        infoPanel.setVirusCount(playerBoard.grid.virusesLeft + "");

        Group nextGroup = new Group();
        Image frame = new Image(Assets.atlas.findRegion("mario-frame2"));
        frame.setBounds(0,0,130,130);
        nextPreview = new MarioActor(80, 80);
        nextPreview.setX(25);
        nextPreview.setY(10);
        nextGroup.addActor(frame);
        nextGroup.addActor(nextPreview);

        nextGroup.setBounds(330, 224, 130, 130);

        gameGroup.addActor(nextGroup);

        Assets.sound.playBackground();

        // Sends the AI level as a string when the match starts, in the same form the win and lose
        // paths in render use.
        DrMarioGame.notifyLevelEnd("" + aiLevel);
    }

    public static void setAiLevel(int level) {
        VsAiGameScreen.aiLevel = level;
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The branches are checked in this order, so a player win or an AI loss takes precedence
        // over the reverse when both happen in the same frame.
        int playerState = playerBoard.state;
        int aiState = aiBoard.state;

        // Entered only once per result, because both boards are set to SPAWNING below. Later
        // frames fall into the branch that keeps calling ai.update until the delayed action
        // changes the player state.
        if (playerState == BoardView.State.WON || aiState == BoardView.State.LOST) {

            Image overlay = new Image(Assets.skin.getRegion("white"));
            overlay.setScaling(Scaling.fill);
            overlay.setFillParent(true);
            overlay.setColor(0.5f, 0.5f, 0.5f, 0.00f);
            overlay.addAction(Actions.alpha(0.75f, 1f));
            stage.addActor(overlay);

            // After 4 s the player board becomes SETTLING, and the SETTLING branch below turns
            // that into a recorded win and the move to the leaderboard.
            stage.addAction(Actions.delay(4f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    playerBoard.state = BoardView.State.SETTLING;
                }
            })));
            playerBoard.state = BoardView.State.SPAWNING;
            aiBoard.state = BoardView.State.SPAWNING;

            Group root = new Group();

            final Image frame = new Image(Assets.atlas.createPatch("mario-frame"));
            frame.setBounds(0,0,260,130);
            final CharacterActor character = new CharacterActor();
            character.setPosition(200, 10);
            character.showWalk();
            // The character walks 50 units left over 1 s and then switches to its attack pose; the
            // bacteria change to their second look at 1.5 s.
            character.addAction(Actions.sequence(
                    Actions.moveBy(-50, 0, 1),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            character.showAttack();
                        }
                    })
            ));

            final BacteriumPair bacteria = new BacteriumPair(56 * 1.2f, 46 * 1.2f);
            bacteria.setPosition(80, 10);
            bacteria.showFirst();
            bacteria.addAction(Actions.sequence(
                    Actions.delay(1.5f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            bacteria.showSecond();
                        }
                    })
            ));

            root.addActor(frame);
            root.addActor(bacteria);
            root.addActor(character);

            // Centred horizontally: on a 470-wide stage the 260-wide banner starts at x 105.
            root.setBounds((stage.getWidth() - 260) / 2, 224, 260, 130);
            stage.addActor(root);
            Assets.sound.playWin();

        } else if (playerState == BoardView.State.LOST || aiState == BoardView.State.WON) {

            Image overlay = new Image(Assets.skin.getRegion("white"));
            overlay.setScaling(Scaling.fill);
            overlay.setFillParent(true);
            overlay.setColor(0.5f, 0.5f, 0.5f, 0.00f);
            overlay.addAction(Actions.alpha(0.75f, 1f));
            stage.addActor(overlay);

            // A loss waits 3 s, one second less than a win, before IDLE triggers the loss
            // bookkeeping.
            stage.addAction(Actions.delay(3f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    playerBoard.state = BoardView.State.IDLE;
                }
            })));
            playerBoard.state = BoardView.State.SPAWNING;
            aiBoard.state = BoardView.State.SPAWNING;

            Group root = new Group();

            final Image frame = new Image(Assets.atlas.createPatch("mario-frame"));
            frame.setBounds(0,0,260,130);
            final BacteriumPair bacteria = new BacteriumPair(56, 46);
            bacteria.setPosition(30, 10);
            bacteria.showFirst();
            // The bacteria grow to twice their size over 1 s while the character shows its falling
            // pose.
            bacteria.addAction(Actions.scaleTo(2f, 2f, 1f));

            final CharacterActor character = new CharacterActor();
            character.setPosition(130, 10);
            character.showLoseFall();

            root.addActor(frame);
            root.addActor(bacteria);
            root.addActor(character);

            root.setBounds((stage.getWidth() - 260) / 2, 224, 260, 130);
            stage.addActor(root);
            Assets.sound.playLose();

        } else if (playerState == BoardView.State.IDLE) {

            // The loss count goes into preferences and is flushed at once, before the screen
            // changes.
            SaveData stats = Assets.saveData;
            stats.vsaiLosses += 1;
            stats.prefs.putInteger("vsaiLoseTime", stats.vsaiLosses);
            stats.prefs.flush();

            DrMarioGame.notifyLose("" + aiLevel);
            // This screen is popped before the leaderboard is pushed, with -1 passed here for a
            // loss and 1 for a win below.
            DrMarioGame.popScreen();
            DrMarioGame.pushScreen(LeaderboardScreen.create(-1));

        } else if (playerState == BoardView.State.SPAWNING || playerState == BoardView.State.RUNNING) {

            // During play, the AI controller is advanced here each frame with the frame delta.
            ai.update(delta);

        } else if (playerState == BoardView.State.SETTLING) {

            DrMarioGame.notifyWin("" + aiLevel);

            // The win count is stored the same way as losses, under its own preference key, and
            // flushed before the screen switch.
            SaveData stats = Assets.saveData;
            stats.vsaiWins += 1;
            stats.prefs.putInteger("vsaiWinTime", stats.vsaiWins);
            stats.prefs.flush();

            DrMarioGame.popScreen();
            DrMarioGame.pushScreen(LeaderboardScreen.create(1));

        }
    }

    /**
     * Runs GameScreen.create's check before construction. Call setAiLevel first.
     */
    public static VsAiGameScreen newVsAiScreen(int level) {
        DrMarioGame.isTrialMode();
        return new VsAiGameScreen(level);
    }
}
