/*
 * Keeps one lazily created RuleManager whose single HandScorer does the rule work: setup copies a
 * player's win flags, hand, melds and winds, plus the table's riichi sticks and dora indicators,
 * into the scorer; isWin or analyze then runs it; and the getters read han, fu, payments, shanten
 * and yaku back from that same scorer. Because the scorer is shared, callers should run setup
 * right before reading results, or they see whatever the previous player left there.
 */
package mahjong;

import java.util.ArrayList;

/**
 * One shared wrapper around a single HandScorer; every getter reads what the last setup and
 * calculate left in that scorer.
 */
public class RuleManager
{
    private static RuleManager instance = null;
    private HandScorer scorer;

    private RuleManager()
    {
        this.scorer = new HandScorer();
    }

    public static String yakuName(int yaku)
    {
        return HandScorer.getYakuName(yaku);
    }
    public static RuleManager getInstance()
    {
        // Created on the first call; later calls return the same object, so every Table2 shares
        // one scorer.
        if (instance == null)
            instance = new RuleManager();
        return instance;
    }

    public void analyze()
    {
        scorer.analyze();
    }


    /**
     * Runs calculate on every call, so it must come after setup; true only when the result is
     * exactly 0.
     */
    public boolean isWin()
    {
        scorer.calculate();
        if (scorer.getResult() == 0)
        {
            return true;
        }
        return false;
    }

    public void reset()
    {
        scorer.reset();
    }

    public int getResultCode()
    {
        return scorer.getResult();
    }

    public int getHan()
    {
        return scorer.getHan();
    }

    public int getFu()
    {
        return scorer.getFu();
    }

    /**
     * Passes the dealer flag straight through, while setup itself always sets the scorer's dealer
     * flag to false.
     */
    public int getPayment(boolean dealerFlag)
    {
        return scorer.getPayment(dealerFlag);
    }

    public String formatPayment()
    {
        return scorer.formatPayment();
    }

    public int getShanten()
    {
        return scorer.getRegularShanten();
    }
    public int getThirteenOrphansShanten()
    {
        return scorer.getKokushiShanten();
    }
    public int getSevenPairsShanten()
    {
        return scorer.getChiitoiShanten();
    }
    public int getWinPoint()
    {
        return scorer.getTotalPayment();
    }

    public String[] getYakuNames()
    {
        return scorer.getYakuNames();
    }

    public int getLimit()
    {
        return 40;
    }

    public ArrayList getYakuIds()
    {
        return scorer.getYakuIds();
    }

    public void setup(Player player, Table2 table)
    {
        // These eight house-rule switches are set to the same fixed values on every call, whatever
        // the player or table.
        scorer.setRedDora(true);
        scorer.setKuitan(true);
        scorer.setKiriage(true);
        scorer.setDealer(false);
        scorer.setDoubleKokushi(false);
        scorer.setDoubleChuuren(false);
        scorer.setDoubleWindYakuman(false);
        scorer.setDoubleSuuankou(false);

        scorer.setRiichi(player.isRiichiYaku());

        scorer.setTenhou(player.isDealerFirst());
        scorer.setChiihou(player.isNonDealerFirst());
        scorer.setDoubleRiichi(player.isDoubleRiichi());
        scorer.setIppatsu(player.isIppatsu());
        scorer.setChankan(player.isChankan());
        scorer.setRinshan(player.isKanDrawn());
        scorer.setNagashi(player.isNagashi());
        scorer.setLastTile(player.isLastTile());
        // The concealed hand goes in as the per-kind count array, and the current tile is passed
        // separately as the win tile.
        scorer.setHandCounts(player.getTileCounts());
        scorer.setWinTile(player.getCurrentTile());
        scorer.setRoundWind(player.getRoundWind());
        scorer.setSeatWind(player.getSeatWind());
        scorer.setTsumo(player.isFromTable());
        scorer.setHonba(player.getHonba());
        scorer.setRiichiSticks(table.getRiichiCount());
        scorer.setMelds(player.getMelds());
        scorer.setDoraIndicators(table.getDoraIndicators());
    }
}
