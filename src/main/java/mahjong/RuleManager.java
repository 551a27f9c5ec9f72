package mahjong;

import java.util.ArrayList;

/**
 * One shared wrapper around a single HandScorer; every getter reads what the last copyState and
 * calculate left in that scorer.
 */
public class RuleManager
{
    private static RuleManager instance = null;
    private HandScorer state;

    private RuleManager()
    {
        this.state = new HandScorer();
    }

    public static String tileName(int tile)
    {
        return HandScorer.getYakuName(tile);
    }
    /**
     * The instance is created on the first call, and every later call returns that same object, so
     * all tables share one scorer.
     */
    public static RuleManager getInstance()
    {
        if (instance == null)
            instance = new RuleManager();
        return instance;
    }

    public void clearRound()
    {
        state.analyze();
    }


    /**
     * Runs calculate on every call, so it must come after copyState; true only when the result is
     * exactly 0.
     */
    public boolean isFinished()
    {
        state.calculate();
        if (state.getResult() == 0)
        {
            return true;
        }
        return false;
    }

    public void finishRound()
    {
        state.reset();
    }

    public int getRemaining()
    {
        return state.getResult();
    }

    public int getSize()
    {
        return state.getHan();
    }

    public int getTotal()
    {
        return state.getFu();
    }

    public int getResult(boolean allReceipt)
    {
        return state.getPayment(allReceipt);
    }

    public String getLabel()
    {
        return state.formatPayment();
    }

    public int getCountA()
    {
        return state.getRegularShanten();
    }
    public int getCountB()
    {
        return state.getKokushiShanten();
    }
    public int getCountC()
    {
        return state.getChiitoiShanten();
    }
    public int getCountD()
    {
        return state.getTotalPayment();
    }

    public String[] getNames()
    {
        return state.getYakuNames();
    }

    public int getLimit()
    {
        // Fixed value, not read from the scorer.
        return 40;
    }

    public ArrayList getList()
    {
        return state.getYakuIds();
    }

    /**
     * The rule flags are reset to these fixed values on every call, overriding earlier settings;
     * the rest is copied from the player and table as given.
     */
    public void copyState(Player player, Table2 table)
    {
        state.setRedDora(true);
        state.setKuitan(true);
        state.setKiriage(true);
        state.setDealer(false);
        state.setDoubleKokushi(false);
        state.setDoubleChuuren(false);
        state.setDoubleWindYakuman(false);
        state.setDoubleSuuankou(false);

        state.setRiichi(player.isSimulating());

        state.setTenhou(player.isDealerFirst());
        state.setChiihou(player.isNonDealerFirst());
        state.setDoubleRiichi(player.isOpeningTurn());
        state.setIppatsu(player.isLastDiscard());
        state.setChankan(player.isIppatsu());
        state.setRinshan(player.isKanDrawn());
        state.setNagashi(player.isFirstChance());
        state.setLastTile(player.isAfterKan());
        state.setHandCounts(player.getTileCounts());
        state.setWinTile(player.getCurrentTile());
        state.setRoundWind(player.getExtraValue());
        state.setSeatWind(player.getSeatWind());
        state.setTsumo(player.isFromTable());
        state.setHonba(player.getExtraCount());
        state.setRiichiSticks(table.getHonba());
        state.setMelds(player.getMelds());
        state.setDoraIndicators(table.getTileCounts());
    }
}
