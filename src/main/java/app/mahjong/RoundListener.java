package app.mahjong;

import java.util.ArrayList;

import mahjong.Tile;

/**
 * Callbacks raised as a round progresses. The lists are raw ArrayList, so element types are not
 * checked at compile time.
 */
public interface RoundListener {

    void onWin(Tile tile, CallType callType, Tile[] waitTiles, int winnerIndex);

    void onDiscard(ArrayList avatarList, int discardIndex, int fromPlayer, Tile tile,
                   int waitTileCount, Tile winningBlock);

    void onCall(int callIndex, int wallCount, ArrayList avatarList, int fromPlayer,
                int callType);

    void onDraw(int tileIndex, int discardIndex, ArrayList avatarList, int toPlayer,
                CallType callType, Tile[] waitTiles, int waitTileCount, int turn, int riichiCount);

    void onRiichi(int player, Tile tile);
}
