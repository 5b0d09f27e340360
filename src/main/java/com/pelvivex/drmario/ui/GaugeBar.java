/*
 * Draws a horizontal gauge: a back image with a fill image stacked over it, both tinted from the
 * skin's white region inside a table padded by 2 units. The fill's width follows its X scale,
 * anchored at its left edge, so a fraction of 0.5 covers the left half.
 */
package com.pelvivex.drmario.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.drmario.Assets;

public final class GaugeBar extends Table
{
    private float fraction;
    private Image fillBar;

    private GaugeBar(final float fraction, final Color fillColor, final Color backColor) {
        this.fraction = fraction;
        setBackground(Assets.skin.getDrawable("white"));
        final Image image = new Image(Assets.skin.getRegion("white"));
        this.fillBar = new Image(Assets.skin.getRegion("white"));
        image.setColor(backColor);
        this.fillBar.setColor(fillColor);
        // scale the bar from its left edge
        this.fillBar.setOrigin(Align.left);
        this.pad(2.0f);
        stack(image, this.fillBar).expand().fill();
        this.fillBar.setScaleX(fraction);
    }

    public GaugeBar(final float fraction) {
        this(fraction, Color.YELLOW, Color.RED);
    }

    @Override
    public final void reset() {
        // Overrides Table.reset without calling super, so the cells stay; it only scales the fill
        // back to full width, not to the constructor's fraction.
        this.fillBar.setScaleX(1.0f);
    }
}
