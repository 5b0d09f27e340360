/*
 * Static fields hold the shared resources and settings. DrMarioGame.create sets the locale, save
 * data, atlas, skin, sound player and bundle before the first screen is shown.
 */
package com.pelvivex.drmario;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/** Global singletons/state container. */
public final class Assets {
    public static TextureAtlas atlas;
    public static Skin skin;
    public static SaveData saveData;
    public static I18NBundle bundle;
    public static Locale locale;
    public static SoundPlayer sound;
    public static BoardMetrics metrics;
    public static boolean unlocked;
}
