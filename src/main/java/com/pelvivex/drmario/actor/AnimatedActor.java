package com.pelvivex.drmario.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.pelvivex.drmario.Assets;

/**
 * Minimal animated sprite actor backed by an atlas region strip.
 */
public class AnimatedActor extends Actor {

    /**
     * Frames in draw order. The Animation reads this Array.
     */
    protected Array<AtlasRegion> regions;
    protected Animation<AtlasRegion> animation;
    protected float stateTime = 0;
    private boolean looping = true;

    protected TextureRegion currentFrame;

    /**
     * Create an animation by searching regions with {@code name}.
     */
    public AnimatedActor(String name) {
        regions = Assets.atlas.findRegions(name);
        animation = new Animation<AtlasRegion>(0.5f, regions);

        // A random start within the first frame (0.5 s) keeps many actors that share a strip from
        // animating in step.
        stateTime = MathUtils.random() * 0.5f;
        // Sets the first frame now so draw has a frame before the first act.
        currentFrame = animation.getKeyFrame(0, looping);
    }

    /**
     * @param regions      animation frames
     * @param duration     seconds per frame
     * @param isLooping    whether animation loops
     */
    public AnimatedActor(AtlasRegion[] regions, float duration, boolean isLooping) {
        // Copied into a libGDX Array because that is what Animation takes.
        this.regions = new Array<AtlasRegion>();
        for (int i = 0; i < regions.length; i++) {
            this.regions.add(regions[i]);
        }
        animation = new Animation<AtlasRegion>(duration, this.regions);

        // Offset by up to one frame duration so copies do not run in sync.
        stateTime = MathUtils.random() * duration;

        this.looping = isLooping;
        // Sets the first frame now so draw has a frame before the first act.
        currentFrame = animation.getKeyFrame(0, isLooping);
    }

    public AnimatedActor(AtlasRegion[] regions, float duration) {
        this(regions, duration, true);
    }

    /**
     * Reset animation timer to the first frame.
     */
    public final void restart() {
        // For non-looping animations this replays from the first frame. It also drops the random
        // start offset.
        stateTime = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        stateTime += delta;
        // Non-looping animations hold their last frame once the time passes the end.
        currentFrame = animation.getKeyFrame(stateTime, looping);
    }

    /**
     * Draw current frame using Actor position, scale, and rotation.
     * Note: uses {@code getColor().a * parentAlpha} for tint alpha.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        float x = getX();
        float y = getY();
        float sx = getScaleX();
        float sy = getScaleY();
        float w = getWidth();
        float h = getHeight();
        float r = getRotation();
        // Fast path when there is no scale or rotation; otherwise the frame is transformed around
        // the actor's origin.
        if (sx == 1 && sy == 1 && r == 0) {
            batch.draw(currentFrame, x, y, w, h);
        } else {
            batch.draw(currentFrame, x, y, getOriginX(), getOriginY(), w, h, sx, sy, r);
        }
    }




}
