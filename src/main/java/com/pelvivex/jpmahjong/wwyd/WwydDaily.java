/*
 * Handles the once-a-day question. A local day number picks a question index, and the wwyd-daily
 * preferences record whether today is done, the current and best run of correct days, and played
 * and won counts. recordResult is the one method that writes these values, and getStreak reads the
 * run back, dropping it to zero once a day has been skipped. buildShareText turns a result into a
 * shareable message with the hand drawn as Unicode mahjong tile characters.
 */
package com.pelvivex.jpmahjong.wwyd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.game.ResourceManager;
import app.game.ShareUtil;

import mahjong.Tile;

/** デイリー問題・連続正解ストリーク・結果共有文 */
public final class WwydDaily {

    private static final String PREF = "wwyd-daily";
    /**
     * Milliseconds in one day, used to turn a local timestamp into a day count.
     */
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;

    private WwydDaily() {
    }

    /** ローカル日付ベースの日番号 */
    public static long todayNumber() {
        Calendar c = Calendar.getInstance();
        // Adding the zone and daylight offsets to UTC millis before dividing makes the number
        // change at local midnight; e.g. at UTC+9, 00:30 local is 15:30 UTC of the previous day,
        // and the nine added hours move it onto the new day.
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET))
                / DAY_MS;
    }

    public static int questionIndexFor(WwydPack pack, long dayNumber) {
        // An empty or missing pack gives index 0.
        if (pack == null || pack.questions.size == 0) return 0;
        // Cycles through the pack one question per day; e.g. day 20000 with 30 questions gives
        // index 20.
        return (int) (dayNumber % pack.questions.size);
    }

    public static int todayQuestionIndex(WwydPack pack) {
        return questionIndexFor(pack, todayNumber());
    }

    public static boolean isTodayDone() {
        return prefs().getLong("doneDay", -1) == todayNumber();
    }

    public static int getStreak() {
        long last = prefs().getLong("streakDay", -1);
        // A streak survives while its last correct day is today or yesterday; once a day is missed
        // it reads as 0, though the stored value stays until the next recordResult.
        if (last < 0 || todayNumber() - last > 1) return 0;
        return prefs().getInteger("streak", 0);
    }

    public static int getBestStreak() {
        return prefs().getInteger("best", 0);
    }

    /** すでに今日の結果が登録済みなら何もしない。戻り値は（更新後の）現在のストリーク。 */
    public static int recordResult(boolean correct) {
        Preferences p = prefs();
        long today = todayNumber();
        // A second call on the same day changes nothing, so played and won count each day at most
        // once.
        if (p.getLong("doneDay", -1) == today) return getStreak();
        int streak;
        if (correct) {
            long last = p.getLong("streakDay", -1);
            // Continues only when the last correct day was exactly yesterday; e.g. streakDay =
            // today - 1 with streak 4 gives 5, while streakDay = today - 3 gives 1.
            streak = (last >= 0 && today - last == 1) ? p.getInteger("streak", 0) : 0;
            streak += 1;
            p.putLong("streakDay", today);
        } else {
            streak = 0;
            // -1 marks no streak, so both getStreak and the next correct answer start from zero.
            p.putLong("streakDay", -1);
        }
        p.putInteger("streak", streak);
        // best only rises, never falls with a reset streak.
        if (streak > p.getInteger("best", 0)) p.putInteger("best", streak);
        p.putLong("doneDay", today);
        p.putBoolean("doneCorrect", correct);
        p.putInteger("played", p.getInteger("played", 0) + 1);
        if (correct) p.putInteger("won", p.getInteger("won", 0) + 1);
        // The puts above are written to storage by this flush.
        p.flush();
        return streak;
    }

    /** 結果共有文。手牌は絵文字で出す。 */
    public static String buildShareText(WwydQuestion q, boolean correct, int streak) {
        ArrayList<Tile> hand = WwydLogic.parseTiles(q.hand);
        String tags = q.tags != null ? q.tags : "";
        // Hands of questions tagged "book" keep their given tile order; others are sorted by tile
        // value, using the same tag test WwydLogic uses for grading.
        if (!tags.contains("book")) {
            Collections.sort(hand, new java.util.Comparator<Tile>() {
                public int compare(Tile a, Tile b) {
                    return a.getValue() - b.getValue();
                }
            });
        }
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < hand.size(); i++) tiles.append(tileEmoji(hand.get(i)));

        StringBuilder sb = new StringBuilder();
        // The head format gets the question id and a mark chosen by correct.
        sb.append(String.format(ResourceManager.getString("UI_WWYD_SHARE_HEAD"),
                q.id, correct ? "\u2705" : "\u274c"));
        sb.append('\n');
        // The streak line appears only from two correct days in a row.
        if (streak > 1) {
            sb.append(String.format(ResourceManager.getString("UI_WWYD_SHARE_STREAK"), streak));
            sb.append('\n');
        }
        sb.append(tiles).append('\n');
        sb.append(ResourceManager.getString("UI_WWYD_SHARE_PROMPT")).append('\n');
        sb.append(ShareUtil.getStoreUrl());
        return sb.toString();
    }

    public static String tileEmoji(Tile t) {
        int v = t.getValue();
        int cp;
        // Tile values map onto the Unicode Mahjong Tiles block; e.g. value 5 gives 0x1F00B, value
        // 13 gives 0x1F01B, and value 21 gives 0x1F010.
        if (v >= 1 && v <= 9) cp = 0x1F006 + v;                 // M1-M9 🀇-🀏
        else if (v >= 11 && v <= 19) cp = 0x1F019 + (v - 11);   // P1-P9 🀙-🀡
        else if (v >= 21 && v <= 29) cp = 0x1F010 + (v - 21);   // S1-S9 🀐-🀘
        else switch (t) {
                case wind_east:
                    cp = 0x1F000;
                    break;                                          // 🀀
                case wind_south:
                    cp = 0x1F001;
                    break;                                          // 🀁
                case wind_west:
                    cp = 0x1F002;
                    break;                                          // 🀂
                case wind_north:
                    cp = 0x1F003;
                    break;                                          // 🀃
                case dragon_haku:
                    cp = 0x1F006;
                    break;                                          // 🀆
                case dragon_hatsu:
                    cp = 0x1F005;
                    break;                                          // 🀅
                case dragon_chu:
                    cp = 0x1F004;
                    break;                                          // 🀄
                default:
                    return "";                                      // 対応する絵文字が無い牌
            }
        // These code points lie above U+FFFF, so toChars builds the surrogate pair.
        return new String(Character.toChars(cp));
    }

    private static Preferences prefs() {
        return Gdx.app.getPreferences(PREF);
    }
}
