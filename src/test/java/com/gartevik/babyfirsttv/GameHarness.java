package com.gartevik.babyfirsttv;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.gartevik.babyfirsttv.actors.Balloon;
import com.gartevik.babyfirsttv.actors.BalloonImage;
import com.gartevik.babyfirsttv.actors.FallingLabel;
import com.gartevik.babyfirsttv.actors.StuffPanel;
import com.gartevik.babyfirsttv.desktop.DesktopLauncher;
import com.gartevik.babyfirsttv.popups.CodeEntryPopup;
import com.gartevik.babyfirsttv.screen.ScreenBase;
import com.gartevik.babyfirsttv.screen.SelectorScreen;
import com.gartevik.babyfirsttv.stage.BaseStage;
import com.gartevik.babyfirsttv.stage.GameScreen;
import com.gartevik.babyfirsttv.stage.MenuOverlay;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Runs BalloonGame, joined as the desktop launcher joins it, on the headless backend with a mocked
 * GL that compiles every shader and a mocked audio that records each sound by name. The tests
 * drive it on their own thread: frames through render, time through the stage's act, and touches
 * through the stage in screen coordinates of a 480x800 window, or of the size given.
 */
public class GameHarness {

    public static final String PACK = "com.babyfirst.balloon.pack_all";
    private static final String prefsDir = ".prefs/balloon-tests";

    static {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        ShaderProgram.pedantic = false;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            File dir = new File(System.getProperty("user.home"), prefsDir);
            new File(dir, "com.babyfirst.balloonpop").delete();
            dir.delete();
        }));
    }

    public final Map<String, Sound> sounds = new ConcurrentHashMap<String, Sound>();
    public final Music music = mock(Music.class);
    public BalloonGame game;
    private final int height;

    public GameHarness() {
        this(480, 800);
    }

    public GameHarness(final int width, final int height) {
        this.height = height;
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public float getDeltaTime() {
                return 1 / 60f;
            }
        };
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Audio audio = mock(Audio.class);
        when(audio.newMusic(any())).thenReturn(music);
        when(audio.newSound(any())).thenAnswer(i -> sounds.computeIfAbsent(((FileHandle) i.getArgument(0)).nameWithoutExtension(), k -> mock(Sound.class)));
        Gdx.audio = audio;
    }

    /**
     * Empties the stored preferences, as on a new install.
     */
    public static void clearPreferences() {
        Gdx.app.getPreferences("com.babyfirst.balloonpop").clear();
        Gdx.app.getPreferences("com.babyfirst.balloonpop").flush();
    }

    /**
     * Starts the game as the launcher does, with the tracker, the ads and the store spied on, and runs frames
     * until the menu shows.
     */
    public BalloonGame launch() {
        // pooled actors keep the game they were built for, and each test builds its own game
        Pools.get(Balloon.class).clear();
        Pools.get(FallingLabel.class).clear();
        Pools.get(BalloonImage.class).clear();
        game = DesktopLauncher.createGame();
        game.setTracker(spy(game.tracker));
        game.setAds(spy(game.ads));
        game.setBilling(spy(game.billing));
        game.create();
        frames(g -> g.getScreen() instanceof SelectorScreen);
        return game;
    }

    /**
     * Renders frames until the condition holds.
     */
    public void frames(Predicate<BalloonGame> done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.test(game)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            game.render();
        }
    }

    public BaseStage stage() {
        return ((ScreenBase) game.getScreen()).stage;
    }

    public MenuOverlay menu() {
        return (MenuOverlay) stage();
    }

    public GameScreen round() {
        return (GameScreen) stage();
    }

    public StuffPanel panel() {
        return stage().sidePanel;
    }

    public CodeEntryPopup lock() {
        return stage().parentalLockPopup;
    }

    public void act(float seconds, float step) {
        for (float t = 0; t < seconds - 1e-4f; t += step) {
            stage().act(step);
        }
    }

    /**
     * A touch from one stage point to another, as a finger down, then up.
     */
    public void swipe(float x1, float y1, float x2, float y2) {
        stage().touchDown(Math.round(x1), Math.round(height - y1), 0, 0);
        stage().touchUp(Math.round(x2), Math.round(height - y2), 0, 0);
    }

    public void tap(float x, float y) {
        swipe(x, y, x, y);
    }

    public void tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(centre.x, centre.y);
    }

    /**
     * Plays through the splash into a round of the category, from the menu's button for it.
     */
    public GameScreen enterRound(String category) {
        tap(categoryButton(category));
        frames(g -> stage() instanceof GameScreen);
        return round();
    }

    public Actor categoryButton(String category) {
        return this.<Array<Actor>>field(menu(), "categoryButtons").get(Arrays.asList("Colors", "Shapes", "Letters", "Numbers").indexOf(category));
    }

    /**
     * Taps the digits the parental lock shows, in order.
     */
    public void enterCode() {
        int[] digits = field(lock(), "wordNumbers");
        for (int digit : digits) {
            tapDigit(digit);
        }
    }

    public void tapDigit(int digit) {
        Array<Actor> buttons = field(lock(), "numberButtons");
        tap(buttons.get(digit - 1));
    }

    /**
     * Buys the pack from the menu's shop panel, with the store marked paid by this test.
     */
    public void buyPack() {
        game.billing.setPaid(PACK);
        tap(field(menu(), "cartButton"));
        act(0.3f, 0.1f);
        tap(field(panel(), "unlockButton"));
        enterCode();
        panel().close();
        act(0.3f, 0.1f);
    }

    /**
     * No balloon spawns until the round's layout values are copied again.
     */
    public void stopSpawning() {
        setField(round(), "spawnInterval", 1e6f);
    }

    public Array<Balloon> balloons() {
        return field(round(), "balloons");
    }

    /**
     * Acts until a balloon has fully entered the play area, clear of the others, and returns it.
     */
    public Balloon visibleBalloon() {
        for (int i = 0; i < 600; i++) {
            for (Balloon b : balloons()) {
                Vector2 p = b.getBalloonPosition();
                if (p.x > 60 && p.x < 420 && p.y > 100 && p.y < 600 && clear(b, p)) {
                    return b;
                }
            }
            stage().act(1 / 60f);
        }
        throw new AssertionError("no balloon came into view");
    }

    private boolean clear(Balloon balloon, Vector2 p) {
        for (int i = 0; i < balloons().size; i++) {
            Balloon other = balloons().get(i);
            if (other != balloon && other.getBalloonPosition().dst2(p) < 4 * other.getTouchRadius()) {
                return false;
            }
        }
        return true;
    }

    public void pop(Balloon balloon) {
        Vector2 p = balloon.getBalloonPosition();
        tap(p.x, p.y);
    }

    public static Actor find(Group group, Predicate<Actor> match) {
        for (Actor child : group.getChildren()) {
            if (match.test(child)) {
                return child;
            }
            if (child instanceof Group) {
                Actor found = find((Group) child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public void setField(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
