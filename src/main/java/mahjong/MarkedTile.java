/*
 * Wraps a Tile with a flag that starts unset and can be flipped later.
 */
package mahjong;

// Decorate class for `Tile` with extra `boolean` property
public class MarkedTile {
    private Tile tile;
    private boolean marked;

    public MarkedTile(Tile aTile) {
        tile = aTile;
        marked = false;
    }

    public Tile getTile() {
        return tile;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean b) {
        marked = b;
    }

    @Override
    public String toString() {
        // A set flag appends an asterisk after the tile glyph.
        return tile + (marked ? "*" : "");
    }
}
