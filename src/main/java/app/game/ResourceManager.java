/*
 * Holds the game's shared assets in static fields and turns keys, tiles, seats and character
 * indexes into strings and atlas regions. load picks an i18n bundle and a matching skin from the
 * default locale and queues atlases, skin and audio on a new AssetManager. update is polled until
 * loading finishes and then binds the atlases, skin and a SoundManager into the public fields; the
 * atlas and skin lookups have nothing to read before that. reset clears the assets, bundle and
 * flags so that load can run again, and dispose releases the assets before resetting.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

import app.mahjong.GameRecord;
import mahjong.Tile;

public abstract class ResourceManager {

	/**
	 * Created by load and owning every asset it queued; it is null before load and after reset.
	 */
	private static AssetManager assets;


    public static TextureAtlas spriteAtlas;
    public static TextureAtlas tileAtlas;
    public static Skin skin;
    public static SoundManager sounds;
    public static I18NBundle i18nBundle;

    /**
     * Reads from the skin, so it works only after update has bound the assets.
     */
    public static TextureRegion getRegion(String region) {
        return skin.getRegion(region);
    }

    public static TextureRegion findSprite(String region) {
        return spriteAtlas.findRegion(region);
    }

    /**
     * Never throws on a lookup: a null key gives an empty string, and a missing bundle or missing
     * key logs an error and returns the key itself, so the raw key shows on screen.
     */
    public static String getString(String key) {
        if (key == null) {
            return "";
        }
        if (i18nBundle == null) {
            Gdx.app.error("ResourceManager", "i18n not loaded for key: " + key);
            return key;
        }
        try {
            return i18nBundle.get(key);
        } catch (java.util.MissingResourceException e) {
            Gdx.app.error("ResourceManager", "Missing i18n key: " + key);
            return key;
        }
    }

    public static String getTileLabel(Tile tile) {
        if (tile == null) {
            return "";
        }
        // Values 1–9, 11–19 and 21–29 are the numbered ranges and each maps to 1–9; for example 15
        // yields "5" and 23 yields "3". Any other tile falls through to the switch for a localized
        // wind or dragon label.
        int value = tile.getValue();
        if (value >= 1 && value <= 9) {
            return String.valueOf(value);
        }
        if (value >= 11 && value <= 19) {
            return String.valueOf(value - 10);
        }
        if (value >= 21 && value <= 29) {
            return String.valueOf(value - 20);
        }
        switch(tile) {
            case wind_east:
                return getString("TILE_LABEL_EAST");
            case wind_south:
                return getString("TILE_LABEL_SOUTH");
            case wind_west:
                return getString("TILE_LABEL_WEST");
            case wind_north:
                return getString("TILE_LABEL_NORTH");
            case dragon_haku:
                return getString("TILE_LABEL_HAKU");
            case dragon_hatsu:
                return getString("TILE_LABEL_HATSU");
            case dragon_chu:
                return getString("TILE_LABEL_CHU");
            // Tiles that are outside the numbered ranges and are not winds or dragons get no
            // label.
            default:
                return "";
        }
    }

    /**
     * Unlike getString, this reads the bundle directly, so a missing key or an unloaded bundle is
     * not caught here.
     */
    public static String getYakuName(String key) {
        return i18nBundle.get("YAKU_" + key);
    }

    /**
     * Drops a trailing number from the localized text, so "Tanyao 1" becomes "Tanyao". A single
     * word, or a last word that is not an integer, is kept whole.
     */
    public static String getYakuLabel(String key) {
        String val = i18nBundle.get("YAKU_" + key);
        String[] parts = val.split(" ");
        if (parts.length > 1) {
            String numPart = parts[parts.length - 1];
            try {
                // Only whether the parse succeeds matters; the parsed value is discarded.
                Integer.parseInt(numPart);
                val = val.substring(0, val.lastIndexOf(' '));
            } catch (NumberFormatException e) {
                // last word is not a number: keep the full label
            }
        }
        return val;
    }

    public static String getTutorialText(String key) {
        return i18nBundle.get("TUTO_" + key);
    }

    /**
     * The three name arrays are parallel: index n means the same character in each, for indexes 0
     * to 4.
     */
    private static final String[] normalSpriteNames = {
        "alice2-normal",
        "yuki-normal",
        "jack-normal",
        "mei-normal",
        "sage-normal"
    };

    private static final String[] winSpriteNames = {
        "alice2-win",
        "yuki-win",
        "jack-win",
        "mei-win",
        "sage-win"
    };

    private static final String[] characterNames = {
        "alice2",
        "yuki",
        "jack",
        "mei",
        "sage"
    };

    /**
     * loaded becomes true once load has queued the assets; skinReady becomes true once bindAssets
     * has filled the fields.
     */
    private static boolean loaded,skinReady;

    /**
     * Chosen in load from the bundle locale and read again in bindAssets, so the skin is fetched
     * under the same path it was queued with.
     */
    private static String skinPath;

    /**
     * Maps emotion aliases onto sprite suffixes using a root-locale lowercase: null or empty gives
     * normal, win gives smile, scorn gives confident and lose gives sad. Anything else passes
     * through lowercased, so "Angry" gives "angry".
     */
    public static String normalizeEmotion(String emotion) {
        if (emotion == null || emotion.length() == 0) {
            return "normal";
        }
        String lower = emotion.toLowerCase(Locale.ROOT);
        if ("win".equals(lower)) {
            return "smile";
        }
        if ("scorn".equals(lower)) {
            return "confident";
        }
        if ("lose".equals(lower)) {
            return "sad";
        }
        return lower;
    }

    /**
     * Reports 0 until load has queued the assets.
     */
    public static float getLoadProgress() {
        if (loaded && assets != null) {
            return assets.getProgress();
        }
        return 0f;
    }

    /**
     * Clears the static state without disposing anything, so dispose must come first when assets
     * are live. skinPath is left as it is until the next load rewrites it.
     */
    public static void reset() {
        assets = null;
        spriteAtlas = null;
        tileAtlas = null;
        skin = null;
        sounds = null;
        i18nBundle = null;
        loaded = false;
        skinReady = false;
    }

	/**
	 * Meant to be polled every frame: the first call triggers load, each call lets the manager do
	 * part of its work, and the first call that returns true binds the assets once.
	 */
	public static boolean update() {
        if(!loaded) load();
        boolean result = assets.update();
        if(result && !skinReady) bindAssets();
	    return result;
	}


    public static void load() {
        // Prevents queueing twice; reset clears the flag.
        if(loaded) return;
        loaded = true;
        skinReady = false;

        // Locale reflects the current language and region
            Locale locale = Locale.getDefault();
            String tag = locale.toString();

    // 1. Handle Chinese breakdown
    Locale bundleLocale = locale;
    // A tag that contains both zh and Hant is replaced by language zh, country TW and variant
    // Hant, which the bundle then uses to choose its properties file.
    if (tag.contains("zh") && tag.contains("Hant")) {
        bundleLocale = new Locale("zh", "TW", "Hant");
    }

    // 2. LibGDX Translation Logic
    // LibGDX uses the localeTag to find data/i18n/strings[_tag].properties
    i18nBundle = I18NBundle.createBundle(Gdx.files.internal("data/i18n/strings"), bundleLocale);

    // 3. Get the actual locale used by the bundle

    String bundleTag = i18nBundle.getLocale().toString();


            Gdx.app.log("locale",locale.toString());
            Gdx.app.log("locale","lan="+locale.getLanguage());
            Gdx.app.log("locale","i18n="+i18nBundle.getLocale().toString());

        // Use the bundleTag to decide which skin to load
        if(bundleTag.contains("zh")) {
            // The skin follows the locale the bundle actually loaded rather than the requested
            // one, so a fallback to the default strings also gets the default skin. For example,
            // bundle locale zh_TW_Hant picks the uicntw skin and zh_CN picks uicnzh.
            if(bundleTag.contains("Hant")) {
                skinPath = "data/rainbowskincn/rainbow-uicntw.json";
                Gdx.app.log("locale","skin=uicntw");
            } else {
                skinPath = "data/rainbowskincn/rainbow-uicnzh.json";
                Gdx.app.log("locale","skin=uicnzh");
            }
        } else if(bundleTag.contains("ja")) {
            skinPath = "data/rainbowskincn/rainbow-uicnjp.json";
            Gdx.app.log("locale","skin=uicnjp");
        } else {
            skinPath = "data/rainbowskincn/rainbow-uicn.json";
            Gdx.app.log("locale","skin=uicn");
        }

        // A fresh manager is created on each load; the queued assets load only as update is
        // called.
        assets = new AssetManager();
		
		assets.load("data/sprites/sprites.atlas", TextureAtlas.class);
        assets.load("data/jpgs/jpgs.atlas", TextureAtlas.class);
		assets.load(skinPath, Skin.class);

        // SoundManager fetches these same paths from this manager, so the two lists must match.
        assets.load("data/audio/burst.mp3", Sound.class);
        assets.load("data/audio/falldown.mp3", Sound.class);
        assets.load("data/audio/move.mp3", Sound.class);
        assets.load("data/audio/rotate.mp3", Sound.class);
        assets.load("data/audio/sfx_click.mp3", Sound.class);
        assets.load("data/audio/mahjong-light.mp3", Sound.class);
        assets.load("data/audio/mahjong-heavy.mp3", Sound.class);
        assets.load("data/audio/backgroundorigin.mp3", Music.class);
        assets.load("data/audio/start.mp3", Music.class);
        assets.load("data/audio/win.mp3", Music.class);
        assets.load("data/audio/lose.mp3", Music.class);

	}

	/**
	 * When a manager exists it owns the atlases, skin and sounds, so only the manager is disposed.
	 * Otherwise the fields that are set are disposed directly. Ends with reset(), so load can run
	 * again.
	 */
	public static void dispose() {
		if(sounds != null) {
			// SoundManager.dispose stops any current music before the manager releases the audio.
			sounds.dispose();
		}
		if(assets != null) {
			assets.dispose();
		} else {
            if(spriteAtlas != null) spriteAtlas.dispose();
            if(skin != null) skin.dispose();
            if(tileAtlas != null) tileAtlas.dispose();
        }
		reset();
	}

    /**
     * Runs once loading is complete and fetches each asset by the same path it was queued under.
     */
    private static void bindAssets() {
        spriteAtlas = assets.get("data/sprites/sprites.atlas", TextureAtlas.class);
        tileAtlas = assets.get("data/jpgs/jpgs.atlas", TextureAtlas.class);
        skin   = assets.get(skinPath, Skin.class);
        sounds = new SoundManager(assets);
        skinReady = true;
    }

    /**
     * round is zero-based, so round 0 shows as 1. For example, wind 0 and round 2 give the east
     * label, " 3 ", and then the HUD_ROUND_L text.
     */
    public static String getRoundLabelL(int wind, int round) {
        return getWindLabel(wind) + " " + (round+1) + " " + getString("HUD_ROUND_L");
    }

    /**
     * Same as getRoundLabelL, but it uses the short HUD_ROUND key and puts no space before it.
     */
    public static String getRoundLabel(int wind, int round) {
        return getWindLabel(wind) + " " + (round+1) + ResourceManager.getString("HUD_ROUND");
    }

    /**
     * The seat wraps modulo 4 and the score follows with no separator. For example, pid 1, seat 5
     * and score 25000 give the UI_PLAYER_1 text, a space, the south label and then 25000.
     */
    public static String getPlayerSeatLabel(int pid, int seat, int score) {
        String[] seatNames = new String[] {
                getString("HUD_EAST"),
                getString("HUD_SOUTH"),
                getString("HUD_WEST"),
                getString("HUD_NORTH")
        };
        return getString("UI_PLAYER_" + pid) + " "
                + seatNames[seat % 4] + score;
    }

    /** HUD wind label for table line (round display). Index 0=east .. 3=north. */
    public static String getWindLabel(int idx) {
        String[] names = new String[] {
                getString("HUD_EAST_L"),
                getString("HUD_SOUTH_L"),
                getString("HUD_WEST_L"),
                getString("HUD_NORTH_L")
        };
        // The index wraps modulo 4, so 4 is east again.
        return names[idx % 4];
    }

    /**
     * Index 0 is the player and follows the avatar option: option 4 gives character 4 and any
     * other option gives 0. Other in-range indexes pass through unchanged, and out-of-range ones
     * fall back to 0.
     */
    public static int resolveCharacterIndex(int idx) {
        if (idx == 0) {
            int avatar = GameRecord.getInstance().getAvatarImageOption();
            return (avatar == 4) ? 4 : 0;
        }
        if (idx >= 0 && idx < characterNames.length) {
            return idx;
        }
        return 0;
    }

    public static String getCharacterNormalSprite(int idx) {
        return getCharacterSprite(idx, true);
    }

    /**
     * For index 0 the rule differs from resolveCharacterIndex: only avatar option 0 keeps
     * character 0 and every other option gives 4. Callers must pass other indexes in the range 0
     * to 4.
     */
    public static String getCharacterSprite(int idx, boolean isNormalExpression) {
        if (idx == 0) {
            int avatar = GameRecord.getInstance().getAvatarImageOption();
            idx = (avatar == 0) ? 0 : 4;
        }
        return isNormalExpression ? normalSpriteNames[idx] : winSpriteNames[idx];
    }

    public static String getDefaultCharacterSprite() {
        return getCharacterNormalSpriteAt(0);
    }

    /**
     * No avatar lookup is done here, so index 0 always gives the first character's normal sprite.
     */
    public static String getCharacterNormalSpriteAt(int idx) {
        return normalSpriteNames[idx];
    }

    /**
     * Tile faces are a numbered series in the sprite atlas, named haien when the record asks for
     * English tiles and hai otherwise. The switch maps each tile to its index in suit order, then
     * winds, then dragons, so pin_1 is 9 and dragon_chu is 33.
     */
    public static TextureRegion getTileRegion(Tile tile) {
        String tileName = GameRecord.getInstance().isEnglishTile() ? "haien" : "hai";
        Array<TextureAtlas.AtlasRegion> tileRegions = spriteAtlas.findRegions(tileName);
        switch(tile) {
            case wan_1: return tileRegions.get(0);
            case wan_2: return tileRegions.get(1);
            case wan_3: return tileRegions.get(2);
            case wan_4: return tileRegions.get(3);
            case wan_5: return tileRegions.get(4);
            case wan_6: return tileRegions.get(5);
            case wan_7: return tileRegions.get(6);
            case wan_8: return tileRegions.get(7);
            case wan_9: return tileRegions.get(8);
            case pin_1: return tileRegions.get(9);
            case pin_2: return tileRegions.get(10);
            case pin_3: return tileRegions.get(11);
            case pin_4: return tileRegions.get(12);
            case pin_5: return tileRegions.get(13);
            case pin_6: return tileRegions.get(14);
            case pin_7: return tileRegions.get(15);
            case pin_8: return tileRegions.get(16);
            case pin_9: return tileRegions.get(17);
            case sou_1: return tileRegions.get(18);
            case sou_2: return tileRegions.get(19);
            case sou_3: return tileRegions.get(20);
            case sou_4: return tileRegions.get(21);
            case sou_5: return tileRegions.get(22);
            case sou_6: return tileRegions.get(23);
            case sou_7: return tileRegions.get(24);
            case sou_8: return tileRegions.get(25);
            case sou_9: return tileRegions.get(26);
            case wind_east: return tileRegions.get(27);
            case wind_south: return tileRegions.get(28);
            case wind_west: return tileRegions.get(29);
            case wind_north: return tileRegions.get(30);
            case dragon_haku: return tileRegions.get(31);
            case dragon_hatsu: return tileRegions.get(32);
            case dragon_chu: return tileRegions.get(33);
        }
        // Reached for any tile not covered by the switch.
        return null;
    }

    /**
     * These region lookups return null when the name is absent from the atlas.
     */
    public static TextureRegion getBaseOtherRegion() {
        return ResourceManager.spriteAtlas.findRegion("hai_base_other");
    }
    public static TextureRegion getBaseRotateRegion() {
        return ResourceManager.spriteAtlas.findRegion("hai_base_rotate");
    }
    public static TextureRegion getBaseSelfRegion() {
        return ResourceManager.spriteAtlas.findRegion("hai_base_self");
    }
    public static TextureRegion getFuseRegion() {
        return ResourceManager.spriteAtlas.findRegion("hai_fuse");
    }
    public static TextureRegion getOtherRegion() {
        return ResourceManager.spriteAtlas.findRegion("hai_oth");
    }
    public static TextureRegion getFuseRotateRegion() {
        return ResourceManager.spriteAtlas.findRegion("hai_fuse_rotate");
    }
    public static TextureRegion getSideRegion() {
        return ResourceManager.spriteAtlas.findRegion("hai_side");
    }

    /**
     * Uses the same avatar rule as resolveCharacterIndex for index 0 but returns a character name
     * rather than a sprite.
     */
    public static String getPlayerCharacterSprite() {
        int avatar = GameRecord.getInstance().getAvatarImageOption();
        return getCharacterName((avatar == 4) ? 4 : 0);
    }

    /**
     * An out-of-range index falls back to the first name instead of throwing.
     */
    public static String getCharacterName(int idx) {
        if (idx >= 0 && idx < characterNames.length) {
            return characterNames[idx];
        }
        return characterNames[0];
    }

    public static String getCharacterNameForIndex(int idx) {
        return getCharacterName(resolveCharacterIndex(idx));
    }

    public static TextureRegion getFaceRegion(String spriteName, String emotion) {
        return spriteAtlas.findRegion(resolveFaceRegionName(spriteName, emotion));
    }

    /**
     * Tries, in order, the sprite with the normalized emotion, then its normal face, then (for
     * smile only) its win face, and finally the first character's normal sprite. For example,
     * ("yuki", "win") tries yuki-smile, then yuki-normal, then yuki-win. With no atlas loaded
     * every check fails and the last fallback is returned.
     */
    public static String resolveFaceRegionName(String spriteName, String emotion) {
        final String emo = normalizeEmotion(emotion);
        String candidate = spriteName + "-" + emo;
        if (spriteAtlas != null && spriteAtlas.findRegion(candidate) != null) {
            return candidate;
        }
        candidate = spriteName + "-normal";
        if (spriteAtlas != null && spriteAtlas.findRegion(candidate) != null) {
            return candidate;
        }
        if ("smile".equals(emo)) {
            candidate = spriteName + "-win";
            if (spriteAtlas != null && spriteAtlas.findRegion(candidate) != null) {
                return candidate;
            }
        }
        return normalSpriteNames[0];
    }
}
