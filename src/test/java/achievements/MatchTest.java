package achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.game.Headless;
import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.GameRecord;
import app.mahjong.PlayRecord;
import app.screen.ResultScreen;
import app.ui.HandView;

public class MatchTest {
    private static boolean pressButton(MahjongGame game, String text) {
        Actor label = Headless.find(game, text);
        if (label == null || !(label.getParent() instanceof Button)) return false;
        Headless.click(label);
        return true;
    }

    /**
     * Plays seat 0 as a user would until the screen changes from the match: a win or a call is
     * taken, an offer is passed, OK opens the result, and otherwise the first tile is tapped twice.
     */
    private static void playSeatZero(MahjongGame game) {
        Object match = game.getScreen();
        for (int frame = 0; frame < 5000 && game.getScreen() == match; frame++) {
            game.render();
            if (frame % 8 != 0) continue;
            if (pressButton(game, "Tsumo") || pressButton(game, "Ron") || pressButton(game, "OK")
                    || pressButton(game, "Draw") || pressButton(game, "Pass")) continue;
            // Seat 0's hand is the hand view at the bottom.
            Actor hand = Headless.first(game, a -> a instanceof HandView && a.getY() < 400);
            Actor tile = ((Group) hand).findActor("hai_0");
            if (tile != null) {
                Headless.click(tile);
                Headless.click(tile);
            }
        }
    }

    @Test
    public void roundsFollowOneAnotherThroughTheResult() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Play");
        Object first = game.getScreen();
        assertTrue(first instanceof MatchScreen);
        // A round ends in a win, whose OK opens the result, or in an exhaustive draw, whose Draw
        // button starts the next round at once.
        playSeatZero(game);
        if (game.getScreen() instanceof ResultScreen) {
            Headless.run(game, 2);
            Headless.click(game, "Next");
        }
        assertTrue(game.getScreen() instanceof MatchScreen);
        assertNotSame(first, game.getScreen());
        assertEquals(1, PlayRecord.getInstance().getTotalRound());
    }

    @Test
    public void pauseMenuSettingsPersistAndResumeReturnsToTheMatch() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Play");
        Object match = game.getScreen();
        Headless.click(Headless.screen(game).getStage().hit(50, 1550, true));
        game.render();
        assertTrue(game.getScreen() instanceof OptionsScreen);

        Headless.click(game, "Music");
        Headless.click(game, "Swipe up");
        assertFalse(ResourceManager.sounds.isMusicEnabled());
        assertFalse(Gdx.app.getPreferences("playmahjong-pref").getBoolean("isBackgroundOn", true));
        assertFalse(GameRecord.getInstance().isDoubleTapEnabled());

        Headless.click(game, "Resume");
        assertSame(match, game.getScreen());

        Headless.click(Headless.screen(game).getStage().hit(50, 1550, true));
        game.render();
        Headless.click(game, "Reset");
        assertTrue(game.getScreen() instanceof MatchScreen);
        assertNotSame(match, game.getScreen());
    }
}
