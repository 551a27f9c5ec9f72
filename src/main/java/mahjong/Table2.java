/*
 * Sets up one round. It picks the wall, either given or freshly shuffled, deals thirteen tiles to
 * each player, and assigns seat winds, the round wind and honba from GameRecord. It keeps a
 * remaining-draw counter that is separate from the wall's size. usedTiles collects the round wind,
 * player 0's seat wind, the three dragons and the dora that each revealed indicator points to, and
 * it grows as revealDora is called. Draws go through drawTile so that the counter moves with each
 * one, and isWallEmpty reads only that counter.
 */
package mahjong;

import app.mahjong.GameRecord;
import com.badlogic.gdx.Gdx;

import java.util.Arrays;
import java.util.HashSet;

public class Table2 
{
    private int riichiCount;
    private RuleManager rules = RuleManager.getInstance();
    private int[] doraIndicators;
    private Player[] players;
    private int playerCount = 1;
    private TileWall wall;
    private int remaining = 0;
    private Hand deadWall;
    private HashSet usedTiles;
    
    // tile following the indicator within its suit, winds or dragons
    private static Tile nextDora(Tile pre)
    {
        int val = pre.getValue();
        if (val < 30 && val % 10 == 9)
        {
            val = val / 10 * 10;
            val += 1;
        }
        else if (val == 34)
        {
            val = 31;
        }
        else if (val == 37)
        {
            val = 35;
        }
        else
        {
            val += 1;
        }
        return Tile.fromValue(val);
    }

    public Table2(int numOfPlayer) 
    {
        // Passing null makes the other constructor build a new shuffled TileWall.
        this(numOfPlayer,null);
    }

    /**
     * Create a player table
     * 
     * @param numOfPlayer 1~4
     */
    public Table2(int numOfPlayer,TileWall set) 
    {
        doraIndicators=new int[11];
        usedTiles = new HashSet();
        Arrays.fill(doraIndicators,0);
        playerCount = numOfPlayer;
        players = new Player[numOfPlayer];
        if (set != null)
        {
            wall = set;
        } 
        else 
        {
            wall = new TileWall();
        }
        deadWall = new Hand(this);
        // The draw limit depends only on the player count, not on the wall's actual size.
        if (numOfPlayer == 1)
        {
            remaining = 72;
        } 
        else if (numOfPlayer <= 2) 
        {
            remaining = 40;
        } 
        else if (numOfPlayer == 3) 
        {
            remaining = 55;
        } 
        else 
        {
            remaining = 70;
        }
        int round = GameRecord.getInstance().getWind();
        int roundSeat = GameRecord.getInstance().getRoundSeat();
        Tile[] winds = {
             Tile.wind_east,
             Tile.wind_south,
             Tile.wind_west,
             Tile.wind_north
        };
        // round is reduced mod 4, so a round value of 5 gives winds[1], south.
        Tile roundWind = winds[round % 4];
        int honba = GameRecord.getInstance().getHonba();
        riichiCount = GameRecord.getInstance().getRiichiCount();
        
        for (int i = 0; i < numOfPlayer; i++) 
        {
            players[i] = new Player(i);
            // seat relative to the round seat, wrapped to 0~3
            int playerSeat=i-roundSeat;
            // Example: roundSeat 1 gives player 0 a seat of -1, wrapped to 3, so its seat wind is
            // winds[3], north.
            if(playerSeat<0)
                playerSeat+=4;
            Tile seatWind= winds[playerSeat % 4];
            players[i].setSeatWind(seatWind.getValue());
            players[i].setRoundWind(roundWind.getValue());
            players[i].setHonba(honba);
            // Dealing happens inside this loop, so players take their thirteen tiles from the
            // wall's end in seat order.
            wall.dealTo(players[i]);
        }
        usedTiles.add(roundWind);
        // Only player 0's seat wind is recorded, not every player's.
        usedTiles.add(Tile.fromValue(players[0].getSeatWind()));
        usedTiles.add(Tile.dragon_chu);
        usedTiles.add(Tile.dragon_haku);
        usedTiles.add(Tile.dragon_hatsu);
        // With a cursor of 0, the indicator is read at index 4 of the dead wall.
        Tile dora= deadWall.getTile((deadWall.getCursor()+2)*2);
        Gdx.app.log("!!!!!!!",dora+"->"+nextDora(dora)+"-------------------------");
        usedTiles.add(nextDora(dora));
        Gdx.app.log("!!!!!!!", "" + usedTiles);
    }

    /**
     * decrease remaining tiles and pop out a tile
     * @return 
     */
    public Tile drawTile()
    {
        // remaining drops on every call, whether or not the wall still had a tile to give.
        remaining--;
        return wall.draw();
    }

    public int[] getDoraIndicators()
    {
        return doraIndicators;
    }
    public Hand getDeadWall()
    {
        return deadWall;
    }
    /**
     * access number of riichi sticks on the table
     * @return 
     */
    public int getRiichiCount()
    {
        return riichiCount;
    }
    public TileWall getWall() 
    {
        return wall;
    }

    public int getPlayerCount() 
    {
        // Uses the array length, which is the player count given to the constructor.
        return players.length;
    }

    public Player getPlayer(int id) 
    {
        return players[id];
    }

    public int getRemaining() 
    {
        return remaining;
    }

    public RuleManager getRules() 
    {
        return rules;
    }

    public HashSet getUsedTiles()
    {
        return usedTiles;
    }
    // reveal the next dora indicator and record the dora it points to
    public Tile revealDora()
    {
        // The draw moves the cursor on, so the index read below is the newly revealed indicator;
        // the dora it points to, as computed by nextDora, goes into usedTiles.
        Tile newDora= deadWall.draw();
        usedTiles.add(nextDora(deadWall.getTile((deadWall.getCursor()+2)*2)));
        return newDora;
    }

    public void incrementRiichiCount()
    {
        riichiCount++;
    }
    
    public boolean isWallEmpty()
    {
        // The wall counts as empty at zero or below, judged by the counter alone.
        return (remaining<=0);
    }

    @Override
    public String toString() 
    {
        StringBuilder res;

        res = new StringBuilder();
        res.append("dora:\n");
        res.append(deadWall.describe()+"\n");
        res.append("remain cards:");
        res.append(getRemaining());
        res.append("\n");
        res.append("number of player:");
        res.append(getPlayerCount());
        res.append("\n");
        for (int i = 0; i < players.length; i++) 
        {
            res.append("player ID:");
            res.append(i);
            res.append("\n");
            res.append(this.players[i].toString());
            res.append("\n");
        }
        res.append("----------------------------------------\n");
        return res.toString();
    }
}
