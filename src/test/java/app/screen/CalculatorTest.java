/*
 * Drives the calculator, yaku list and yaku detail screens through the headless game by clicking
 * buttons found by their labels, then reads han, fu and points from the RuleManager singleton.
 * Hands are built with enter, which picks a mode and taps picker buttons by tile ordinal, as a
 * user would. One test instead calls each YakuMaker sample by reflection, using each entry of
 * YakuListScreen.yakuNames as the method name. The singleton is shared, so each check reads what
 * the last Calculate or setup left in it, and reset comes before setup.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

import app.game.Headless;
import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.ui.TilePicker;
import com.pelvivex.jpmahjong.sim.YakuMaker;
import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;
import mahjong.Tile;

public class CalculatorTest {
    /** Taps the picker's buttons for the tiles, in the mode whose button reads the label. */
    private static void enter(MahjongGame game, String mode, Tile... tiles) {
        Headless.click(game, mode);
        TilePicker picker = (TilePicker) Headless.first(game, a -> a instanceof TilePicker);
        // Picker children are taken to be in Tile ordinal order, so child t.ordinal() is t's
        // button; a tile given twice is tapped twice.
        for (Tile t : tiles) Headless.click(picker.getChildren().get(t.ordinal()));
    }

    @Test
    public void enteredHandsAreScoredWithTheirDora() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Calculate");
        // Tsumo on 2m, east round, east seat: menzen tsumo, pinfu and all simples, 3 han 20 fu.
        enter(game, "Hand", Tile.wan_2, Tile.wan_3, Tile.wan_4, Tile.wan_4, Tile.wan_5, Tile.wan_6, Tile.pin_3,
                Tile.pin_4, Tile.pin_5, Tile.sou_6, Tile.sou_7, Tile.sou_8, Tile.pin_5);
        Headless.click(game, "Calculate");
        // Only thirteen tiles are entered, so the calculator refuses and shows a dialog that OK
        // must close before more input.
        assertNotNull(Headless.find(game, "The hand needs 14 tiles."));
        Headless.click(game, "OK");
        // A second 5p completes the hand, as 3-4-5p plus a 5p pair.
        enter(game, "Hand", Tile.pin_5);
        Headless.click(game, "Calculate");
        assertTrue(game.getScreen() instanceof ResultScreen);
        assertEquals(3, RuleManager.getInstance().getHan());
        assertEquals(20, RuleManager.getInstance().getFu());
        // Dealer 3 han 20 fu by tsumo is 1300 from each of the three others: 3900.
        assertEquals(3900, RuleManager.getInstance().getWinPoint());
        // Next returns to the calculator with the hand kept, so only the indicator needs adding
        // below.
        Headless.click(game, "Next");

        // 4p shown as dora makes the three 5p three dora: 6 han, a dealer haneman.
        assertTrue(game.getScreen() instanceof CalculatorScreen);
        enter(game, "Dora", Tile.pin_4);
        Headless.click(game, "Calculate");
        assertEquals(6, RuleManager.getInstance().getHan());
        // Three 5p as dora add 3 to the 3 han already counted: 6 han, 6000 from each of three
        // others.
        assertEquals(18000, RuleManager.getInstance().getWinPoint());
    }

    @Test
    public void openHandsScoreTheirReducedYaku() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Calculate");
        // A pon of red dragons and an open pure straight in man: 1 + 1 han.
        enter(game, "Pon", Tile.dragon_chu);
        enter(game, "Chi", Tile.wan_1);
        enter(game, "Hand", Tile.wan_4, Tile.wan_5, Tile.wan_6, Tile.wan_7, Tile.wan_8, Tile.wan_9, Tile.pin_9,
                Tile.pin_9);
        Headless.click(game, "Calculate");
        assertTrue(game.getScreen() instanceof ResultScreen);
        // The red dragon pon gives 1 han, and the pure straight drops from 2 to 1 han when open.
        assertEquals(2, RuleManager.getInstance().getHan());
    }

    @Test
    public void everyYakuSampleScoresWithItsOwnYaku() throws Exception {
        Headless.start();
        for (String name : YakuListScreen.yakuNames) {
            Table2 table = new Table2(1);
            Player player = table.getPlayer(0);
            // A name without a matching public YakuMaker method throws here and fails the test.
            Method method = YakuMaker.class.getMethod(name, Player.class, Table2.class);
            method.invoke(new YakuMaker(), player, table);
            RuleManager rules = RuleManager.getInstance();
            rules.reset();
            rules.setup(player, table);
            assertTrue(name, rules.isWin());
            boolean found = false;
            for (String yaku : rules.getYakuNames()) {
                // The prefix match lets a listed yaku carry text after its label; null entries are
                // skipped.
                if (yaku != null && yaku.startsWith(ResourceManager.getYakuLabel(name))) found = true;
            }
            assertTrue(name, found);
        }
    }

    @Test
    public void yakuListOpensEachYakusDetail() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Play");
        // Same tap as StoreTest's openOptions, which reaches OptionsScreen; render makes the
        // switch take effect before the next click.
        Headless.click(Headless.screen(game).getStage().hit(50, 1550, true));
        game.render();
        Headless.click(game, "Yaku list");
        assertTrue(game.getScreen() instanceof YakuListScreen);
        Headless.run(game, 2);
        Headless.click(game, "Pure straight");
        assertTrue(game.getScreen() instanceof YakuDetailScreen);
        assertTrue(RuleManager.getInstance().isWin());
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof YakuListScreen);
    }
}
