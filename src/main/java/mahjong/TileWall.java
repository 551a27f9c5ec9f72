/*
 * Holds the live wall as a list whose end is the next tile drawn. The constructor fills it with
 * four copies of every Tile constant and shuffles it; draw and dealTo take from the end; and
 * swapTile and arrangeTiles move chosen tiles toward the end to fix the draw order. read and write
 * serialize the list under the mahjongset key, so read replaces the shuffled contents wholesale.
 */
package mahjong;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;

public class TileWall implements Json.Serializable
{
    private ArrayList tiles;

    public TileWall()
    {
        this.tiles = new ArrayList();
        // 4 sets of 34 tile kinds
        Tile[] tile_array = Tile.values();
        for(int i=0;i<4;i++)
        {
            for(int j=0;j<tile_array.length;j++)
            {
                tiles.add(tile_array[j]);
            }
        }
        Collections.shuffle(tiles);
    }

    public ArrayList getTiles()
    {
        return tiles;
    }

    public Tile draw()
    {
        Tile returnTile;
        if(tiles.isEmpty())
        {
            // An empty wall yields null rather than throwing.
            return null;
        }
        returnTile = (Tile) tiles.get(tiles.size()-1);
        tiles.remove(tiles.size()-1);
        return returnTile;
    }
    /*
     * move the first tile equal to test to position (size - 1 - index),
     * so it is the index-th tile drawn
     */
    public void swapTile(int index, Tile test)
    {
        boolean swapped=false;
        Tile tile;
        int max_size = tiles.size();
        // Example: with 136 tiles, index 0 targets position 135, the next draw, and index 2
        // targets 133, the third draw.
        int anchor = (max_size - 1) - index;
        for(int i=0;i<max_size;i++)
        {
            tile = (Tile)tiles.get(i);
            if(tile.equals(test))
            {
                // Only the first match from the front is moved, and whatever sat at the anchor
                // takes its old place.
                Collections.swap(tiles, i, anchor);
                return;
            }
        }
        // Reached only when no tile in the list equals test.
        throw new GdxRuntimeException("Mahjong set swap failed:"+test);
    }
    // arrange the wall so the tiles of arr are drawn in arr's order
    public void arrangeTiles(ArrayList arr)
    {
        for(int i=0;i<arr.size();i++)
        {
            swapTile(i, (Tile)arr.get(i));
        }
    }

    public void dealTo(Player player)
    {
        ArrayList set = new ArrayList();
        for(int i=0;i<13;i++)
        {
            // Thirteen successive draws, so the dealt tiles are the last thirteen of the list,
            // with the last one dealt first.
            set.add(this.draw());
        }
        player.loadHand(set);
    }

    /**
     * organize wall from Json
     *
     * @param json
     * @param value
     */
    @Override
    public void read(Json json, JsonValue value)
    {
        JsonValue valueMap;
        // Clearing first means the wall holds exactly the serialized tiles, in their stored order.
        this.tiles.clear();
        valueMap = value.get("mahjongset");
        for(int i=0; i<valueMap.size; i++)
        {
            Tile tile = json.readValue(Tile.class, valueMap.get(i));
            this.tiles.add(tile);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder res;

        res = new StringBuilder();
        for (int i = 0; i < this.tiles.size(); i++)
        {
            res.append(tiles.get(i));
        }
        return res.toString();
    }

    /**
     * flat tiles to JSON
     *
     * @param json
     */
    @Override
    public void write(Json json)
    {
        json.writeArrayStart("mahjongset");
        for (int i = 0; i < this.tiles.size(); i++)
        {
            json.writeValue(this.tiles.get(i));
        }
        json.writeArrayEnd();
    }
}
