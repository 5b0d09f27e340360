/*
 * Common base for the game's screens. Each screen owns a Stage drawn through a viewport that
 * stretches a fixed virtual size to the window, ignoring aspect ratio. render clears to black,
 * advances the stage and draws it. show makes the stage the input processor, and dispose frees the
 * stage and sets the disposed flag.
 */
package com.pelvivex.drmario.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class BaseScreen implements Screen {
    boolean disposed = false;

    protected Stage stage;
    private ScalingViewport viewport;
    private Label fpsLabel;

    public BaseScreen(int width, int height) {
        // With Scaling.stretch, a 320 by 480 screen on a 1080 by 1920 window scales x by 3.375 and
        // y by 4, so shapes distort when the ratios differ.
        viewport = new ScalingViewport(Scaling.stretch, width, height);
        stage = new Stage(viewport);
        Gdx.app.log("screen", this.toString() + " created");
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The FPS text is refreshed only when a label has been assigned to this field.
        if (fpsLabel != null) {
            fpsLabel.setText("FPS:" + Gdx.graphics.getFramesPerSecond());
        }
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void show() {
        // Only the screen that was shown last receives touches, since this replaces the previous
        // processor.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        stage.dispose();

        disposed = true;
        Gdx.app.log("screen", this.toString() + " disposed");
    }
}
