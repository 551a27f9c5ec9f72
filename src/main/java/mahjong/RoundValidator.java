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
        Hand deadWall;
        int playerCount;
        TileWall wall;
        ArrayList fullSet = new ArrayList();
        
        deadWall = table.getDeadWall();
        playerCount = table.getPlayerCount();
        wall = table.getWall();
        ArrayList handTiles=new ArrayList();
        ArrayList discardTiles=new ArrayList();
        // Wall tiles come first; hands, discards and unrevealed dead-wall tiles are added later to
        // make up the whole set.
        fullSet.addAll(wall.getTiles());
        for (int i = 0; i < playerCount; i++)
        {
            Player player = table.getPlayer(i);
            //collect discards
            for(MarkedTile obj:player.getDiscards())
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
            Tile drawn = player.getDrawnTile();
            if (drawn != null)
            {
                handTiles.add(drawn);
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
                int type = melds[k * 4];
                int key = melds[k * 4 + 1];

                if (type == 1)
                {
                    for (int m = 0; m < 3; m++) 
                    {
                        handTiles.add(Tile.fromValue(key));
                    }
                }
                else if (type == 4 || type == 5)
                {
                    for (int m = 0; m < 4; m++)
                    {
                        handTiles.add(Tile.fromValue(key));
                    }
                }
                else if (type == 3) 
                {
                    for (int m = 0; m < 4; m++) 
                    {
                        handTiles.add(Tile.fromValue(key));
                    }
                } else if (type == 2) 
                {
                    // A run starting at key 12 adds tiles 12, 13 and 14.
                    for (int m = 0; m < 3; m++) 
                    {
                        handTiles.add(Tile.fromValue(key + m));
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
        // The dead-wall tiles from the cursor up to index 13 are not yet revealed, so they still
        // count toward the full set.
        for(int i=deadWall.getCursor();i<14;i++)
            toRecover.add(deadWall.getTile(i));
        fullSet.addAll(handTiles);
        fullSet.addAll(discardTiles);
        fullSet.addAll(toRecover);
        return checkTileCounts(fullSet);
    }
    
    public static boolean checkTileCounts(ArrayList fullSet)
    {
        // The set needs exactly 136 tiles with four of every Tile constant; only the first
        // mismatch is logged.
        if (fullSet.size() != 136) 
        {
            Gdx.app.log("checker", "tile set size not 136=>"+fullSet.size());
            return false;
        }
        Tile[] tiles = Tile.values();
        for (Tile key : tiles) 
        {
            int cnt = Collections.frequency(fullSet, key);
            if (cnt != 4) 
            {
                Gdx.app.log("checker", "tile "+key+" size = "+cnt);
                return false;
            }
        }

        return true;
    }
}
