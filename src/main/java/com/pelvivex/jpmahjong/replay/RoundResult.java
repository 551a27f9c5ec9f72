/*
 * Holds the outcome of one round as plain public fields stored with the replay. ResultType tells
 * which group of fields applies, and the seat and tile fields stay -1 when unset. ReplayStore
 * reads type, winnerSeat and loserSeat for its list summaries.
 */
package com.pelvivex.jpmahjong.replay;

/**
 * 1局の結果。
 */
public class RoundResult {
    public enum ResultType {
        RON,              // ロン（放銃）
        TSUMO,            // ツモ
        EXHAUSTIVE_DRAW,  // 荒牌平局
        ABORT             // 途中流局
    }

    public ResultType type;
    public int winnerSeat = -1;  // 和了者席
    public int loserSeat = -1;   // 放銃者席
    public int winTile = -1;     // 和了牌

    // 以下はロン/ツモの場合のみ意味を持つ
    public int[] yakuIds;
    public int han;
    public int fu;
    public int winPoint;
    public String pointText = ""; // 点数の表示用テキスト
    public String[] yakuNames;   // 和了時の役名

    public int[] scoreDelta;     // 各席の移動点
    public boolean[] tenpaiAtDraw; // 流局時の各席テンパイ状況

    // 局終了時の手牌と副露
    public int[][] finalHands;
    public int[][] finalFuuro;
}
