/*
 * Builds the shared resources when the application starts, then controls which screen is showing.
 * create fills Assets from saved progress and the default locale, then opens the menu. Screens
 * call switchScreen to replace the current screen, or pushScreen and popScreen to stack a screen
 * and later return to the one beneath it. Static notify methods forward level events to an
 * optional GameListener given through setListener. dispose releases the current screen, any
 * stacked screens, the atlas, the skin and the sound player.
 */
package com.pelvivex.drmario;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.pelvivex.drmario.screen.MenuScreen;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

/**
 * Root {@link Game} class
 *  manages atlas, skins, sound, localized bundle, and screen switching.
 */
public final class DrMarioGame extends Game {
    /**
     * Stays null until setListener is called; until then every notify method returns without
     * effect.
     */
    private static GameListener listener;
    /**
     * Set at the start of create. The static screen methods dereference it, so they must not run
     * before create.
     */
    static DrMarioGame instance;
    /**
     * Holds the screens hidden by pushScreen, with the most recent on top. popScreen brings them
     * back in reverse order, and dispose releases any that remain.
     */
    static Stack<Screen> screenStack = new Stack<>();

    public static void setListener(GameListener l) {
        listener = l;
    }

    public static boolean isTrialMode() {
        return false;
    }

    @Override
    public final void create() {
        instance = this;

        Assets.locale = Locale.getDefault();

        Assets.saveData = new SaveData();
        ArrayList<Integer> scores = Assets.saveData.scores;
        // Depending on the passed level count:
        // >=3 the original background music,
        // >=50 higher-res sprites (sprite2) and a 50% larger unit scale.
        String fileName = scores.size() >= 50 ? "data/sprite2/sprite2.atlas" : "data/sprite/sprite.atlas";
        // Example: with 10 passed levels, scores.size() is below 50, so the plain sprite atlas and
        // a unit scale of 8/3 (about 2.67) are used.
        LevelNames.unitScale = scores.size() >= 50 ? 4 : 4f * 2f / 3f;

        Assets.atlas = new TextureAtlas(Gdx.files.internal(fileName));
        // Any language code starting with "zh" gets its own skin file, which is built from the
        // same atlas-independent JSON path scheme.
        if (Assets.locale.getLanguage().startsWith("zh")) {
            Assets.skin = new Skin(Gdx.files.internal("data/uiskin_cn.json"));
        } else {
            Assets.skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        }

        Gdx.app.log("app", "passedLevel=" + scores.size());

        // At 3 or more entries in scores, the player is built with the alternative background
        // track.
        if (scores.size() >= 3) {
            Assets.sound = new SoundPlayer(true);
        } else {
            Assets.sound = new SoundPlayer();
        }

        Gdx.app.log("init", "lang=" + Assets.locale.getLanguage());
        // The bundle uses the locale captured at the start of create, so a later change to the
        // system locale does not switch strings.
        Assets.bundle = I18NBundle.createBundle(Gdx.files.internal("data/i18n/strings"), Assets.locale);

        setScreen(new MenuScreen());
    }

    @Override
    public final void dispose() {
        super.dispose();

        // Game.dispose only hides the current screen, so it is disposed here, and so are the
        // screens still on the stack.
        if (getScreen() != null) {
            getScreen().dispose();
        }
        Assets.atlas.dispose();
        Assets.skin.dispose();
        while (!screenStack.isEmpty()) {
            screenStack.pop().dispose();
        }
        if (Assets.sound != null) {
            Assets.sound.dispose();
        }
    }

    /**
     * Replaces the current screen and disposes it after setScreen has hidden it, leaving the stack
     * untouched. There must already be a current screen, because prev is dereferenced.
     */
    public static void switchScreen(Screen screen) {
        Screen prev = instance.getScreen();
        instance.setScreen(screen);
        prev.dispose();
        Gdx.app.log("switchScreen", "popScreen=" + screen.toString());
    }

    /**
     * Keeps the current screen alive on the stack instead of disposing it, so that popScreen can
     * show it again.
     */
    public static void pushScreen(Screen screen) {
        Screen current = instance.getScreen();
        screenStack.push(current);
        instance.setScreen(screen);
        Gdx.app.log("game", "pushscreen=" + screen.toString());
    }

    /**
     * Disposes the current screen and shows the most recently pushed one. With an empty stack,
     * nothing changes and null is returned.
     */
    public static Screen popScreen() {
        Screen next = null;
        if (screenStack != null) {
            if (!screenStack.isEmpty()) {
                next = screenStack.pop();
                Screen current = instance.getScreen();
                if (current != null) {
                    current.dispose();
                }
                instance.setScreen(next);
                Gdx.app.log("game", "popScreen=" + next.toString());
            }
        }
        return next;
    }

    /**
     * Each notify method forwards its event to the listener only when one has been set.
     */
    public static void notifyReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    public static void notifyPause(String levelId) {
        if (listener != null) {
            listener.onPause(levelId);
        }
    }

    public static void notifyLevelEnd(String levelId) {
        if (listener != null) {
            listener.onLevelEnd(levelId);
        }
    }

    public static void notifyWin(String levelId) {
        if (listener != null) {
            listener.onWin(levelId);
        }
    }

    public static void notifyLose(String levelId) {
        if (listener != null) {
            listener.onLose(levelId);
        }
    }



}
