package com.pelvivex.drmario;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Starts libGDX's headless backend once, with its preferences in a folder of its own. */
public final class TestGdx {
    private TestGdx() {
    }

    public static synchronized void start() {
        if (Gdx.app != null) {
            return;
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The headless backend puts preferences below the home folder: this path leads from there
        // to a fresh temporary folder.
        try {
            Path home = Paths.get(System.getProperty("user.home")).toAbsolutePath();
            config.preferencesDirectory = home.relativize(Files.createTempDirectory("drmario-prefs")) + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
    }
}
