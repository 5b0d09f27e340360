package com.pelvivex.drmario.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Same behaviour as Listeners$1: a click detaches the table and plays no sound.
 */
public final class Listeners$2 extends ClickListener {
    final Table table;

    public Listeners$2(Table table) {
        super();
        this.table = table;
    }

    @Override
    public final void clicked(InputEvent inputEvent, float x, float y) {
        table.remove();
    }
}
