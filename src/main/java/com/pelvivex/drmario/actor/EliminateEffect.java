/*
 * Builds the one-shot burst effect from every "eliminate" atlas region. Frames advance every 0.16
 * s without looping, while scale actions pop the effect from half size up to double size around
 * its centre.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.pelvivex.drmario.Assets;

public final class EliminateEffect extends AnimatedActor {

    public static EliminateEffect create() {
        Array<AtlasRegion> tmp = Assets.atlas.findRegions("eliminate");
        AtlasRegion[] regions = new AtlasRegion[tmp.size];
        for (int i =0; i < regions.length; i++) {
            regions[i] = tmp.get(i);
        }
        EliminateEffect instance = new EliminateEffect(regions);
        instance.setSize(32f, 32f);
        instance.setOrigin(Align.center);
        // After 0.2 s at normal size, the effect snaps to half size and then grows to twice size
        // over 0.4 s, so the motion ends 0.6 s after creation.
        instance.addAction(Actions.sequence(
                Actions.delay(0.2f)
                , Actions.scaleTo(0.5f, 0.5f)
                , Actions.scaleTo(2f, 2f, 0.4f)));
        return instance;
    }

    /**
     * One-shot eliminate effect animation.
     *
     */
    private EliminateEffect(AtlasRegion[] regions) {
        super(regions, 0.16f, false);

    }


}
