/*
 * Shows a text label at a grid cell (32 pixels per unit). It rises three cells over one second,
 * rises three more while fading out, and then removes itself from its parent.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public final class FloatingLabel extends Label {

    public FloatingLabel(CharSequence text, Skin skin, int x, int y) {
        super(text, skin);
        setX(x * 32.f);
        setY(y * 32.f);

        addAction(
        Actions.sequence(
                Actions.moveBy(0, 3 * 32.f, 1.f),
                Actions.parallel(Actions.moveBy(0, 3 * 32.f, 1.f), Actions.fadeOut(1.f)),
                Actions.removeActor()
        )
        );
    }
}
