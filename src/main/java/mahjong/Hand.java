package mahjong;

/**
 * Tiles 0-3 form a 2-by-2 grid handed out in order by draw; tiles 4-13 form five columns of two,
 * with the top tile at the even index.
 */
public class Hand {
    private int cursor;
    private Tile[] tiles = new Tile[14];

    private Table2 source;

    public Hand(Table2 source) {
        this.source = source;
        reset();
    }

    public Tile getTile(int n) {
        return tiles[n];
    }

    public int getCursor() {
        return cursor;
    }

    public void reset() {
        // reset hand
        for (int i = 0; i < 14; i++)
            tiles[i] = source.drawTile();

        // The cursor is zeroed before store, so only column 0 is written to the source's
        // indicators.
        cursor = 0;
        store();
    }

    public boolean hasNext() {
        return cursor < 4;
    }

    public Tile draw() {
        // Returns the tile at the old cursor; the store that follows then writes one more column.
        Tile tmp = tiles[cursor++];
        store();
        return tmp;
    }

    public void load() {
        cursor = 0;
        int[] indicators = source.getDoraIndicators();
        // Indicator slots 1-5 hold the top row and 6-10 the bottom row. i / 5 picks the row and
        // i % 5 the column, e.g. i = 7 maps to tiles[2*2+4+1] = tiles[9].
        for (int i = 0; i < 10; i++) {
            // skip if empty
            if (indicators[i+1] == 0)
                continue;

            int row = i / 5;
            int column = i % 5;
            // Each non-empty top-row slot moves the cursor up; slots left at 0 keep their current
            // tile.
            if (row == 0)
                cursor++;

            tiles[column * 2 + 4 + row] = Tile.fromValue(indicators[i+1]);
        }
        // Turns the number of written columns back into the last column index, e.g. three
        // non-empty top slots give cursor 2, matching a store made with cursor 2.
        if (--cursor < 0)
            cursor = 0;
    }

    public void store() {
        int[] indicators = source.getDoraIndicators();
        // reset to 0
        for (int i = 0; i < indicators.length; i++)
            indicators[i] = 0;

        // Columns 0 to cursor inclusive are written, so cursor 4 writes slots 5 and 10 and the
        // array needs at least 11 entries.
        for (int i = 0; i <= cursor; i++) {
            indicators[i + 1] = tiles[i * 2 + 4].getValue();
            indicators[i + 6] = tiles[i * 2 + 5].getValue();
        }
    }

    // two-row listing of all tiles, the first `cursor` ones shown as "xx"
    public String describe() {
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();

        // 2-by-2 grid for the first 4 tiles
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                int k = i * 2 + j;
                StringBuilder sb = j == 0 ? sb1 : sb2;
                // Grid tiles that have already been drawn are hidden.
                if (k < cursor)
                    sb.append("xx");
                else
                    sb.append(tiles[k]);
            }
        }
        // remaining 10 tiles, two per column
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 2; j++)
                (j == 0 ? sb1 : sb2).append(tiles[i * 2 + 4 + j]);
        return sb1.toString() + "\n" + sb2.toString();
    }

    // zero the source's dora indicators and reset the cursor
    public void clearSource() {
        int[] indicators = source.getDoraIndicators();
        for (int i = 0; i < indicators.length; i++)
            indicators[i] = 0;
        // The tiles are kept; only the indicators and the cursor are cleared.
        cursor = 0;
    }

    @Override
    public String toString() {
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();

        // 2-by-2 grid for the first 4 tiles
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                StringBuilder sb;
                int k = i * 2 + j;
                sb = j == 0 ? sb1 : sb2;
                if (k < cursor)
                    sb.append("xx");
                else
                    sb.append("--");
            }
        }
        // remaining 10 tiles, only columns up to the cursor are shown
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 2; j++) {
                StringBuilder sb;
                sb = j == 0 ? sb1 : sb2;
                // Uses the same inclusive bound as store, so exactly the written columns are
                // shown.
                if (i <= cursor)
                    sb.append(tiles[i * 2 + 4 + j]);
                else
                    sb.append("--");
            }
        }
        return sb1.toString() + "\n" + sb2.toString();
    }
}
