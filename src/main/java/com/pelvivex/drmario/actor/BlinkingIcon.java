package com.pelvivex.drmario.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Icon image set that blinks between two regions.
 */
public final class BlinkingIcon extends Group {

    /**
     * @param w width for both icons
     * @param h height for both icons
     */
    public BlinkingIcon(TextureAtlas.AtlasRegion region1, TextureAtlas.AtlasRegion region2, float w, float h) {

        // image2 is added last, so it draws over image1. While image2 is faded out, image1 shows
        // through.
        Image image1 = new Image(region1);
        Image image2 = new Image(region2);
        addActor(image1);
        addActor(image2);

        // One cycle lasts 2 s: fade out 0.5, hold 0.5, fade in 0.5, hold 0.5.
        image2.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.delay(0.5f),
                Actions.fadeIn(0.5f), Actions.delay(0.5f) )));

        setWidth(w);
        image1.setWidth(w);
        image2.setWidth(w);

        setHeight(h);
        image1.setHeight(h);
        image2.setHeight(h);
    }




}
