/*
 * Root libGDX game object that sets up the viewport and scale factors, loads all assets, reads
 * saved settings, and registers three screens by name. Control starts at the splash screen, which
 * moves on to the selector; a category tap sends it through the splash again to the game screen.
 * Actors reach shared state such as assets, scale units and preferences through the public fields
 * and the static instance set in the constructor. Billing, ads and the tracker come in through
 * setters, and the billing object and tracker must be set before create runs because create
 * dereferences them. Preferences store the first-run flag, the pack purchase, the best score and
 * the sound and music switches.
 */
package com.gartevik.babyfirsttv;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.services.ads.Ads;
import com.services.billing.Billing;
import com.services.billing.StoreObserver;
import com.services.billing.items.PurchaseItem;
import com.gartevik.babyfirsttv.callbacks.Callback;
import com.gartevik.babyfirsttv.data.CharacterVO;
import com.gartevik.babyfirsttv.data.GameVO;
import com.gartevik.babyfirsttv.data.TypeInfo;
import com.gartevik.babyfirsttv.placement.LockState;
import com.gartevik.babyfirsttv.placement.Platform;
import com.gartevik.babyfirsttv.util.Assets;
import com.gartevik.babyfirsttv.util.GameLoader;
import com.gartevik.babyfirsttv.util.ScreenConfig;
import com.gartevik.babyfirsttv.screen.GameScreen;
import com.gartevik.babyfirsttv.screen.ScreenBase;
import com.gartevik.babyfirsttv.screen.SelectorScreen;
import com.gartevik.babyfirsttv.screen.SplashScreen;
import com.gartevik.babyfirsttv.store.StoreListener;

import java.util.HashMap;

public class BalloonGame extends Game {


    public GameVO gameData;
    private SplashScreen splashScreen;

    public Assets assets;

    public float designScaleX;
    public float designScaleY;
    public float unitX;
    public float unitY;
    public float scaleX;
    public float scaleY;
    public float scale = 1f;

    public Viewport viewport;

    public Preferences preferences;
    private boolean firstRun;

    public TypeInfo typeInfo;
    public String category;
    public Platform platform;

    private HashMap<String, Screen> screens;
    private Music music;
    private boolean packPurchased;
    public static BalloonGame instance;

    public Callback tracker;
    private int clickCount = 0;

    // Seconds left until the side panel opens on its own; -1 once it has fired.
    private float countdown;

    public long startTime;
    public long lastActionTime;

    public boolean interactive = true;
    public boolean inputEnabled = true;
    public boolean musicAllowed = true;

    public Ads ads;
    public Billing billing;
    public StoreObserver storeObserver;

    /**
     * Double-brace initialisation builds an anonymous Array subclass holding one item, and its id
     * is the same string used as the purchase preference key in create and onPurchased.
     */
    public static final Array<PurchaseItem> purchaseItems = new Array<PurchaseItem>() {{
        add(new PurchaseItem("com.babyfirst.balloon.pack_all", 2.99f, "USD"));

    }};

    private Image mainImage;
    private final String charactersFile = "characters.json";



    /**
     * The static instance is set here, before create, so actors built later can read assets and
     * scale through it. The countdown field still holds its default 0, not -1, so startCountdown
     * arms it to 122 seconds.
     */
    public BalloonGame(Platform platform) {
        this.platform = platform;
        screens = new HashMap<String, Screen>();
        instance = this;
        startCountdown();
    }

    @Override
    public void create() {

        // Must run before the viewport is built, since the camera size is read from ScreenConfig.
        ScreenConfig.refresh();

        viewport = new ScreenViewport(new OrthographicCamera(ScreenConfig.screenWidth, ScreenConfig.screenHeight));
        updateScale(viewport.getCamera().viewportWidth, viewport.getCamera().viewportHeight);

        // Times are whole seconds (millis / 1000), so any load shorter than a second prints 0.
        long loadStart = TimeUtils.millis() / 1000;

        assets = new Assets();
        assets.loadAudio();

        long timeTaken = (TimeUtils.millis() / 1000) - loadStart;
        System.out.println("audio loaded in " + timeTaken + "sec");
        loadStart = TimeUtils.millis() / 1000;
        assets.loadFonts("MenuFonts");
        timeTaken = (TimeUtils.millis() / 1000) - loadStart;

        System.out.println("fonts loaded in " + timeTaken + "sec");

        assets.loadTextures();
        assets.loadEffects();
        assets.loadAnimations();
        preferences = Gdx.app.getPreferences("com.babyfirst.balloonpop");

        // A missing key reads as true, and false is written and flushed at once, so only the very
        // first launch sees true; trackEvent stays silent for all of that run.
        firstRun = preferences.getBoolean("is_first_run", true);
        packPurchased = preferences.getBoolean("com.babyfirst.balloon.pack_all", false);

        preferences.putBoolean("is_first_run", false);

        preferences.flush();

        gameData = GameLoader.loadGame(charactersFile);
        screens.put(SelectorScreen.screenClassName, new SelectorScreen(this));
        screens.put(GameScreen.screenClassName, new GameScreen(this));


        // The splash is registered last and first points at the selector; selectCategory later
        // points it at the game screen, so every screen change goes through it.
        splashScreen = new SplashScreen(this);
        splashScreen.setNextScreen(SelectorScreen.screenClassName);
        screens.put(SplashScreen.screenClassName, splashScreen);
        showScreen(SplashScreen.screenClassName);

        billing.initialize();
        billing.setListener(new StoreListener(this));
        billing.setItems(purchaseItems);
        tracker.onFinish();

        long fullTime = TimeUtils.millis() / 1000 - startTime;
        System.out.println("create finished in " + fullTime + " sec");

    }

    /**
     * The uniform scale fits the design's shorter side to the device. Example: a 480x800 design on
     * a 1080x1920 device is portrait, so scale = 1080/480 = 2.25, scaleX = 2.25, scaleY = 2.4,
     * unitX = 10.8 and unitY = 19.2, each unit being one percent of the device size.
     */
    public void updateScale(float w, float h) {

        float deviceW = Gdx.graphics.getWidth();//current device's width
        float deviceH = Gdx.graphics.getHeight();// current device's height

        if (w < h) {
            //portrait
            scale = deviceW / w;
        } else {
            //landscape
            scale = deviceH / h;
        }

        scaleX = deviceW / w;
        scaleY = deviceH / h;

        unitX = deviceW / 100;
        unitY = deviceH / 100;
        designScaleX = deviceW / ScreenConfig.designWidthSd;
        designScaleY = deviceH / ScreenConfig.designHeightSd;
    }

    /**
     * A value of -1 means the panel has already opened, and then the countdown is never re-armed;
     * any other value restarts it at 122 seconds.
     */
    public void startCountdown() {
        if(countdown != -1) {
            countdown = 122;
        }
    }

    // Moves locked characters to the end of the list, unlocking them if the pack was bought.
    public void unlockCharacters() {
        Array<CharacterVO> chars = gameData.characters;
        CharacterVO vo;
        // Walking backward visits each original index once, because removing at i and appending
        // only shifts entries above i. Example: [L1, U, L2] becomes [U, L2, L1], so locked entries
        // end up reversed among themselves.
        for(int i = chars.size-1; i >= 0; i--) {
            vo = chars.get(i);
            if(vo.status.equals(LockState.LOCKED)) {
                if(isPackPurchased()) {
                    vo.status = LockState.UNLOCKED;
                }
                chars.removeValue(vo, false);
                chars.add(vo);
            }
        }

    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    /**
     * Only the pack id sets the flag, but the flush runs for any id.
     */
    public void onPurchased(String id) {
        if (id.equals("com.babyfirst.balloon.pack_all")) {

            preferences.putBoolean("com.babyfirst.balloon.pack_all", true);
            packPurchased = true;
        }
        preferences.flush();
    }

    /**
     * Only the last created image is kept, and setImageActive works on it, so this must be called
     * first.
     */
    public Image createImage() {
        mainImage = new Image(assets.getMainImageAsset());
        return mainImage;
    }

    public void setImageActive(boolean active) {
        mainImage.setVisible(active);
        mainImage.setTouchable(active ? Touchable.enabled : Touchable.disabled);
    }


    public void showScreen(final String screenName) {
        setScreen(screens.get(screenName));
    }


    /**
     * getInteger yields 0 when no score is stored, so a score of 0 or less is never saved.
     */
    public void saveMaxScore(final int score) {
        if (score > getMaxScore()) {
            preferences.putInteger("max_score", score);
            preferences.flush();
        }
    }

    public int getMaxScore() {
        return preferences.getInteger("max_score");
    }


    public void savePreference(final String key, final boolean val) {
        preferences.putBoolean(key, val);
        preferences.flush();
    }

    public boolean isSoundOn() {
        return preferences.getBoolean("sound_on", true);
    }

    public boolean isMusicOn() {
        return preferences.getBoolean("music_on", true);
    }

    public boolean isPackPurchased() {
        return packPurchased;
    }

    public void selectCategory(String key) {
        playSound("Click");

        // "Letters" is reported as "ABC"; any other key is reported as "<key> category tapped".
        String str = key.equals("Letters") ? "ABC" : key + " category tapped";
        tracker.onMessage(str);

        category = key;
        splashScreen.setNextScreen(GameScreen.screenClassName);
        showScreen(SplashScreen.screenClassName);

    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
    }

    /**
     * Music starts only if the music_on switch is on, and the iOS platform alone reports the
     * launch event.
     */
    public void startGame() {
        if (isMusicOn()) {
            music = assets.getMusic();
            music.setLooping(true);
            music.play();
            savePreference("music_on", true);
        }
        showScreen(SelectorScreen.screenClassName);
        long afterTime = TimeUtils.millis() / 1000;
        System.out.println("afterTime: " + (afterTime - startTime));
        if (platform == Platform.IOS) {
            trackEvent("GameLaunch");
        }
    }

    @Override
    public void dispose() {
        // The cast relies on create having registered the splash screen under its name.
        super.dispose();
        assets.disposeAll();
        ((SplashScreen) screens.get(SplashScreen.screenClassName)).releaseResources();
    }

    public void toggleMusic() {
        // Flips the stored music_on switch and starts or pauses the asset music to match it.
        final boolean isOn = !isMusicOn();
        if (isOn) {
            assets.getMusic().setLooping(true);
            assets.getMusic().play();
        } else {
            assets.getMusic().pause();
        }
        savePreference("music_on", isOn);
    }

    public void toggleSound() {
        savePreference("sound_on", !isSoundOn());
    }

    public void playSound(String id) {
        if (isSoundOn()) {
            // Plays at full volume (1) with normal pitch (1) and centred pan (0).
            assets.getSound(id).play(1, 1, 0);
        }
    }
    public void setTracker(Callback tracker) {
        this.tracker = tracker;
    }

    /**
     * Ticks only while positive. When it crosses zero it is set to -1, so the side panel of the
     * current screen opens once; the current screen must be a ScreenBase at that moment.
     */
    public void updateCountdown(float deltaTime) {
        if(countdown > 0) {
            countdown -= deltaTime;
            if(countdown <= 0) {
                countdown = -1;
                ((ScreenBase) getScreen()).stage.sidePanel.open();
            }
        }
    }

    public void trackEvent(String event) {
        // Ads are skipped for the whole first run.
        if(firstRun) {
            return;
        }

        // Prepares the event on demand if it is not ready, then shows it.
        if(!ads.isEventReady(event)) {
            ads.prepareEvent(event);
        }
        ads.showEvent(event);
    }

    public void startSession() {
        // Same prepare-then-show pattern as trackEvent, but for the general ad and without the
        // first-run check.
        if(!ads.isReady()) {
            ads.prepare();
        }
        ads.show();
    }

    public void trackReturnHome() {
        // Alternates events by call count: the first call sends ReturnHome, the second
        // ReturnHome2, the third ReturnHome again.
        clickCount++;
        if(clickCount % 2 == 0) {
            trackEvent("ReturnHome2");

        } else {
            trackEvent("ReturnHome");
        }
    }

    public void setAdsVisible(boolean visible) {
        ads.setVisible(visible);
    }
}
