/*
 * Shows a bacterium figure as one of two three-frame animations chosen by color. Only one
 * animation is attached at a time. The constructor attaches the first; showFirst and showSecond
 * detach both and attach the chosen one. flipWidths mirrors both animations.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.pelvivex.drmario.Assets;

/**
 * Bacterium figure that switches between two animations.
 */
public final class BacteriumPair extends Group {

    /**
     * Rows are indexed by the color argument. Each row gives the atlas names of the first and
     * second animation, and each name must match at least three regions.
     */
    static final String[][] pairFrames = {
            {"bact-a", "bact-b"},
            {"bac-bluea", "bac-blueb"},
            {"bac-reda", "bac-redb"}};

    /**
     * @param width  target width
     * @param height target height
     */
    public BacteriumPair(float width, float height) {
        this(width, height, 0);
    }

    /**
     * @param color 0=default,1=blue,2=red
     */
    public BacteriumPair(float w, float h, int color) {

        Array<AtlasRegion> regions = Assets.atlas.findRegions(pairFrames[color][0]);
        // Frames advance every 0.2 s and loop, so one full cycle lasts 0.6 s.
        first = new AnimatedActor(new AtlasRegion[] {regions.get(0), regions.get(1), regions.get(2)}, .2f);
        addActor(first);

        regions = Assets.atlas.findRegions(pairFrames[color][1]);
        second = new AnimatedActor(new AtlasRegion[] {regions.get(0), regions.get(1), regions.get(2)}, .2f);

        this.setWidth(w);
        this.setHeight(h);

        second.setWidth(w);
        second.setHeight(h);

        first.setWidth(w);
        first.setHeight(h);

    }

    private AnimatedActor first, second;

    public final void showFirst() {
        first.remove();
        second.remove();
        addActor(first);
    }

    public final void showSecond() {
        first.remove();
        second.remove();
        addActor(second);
    }

    /**
     * Mirrors both animations horizontally.
     */
    public final void flipWidths() {
        // A negative width draws the frame mirrored, extending to the left of x. Calling this
        // again restores the original orientation.
        first.setWidth(-first.getWidth());
        second.setWidth(-second.getWidth());
    }


}
