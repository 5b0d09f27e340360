package com.pelvivex.drmario.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Same behaviour as HelpBackListener: a click detaches the table and plays no sound.
 */
public final class InfoBackListener extends ClickListener {
    final Table table;

    public InfoBackListener(Table table) {
        super();
        this.table = table;
    }

    @Override
    public final void clicked(InputEvent inputEvent, float x, float y) {
        table.remove();
    }
}
