/*
 * Question pack read from JSON, with an optional playOrder of question ids that applyPlayOrder
 * uses to rearrange questions; findById does a linear lookup by id.
 */
package com.pelvivex.jpmahjong.wwyd;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

/** 問題パック */
public class WwydPack {
    public String packId;
    public String source;     // 出典
    public String[] playOrder; // 出題順
    public Array<WwydQuestion> questions = new Array<>();

    /**
     * {@link #playOrder} が指定されていれば questions をその順に並べ替える。
     * 件数不一致・重複・未知IDのときは false を返し、並べ替えない。
     */
    public boolean applyPlayOrder() {
        if (playOrder == null || playOrder.length == 0) return true;
        if (questions.size == 0) return true;
        // playOrder must give exactly one id per question.
        if (playOrder.length != questions.size) return false;
        ObjectSet<String> seen = new ObjectSet<>();
        Array<WwydQuestion> ordered = new Array<>(playOrder.length);
        for (int i = 0; i < playOrder.length; i++) {
            String wantedId = playOrder[i];
            // Null or repeated ids fail; questions is replaced only at the end, so any early false
            // leaves it in file order.
            if (wantedId == null || seen.contains(wantedId)) return false;
            WwydQuestion q = findById(wantedId);
            if (q == null) return false;
            seen.add(wantedId);
            ordered.add(q);
        }
        // Example: questions q1, q2, q3 with playOrder ["q3","q1","q2"] end up as q3, q1, q2.
        questions = ordered;
        return true;
    }

    public WwydQuestion findById(String id) {
        if (id == null) return null;
        for (int i = 0; i < questions.size; i++) {
            WwydQuestion q = questions.get(i);
            if (id.equals(q.id)) return q;
        }
        return null;
    }
}
