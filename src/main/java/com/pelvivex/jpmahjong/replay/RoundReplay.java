package com.pelvivex.jpmahjong.replay;

import java.util.ArrayList;

/**
 * 1局分の牌譜。局開始時点の状態（配牌・親・積み棒・場風・ドラ表示など）と操作列 events を持つ。
 */
public class RoundReplay {
    public int roundWind = 0;    // 場風
    public int dealerIndex = 0;  // 親
    public int honba = 0;        // 本場
    public int kyoutakuRiichi = 0; // 供託リーチ棒

    /**
     * Per-seat arrays are null unless set; only events starts non-null.
     */
    public int[] startScores;    // 局開始時の点棒
    public int[] doraIndicators; // ドラ表示牌
    public int[] uraDoraIndicators; // 裏ドラ表示牌
    public int[][] startHands;   // 各席の配牌

    public ArrayList<ReplayEvent> events = new ArrayList<>(); // 再生する操作列
    public RoundResult result;   // 局結果

    /**
     * Events are replayed in the order they are added.
     */
    public void add(ReplayEvent e) {
        events.add(e);
    }
}
