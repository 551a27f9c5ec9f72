/*
 * Declares five callbacks that an implementer receives: choosing a call on a discard, call
 * options, self options after a draw, choosing a chii form, and a drawn tile. Players are passed
 * as int indexes.
 */
package app.mahjong;

import java.util.ArrayList;

import mahjong.PlayerAction;
import mahjong.Tile;

public interface ActionListener {

    void onChooseCallDiscard(PlayerAction playerAction, CallType callType , Tile[] tiles,
                   int caller, int fromPlayer);

    void onCallOptions(int index, int total, ArrayList lists,
                       int fromPlayer);

    void onSelfOptions(ArrayList options, int player, int fromPlayer, Tile drawnTile);

    void onChooseChiiForm(int index, int total, ArrayList lists,
                      int optionIndex, CallType callType, Tile[] tiles, int caller, int fromPlayer);

    void onDrawTile(int player, Tile tile);
}
