/*
 * Shows one of several character animations inside an 80 by 100 group, with only the active one
 * attached. The constructor loads walk, attack and two lose sequences from the atlas and starts
 * with walk. Each show method detaches every child through hideAll before adding its own.
 * showLoseFall chains the standing and falling parts with a one-second delay.
 */
package com.pelvivex.drmario.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.pelvivex.drmario.Assets;

/**
 * Character animation bundle (walk/attack/lose-stand/lose-fall).
 *
 * <p>Frames: text atlas keys like "walk", "attack", "lose-stand", "lose-fall". </p>
 */
public final class CharacterActor extends Group {

    public AnimatedActor walkAnim;
    public Image standImage;

    public AnimatedActor attackAnim;
    public AnimatedActor loseStandAnim, loseFallAnim;

    public CharacterActor() {

        Array<AtlasRegion> regions = Assets.atlas.findRegions("walk");
        walkAnim = new AnimatedActor(new AtlasRegion[] {regions.get(0), regions.get(1), regions.get(2)}, .2f);
        addActor(walkAnim);

        // The stand image reuses the first walk frame.
        standImage = new Image(regions.get(0));

        regions = Assets.atlas.findRegions("attack");
        attackAnim = new AnimatedActor(new AtlasRegion[] {regions.get(0), regions.get(1), regions.get(2)}, .2f);

        regions = Assets.atlas.findRegions("lose-stand");
        // Both lose animations do not loop, so each one stops on its last frame.
        loseStandAnim = new AnimatedActor(new AtlasRegion[] {regions.get(0), regions.get(1)}, .2f, false);
        regions = Assets.atlas.findRegions("lose-fall");
        loseFallAnim = new AnimatedActor(new AtlasRegion[] {regions.get(0), regions.get(1), regions.get(2), regions.get(3)}, .2f, false);


        this.setWidth(80);
        this.setHeight(100);

        walkAnim.setWidth(80);
        walkAnim.setHeight(100);

        // Attack frames are drawn twice as wide and shifted 40 to the left, so they span -40 to
        // 120 and stay centred on the 80-wide body. The height 80*10/7 is about 114.3.
        attackAnim.setWidth(160);
        attackAnim.setX(-40);
        attackAnim.setHeight(80f*10f/7f);

        standImage.setWidth(80);
        standImage.setHeight(100);

        loseStandAnim.setWidth(80);
        loseStandAnim.setHeight(100);

        loseFallAnim.setWidth(118.51852f);
        loseFallAnim.setHeight(100);


    }

    private void hideAll() {
        attackAnim.remove();
        standImage.remove();
        walkAnim.remove();
        loseStandAnim.remove();
        loseFallAnim.remove();
    }

    public final void showWalk() {
        hideAll();
        addActor(walkAnim);
    }

    public final void showAttack() {
        hideAll();
        addActor(attackAnim);
    }

    public final void showLoseFall() {
        hideAll();
        addActor(loseStandAnim);
        // The delayed action stays on this group, so it swaps in the fall animation after 1 s even
        // if another show method has run in the meantime.
        this.addAction(Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public final void run() {
                loseStandAnim.remove();
                addActor(loseFallAnim);
            }
        })));
    }

}
