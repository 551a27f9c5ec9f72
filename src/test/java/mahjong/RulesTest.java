/*
 * Checks the rule engine directly on one-seat Table2 objects, without screens: win offering,
 * seven-pairs shanten, han, fu, points and dora indicators. Each test builds its own table. The
 * hand helper resets seat 0 and restores the given tiles. The score helper sets the winning tile
 * and the tsumo flag, then resets and sets up the table's RuleManager and asserts a win before the
 * test reads han or fu.
 */
package mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.Headless;

/** The rules a match rests on: win detection, shanten, scoring and dora. */
public class RulesTest {
    @BeforeClass
    public static void loadStrings() {
        Headless.start();
    }

    private static Player hand(Table2 table, Tile... tiles) {
        Player p = table.getPlayer(0);
        // reset clears the seat first, so a reused table starts from an empty hand.
        p.reset();
        for (Tile t : tiles) p.restoreTile(t);
        return p;
    }

    @Test
    public void winIsOfferedOnlyOnAWaitWithAYaku() {
        Table2 table = new Table2(1);
        Player p = hand(table, Tile.wan_2, Tile.wan_3, Tile.wan_4, Tile.wan_5, Tile.wan_6, Tile.wan_7, Tile.wan_8,
                Tile.wan_9, Tile.pin_9, Tile.pin_9);
        p.getMelds()[0] = 1;
        // The first two meld slots record a meld of 5s, so with ten tiles in hand the drawn tile
        // completes four groups and a pair.
        p.getMelds()[1] = Tile.sou_5.getValue();
        p.getDiscards().add(new MarkedTile(Tile.wind_north));
        // 1m makes a pure straight; 4m completes the same open hand with no yaku.
        p.setDrawnTile(Tile.wan_1);
        assertTrue(p.checkWinning(table, SeatDirection.LEFT));
        p.setDrawnTile(Tile.wan_4);
        assertFalse(p.checkWinning(table, SeatDirection.LEFT));
    }

    @Test
    public void sevenPairsShantenCountsOnlyRealTileKinds() {
        Table2 table = new Table2(1);
        // 6 kinds and 6 pairs, the three 7s counting as one pair: 6 - 6 + (7 - 6) = 1.
        Player p = hand(table, Tile.wan_1, Tile.wan_1, Tile.wan_2, Tile.wan_2, Tile.pin_3, Tile.pin_3, Tile.pin_4,
                Tile.pin_4, Tile.sou_5, Tile.sou_5, Tile.sou_7, Tile.sou_7, Tile.sou_7);
        RuleManager rules = table.getRules();
        rules.reset();
        rules.setup(p, table);
        rules.analyze();
        assertEquals(1, rules.getSevenPairsShanten());
    }

    @Test
    public void sixHanThirtyFuRonPaysAHaneman() {
        Table2 table = new Table2(1);
        // All simples, pinfu, mixed triple sequence and two dora (6p, shown by 5p): 6 han 30 fu.
        Player p = hand(table, Tile.wan_2, Tile.wan_3, Tile.wan_4, Tile.pin_2, Tile.pin_3, Tile.pin_4, Tile.sou_2,
                Tile.sou_3, Tile.sou_4, Tile.wan_5, Tile.wan_6, Tile.wan_7, Tile.pin_6, Tile.pin_6);
        table.getDeadWall().clearSource();
        table.getDoraIndicators()[1] = Tile.pin_5.getValue();
        p.setCurrentTile(Tile.wan_2.getValue());
        // A south seat is not the dealer, so 6 han is a non-dealer haneman, 12,000 on ron.
        p.setSeatWind(Tile.wind_south.getValue());
        // false scores a ron, matching score()'s use of setFromTable(tsumo).
        p.setFromTable(false);
        RuleManager rules = table.getRules();
        rules.reset();
        rules.setup(p, table);
        assertTrue(rules.isWin());
        assertEquals(6, rules.getHan());
        assertEquals(30, rules.getFu());
        assertEquals(12000, rules.getWinPoint());
    }

    @Test
    public void aKanRevealsTheNextIndicatorsDora() {
        ArrayList<Tile> preset = new ArrayList<>();
        for (int i = 0; i < 14; i++) preset.add(Tile.wind_north);
        preset.set(0, Tile.wan_1);
        preset.set(4, Tile.pin_1);
        // Slots 4 and 6 hold the first and second indicators; slot 0 is not one.
        preset.set(6, Tile.sou_5);
        TileWall wall = new TileWall();
        wall.arrangeTiles(preset);
        Table2 table = new Table2(1, wall);
        // 1p in slot 4 makes 2p a dora from the start.
        assertTrue(table.getUsedTiles().contains(Tile.pin_2));
        table.revealDora();
        // After the reveal, 5s in slot 6 makes 6s a dora, while 1m in slot 0 still does not count.
        assertTrue(table.getUsedTiles().contains(Tile.sou_6));
        assertFalse(table.getUsedTiles().contains(Tile.wan_2));
    }

    private static RuleManager score(Table2 table, Player p, Tile win, boolean tsumo) {
        p.setCurrentTile(win.getValue());
        // tsumo goes straight to setFromTable, so true scores a self-drawn win.
        p.setFromTable(tsumo);
        RuleManager rules = table.getRules();
        rules.reset();
        rules.setup(p, table);
        assertTrue(rules.isWin());
        return rules;
    }

    @Test
    public void waitFuComeOnlyFromAGroupThatHoldsTheWinningTile() {
        Table2 table = new Table2(1);
        table.getDeadWall().clearSource();
        // Ron on 4m for 2-3-4 beside 5-6-7: 20 + 10 closed ron + 8 haku triplet + 2 red dragon pair.
        Player p = hand(table, Tile.wan_2, Tile.wan_3, Tile.wan_4, Tile.wan_5, Tile.wan_6, Tile.wan_7, Tile.sou_2,
                Tile.sou_3, Tile.sou_4, Tile.dragon_haku, Tile.dragon_haku, Tile.dragon_haku, Tile.dragon_chu,
                Tile.dragon_chu);
        // 40 is exactly the four parts, leaving no wait fu: 2-3-4 completed on its 4 is a
        // two-sided wait, and 5-6-7 does not hold the winning tile.
        assertEquals(40, score(table, p, Tile.wan_4, false).getFu());
    }

    @Test
    public void tenhouKeepsItsYakumanBesideThirteenOrphans() {
        Table2 table = new Table2(1);
        Player p = hand(table, Tile.wan_1, Tile.wan_1, Tile.wan_9, Tile.pin_1, Tile.pin_9, Tile.sou_1, Tile.sou_9,
                Tile.wind_east, Tile.wind_south, Tile.wind_west, Tile.wind_north, Tile.dragon_haku,
                Tile.dragon_hatsu, Tile.dragon_chu);
        // Marks the dealer's first draw, which together with tsumo makes the win a tenhou.
        p.setDealerFirst(true);
        assertEquals(41, score(table, p, Tile.wan_9, true).getHan());
    }

    @Test
    public void aKanOfFivesHoldsTheRedFiveAndAnHonourKanDoesNot() {
        Table2 table = new Table2(1);
        table.getDeadWall().clearSource();
        // All simples, riichi, tsumo and the red five that a closed kan of 5m holds.
        Player p = hand(table, Tile.pin_2, Tile.pin_3, Tile.pin_4, Tile.sou_3, Tile.sou_4, Tile.sou_5, Tile.pin_6,
                Tile.pin_7, Tile.pin_8, Tile.sou_8, Tile.sou_8);
        p.getMelds()[0] = 3;
        p.getMelds()[1] = Tile.wan_5.getValue();
        p.setRiichiYaku(true);
        assertEquals(4, score(table, p, Tile.pin_2, true).getHan());
        // The same hand with a closed kan of white dragons: riichi, tsumo and the dragon.
        p.getMelds()[1] = Tile.dragon_haku.getValue();
        // All simples is lost to the honours and so is the red five, but the dragon gains 1 han: 4
        // - 2 + 1 = 3.
        assertEquals(3, score(table, p, Tile.pin_2, true).getHan());
    }
}
