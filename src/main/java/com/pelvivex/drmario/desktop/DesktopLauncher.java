package com.pelvivex.drmario.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.pelvivex.drmario.DrMarioGame;

/** Desktop start: the game in a portrait window, for machines without a phone. */
public final class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Pill Puzzle");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new DrMarioGame(), config);
    }
}
