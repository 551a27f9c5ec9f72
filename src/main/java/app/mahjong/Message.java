package app.mahjong;

import mahjong.Tile;

/**
 * A seat's answer to a command, copied from the InputManager. The round controller and the screen
 * read the same values under their own names.
 */
public class Message {
    public enum MessageType { MSG_DRAW, MSG_OPTION, MSG_OTHER }

    public MessageType type;
    /** The option taken. */
    public CallType callType;
    /** The seat the tile came from: -1 on the player's own turn, else the discarder. */
    public int fromPlayer = -1;
    private int currentPlayer;
    private Tile drawnTile;
    private Tile discardTile;
    private Tile[] pendingTiles;

    public void clear() {
        callType = null;
        fromPlayer = -1;
        currentPlayer = 0;
        drawnTile = null;
        discardTile = null;
        pendingTiles = null;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public void setDrawnTile(Tile tile) {
        drawnTile = tile;
    }

    public void setDiscardTile(Tile tile) {
        discardTile = tile;
    }

    public void setCurrentPlayer(int currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    public void setPendingTiles(Tile[] tiles) {
        pendingTiles = tiles;
    }

    public void setFromPlayer(int fromPlayer) {
        this.fromPlayer = fromPlayer;
    }

    public MessageType getType() {
        return type;
    }

    public CallType getCallType() {
        return callType;
    }

    /** The acting seat. */
    public int getPlayer() {
        return currentPlayer;
    }

    public int getFromPlayer() {
        return fromPlayer;
    }

    /** The drawn, kan, claimed or winning tile. */
    public Tile getTile() {
        return drawnTile;
    }

    /** The discard, also the one after a call and the riichi discard. */
    public Tile getDiscardTile() {
        return discardTile;
    }

    public Tile[] getMeldTiles() {
        return pendingTiles;
    }
}
