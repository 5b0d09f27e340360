/*
 * Builds the in-game side panel as a single-column table on a nine-patch background, with each
 * left-aligned caption row followed by its right-aligned value row. The level and virus values
 * change through setters, while scoreLabel is public and has no setter in this class. When
 * Assets.unlocked holds, an extra FPS row is added and refreshed from act.
 */
package com.pelvivex.drmario.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelvivex.drmario.Assets;

public final class HudPanel extends Table {

    private Label levelLabel;
    public Label scoreLabel;
    private Label virusLabel;
    private Label fpsLabel;

    public HudPanel(Skin skin) {
        NinePatchDrawable background = new NinePatchDrawable(Assets.atlas.createPatch("scroe-pane"));
        setBackground(background);
        // Every caption and value uses the skin's hud-text label style.
        final Label.LabelStyle labelStyle = skin.get("hud-text", Label.LabelStyle.class);
        final Label levelCaption = new Label(Assets.bundle.get("hud_level"), labelStyle);
        this.levelLabel = new Label("1-1", labelStyle);
        final Label scoreCaption = new Label(Assets.bundle.get("hud_score"), labelStyle);
        this.scoreLabel = new Label("0", labelStyle);
        final Label virusCaption = new Label(Assets.bundle.get("hud_virus"), labelStyle);
        this.virusLabel = new Label("0", labelStyle);
        // Each add ends with row(), which keeps the table to one column. expandX and fillX make
        // each label span the panel width, and the right alignment set below needs that width to
        // push values to the right edge.
        add(levelCaption).expandX().fillX().left().pad(2.0f).row();
        add(this.levelLabel).expandX().fillX().right().pad(2.0f).row();
        add(virusCaption).expandX().fillX().left().pad(2.0f).row();
        add(this.virusLabel).expandX().fillX().right().pad(2.0f).row();
        add(scoreCaption).expandX().fillX().left().pad(2.0f).row();
        add(this.scoreLabel).expandX().fillX().right().pad(2.0f).row();
        // The FPS label and its timer are set only in this branch, and act checks the same flag
        // before it uses them.
        if (Assets.unlocked) {
            final Label fpsCaption = new Label("FPS:", labelStyle);
            this.fpsLabel = new Label("0", labelStyle);
            add(fpsCaption).expandX().fillX().left().pad(2.0f).row();
            add(this.fpsLabel).expandX().fillX().right().pad(2.0f).row();
            this.fpsUpdateTime = TimeUtils.nanoTime();
            this.fpsLabel.setAlignment(Align.right);
        }
        this.levelLabel.setAlignment(Align.right);
        this.virusLabel.setAlignment(Align.right);
        this.scoreLabel.setAlignment(Align.right);
    }

    public final void setLevel(final String text) {
        this.levelLabel.setText(text);
    }

    public final void setVirusCount(final String text) {
        this.virusLabel.setText(text);
    }

    /**
     * Nanosecond time of the last FPS refresh, as read from TimeUtils.nanoTime.
     */
    long fpsUpdateTime;

    @Override
    public final void act(final float dt) {
        super.act(dt);
        // refresh the FPS readout once per second
        if (Assets.unlocked && TimeUtils.nanoTime() - this.fpsUpdateTime > 1000000000L) {
            this.fpsLabel.setText(Gdx.graphics.getFramesPerSecond()+"");
            this.fpsUpdateTime = TimeUtils.nanoTime();
        }
    }
}
