/*
 * Stateless helpers that turn question tile names into Tile lists and grade a chosen discard.
 * Shanten grading removes each candidate from a copy of the hand and measures the rest through
 * RuleManager. Book grading only compares the chosen key with the question's listed answers.
 */
package com.pelvivex.jpmahjong.wwyd;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;
import mahjong.Tile;

/**
 * WWYD ロジック。ゲーム状態は持たない。
 */
public final class WwydLogic {

    private WwydLogic() {
    }

    /** 向聴数計算用の Player を組み立てる */
    public static Player buildPlayer(ArrayList<Tile> tiles) {
        Player p = new Player(0);
        // Seat and round wind are both fixed to east, so every hand is measured under the same
        // winds.
        p.setSeatWind(Tile.wind_east.getValue()); // 東家固定
        p.setRoundWind(Tile.wind_east.getValue());
        p.loadHand(tiles);
        return p;
    }

    /** 選択肢の切り牌を打った後の向聴数 */
    public static int shantenAfterDiscard(ArrayList<Tile> tiles, Tile discard) {
        // Works on a copy so the caller's hand is untouched; remove takes out one instance, so a
        // pair loses only one tile.
        ArrayList<Tile> trial = new ArrayList<>(tiles);
        if (!trial.remove(discard)) {
            throw new IllegalArgumentException("Discard not in hand: " + discard);
        }
        return shanten(trial);
    }

    /** 手牌の向聴数を数える */
    public static int shanten(ArrayList<Tile> tiles) {
        Player me = buildPlayer(tiles);
        Table2 view = new Table2(1);
        RuleManager rule = RuleManager.getInstance();
        // The RuleManager from getInstance is reset before setup and analyze, and getShanten is
        // read only after analyze.
        rule.reset();
        rule.setup(me, view);
        rule.analyze();
        return rule.getShanten();
    }

    /** 採点方針: "book" タグの無い問題は向聴数で採点する */
    public static boolean gradesByShanten(WwydQuestion q) {
        String tags = q.tags;
        return tags == null || !tags.contains("book");
    }

    /** 向聴数ベース型のみ。全選択肢との最小向聴数比較で正答判定 */
    public static boolean isCorrectDiscard(ArrayList<Tile> tiles, Tile chosen, Array<String> options) {
        // 99 is a starting value above any real shanten count.
        int best = 99;
        for (int i = 0; i < options.size; i++) {
            int s = shantenAfterDiscard(tiles, parseTile(options.get(i)));
            if (s < best) best = s;
        }
        // Any option that ties the minimum counts as correct; e.g. options giving 2, 1 and 1 set
        // best to 1, so either 1-shanten discard passes. Each option name must parse to a tile in
        // the hand, or shantenAfterDiscard throws.
        return shantenAfterDiscard(tiles, chosen) == best;
    }

    /** correct または acceptAlso のいずれかと一致すれば正解 */
    public static boolean isBookAnswer(WwydQuestion q, String chosenKey) {
        // Compares raw strings, so the chosen key must match an answer exactly.
        if (chosenKey == null || q.correct == null) return false;
        if (chosenKey.equals(q.correct)) return true;
        if (q.acceptAlso != null) {
            for (int i = 0; i < q.acceptAlso.size; i++) {
                if (chosenKey.equals(q.acceptAlso.get(i))) return true;
            }
        }
        return false;
    }

    public static Tile parseTile(String name) {
        if (name == null) return null;
        try {
            // The name must equal a Tile constant name exactly; unknown names give null.
            return Tile.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static ArrayList<Tile> parseTiles(Array<String> names) {
        ArrayList<Tile> tiles = new ArrayList<>();
        for (int i = 0; i < names.size; i++) {
            Tile t = parseTile(names.get(i));
            // Stops at the first unknown name instead of skipping it.
            if (t == null) throw new IllegalArgumentException("Unknown tile: " + names.get(i));
            tiles.add(t);
        }
        return tiles;
    }
}
