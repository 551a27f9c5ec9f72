/*
 * Question data read from a pack's JSON: hand and options hold Tile constant names, and a tags
 * string containing "book" switches grading to the listed answers.
 */
package com.pelvivex.jpmahjong.wwyd;

import com.badlogic.gdx.utils.Array;

/** WWYD問題データ */
public class WwydQuestion {
    public String id;
    public Array<String> hand = new Array<>();         // 手牌の牌名
    public Array<String> options = new Array<>();      // 選択肢
    public String correct;        // 正解
    public Array<String> acceptAlso = new Array<>();   // 他に正解とする選択肢
    public String explainKey;     // 説明文のキー
    public String bookPage;       // 書籍のページ
    public String tags;           // タグ（"book" など）
}
