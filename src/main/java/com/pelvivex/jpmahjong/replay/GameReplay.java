/*
 * Holds one game's replay: a header plus the rounds in play order.
 */
package com.pelvivex.jpmahjong.replay;

import java.util.ArrayList;

/**
 * 1対局分の牌譜。ヘッダと局ごとの RoundReplay を持つ。
 */
public class GameReplay {
    public ReplayHeader header = new ReplayHeader();
    public ArrayList<RoundReplay> rounds = new ArrayList<>();
    public long savedAtMillis;  // 保存時刻

    /** 最後の局。局が無ければ null。 */
    public RoundReplay lastRound() {
        // A null or empty list gives null; otherwise the last element.
        return (rounds == null || rounds.isEmpty()) ? null : rounds.get(rounds.size() - 1);
    }
}
