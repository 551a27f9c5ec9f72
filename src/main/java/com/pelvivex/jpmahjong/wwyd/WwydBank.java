/*
 * Reads question packs from internal assets with libGDX Json, ignoring unknown fields, and applies
 * each pack's playOrder before returning it. Only the default pack path is kept in a static cache,
 * and other paths are parsed again on every call.
 */
package com.pelvivex.jpmahjong.wwyd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

/** WwydPack の JSON ローダー。デフォルトパックのみキャッシュする。 */
public class WwydBank {

    /** デフォルトパック */
    public static final String PACK_UZAKU_001_030 = "data/wwyd/uzaku_001_030.json";

    private static WwydPack cached;

    public static void clearCache() {
        // After this, the next default load reads and reorders the file again.
        cached = null;
    }

    public static WwydPack load(String internalPath) {
        if (cached != null && PACK_UZAKU_001_030.equals(internalPath)) return cached;
        FileHandle h = Gdx.files.internal(internalPath);
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        WwydPack pack = json.fromJson(WwydPack.class, h);
        pack.applyPlayOrder();
        if (PACK_UZAKU_001_030.equals(internalPath)) cached = pack;
        return pack;
    }

    public static WwydPack loadDefault() {
        return load(PACK_UZAKU_001_030);
    }
}
