/*
 * Entry class of the game: create resets the static resource and panel state before pushing the
 * loading screen, and dispose releases the shared resources after the screen stack is torn down.
 * The static helpers forward analytics, sharing and clipboard calls to the PlatformServices of the
 * shared instance and fall back to libGDX logging or the libGDX clipboard when no platform is set.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.screen.LoadingScreen;
import app.tracking.Stage2;
import app.ui.SeatMeldPanel;

public class MahjongGame extends ScreenStackGame {

   	public static Stage2 getTracker() {
		return null;
	}

    public static void logEvent(String event) {
        PlatformServices p = instance.getPlatform();
        if(p != null) p.logEvent(event);
    }

    /**
     * Keeps a flag per event name in the analytics-events preferences so each event is sent once
     * per install. Returns false only when there is no instance or platform, and true both when it
     * sends and when the event was already flagged.
     */
    public static boolean logEventOnce(String event) {
        if(instance == null) return false;
        if(instance.getPlatform() == null) return false;
        Preferences pref = Gdx.app.getPreferences("analytics-events");
        String key = "sent_" + event;
        if(pref.getBoolean(key, false)) return true;
        // The flag is written and flushed before logEvent runs, so an event that fails to send is
        // still treated as sent.
        pref.putBoolean(key, true);
        pref.flush();
        logEvent(event);
        return true;
    }

    public static void flushEvents() {
        PlatformServices p = instance.getPlatform();
        if(p != null) p.flushEvents();
    }

    public static void shareImage(String imagePath, String caption) {
        PlatformServices p = instance.getPlatform();
        if(p != null) p.shareImage(imagePath, caption);
        else if(Gdx.app != null) Gdx.app.log("share", "image saved at " + imagePath + "\n" + caption);
    }

    public static void copyToClipboard(String text) {
        PlatformServices p = instance.getPlatform();
        if(p != null) p.copyToClipboard(text);
        else if(Gdx.app != null && Gdx.app.getClipboard() != null) {
            Gdx.app.getClipboard().setContents(text);
            Gdx.app.log("share", "copied to clipboard:\n" + text);
        }
    }
    	
	public MahjongGame() {
	}


	@Override
	public void create() {
        super.create();
        // The static resources are reset so that a recreated game loads them from scratch.
        ResourceManager.reset();
        SeatMeldPanel.reset();
        setScreen(new LoadingScreen());
	}

    @Override
    public void dispose () {
        super.dispose();
        ResourceManager.dispose();
    }
}
