/*
 * Starts the game on the desktop in a 600 by 1000 window titled Mahjong; unlike the Android
 * launcher, it never sets the game's platform services.
 */
package app.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: the game in a portrait window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Mahjong");
        config.setWindowedMode(600, 1000);
        new Lwjgl3Application(new MahjongGame(), config);
    }
}
