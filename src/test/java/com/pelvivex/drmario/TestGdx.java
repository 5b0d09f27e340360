package com.pelvivex.drmario;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.IOException;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Starts libGDX's headless backend once, with its preferences in a folder of its own, and builds
 * the real game on it: GL, audio and the browser are mocks, since there is no device here.
 */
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

    /** A created game on fresh preferences, in the given language, showing its first screen. */
    public static DrMarioGame newGame(Locale locale, int passedLevels) {
        start();
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl)
                .glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), org.mockito.ArgumentMatchers.any());
        doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl)
                .glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), org.mockito.ArgumentMatchers.any());
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.audio = mock(Audio.class, RETURNS_MOCKS);
        Gdx.net = mock(Net.class);

        Gdx.app.getPreferences("drmario").clear();
        Gdx.app.getPreferences("drmario-pref").clear();
        StringBuilder scores = new StringBuilder();
        for (int i = 0; i < passedLevels; i++) {
            scores.append(i == 0 ? "3" : "-3");
        }
        Gdx.app.getPreferences("drmario").putString("score", scores.toString());
        DrMarioGame.screenStack.clear();
        DrMarioGame.setListener(null);
        Assets.unlocked = false;
        Locale.setDefault(locale);

        DrMarioGame game = new DrMarioGame();
        game.create();
        return game;
    }

    public static DrMarioGame newGame() {
        return newGame(Locale.ENGLISH, 0);
    }

    /** Renders whatever screen is showing, in steps of 50 ms. */
    public static void play(DrMarioGame game, float seconds) {
        for (float t = 0; t < seconds; t += 0.05f) {
            game.getScreen().render(0.05f);
        }
    }

    /**
     * Touches the middle of the actor as a finger would: the stage picks what is hit there, and
     * that actor gets the touch.
     */
    public static void tap(Actor actor) {
        Vector2 at = middle(actor);
        tapAt(actor.getStage(), at.x, at.y);
    }

    /** Touches the stage at a point in its own units. */
    public static void tapAt(Stage stage, float x, float y) {
        Actor hit = stage.hit(x, y, true);
        touch(hit, InputEvent.Type.touchDown, new Vector2(x, y));
        touch(hit, InputEvent.Type.touchUp, new Vector2(x, y));
    }

    /** Drags a finger from the actor's middle by (dx, dy) stage units, in steps of 10. */
    public static void drag(Actor actor, float dx, float dy) {
        Vector2 at = middle(actor);
        Actor hit = actor.getStage().hit(at.x, at.y, true);
        touch(hit, InputEvent.Type.touchDown, at);
        int steps = (int) (Math.max(Math.abs(dx), Math.abs(dy)) / 10);
        for (int i = 1; i <= steps; i++) {
            touch(hit, InputEvent.Type.touchDragged, new Vector2(at.x + dx * i / steps, at.y + dy * i / steps));
        }
        touch(hit, InputEvent.Type.touchUp, new Vector2(at.x + dx, at.y + dy));
    }

    public static Vector2 middle(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    public static void touch(Actor target, InputEvent.Type type, Vector2 at) {
        if (target == null) {
            return;
        }
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(target.getStage());
        event.setStageX(at.x);
        event.setStageY(at.y);
        event.setPointer(0);
        event.setButton(0);
        target.fire(event);
    }

    /** The first actor below the group, depth first, that passes the test; a group before its children. */
    public static Actor find(Group group, Predicate<Actor> test) {
        for (Actor child : group.getChildren()) {
            if (test.test(child)) {
                return child;
            }
            if (child instanceof Group) {
                Actor found = find((Group) child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first actor of the type below the group. */
    public static <T extends Actor> T find(Group group, Class<T> type) {
        return type.cast(find(group, type::isInstance));
    }

    /** The first image below the group that shows the atlas region, or null. */
    public static Image findImage(Group group, String region) {
        return (Image) find(group, a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == Assets.atlas.findRegion(region));
    }

    /** The label or text button below the group that shows the text, or null. */
    public static Actor findText(Group group, String text) {
        return find(group, a -> a instanceof Label && ((Label) a).getText().toString().equals(text)
                || a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
    }
}
