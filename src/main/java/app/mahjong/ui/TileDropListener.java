/*
 * Callback given the tile actor that a hand table just discarded.
 */
package app.mahjong.ui;

public interface TileDropListener {
    public void onTileDropped(DoraTile tile);
}
