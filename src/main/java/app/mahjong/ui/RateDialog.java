package app.mahjong.ui;

import app.game.MahjongGame;
import app.game.ResourceManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * "Rate us" prompt.
 *
 *  - Number of games played must be at least MIN_GAMES_TO_PROMPT, so the user
 *    has a chance to experience the game before being asked.
 *  - Game first-launch date is tracked separately from game count: the user
 *    has to wait at least FIRST_LAUNCH_DATE_DIFF ms after the first launch
 *    before seeing the prompt for the first time.
 *  - After being prompted, the user cannot see it for REMIND_DATE_DIFF
 *    ms. They can be prompted again as long as they have not accepted
 *    or declined at least TIMES_TO_DECLINE_AS_REJECTED times.
 */
public abstract class RateDialog{

    private static final int    MIN_GAMES_TO_PROMPT       = 3;
    /** Number of declines after which the prompt never appears again. */
    private static final int    TIMES_TO_DECLINE_AS_REJECTED = 3;

    /**
     * 86,400,000 ms = 24 h x 60 min x 60 s x 1000 ms.
     */
    private static final long   FIRST_LAUNCH_DATE_DIFF    = 86400000L;       // 1 day
    private static final long   REMIND_DATE_DIFF          = 10 * 86400000L;  // 10 days

    private static final String KEY_RATED                = "isRated";
    private static final String KEY_DECLINED_COUNT       = "declinedCount";
    private static final String KEY_FIRSTLAUNCH_DATE     = "date_firstlaunch";
    private static final String KEY_LAST_PROMPT_DATE     = "lastPrompt";
    private static final String KEY_GAME_COUNT           = "gamesPlayed";

    /** Session-local guard: we prompt the user at most once per
     *  launch. Once shown, we never prompt again for the rest of the
     *  session. */
    private static boolean promptedThisSession = false;
    private static boolean rated = false;

    public interface Callback {
        /** Called when the user accepts the rate invitation. */
        void onAccept();
    }

    /** Records the current date and increments the declined counter. */
    private static void saveDecline() {
        Preferences p = prefs();
        // Read, then written back plus one.
        int declines = getDeclinedCount() + 1;
        p.putInteger(KEY_DECLINED_COUNT, declines);
        // A decline also stamps the prompt time, so the 10-day remind window restarts from the
        // decline.
        p.putLong(KEY_LAST_PROMPT_DATE, System.currentTimeMillis());
        // libGDX Preferences are written to storage only on flush.
        p.flush();
    }
    public static int getDeclinedCount() {
        return prefs().getInteger(KEY_DECLINED_COUNT, 0);
    }
    private static boolean shouldPrompt() {
        // Forces the prompt to be eligible.
        if( rated )
            return true;

        if (isRated()) return false;                        //user has rated already
        if (promptedThisSession) return false;              //already prompted once this session
        // Once the count reaches 3, no later call ever prompts again.
        if (getDeclinedCount() >= TIMES_TO_DECLINE_AS_REJECTED) return false;   //user has declined too many times
        Preferences p = prefs();
        int gameCount = p.getInteger(KEY_GAME_COUNT, 0);
        if (gameCount < MIN_GAMES_TO_PROMPT) return false;  //user has not played for enough times

        long firstLaunch = p.getLong(KEY_FIRSTLAUNCH_DATE, 0);
        if (firstLaunch == 0){
            // Shouldn't happen since recordGamePlayed() seeds this, but guard.
            return false;
        }

        long nowMills = System.currentTimeMillis();
        // First game at time T makes the prompt eligible from T + 86,400,000 ms onward.
        if (nowMills < firstLaunch + FIRST_LAUNCH_DATE_DIFF){
            // Give the user at least 1 day after the very first launch
            // to settle in before prompting.
            return false;
        }

        // maybeShowPrompt stamps this before showing, so a second prompt needs 864,000,000 ms (10
        // days) after the first.
        long lastPrompt = p.getLong(KEY_LAST_PROMPT_DATE, 0);
        if (lastPrompt <= 0) return true;                    // never prompted yet (post 1-day settle window)

        // Remind only after REMIND_DATE_DIFF since the last prompt.
        return nowMills >= lastPrompt + REMIND_DATE_DIFF;
    }

    //----------------------------------------------------------------
    // Persisted game record
    //----------------------------------------------------------------


    public static boolean isRated() {
        return prefs().getBoolean(KEY_RATED, false);
    }
    private static Preferences prefs() {
        // All keys live in this one preferences file; renaming it starts every counter over from
        // its default.
        return Gdx.app.getPreferences("jpmahjong");
    }

    private static void saveRated() {
        Preferences p = prefs();
        p.putBoolean(KEY_RATED, true);
        p.flush();
    }
    /** Must be called once per game start to advance the game counter. */
    public static void recordGamePlayed(){
        Preferences p = prefs();
        long firstLaunch = p.getLong(KEY_FIRSTLAUNCH_DATE, 0);
        // Seeded by the first recorded game, not by app start, so the 1-day wait counts from that
        // game.
        if (firstLaunch == 0){
            p.putLong(KEY_FIRSTLAUNCH_DATE, System.currentTimeMillis());
        }
        p.putInteger(KEY_GAME_COUNT, p.getInteger(KEY_GAME_COUNT, 0) + 1);
        p.flush();
    }

    //----------------------------------------------------------------
    // UI dialog
    //----------------------------------------------------------------

    /** Shows the "rate the game" prompt modeless on the provided stage. */
    public static void showPrompt( final Stage stage, final Callback callback) {

        MahjongGame.logEvent("rate_prompt_shown");

        final Window dialog = new Window("", ResourceManager.skin
                .get("mydark", Window.WindowStyle.class));

        Label.LabelStyle labelStyle = ResourceManager.skin.get("default",Label.LabelStyle.class );

        Label label = new Label(ResourceManager.getString( "UI_RATE_MSG"), labelStyle);

        label.setWrap(true);

        label.setFontScale(2 );

        TextButton okButton = new TextButton( ResourceManager.getString( "UI_RATE_OK"), ResourceManager.skin);
        
        okButton.addListener( new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The callback runs before saveRated; an exception from it skips the save and
                // leaves the dialog on the stage.
                callback.onAccept();

                MahjongGame.logEvent("rate_accept");
                saveRated();
                dialog.remove();
                
            }
        });

        TextButton cancelButton = new TextButton( ResourceManager.getString( "UI_RATE_NO"), ResourceManager.skin);

        cancelButton.addListener( new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                dialog.remove();
                
                saveDecline();

                MahjongGame.logEvent("rate_decline");
                
            }
        });

        // Label spans both columns, the two buttons share the next row, and an empty 30 px row
        // pads the bottom.
        dialog.add(label).colspan(2).expand().fill().pad(30).row();
        dialog.add(okButton).size(300, 90).pad(30);
        dialog.add(cancelButton).size(300, 90).pad(30).row();
        dialog.add().colspan(2).height(30).row();
        float stageWidth = stage.getWidth();
        float stageHeight = stage.getHeight();
        // A 1000 x 2000 stage gives x 100, y 760, width 800, height 720, covering 38% to 74% of
        // the height.
        dialog.setBounds(stageWidth * 0.1f, stageHeight * 0.38f, stageWidth * 0.8f, stageHeight * 0.36f);
        stage.addActor( dialog);
    }

    /**
     * Show the prompt only if the user is eligible.
     *
     * When eligible, the session guard is latched immediately so the
     * prompt can never re-appear in the same launch, regardless of how
     * the user dismisses it. Subsequent reminders are
     * only possible after {@link #REMIND_DATE_DIFF} ms from the last
     * prompt time (rate click sticks via {@link #isRated()}, decline
     * click resets that timer via {@link #saveDecline()}).
     */
    public static void maybeShowPrompt(final Stage stage,final Callback callback){
        if(!shouldPrompt()) return;
        // Latched before the dialog exists, so how the user dismisses it cannot allow a second
        // prompt this launch.
        promptedThisSession = true;
        // Snapshot the prompt timestamp so shouldPrompt() will gate the
        // next eligible reminder REMIND_DATE_DIFF ms from now.
        Preferences p = prefs();
        p.putLong(KEY_LAST_PROMPT_DATE, System.currentTimeMillis());
        p.flush();
        showPrompt(stage,callback);
    }

}
