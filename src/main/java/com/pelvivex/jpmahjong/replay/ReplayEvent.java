/*
 * Holds one replay operation, filled when recorded, plus analysis fields filled later.
 */
package com.pelvivex.jpmahjong.replay;

/**
 * 牌譜の1操作。tile は牌の値、-1 は牌なし。
 */
public class ReplayEvent {
    public enum EventType { DRAW, DISCARD, RIICHI, CHI, PON, KAN, ANKAN, KAKAN, TSUMO, RON }

    public EventType type;
    /**
     * These three default to -1, meaning no seat or no tile.
     */
    public int seat = -1;
    public int tile = -1;
    public int fromSeat = -1;     // 鳴いた相手の席。-1 は自分の牌
    public int[] meldTiles;       // 吃の手牌
    public boolean tsumogiri;     // ツモ切り

    // 解析結果
    public boolean analyzed;
    public int shantenBefore;
    public int shantenAfter;
    public int recommendedTile = -1;
    public int ukeire;
    public int ukeireBest;

    public ReplayEvent() {
    }

    /**
     * Leaves fromSeat at -1, meldTiles null and every analysis field false or 0.
     */
    public ReplayEvent(EventType type, int seat, int tile) {
        this.type = type;
        this.seat = seat;
        this.tile = tile;
    }
}
