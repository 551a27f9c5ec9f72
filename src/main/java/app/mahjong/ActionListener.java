package app.mahjong;

import java.util.ArrayList;

import mahjong.PlayerAction;
import mahjong.Tile;

/**
 * Callbacks for turn, score, hand and meld updates. The lists are raw ArrayList, so callers and
 * implementors must agree on element types.
 */
public interface ActionListener {

    void onTurnEnd(PlayerAction playerAction, CallType callType , Tile[] waitTiles,
                   int selectableBits, int remainTileCount);

    void onScoreChange(int selectableBits, int riichiCount, ArrayList avatarList,
                       int toPlayer);

    void onHandChange(ArrayList tileList, int tileIndex, int wallCount, Tile tile);

    void onMeldChange(int meldIndex, int discardIndex, ArrayList avatarList,
                      int player, CallType callType, Tile[] waitTiles, int waitTileCount, int turn);

    void onTileReveal(int turn, Tile tile);
}
