/*
 * Plays the click sound, then asks the platform through Gdx.net to open the privacy policy page.
 */
package com.pelvivex.drmario.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelvivex.drmario.Assets;

public final class PrivacyPolicyListener extends ClickListener {
    @Override
    public final void clicked(InputEvent inputEvent, float x, float y) {
        Assets.sound.playClick();
        Gdx.net.openURI("http://studio.example/privacy_drpill.html");
    }
}
