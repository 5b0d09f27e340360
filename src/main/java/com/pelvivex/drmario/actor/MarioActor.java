/*
 * Shows a figure as a still image, the first "mario-a" region. On playHitAnimation it swaps in a
 * looping animation of the next two regions for one second, then restores the image.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelvivex.drmario.Assets;

public final class MarioActor extends Group {

    static final class MarioState {
        public static final int IDLE = 1
                , HIT = 2
                , FALL = 3;
        private static final int[] values = {IDLE, HIT, FALL};

        protected MarioState() {};

    }

    private AnimatedActor hitAnim, idleAnim;
    private Image image;

    private int state = MarioState.IDLE;

    /**
     * @param w target width
     * @param h target height
     */
    public MarioActor(float w, float h) {

        // Hit frames change every 0.5 s, so the one-second hit shows each of the two frames once.
        hitAnim = new AnimatedActor(
                new AtlasRegion[] {
                         Assets.atlas.findRegions("mario-a").get(1)
                        , Assets.atlas.findRegions("mario-a").get(2)
                }, 0.5f);
        idleAnim = new AnimatedActor("mario-b");

        image = new Image(Assets.atlas.findRegions("mario-a").get(0));

        addActor(image);

        setWidth(w);
        setHeight(h);

        hitAnim.setWidth(w);
        hitAnim.setHeight(h);

        idleAnim.setWidth(w);
        idleAnim.setHeight(h);

        image.setWidth(w);
        image.setHeight(h);

    }


    /**
     * Swap to hit animation for a fixed duration, then restore idle image.
     */
    public final void playHitAnimation() {
        image.remove();
        addActor(hitAnim);
        // Restarting makes each hit begin on its first frame instead of the random offset set in
        // the AnimatedActor constructor.
        hitAnim.restart();

        // Each call queues its own delayed swap. Rapid calls therefore each remove hitAnim and add
        // the image when their second is up.
        this.addAction(Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public final void run() {
                hitAnim.remove();
                addActor(image);
            }
        })));

    }

}
