/*
 * Wraps the sound effects and music of a loaded AssetManager and plays them according to two
 * switches stored in the playmahjong-pref preferences. Effects play only while the effects switch
 * is on. Music goes through playMusic, which tracks a single current track so that starting
 * another one stops the previous one. setMusicEnabled and setSoundEnabled save the switches, and
 * turning music back on restarts the match music.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

public class SoundManager implements Disposable {

	private Sound burstSound;
	private Sound falldownSound;
	private Sound moveSound;
	private Sound rotateSound;
    private Sound clickSound;
    private Sound lightSound;
    private Sound heavySound;

	private Music backgroundMusic;
    private Music startMusic;
    private Music winMusic;
    private Music loseMusic;

    private boolean backgroundOn;
    private boolean effectOn;

    /**
     * When true, the match music plays at volume 1 instead of 0.5.
     */
    private boolean lowVolume;

    /**
     * Track last started by playMusic; it is null until then and again after dispose.
     */
    private Music currentMusic = null;

    /**
     * True means the AssetManager owns the audio, so dispose only stops the music and leaves
     * releasing it to the manager.
     */
    private boolean ownsAssets = true;

    /**
     * If the requested track is already current and playing, only its volume and looping change,
     * so it does not restart. Otherwise the previous track stops and the new one is stopped,
     * configured and played.
     */
    private void playMusic(Music next, float volume, boolean loop) {
        if(currentMusic == next && next.isPlaying()) {
            next.setVolume(volume);
            next.setLooping(loop);
            return;
        }
        Music prev = currentMusic;
        if(prev != null && prev != next) {
            prev.stop();
        }
        currentMusic = next;
        // Stopping first rewinds a track that was paused, so play starts it from the beginning.
        next.stop();
        next.setVolume(volume);
        next.setLooping(loop);
        next.play();
    }

    /**
     * Each path must already be loaded in the manager, since get throws for assets that are not
     * loaded.
     */
    public SoundManager (AssetManager a) {
        this.backgroundOn = true;
        this.effectOn = true;
		
		burstSound = a.get("data/audio/burst.mp3", Sound.class);
		falldownSound = a.get("data/audio/falldown.mp3", Sound.class);
		moveSound = a.get("data/audio/move.mp3", Sound.class);
		rotateSound = a.get("data/audio/rotate.mp3", Sound.class);
		clickSound = a.get("data/audio/sfx_click.mp3", Sound.class);
		lightSound = a.get("data/audio/mahjong-light.mp3", Sound.class);
		heavySound = a.get("data/audio/mahjong-heavy.mp3", Sound.class);

		backgroundMusic = a.get("data/audio/backgroundorigin.mp3", Music.class);
		startMusic = a.get("data/audio/start.mp3", Music.class);
		winMusic = a.get("data/audio/win.mp3", Music.class);
		loseMusic = a.get("data/audio/lose.mp3", Music.class);

        // The saved preferences override the defaults set above.
        loadBackgroundPref();
        loadEffectPref();
        currentMusic = null;
    }

    public void playMatchStart() {
        if(backgroundOn) {
            // The match music loops, at 0.5 normally or at 1 when lowVolume is set.
            playMusic(backgroundMusic, lowVolume ? 1f : 0.5f, true);
        }
    }

    public void playUnlock() {
        if(effectOn) burstSound.play();
	}

	public void playClick() {
        if(effectOn) clickSound.play();
	}

	public void playTileClick() {
        if(effectOn) lightSound.play();
	}

    @Override
    public void dispose() {
		// The music is stopped in every case; sounds and music are disposed here only when this
		// object does not leave them to the manager.
		if(currentMusic != null) {
			currentMusic.stop();
			currentMusic = null;
		}
		if(!ownsAssets) {
			burstSound.dispose();
			falldownSound.dispose();
			moveSound.dispose();
			rotateSound.dispose();
			clickSound.dispose();
			heavySound.dispose();
			lightSound.dispose();
			backgroundMusic.dispose();
			startMusic.dispose();
			winMusic.dispose();
			loseMusic.dispose();
		}
            
    }


    /**
     * A missing key counts as on.
     */
    public boolean loadBackgroundPref() {
        Preferences prefs = Gdx.app.getPreferences("playmahjong-pref");
        backgroundOn = prefs.getBoolean("isBackgroundOn", true);
        return backgroundOn;
    }

	public boolean loadEffectPref() {
        Preferences prefs = Gdx.app.getPreferences("playmahjong-pref");
        effectOn = prefs.getBoolean("isEffectOn", true);
        return effectOn;
    }

    public boolean isMusicEnabled() {
        return backgroundOn;
    }

    public boolean isSoundEnabled() {
        return effectOn;
    }

    public void playDraw() {
        if(effectOn) moveSound.play();
    }

    /**
     * Saves the switch immediately. Turning it off stops the current track; turning it on starts
     * the looping match music even if another track was current.
     */
    public void setMusicEnabled(boolean on) {
        backgroundOn = on;
        Preferences prefs = Gdx.app.getPreferences("playmahjong-pref");
        prefs.putBoolean("isBackgroundOn", backgroundOn);
        prefs.flush();
        if(!backgroundOn) {
            if(currentMusic != null) currentMusic.stop();
        } else {
            playMatchStart();
        }
    }

    /**
     * Takes effect from the next effect call; sounds that are already playing are not stopped.
     */
    public void setSoundEnabled(boolean on) {
        effectOn = on;
        Preferences prefs = Gdx.app.getPreferences("playmahjong-pref");
        prefs.putBoolean("isEffectOn", effectOn);
        prefs.flush();
    }

    public void playDiscard() {
        if(effectOn) heavySound.play();
    }

    public void playHandReveal() {
        if(effectOn) falldownSound.play();
    }

    /**
     * Stops the effect sounds only; the current music goes on.
     */
    public void stopAll() {
        burstSound.stop();
        falldownSound.stop();
        moveSound.stop();
        rotateSound.stop();
        clickSound.stop();
        lightSound.stop();
        heavySound.stop();
    }

    /**
     * currentMusic is kept, so a later playMusic with the same track sees it as not playing and
     * restarts it from the beginning.
     */
    public void pause() {
        if(currentMusic != null) currentMusic.pause();
    }

    public void playWin() {
        // Plays once at full volume and becomes the current track, which stops the match music. It
        // is controlled by the music switch, not the effects switch.
        if(backgroundOn) playMusic(winMusic, 1f, false);
    }
}
