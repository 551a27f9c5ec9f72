/*
 * Builds fixed test hands on a Player, with one public method per named hand. Each public method
 * first calls setupDefaultPlayer, which resets the player and the table's dead wall and picks
 * random seat and round winds. It then adds tiles through the private add helpers and finally sets
 * the current tile, the winds and the win flags. Concealed tiles go into the player's tileCounts
 * array, indexed by tile value. Called groups go into the melds array, read as four-int slots
 * whose first int is a type (1 from addPon, 2 from addChow, 3 to 5 from addKan, 0 for a free slot)
 * and whose second int is the start tile. getHaiCount merges both stores, and the helpers use it
 * to keep each tile value at four copies or fewer.
 */
package com.pelvivex.jpmahjong.sim;

import com.badlogic.gdx.math.MathUtils;

import mahjong.Player;
import mahjong.Table2;
import mahjong.Tile;

public class YakuMaker {

    /**
     * Adds the run v, v+1, v+2, where v is t's value. Each of the three values must pass
     * isHaiAvailable, and the first one already at four copies returns false before anything is
     * written. The value v+2 must be a valid index of the count array. The scenario methods ignore
     * the returned flag.
     */
    private boolean addChow(Tile t, Player p, boolean concealed) {

        int tile = t.getValue();
        if (!isHaiAvailable(tile, p)) {
            return false;
        }
        if (!isHaiAvailable(tile + 1, p)) {
            return false;
        }
        if (!isHaiAvailable(tile + 2, p)) {
            return false;
        }

        // With concealed true the run goes into the concealed tile counts. For a start value v,
        // counts v, v+1 and v+2 each go up by one.
        if (concealed) {
            int[] tileCount = p.getTileCounts();
            tileCount[tile]++;
            tileCount[tile + 1]++;
            tileCount[tile + 2]++;
            return true;
        }

        // Otherwise the run takes the first slot whose type is 0: type 2, with the start value
        // written in both tile positions and the fourth int not written. When every slot is taken,
        // nothing is written and true is still returned.
        int[] melds = p.getMelds();
        int numberOfMelds = p.getMelds().length / 4;
        for (int i = 0; i < numberOfMelds; i++) {
            if (melds[i * 4] != 0) {
                continue;
            }
            melds[i * 4 + 0] = 2;
            melds[i * 4 + 1] = tile;
            melds[i * 4 + 2] = tile;
            break;

        }
        return true;

    }

    /**
     * Records four copies of t as one meld group whose type is the caller's kanFlag and whose
     * fourth int is 1. The scenarios pass 3, 4 or 5, which getHaiCount counts as four copies. The
     * group is accepted only when getHaiCount gives 0 or 1 for the value, and nothing goes into
     * the concealed counts. The slot search and the full-array case work as in addChow.
     */
    private boolean addKan(Tile t, Player p, int kanFlag) {
        int tile = t.getValue();
        if (getHaiCount(tile, p) > 1) {
            return false;
        }
        int[] melds = p.getMelds();
        int numberOfMelds = p.getMelds().length / 4;
        for (int i = 0; i < numberOfMelds; i++) {
            if (melds[i * 4] != 0) {
                continue;
            }
            melds[i * 4 + 0] = kanFlag;
            melds[i * 4 + 1] = tile;
            melds[i * 4 + 2] = tile;
            melds[i * 4 + 3] = 1;
            break;
        }
        return true;
    }

    /**
     * Adds two concealed copies. It is refused when more than two are already held: with two held
     * the total becomes four, while three held would give five.
     */
    private boolean addPair(Tile t, Player p) {
        int tile = t.getValue();
        if (getHaiCount(tile, p) > 2) {
            return false;
        }
        p.getTileCounts()[tile] += 2;
        return true;
    }

    /**
     * Adds three copies of t, either to the concealed counts (concealed true) or as a type 1 meld
     * group. It is refused when more than one copy is already held, which keeps the total at four
     * or fewer.
     */
    private boolean addPon(Tile t, Player p, boolean concealed) {
        int tile = t.getValue();
        if (getHaiCount(tile, p) > 1) {
            return false;
        }
        if (concealed) {
            p.getTileCounts()[tile] += 3;
            return true;
        }

        // The pon takes the first free slot as type 1, with the tile repeated and the fourth int
        // set to 1. With no free slot nothing is written, but true is returned.
        int[] melds = p.getMelds();
        int numberOfMelds = p.getMelds().length / 4;
        for (int i = 0; i < numberOfMelds; i++) {
            if (melds[i * 4] != 0) {
                continue;
            }
            melds[i * 4 + 0] = 1;
            melds[i * 4 + 1] = tile;
            melds[i * 4 + 2] = tile;
            melds[i * 4 + 3] = 1;
            break;
        }
        return true;
    }

    /**
     * Adds one concealed copy and is refused only when four are already held. For example, the
     * second sou_9 in KOKUSHI passes with a count of 1.
     */
    private boolean addSingle(Tile t, Player p) {
        int tile = t.getValue();
        if (getHaiCount(tile, p) > 3) {
            return false;
        }
        p.getTileCounts()[tile]++;
        return true;
    }

    /**
     * Counts every copy of a value the player holds: the concealed count plus what each meld slot
     * contributes. Slots with type 0 or below are skipped, and unknown types reach the default
     * branch and add nothing.
     */
    private int getHaiCount(int tile, Player p) {
        int count = p.getTileCounts()[tile];
        int[] melds = p.getMelds();
        int numberOfMelds = p.getMelds().length / 4;
        for (int i = 0; i < numberOfMelds; i++) {
            if (melds[i * 4] <= 0) {
                continue;
            }
            switch (melds[i * 4]) {
                case 1: {
                    if (melds[i * 4 + 1] == tile) {
                        count += 3;
                    }
                    break;
                }
                case 2: {
                    // A type 2 slot holds only its start value, so the run is rebuilt here. For a
                    // start of 10, the values 10, 11 and 12 each get one copy from it, and 13 gets
                    // none.
                    if (tile == melds[i * 4 + 1] || tile == melds[i * 4 + 1] + 1 || tile == melds[i * 4 + 1] + 2) {
                        count++;
                    }
                    break;
                }
                case 3:
                case 4:
                // Types 3, 4 and 5 all count as four copies of the stored tile, whichever kanFlag
                // addKan was given.
                case 5: {
                    if (melds[i * 4 + 1] == tile) {
                        count += 4;
                    }
                    break;
                }
                default: {
                    continue;
                }
            }

        }
        return count;
    }

    /**
     * MathUtils.random(int, int) includes both ends, so 0 to 3 each pick one of the four winds
     * with equal chance, and the default branch covers 3.
     */
    private Tile getRandomWind() {
        int value = MathUtils.random(0, 3);
        switch (value) {
            case 0: {
                return Tile.wind_east;
            }
            case 1: {
                return Tile.wind_south;
            }
            case 2: {
                return Tile.wind_west;
            }
            default: {
                return Tile.wind_north;
            }
        }

    }

    /**
     * True while fewer than four copies are held, so adding one more copy keeps the value at four
     * or below.
     */
    private boolean isHaiAvailable(int a, Player p) {
        int count = getHaiCount(a, p);
        return count < 4;
    }

    /**
     * Puts the player and the table's dead wall into a known starting state before a scenario
     * builds its hand.
     */
    private void setupDefaultPlayer(Player p, Table2 table) {
        p.reset();
        p.setKanDrawn(false);
        // Seat wind and round wind start random. Scenarios that do not overwrite them (for example
        // IIPEIKOU, PINFU, TANYAO, RIICHI, KOKUSHI, TYUUREN) give a random value for these on each
        // run.
        p.setSeatWind(getRandomWind().getValue());
        p.setRoundWind(getRandomWind().getValue());
        p.setChankan(false);
        p.setKanDrawn(false);
        p.setLastTile(false);
        // The shared dead wall is reset here as well, so building any scenario also affects the
        // table.
        table.getDeadWall().reset();
        // The riichi, double riichi, ippatsu and fromTable flags are cleared, so a scenario only
        // sets the ones it needs. dealerFirst, nonDealerFirst and nagashi are not set by this
        // method directly.
        p.setRiichiYaku(false);
        p.setDoubleRiichi(false);
        p.setIppatsu(false);
        p.setFromTable(false);
    }

    /**
     * A pin_2 pair, a west pon as a meld group and three concealed runs make 2 + 3 + 9 = 14 tiles
     * when every add succeeds. The current tile is the pair tile.
     */
    public void BAKAZE(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        Tile startTile = Tile.wind_west;
        this.addPon(startTile, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        // The round wind is set to the same wind as the pon, which replaces the random value from
        // setup.
        p.setRoundWind(startTile.getValue());
        // The seat wind is fixed at east, so only the round wind matches the pon.
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * Two dragon pons are meld groups, while the third dragon pon, the pin_3 run and the pin_1
     * pair are concealed. The current tile pin_3 lies in that run.
     */
    public void DAISANGEN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.dragon_haku, p, false);
        this.addPon(Tile.dragon_hatsu, p, false);
        // concealed true puts this pon into the concealed counts rather than into a meld group.
        this.addPon(Tile.dragon_chu, p, true);
        this.addChow(Tile.pin_3, p, true);
        p.setCurrentTile(Tile.pin_3.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(true);
    }

    /**
     * North and south pons are meld groups, west and east are concealed, and pin_1 is the pair,
     * giving 14 tiles. The current tile is east, one of the concealed pons, and fromTable is true.
     */
    public void DAISUUSII(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.wind_north, p, false);
        this.addPon(Tile.wind_south, p, false);
        this.addPon(Tile.wind_west, p, true);
        this.addPon(Tile.wind_east, p, true);
        p.setCurrentTile(Tile.wind_east.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(true);
    }

    /**
     * The whole hand is concealed: a pin_1 pair, a concealed pin_3 pon and runs from wan_3, pin_5
     * and sou_1. Both riichi flags are set, and the winds keep their random values from setup.
     */
    public void DOUBLERIICHI(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_5, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setFromTable(false);
        p.setRiichiYaku(true);
        p.setDoubleRiichi(true);
    }

    /**
     * The hand is HOUTEIRON's, including setLastTile(true), but won by self draw. The pin_6 run is
     * a meld group and the rest is concealed.
     */
    public void HAITEITUMO(Player p, Table2 table) {
        // The sou_4 pon and the pin_6 run are meld groups. The current tile wan_3 is the start of
        // a concealed run.
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.sou_4, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, false);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(Tile.wan_3.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setLastTile(true);
        p.setFromTable(true);
    }

    /**
     * The same hand shape as BAKAZE, with a haku pon as the meld group and fixed west round and
     * east seat winds.
     */
    public void HAKU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.dragon_haku, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * The same shape as HAKU, with the meld pon on hatsu.
     */
    public void HATU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.dragon_hatsu, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * Two kan groups (chu with flag 3, wan_7 with flag 4) and a north pon are meld groups. A
     * concealed wan_2 run and a haku pair complete the hand. The current tile wan_2 starts that
     * run.
     */
    public void HONITU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.dragon_haku;
        this.addPair(tile, p);
        this.addKan(Tile.dragon_chu, p, 3);
        this.addPon(Tile.wind_north, p, false);
        this.addKan(Tile.wan_7, p, 4);
        this.addChow(Tile.wan_2, p, true);
        p.setCurrentTile(Tile.wan_2.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Pons of sou_1 and sou_9 are meld groups, north and wan_1 are concealed, and south is the
     * pair. The current tile is north, from a concealed pon.
     */
    public void HONROUTOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addPon(Tile.sou_1, p, false);
        this.addPon(Tile.sou_9, p, false);
        this.addPon(Tile.wind_north, p, true);
        this.addPon(Tile.wan_1, p, true);
        p.setCurrentTile(Tile.wind_north.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * The hand is HAITEITUMO's, won on a discard.
     */
    public void HOUTEIRON(Player p, Table2 table) {
        // Only fromTable differs from HAITEITUMO: false here, true there.
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.sou_4, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, false);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(Tile.wan_3.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setLastTile(true);
        p.setFromTable(false);
    }

    /**
     * The wan_3 run is added twice. The second call passes because each of its three values holds
     * one copy, so each ends at two. The winds keep their random values.
     */
    public void IIPEIKOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
    }

    /**
     * The hand is the same as TENHOU and TIIHOU. Only the riichiYaku and ippatsu flags
     * differ.
     */
    public void IPPATU(Player p, Table2 table) { 
        // Fully concealed, with the current tile pin_1 taken from the pair.
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setFromTable(false);
        p.setRiichiYaku(true);
        p.setIppatsu(true);
    }

    /**
     * Runs from sou_1 and sou_7 are meld groups, and the sou_4 run is concealed. When the sou_1
     * pon is added, getHaiCount gives 1 (from the sou_1 run's start), which is not over 1, so it
     * is accepted and sou_1 reaches four copies.
     */
    public void ITTUU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addChow(Tile.sou_1, p, false);
        this.addChow(Tile.sou_4, p, true);
        this.addChow(Tile.sou_7, p, false);
        this.addPon(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * The same shape as HAKU, with an east pon, which matches the seat wind set below but not the
     * west round wind.
     */
    public void JIKAZE(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.wind_east, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * Pons of wan_9 and pin_1 are meld groups. The wan_1 run is added after the wan_1 pair, while
     * getHaiCount(wan_1) is 2, so the run is accepted and wan_1 ends at three copies.
     */
    public void JYUNTYANTA(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_1;
        this.addPair(tile, p);
        this.addPon(Tile.wan_9, p, false);
        this.addPon(Tile.pin_1, p, false);
        this.addChow(Tile.wan_1, p, true);
        this.addChow(Tile.sou_7, p, true);
        // The current tile wan_2 is neither the pair nor a pon tile.
        p.setCurrentTile(Tile.wan_2.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Thirteen different singles, and then sou_9 once more. The second sou_9 passes addSingle with
     * a count of 1, so sou_9 is held twice. The current tile is dragon_hatsu, a tile held once.
     */
    public void KOKUSHI(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_1;
        this.addSingle(tile, p);
        tile = Tile.wan_9;
        this.addSingle(tile, p);
        tile = Tile.pin_1;
        this.addSingle(tile, p);
        tile = Tile.pin_9;
        this.addSingle(tile, p);
        tile = Tile.sou_1;
        this.addSingle(tile, p);
        tile = Tile.sou_9;
        this.addSingle(tile, p);
        tile = Tile.dragon_chu;
        this.addSingle(tile, p);
        tile = Tile.dragon_haku;
        this.addSingle(tile, p);
        tile = Tile.dragon_hatsu;
        this.addSingle(tile, p);
        tile = Tile.wind_east;
        this.addSingle(tile, p);
        tile = Tile.wind_west;
        this.addSingle(tile, p);
        tile = Tile.wind_north;
        this.addSingle(tile, p);
        tile = Tile.wind_south;
        this.addSingle(tile, p);
        tile = Tile.sou_9;
        this.addSingle(tile, p);
        p.setCurrentTile(Tile.dragon_hatsu.getValue());
        p.setFromTable(false);
    }

    /**
     * The same tiles as KOKUSHI, but the current tile is sou_9, the value held twice.
     */
    public void KOKUSHI13(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_1;
        this.addSingle(tile, p);
        tile = Tile.wan_9;
        this.addSingle(tile, p);
        tile = Tile.pin_1;
        this.addSingle(tile, p);
        tile = Tile.pin_9;
        this.addSingle(tile, p);
        tile = Tile.sou_1;
        this.addSingle(tile, p);
        tile = Tile.sou_9;
        this.addSingle(tile, p);
        tile = Tile.dragon_chu;
        this.addSingle(tile, p);
        tile = Tile.dragon_haku;
        this.addSingle(tile, p);
        tile = Tile.dragon_hatsu;
        this.addSingle(tile, p);
        tile = Tile.wind_east;
        this.addSingle(tile, p);
        tile = Tile.wind_west;
        this.addSingle(tile, p);
        tile = Tile.wind_north;
        this.addSingle(tile, p);
        tile = Tile.wind_south;
        this.addSingle(tile, p);
        tile = Tile.sou_9;
        this.addSingle(tile, p);
        p.setCurrentTile(Tile.sou_9.getValue());
        p.setFromTable(false);
    }

    /**
     * The wan_4 pon is a meld group, and the rest is concealed: a wan_2 pair, runs from wan_1 and
     * wan_3 and singles wan_7, pin_7 and pin_7. The setNagashi(true) call at the end is the flag
     * this scenario adds.
     */
    public void NAGASHIMANGAN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_2;
        this.addPair(tile, p);
        this.addChow(Tile.wan_1, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addPon(Tile.wan_4, p, false);
        this.addSingle(Tile.wan_7, p);
        this.addSingle(Tile.pin_7, p);
        this.addSingle(Tile.pin_7, p);
        p.setCurrentTile(Tile.wan_2.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
        p.setNagashi(true);
    }

    /**
     * No winds are set after setup, so seat wind and round wind keep their random values.
     */
    public void PINFU(Player p, Table2 table) {
        // Fully concealed: a pin_1 pair and four runs. The current tile pin_3 is the start of the
        // pin_3 run.
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addChow(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(Tile.pin_3.getValue());
    }

    /**
     * The same layout as DOUBLERIICHI with a pin_2 pair, and only riichiYaku set.
     */
    public void RIICHI(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_5, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setFromTable(false);
        p.setRiichiYaku(true);
    }

    /**
     * The sou_4 pon is a meld group with three concealed runs, and setKanDrawn(true) marks the
     * win. fromTable stays false from setup.
     */
    public void RINSYAN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.sou_4, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setKanDrawn(true);
    }

    /**
     * The wan_5 and pin_1 runs are each added twice, and every second call passes because each
     * value holds one copy. Together with the wan_2 pair this gives 14 concealed tiles.
     */
    public void RYANPEIKOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_2;
        this.addPair(tile, p);
        this.addChow(Tile.wan_5, p, true);
        this.addChow(Tile.wan_5, p, true);
        this.addChow(Tile.pin_1, p, true);
        this.addChow(Tile.pin_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Both sou_2 runs are meld groups. For the second one, getHaiCount(sou_2) gives 1 from the
     * first group, so it is accepted. The sou_6 pon is also a meld group, and the sou_8 pon and
     * hatsu pair are concealed.
     */
    public void RYUUIISOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.dragon_hatsu;
        this.addPair(tile, p);
        this.addChow(Tile.sou_2, p, false);
        this.addChow(Tile.sou_2, p, false);
        this.addPon(Tile.sou_6, p, false);
        this.addPon(Tile.sou_8, p, true);
        p.setCurrentTile(Tile.sou_8.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * Three concealed pons and a wan_1 run as a meld group. The current tile is south, the pair.
     */
    public void SANANKOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addPon(Tile.sou_1, p, true);
        this.addPon(Tile.wind_north, p, true);
        this.addPon(Tile.sou_7, p, true);
        this.addChow(Tile.wan_1, p, false);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Three kan groups with flags 3, 5 and 4, a wan_1 run as a meld group and a south pair. These
     * use four meld slots when every add succeeds.
     */
    public void SANKANTU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addKan(Tile.sou_1, p, 3);
        this.addKan(Tile.pin_2, p, 5);
        this.addKan(Tile.wind_north, p, 4);
        this.addChow(Tile.wan_1, p, false);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * The sou_4 and pin_4 runs are meld groups, and the wan_4 run is concealed. The sou_1 pon is
     * concealed, the pair is pin_2 and the current tile is sou_1.
     */
    public void SANSYOKUDOUJYUN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addChow(Tile.sou_4, p, false);
        this.addChow(Tile.wan_4, p, true);
        this.addChow(Tile.pin_4, p, false);
        this.addPon(Tile.sou_1, p, true);
        p.setCurrentTile(Tile.sou_1.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Pons of sou_1 and pin_1 are meld groups, north and wan_1 are concealed, and south is the
     * pair. The current tile is north.
     */
    public void SANSYOKUDOUKOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addPon(Tile.sou_1, p, false);
        this.addPon(Tile.pin_1, p, false);
        this.addPon(Tile.wind_north, p, true);
        this.addPon(Tile.wan_1, p, true);
        p.setCurrentTile(Tile.wind_north.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Four concealed pons and a south pair. The current tile wan_4 is from a pon, and fromTable is
     * true.
     */
    public void SUUANKOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addPon(Tile.sou_1, p, true);
        this.addPon(Tile.pin_1, p, true);
        this.addPon(Tile.wind_north, p, true);
        this.addPon(Tile.wan_4, p, true);
        p.setCurrentTile(Tile.wan_4.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(true);
    }

    /**
     * The same hand as SUUANKOU, but the current tile is south, the pair, and fromTable is false.
     */
    public void SUUANKOUTANKI(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addPon(Tile.sou_1, p, true);
        this.addPon(Tile.pin_1, p, true);
        this.addPon(Tile.wind_north, p, true);
        this.addPon(Tile.wan_4, p, true);
        p.setCurrentTile(Tile.wind_south.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Four kan groups, all with flag 3, and a pin_4 pair. fromTable stays false from setup.
     */
    public void SUUKANTU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_4;
        this.addPair(tile, p);
        this.addKan(Tile.dragon_chu, p, 3);
        this.addKan(Tile.sou_2, p, 3);
        this.addKan(Tile.sou_6, p, 3);
        this.addKan(Tile.sou_8, p, 3);
        p.setCurrentTile(Tile.pin_4.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * A chu kan (flag 3), a hatsu pon and a pin_4 kan (flag 4) are meld groups. A concealed wan_2
     * run and a haku pair complete the hand.
     */
    public void SYOUSANGEN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.dragon_haku;
        this.addPair(tile, p);
        this.addKan(Tile.dragon_chu, p, 3);
        this.addPon(Tile.dragon_hatsu, p, false);
        this.addKan(Tile.pin_4, p, 4);
        this.addChow(Tile.wan_2, p, true);
        p.setCurrentTile(Tile.wan_2.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * North and south pons are meld groups, west and pin_1 are concealed, and the pair is east.
     * The current tile is east, and fromTable is true.
     */
    public void SYOUSUUSII(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_east;
        this.addPair(tile, p);
        this.addPon(Tile.wind_north, p, false);
        this.addPon(Tile.wind_south, p, false);
        this.addPon(Tile.wind_west, p, true);
        this.addPon(Tile.pin_1, p, true);
        p.setCurrentTile(Tile.wind_east.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(true);
    }

    /**
     * Three concealed runs and a sou_6 run as a meld group, with a pin_2 pair. The winds keep
     * their random values.
     */
    public void TANYAO(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addChow(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_5, p, true);
        this.addChow(Tile.sou_6, p, false);
        p.setCurrentTile(tile.getValue());
    }

    /**
     * The IPPATU hand with only dealerFirst set. riichiYaku and ippatsu stay false from setup.
     */
    public void TENHOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setFromTable(false);
        p.setDealerFirst(true);
    }

    /**
     * The same hand as TENHOU, with nonDealerFirst set instead of dealerFirst.
     */
    public void TIIHOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setFromTable(false);
        p.setNonDealerFirst(true);
    }

    /**
     * Seven addPair calls on different constants. Each call is refused only when more than two
     * copies of its value are already held, and the hand is all concealed counts.
     */
    public void TIITOITU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addPair(Tile.sou_1, p);
        this.addPair(Tile.wind_north, p);
        this.addPair(Tile.sou_2, p);
        this.addPair(Tile.sou_3, p);
        this.addPair(Tile.wan_7, p);
        this.addPair(Tile.sou_4, p);
        p.setCurrentTile(Tile.wind_south.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * The wan_4 pon is a meld group, and the wan_7 pon, the two runs and the wan_2 pair are
     * concealed. The current tile wan_2 is the pair tile.
     */
    public void TINITU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_2;
        this.addPair(tile, p);
        this.addChow(Tile.wan_1, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addPon(Tile.wan_4, p, false);
        this.addPon(Tile.wan_7, p, true);
        p.setCurrentTile(Tile.wan_2.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Pons of pin_9 and wan_1 are meld groups, wan_9 and sou_1 are concealed, and the pin_1 pair
     * supplies the current tile.
     */
    public void TINROUTOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.pin_9, p, false);
        this.addPon(Tile.wan_1, p, false);
        this.addPon(Tile.wan_9, p, true);
        this.addPon(Tile.sou_1, p, true);
        p.setCurrentTile(Tile.pin_1.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * Pons of sou_1 and north are meld groups, and sou_7 and wan_1 are concealed. The current tile
     * sou_7 is from a concealed pon.
     */
    public void TOITOI(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addPon(Tile.sou_1, p, false);
        this.addPon(Tile.wind_north, p, false);
        this.addPon(Tile.sou_7, p, true);
        this.addPon(Tile.wan_1, p, true);
        p.setCurrentTile(Tile.sou_7.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * Like IPPATU, but with a concealed sou_1 pon in place of the sou_1 run, fromTable set to true
     * and no riichi flags.
     */
    public void TUMO(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_1;
        this.addPair(tile, p);
        this.addPon(Tile.pin_3, p, true);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addPon(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setFromTable(true);
    }
    
    /**
     * North and south pons are meld groups, west and chu are concealed, and haku is the pair. The
     * current tile chu is from a concealed pon.
     */
    public void TUUIISOU(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.dragon_haku;
        this.addPair(tile, p);
        this.addPon(Tile.wind_north, p, false);
        this.addPon(Tile.wind_south, p, false);
        this.addPon(Tile.wind_west, p, true);
        this.addPon(Tile.dragon_chu, p, true);
        p.setCurrentTile(Tile.dragon_chu.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * The HOUTEIRON hand without lastTile, with setChankan(true) instead. fromTable stays false
     * from setup.
     */
    public void TYANKAN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.sou_4, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, false);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(Tile.wan_3.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setChankan(true);
    }

    /**
     * The sou_1 run and north pon are meld groups, the sou_7 run and wan_1 pon are concealed, and
     * the current tile is the south pair.
     */
    public void TYANTA(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wind_south;
        this.addPair(tile, p);
        this.addChow(Tile.sou_1, p, false);
        this.addPon(Tile.wind_north, p, false);
        this.addChow(Tile.sou_7, p, true);
        this.addPon(Tile.wan_1, p, true);
        p.setCurrentTile(Tile.wind_south.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
        p.setFromTable(false);
    }

    /**
     * The same shape as HAKU, with the meld pon on chu.
     */
    public void TYUN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.pin_2;
        this.addPair(tile, p);
        this.addPon(Tile.dragon_chu, p, false);
        this.addChow(Tile.wan_3, p, true);
        this.addChow(Tile.pin_6, p, true);
        this.addChow(Tile.sou_1, p, true);
        p.setCurrentTile(tile.getValue());
        p.setRoundWind(Tile.wind_west.getValue());
        p.setSeatWind(Tile.wind_east.getValue());
    }

    /**
     * Concealed pons of wan_1 and wan_9, singles wan_2 to wan_8 and a second wan_2, giving 3 + 3 +
     * 7 + 1 = 14. The second wan_2 passes addSingle with a count of 1.
     */
    public void TYUUREN(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_1;
        this.addPon(tile, p, true);
        tile = Tile.wan_9;
        this.addPon(tile, p, true);
        tile = Tile.wan_2;
        this.addSingle(tile, p);
        tile = Tile.wan_3;
        this.addSingle(tile, p);
        tile = Tile.wan_4;
        this.addSingle(tile, p);
        tile = Tile.wan_5;
        this.addSingle(tile, p);
        tile = Tile.wan_6;
        this.addSingle(tile, p);
        tile = Tile.wan_7;
        this.addSingle(tile, p);
        tile = Tile.wan_8;
        this.addSingle(tile, p);
        tile = Tile.wan_2;
        this.addSingle(tile, p);
        // The current tile wan_3 is held only once. The winds keep their random values from setup.
        p.setCurrentTile(Tile.wan_3.getValue());
        p.setFromTable(false);
    }

    /**
     * The same tiles as TYUUREN, but the current tile is wan_2, the value held twice.
     */
    public void TYUUREN9(Player p, Table2 table) {
        this.setupDefaultPlayer(p, table);
        Tile tile = Tile.wan_1;
        this.addPon(tile, p, true);
        tile = Tile.wan_9;
        this.addPon(tile, p, true);
        tile = Tile.wan_2;
        this.addSingle(tile, p);
        tile = Tile.wan_3;
        this.addSingle(tile, p);
        tile = Tile.wan_4;
        this.addSingle(tile, p);
        tile = Tile.wan_5;
        this.addSingle(tile, p);
        tile = Tile.wan_6;
        this.addSingle(tile, p);
        tile = Tile.wan_7;
        this.addSingle(tile, p);
        tile = Tile.wan_8;
        this.addSingle(tile, p);
        tile = Tile.wan_2;
        this.addSingle(tile, p);
        p.setCurrentTile(Tile.wan_2.getValue());
        p.setFromTable(false);
    }
}
