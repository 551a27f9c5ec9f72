/*
 * Records, for each question, whether it was started and whether it was solved. These are stored
 * as boolean entries in the wwyd-progress preferences, keyed by a prefix plus the question id. The
 * Preferences object is fetched once and reused, each mark flushes at once, and countSolved
 * tallies the solved flags across a pack.
 */
package com.pelvivex.jpmahjong.wwyd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

/**
 * 問題ごとの解答済み・開始済みの記録。
 */
public final class WwydProgress {

    private static final String PREF = "wwyd-progress";
    private static final String SOLVED_PREFIX = "solved_";
    private static final String TRIED_PREFIX = "tried_";

    private static Preferences prefs;

    private WwydProgress() {
    }

    private static Preferences prefs() {
        if (prefs == null) prefs = Gdx.app.getPreferences(PREF);
        return prefs;
    }

    public static boolean isSolved(String questionId) {
        // Null ids and unknown keys read as false.
        return questionId != null && prefs().getBoolean(SOLVED_PREFIX + questionId, false);
    }

    /** 開始済みか */
    public static boolean isTried(String questionId) {
        return questionId != null && prefs().getBoolean(TRIED_PREFIX + questionId, false);
    }

    /** 解答済みとして記録する（開始済みも付ける） */
    public static void markSolved(String questionId) {
        if (questionId == null) return;
        // Setting tried as well means a solved question always also reads as tried.
        prefs().putBoolean(TRIED_PREFIX + questionId, true);
        prefs().putBoolean(SOLVED_PREFIX + questionId, true);
        prefs().flush();
    }

    /** 開始済みとして記録する */
    public static void markTried(String questionId) {
        if (questionId == null) return;
        prefs().putBoolean(TRIED_PREFIX + questionId, true);
        prefs().flush();
    }

    public static int countSolved(WwydPack pack) {
        int n = 0;
        Array<WwydQuestion> questions = pack.questions;
        for (int i = 0; i < questions.size; i++) {
            // Questions with a null id count as unsolved.
            if (isSolved(questions.get(i).id)) n++;
        }
        return n;
    }
}
