/*
 * Checks where the store can be opened, that premium hides its buttons, and when the rate and
 * upgrade prompts appear. GameRecord.getInstance() is a singleton whose premium flag, first-win
 * flag and ad count persist from step to step, so each setting changes what later screens show.
 * Result screens are built directly on Headless.wonTable() with replaceScreen, and a render is
 * needed before the new screen is live. Prompts are counted as Window actors added to a bare
 * Stage.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import achievements.OptionsScreen;
import app.game.Headless;
import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.GameRecord;
import app.mahjong.ui.RateDialog;
import app.mahjong.ui.UpgradePrompt;

public class StoreTest {
    /**
     * Home, then Play, then a tap at stage point 50,1550, which the test expects to reach the
     * options screen.
     */
    private static void openOptions(MahjongGame game) {
        Headless.click(game, "Play");
        Headless.click(Headless.screen(game).getStage().hit(50, 1550, true));
        game.render();
        assertTrue(game.getScreen() instanceof OptionsScreen);
    }

    @Test
    public void storeOpensFromItsThreePlacesAndSaysItIsUnavailable() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Store");
        assertTrue(game.getScreen() instanceof StoreScreen);
        // Half a second lets the price lookup finish before the label is checked.
        Headless.run(game, 0.5f);
        assertNotNull(Headless.find(game, "Price unavailable"));
        Headless.click(game, "Buy");
        assertNotNull(Headless.find(game, "The store is unavailable."));
        // A failed purchase leaves premium unset.
        assertFalse(GameRecord.getInstance().isPremium());
        Headless.click(game, "Back");
        assertTrue(game.getScreen() instanceof HomeScreen);

        openOptions(game);
        Headless.click(game, "Buy");
        assertTrue(game.getScreen() instanceof StoreScreen);
        Headless.click(game, "Back");
        // Back returns to the screen the store was opened from, not always to home.
        assertTrue(game.getScreen() instanceof OptionsScreen);

        GameRecord.getInstance().setFirstWinCelebrated(true);
        Headless.screen(game).replaceScreen(new ResultScreen(Headless.wonTable(), 0));
        game.render();
        Headless.click(game, "Store");
        assertTrue(game.getScreen() instanceof StoreScreen);
    }

    @Test
    public void premiumHidesTheStoreButtons() {
        MahjongGame game = Headless.start();
        GameRecord.getInstance().setPremium(true);
        GameRecord.getInstance().setFirstWinCelebrated(true);
        // Home hides its store button when it shows again.
        Headless.click(game, "Calculate");
        Headless.click(game, "Back");
        assertTrue(game.getScreen() instanceof HomeScreen);
        assertNull(Headless.find(game, "Store"));
        openOptions(game);
        assertNull(Headless.find(game, "Buy"));
        Headless.screen(game).replaceScreen(new ResultScreen(Headless.wonTable(), 0));
        game.render();
        assertNull(Headless.find(game, "Store"));
    }

    @Test
    public void rateIconOpensTheRateDialogAndAResultSharesItsImage() {
        MahjongGame game = Headless.start();
        // The rate icon has no label, so it is found by its drawable's region being the same
        // object as the rate sprite.
        Headless.click(Headless.first(game, a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == ResourceManager.findSprite("rate")));
        assertNotNull(Headless.find(game, "Do you like the game? Please rate it."));

        Headless.click(game, "Play");
        // This constructor takes a three-argument callback; the test passes one that does nothing.
        Headless.screen(game).replaceScreen(new ResultScreen(Headless.wonTable(), 0, (total, dealer, others) -> { }));
        game.render();
        Headless.click(game, "Share");
        // A render follows Share so the image can be written before the file check.
        game.render();
        assertTrue(Gdx.files.local("share/result.png").exists());
    }

    /**
     * Counts only direct children of the stage root, so a Window nested in another actor is not
     * counted.
     */
    private static int windows(Stage stage) {
        int n = 0;
        for (Actor a : stage.getActors()) if (a instanceof Window) n++;
        return n;
    }

    @Test
    public void promptsShowOnlyWhenTheirRulesAllow() {
        Headless.start();
        Stage stage = new Stage();
        RateDialog.recordGamePlayed();
        RateDialog.recordGamePlayed();
        // Two games played and first launch just now: no prompt.
        RateDialog.maybeShowPrompt(stage, () -> { });
        assertEquals(0, windows(stage));
        RateDialog.recordGamePlayed();
        RateDialog.maybeShowPrompt(stage, () -> { });
        // A third game alone still shows nothing while first launch is recent.
        assertEquals(0, windows(stage));
        // Backdating first launch by 2 × 86,400,000 ms, two days, lets the next call show the rate
        // prompt.
        Gdx.app.getPreferences("jpmahjong").putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86400000L).flush();
        RateDialog.maybeShowPrompt(stage, () -> { });
        assertEquals(1, windows(stage));
        RateDialog.maybeShowPrompt(stage, () -> { });
        // A repeat call with the same state adds no further window.
        assertEquals(1, windows(stage));

        GameRecord record = GameRecord.getInstance();
        record.incrementAdShownCount();
        record.incrementAdShownCount();
        UpgradePrompt.maybeShowUpgradePrompt(stage, () -> { });
        // Two ads shown: no upgrade prompt, so the count stays at the rate window alone.
        assertEquals(1, windows(stage));
        record.incrementAdShownCount();
        UpgradePrompt.maybeShowUpgradePrompt(stage, () -> { });
        // At three ads the upgrade window appears.
        assertEquals(2, windows(stage));
        record.incrementAdShownCount();
        record.incrementAdShownCount();
        record.incrementAdShownCount();
        UpgradePrompt.maybeShowUpgradePrompt(stage, () -> { });
        // At six ads none is added.
        assertEquals(2, windows(stage));
        record.setPremium(true);
        record.incrementAdShownCount();
        record.incrementAdShownCount();
        UpgradePrompt.maybeShowUpgradePrompt(stage, () -> { });
        // With premium set, eight ads add nothing.
        assertEquals(2, windows(stage));
    }
}
