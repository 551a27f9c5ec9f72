package app.billing;

import app.mahjong.GameRecord;

/**
 * What the player owns. There is one product, so every question reads the one persisted
 * premium flag of GameRecord.
 */
public class Entitlements {
    private static Entitlements instance;

    public static Entitlements getInstance() {
        if (instance == null) {
            instance = new Entitlements();
        }
        return instance;
    }

    public boolean isPremium() {
        return GameRecord.getInstance().isPremium();
    }

    public boolean isAdFree() {
        return isPremium();
    }

    public boolean isOwned() {
        return isPremium();
    }
}
