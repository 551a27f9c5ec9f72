package mahjong;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Class RoundValidator.
 */
public abstract class RoundValidator 
{

    /**
     * check table state is correct
     * players' hands/discards plus remaining wall tiles must form the whole 136 set
     * @param table the table to check
     * @return true, if successful
     */
    public static boolean isValidRound(Table2 table) 
    {
        Hand deck;
        int playerCount;
        TileWall wall;
        ArrayList full_set = new ArrayList();
        
        deck = table.getDeck();
        playerCount = table.getPlayerCount();
        wall = table.getWall();
        ArrayList handTiles=new ArrayList();
        ArrayList discardTiles=new ArrayList();
        // Wall tiles come first; hands, discards and unrevealed deck tiles are added later to make
        // up the whole set.
        full_set.addAll(wall.getTiles());
        for (int i = 0; i < playerCount; i++)
        {
            Player player = table.getPlayer(i);
            ArrayList discards=player.getDiscards();
            //collect discards
            for(MarkedTile obj:(ArrayList<MarkedTile>)discards)
            {
                if(!obj.isMarked())
                    discardTiles.add(obj.getTile());
            }
            // collect hands
            int countHand = 0;
            // The array index is the tile value, and each count adds that many copies.
            int[] cnts = player.getTileCounts();
            for (int j = 0; j < cnts.length; j++) 
            {
                for (int k = 0; k < cnts[j]; k++) 
                {
                    countHand++;
                    Tile tile = Tile.fromValue(j);
                    handTiles.add(tile);
                }
            }
            // collect drawn tile, not counted in the hand size
            Tile vector = player.getDrawnTile();
            if (vector != null)
            {
                handTiles.add(vector);
            }
            // collect meld tiles
            int[] melds = player.getMelds();
            // Each meld takes four ints, and type 0 ends the list; every meld counts 3 toward 13,
            // while types 3, 4 and 5 add four tiles.
            for (int k = 0; k < melds.length / 4; k++) 
            {
                if (melds[k * 4] == 0) 
                {
                    break;
                }
                countHand += 3;
                int JPN_TYPE = melds[k * 4];
                int JPN_KEY = melds[k * 4 + 1];

                if (JPN_TYPE == 1)
                {
                    for (int m = 0; m < 3; m++) 
                    {
                        handTiles.add(Tile.fromValue(JPN_KEY));
                    }
                }
                else if (JPN_TYPE == 4 || JPN_TYPE == 5)
                {
                    for (int m = 0; m < 4; m++)
                    {
                        handTiles.add(Tile.fromValue(JPN_KEY));
                    }
                }
                else if (JPN_TYPE == 3) 
                {
                    for (int m = 0; m < 4; m++) 
                    {
                        handTiles.add(Tile.fromValue(JPN_KEY));
                    }
                } else if (JPN_TYPE == 2) 
                {
                    // A run starting at key 12 adds tiles 12, 13 and 14.
                    for (int m = 0; m < 3; m++) 
                    {
                        handTiles.add(Tile.fromValue(JPN_KEY + m));
                    }
                }
            }
            // Stops at the first player whose count is not 13, before any tile totals are checked.
            if (countHand != 13) 
            {
                Gdx.app.error("checker", "player[" + i + "] wrong hand = " + countHand);
                return false;
            }
        }

        ArrayList toRecover = new ArrayList();
        // The deck tiles from the cursor up to index 13 are not yet revealed, so they still count
        // toward the full set.
        for(int i=deck.getCursor();i<14;i++)
            toRecover.add(deck.getTile(i));
        full_set.addAll(handTiles);
        full_set.addAll(discardTiles);
        full_set.addAll(toRecover);
        return checkTileCounts(full_set);
    }
    
    public static boolean checkTileCounts(ArrayList full_set)
    {
        // The set needs exactly 136 tiles with four of every Tile constant; only the first
        // mismatch is logged.
        if (full_set.size() != 136) 
        {
            Gdx.app.log("checker", "tile set size not 136=>"+full_set.size());
            return false;
        }
        Tile[] tiles = Tile.values();
        for (Tile key : tiles) 
        {
            int cnt = Collections.frequency(full_set, key);
            if (cnt != 4) 
            {
                Gdx.app.log("checker", "tile "+key+" size = "+cnt);
                return false;
            }
        }

        return true;
    }
}
