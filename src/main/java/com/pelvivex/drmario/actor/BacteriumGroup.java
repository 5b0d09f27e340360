package com.pelvivex.drmario.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pelvivex.drmario.LevelNames;
import com.pelvivex.drmario.board.Block;

import java.util.HashMap;

/**
 * Single virus (bacterium) entity with color-based animation and position set by row/column.
 *
 * Coordinates {@code (x, y)} are derived from the grid with a cell size of 32; the actor size uses
 * {@code LevelNames.unitScale}.
 */
public final class BacteriumGroup extends Group {

    /**
     * A Color missing from this map gives a null region name.
     */
    private static HashMap<Block.Color, String> colorNames = new HashMap<>();

    static {
        colorNames.put(Block.Color.BLUE, "bacterium-b");
        colorNames.put(Block.Color.RED, "bacterium-r");
        colorNames.put(Block.Color.YELLOW, "bacterium-y");
    }

    private Block color;

    int column;
    int row;

    /**
     * Build actor and place it on board at (column,row).
     */
    public BacteriumGroup(Block color, int x, int y) {
        this.color = color;

        String name = colorNames.get(this.color.color);
        AnimatedActor actor = new AnimatedActor(name);

        // The sprite is unitScale larger than the 32-unit cell: 36 with unitScale 4, about 34.67
        // with 8/3.
        actor.setBounds(0, 0, LevelNames.unitScale + 32f, LevelNames.unitScale + 32f);
        addActor(actor);

        // Grid to pixels at 32 per cell: column 3, row 5 lands at (96, 160).
        setX(x * 32f);
        setY(y * 32f);
        this.column = x;
        this.row = y;
    }

    /**
     * Add elimination effect on board stage and auto-remove after 0.8s.
     */
    public final void showEliminateEffect(Group board) {
        // The effect goes on the board, not this group, so it survives removing the bacterium.
        // getX/getY are used as board coordinates, so the board should be this group's parent.
        Actor eliminateEffect = EliminateEffect.create();
        eliminateEffect.setPosition(getX(), getY());
        eliminateEffect.addAction(Actions.delay(0.8f, Actions.removeActor()));
        board.addActor(eliminateEffect);
    }

}
