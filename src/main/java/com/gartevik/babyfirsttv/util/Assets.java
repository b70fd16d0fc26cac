/*
 * Every file path is built by one small helper per kind, so each loader and getter reaches the
 * same key from a short name. The load methods only queue, and a getter that goes through the
 * AssetManager throws until updateLoading has returned true for what it asks for. Fonts and the
 * blank texture live outside the manager, and disposeAll frees them along with it. Skeleton data
 * is cached per character and needs the ui atlas already loaded.
 */
package com.gartevik.babyfirsttv.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.data.FontVO;

import java.util.HashMap;

/**
 * The game's asset store. The load methods queue files on an AssetManager, which updateLoading
 * works through a step per call; fonts are drawn at once through FreeType, and skeletons are read
 * from the atlas the first time a character asks for one.
 */
public class Assets {

    private static final String atlasFile = "ui/ui.atlas";
    private static final String musicFile = "sounds/music.wav";
    /**
     * Each name serves three uses: a particle effect, a sound for the Shapes category, and the
     * list handed out by getShapeNames, so adding a shape needs both an effect file and a sound
     * file.
     */
    private static final String[] shapeNames = {"circle", "diamond", "square", "rectangle", "star", "triangle", "oval"};
    /**
     * The sounds for the default branch of loadGameAssets: any category other than Numbers,
     * Letters or Shapes falls back to these.
     */
    private static final String[] colorNames = {"blue", "brown", "orange", "red", "green", "black", "pink", "purple", "white", "yellow"};
    private static final String[] menuTextures = {"cartBtn", "logo", "iconSound", "iconSoundOff", "moreBtn"};
    private static final String[] gameTextures = {"topBarBg", "homeIcon", "topBarBalloon"};

    // Sizes are for the 480x800 design and grow with the game scale.
    private static final HashMap<String, FontVO[]> fontSets = new HashMap<String, FontVO[]>();
    static {
        // loadFonts looks the set up by this key, and an unknown key leaves it iterating over
        // null. At scale 1.25 the 40 px font becomes 50 px with a 2.5 px border.
        fontSets.put("MenuFonts", new FontVO[] {
                new FontVO(26, "small", "DejaVuSans-Bold", Color.WHITE),
                new FontVO(40, "middle", "DejaVuSans-Bold", Color.WHITE, 2f),
                new FontVO(120, "large", "DejaVuSans-Bold", Color.WHITE, 3f),
                new FontVO(16, "restoreFnt", "DejaVuSans-Bold", Color.WHITE),
                new FontVO(20, "unlockFnt", "DejaVuSans-Bold", Color.WHITE)});
    }

    /**
     * Holds every queued file, and getters hand out the manager's shared objects, so callers must
     * not dispose what they get; disposeAll frees them all at once.
     */
    private final AssetManager manager = new AssetManager();
    private final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();
    private final HashMap<String, SkeletonData> skeletons = new HashMap<String, SkeletonData>();
    /**
     * Made on first request, sized to the screen at that moment.
     */
    private Texture blankTexture;

    public void loadAudio() {
        for (String name : new String[] {"Click", "Wrong", "Correct", "boom"}) {
            queue(soundFile(name), Sound.class);
        }
        queue(musicFile, Music.class);
    }

    /**
     * Generates synchronously on the calling thread and needs BalloonGame.instance already set
     * with its scale. Calling it twice for one set generates the fonts again and replaces the
     * entries in the map.
     */
    public void loadFonts(String fontSet) {
        float scale = BalloonGame.instance.scale;
        for (FontVO vo : fontSets.get(fontSet)) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(vo.path));
            FreeTypeFontParameter parameter = new FreeTypeFontParameter();
            // Rounded to whole pixels: 26 at scale 1.25 is 32.5, which becomes 33.
            parameter.size = Math.round(vo.size * scale);
            parameter.color = vo.color;
            parameter.borderWidth = vo.borderWidth * scale;
            fonts.put(vo.name, generator.generateFont(parameter));
            // The generator holds the font file open; the fonts it has already made stay usable
            // after it is disposed.
            generator.dispose();
        }
    }

    public void loadTextures() {
        queue(atlasFile, TextureAtlas.class);
    }

    /**
     * Effects take their images from the ui atlas through the parameter, so the plain queue
     * helper, which passes no parameter, is not used here; the contains check still keeps a
     * repeated call from loading a file again.
     */
    public void loadEffects() {
        ParticleEffectParameter parameter = new ParticleEffectParameter();
        parameter.atlasFile = atlasFile;
        for (String name : shapeNames) {
            if (!manager.contains(effectFile(name))) {
                manager.load(effectFile(name), ParticleEffect.class, parameter);
            }
        }
    }

    public void loadAnimations() {
        queue(framesFile("boom"), TextureAtlas.class);
        queue(framesFile("splash"), TextureAtlas.class);
    }

    public void loadMenuAssets() {
        for (String name : menuTextures) {
            queue(textureFile(name), Texture.class);
        }
    }

    /**
     * The in-game textures and the sounds that the category's pops say.
     */
    public void loadGameAssets(String category) {
        for (String name : gameTextures) {
            queue(textureFile(name), Texture.class);
        }
        String[] sounds;
        // A switch on a String throws a NullPointerException when the string is null, so category
        // must be given.
        switch (category) {
            case "Numbers":
                sounds = "1 2 3 4 5 6 7 8 9 10".split(" ");
                break;
            case "Letters":
                sounds = "a b c d e f g h i j k l m n o p q r s t u v w x y z".split(" ");
                break;
            case "Shapes":
                sounds = shapeNames;
                break;
            default:
                sounds = colorNames;
                break;
        }
        for (String name : sounds) {
            queue(soundFile(name), Sound.class);
        }
    }

    /**
     * True once everything queued so far has loaded.
     */
    public boolean updateLoading() {
        // Each call advances the queue by one step, so it has to be called once per frame until it
        // returns true.
        return manager.update();
    }

    public Sound getSound(String id) {
        // The id is the short name, so "Click" reads sounds/Click.wav, which must have been queued
        // and loaded before.
        return manager.get(soundFile(id), Sound.class);
    }

    public Music getMusic() {
        return manager.get(musicFile, Music.class);
    }

    public BitmapFont getFont(String id) {
        return fonts.get(id);
    }

    public AtlasRegion getRegion(String name) {
        // findRegion returns null when the atlas has no region of that name.
        return manager.get(atlasFile, TextureAtlas.class).findRegion(name);
    }

    public Texture getTexture(String name) {
        return manager.get(textureFile(name), Texture.class);
    }

    /**
     * A dimmed screen that lies under the open popup.
     */
    public Drawable getMainImageAsset() {
        // A new drawable is made on each call, but all of them share the one blank texture.
        // Tinting white with black at alpha 0.6 gives a 60 percent dark veil.
        return new TextureRegionDrawable(new TextureRegion(getBlankTexture())).tint(new Color(0, 0, 0, 0.6f));
    }

    /**
     * A white texture the size of the screen.
     */
    public Texture getBlankTexture() {
        // The size is taken from the first call only, so a later window resize does not change
        // this texture.
        if (blankTexture == null) {
            Pixmap pixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            blankTexture = new Texture(pixmap);
            pixmap.dispose();
        }
        return blankTexture;
    }

    public String[] getShapeNames() {
        return shapeNames;
    }

    public ParticleEffect getEffect(String name) {
        return manager.get(effectFile(name), ParticleEffect.class);
    }

    /**
     * An atlas that holds one animation's frames only.
     */
    public TextureAtlas getFrames(String name) {
        return manager.get(framesFile(name), TextureAtlas.class);
    }

    public SkeletonData getSkeletonData(String character) {
        SkeletonData data = skeletons.get(character);
        if (data == null) {
            SkeletonJson json = new SkeletonJson(manager.get(atlasFile, TextureAtlas.class));
            // Attachments are resolved against the ui atlas, and the JSON is read from spine/
            // followed by the character name.
            data = json.readSkeletonData(Gdx.files.internal("spine/" + character + ".json"));
            skeletons.put(character, data);
        }
        return data;
    }

    public void disposeAll() {
        // Skeleton data cached here refers to the atlas freed by this call, so nothing handed out
        // by this store may be used afterward.
        manager.dispose();
        for (BitmapFont font : fonts.values()) {
            font.dispose();
        }
        if (blankTexture != null) {
            blankTexture.dispose();
        }
    }

    private <T> void queue(String file, Class<T> type) {
        // The contains check means loaders that share a file, such as two calls to loadTextures,
        // queue it only once.
        if (!manager.contains(file)) {
            manager.load(file, type);
        }
    }

    /**
     * Sounds are WAV files under sounds/, so "boom" becomes sounds/boom.wav; the helpers below
     * follow the same pattern for PNG textures, .p effects and .atlas frame sets.
     */
    private String soundFile(String name) {
        return "sounds/" + name + ".wav";
    }

    private String textureFile(String name) {
        return "textures/" + name + ".png";
    }

    private String effectFile(String name) {
        return "effects/" + name + ".p";
    }

    private String framesFile(String name) {
        return "frames/" + name + ".atlas";
    }
}
