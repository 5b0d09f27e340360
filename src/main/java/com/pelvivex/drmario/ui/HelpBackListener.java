/*
 * Closes a panel on click by detaching the given table from its parent, with no click sound.
 */
package com.pelvivex.drmario.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public final class HelpBackListener extends ClickListener {
    final Table table;

    public HelpBackListener(Table table) {
        super();
        this.table = table;
    }

    @Override
    public final void clicked(InputEvent inputEvent, float x, float y) {
        table.remove();
    }
}
