/*
 * Declares five callbacks that report choices made in a round: a call on a discard, a self option,
 * a call, a chii form and a drawn tile.
 */
package app.mahjong;

import java.util.ArrayList;

import mahjong.Tile;

public interface RoundListener {

    void onCallDiscard(Tile discardTile, CallType callType, Tile[] tiles, int caller);

    void onSelfOption(ArrayList options, int player, int fromPlayer, Tile drawnTile,
                   int optionIndex, Tile discardTile);

    void onCall(int index, int total, ArrayList lists, int optionIndex,
                int fromPlayer);

    void onChiiForm(int index, int total, ArrayList lists, int optionIndex,
                CallType callType, Tile[] tiles, int caller, int formIndex, int fromPlayer);

    void onTileDrawn(int player, Tile tile);
}
