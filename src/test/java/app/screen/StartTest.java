/*
 * Checks that starting the headless game finishes loading and lands on HomeScreen.
 */
package app.screen;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.game.Headless;
import app.game.MahjongGame;

public class StartTest {
    @Test
    public void loadingScreenLoadsTheAssetsAndOpensHome() {
        MahjongGame game = Headless.start();
        assertTrue(game.getScreen() instanceof HomeScreen);
    }
}
