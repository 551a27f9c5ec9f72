/*
 * Scores a winning mahjong hand and measures how far a hand is from completion, keeping all
 * working state in static fields, so every instance shares one hand at a time. Callers fill the
 * inputs through the setters: a per-tile count array, a meld array, dora indicators, winds and
 * situation flags. calculate() then merges melds into tile counts, checks the tile total, finds
 * the shanten of the regular, seven-pair and thirteen-orphan shapes, and scores whichever shape is
 * complete. Yaku are recorded as flags indexed like yakuNameTable, han and fu feed calculateScore,
 * and the getters read the payments, names and result code. reset() must run between hands because
 * dora counters and several name strings accumulate, while analyze() computes only the three
 * shanten values.
 */
package mahjong;

import app.game.ResourceManager;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tile codes used as array indexes follow one scheme. Below 30, code / 10 is the suit and code %
 * 10 the rank 1 to 9. Codes 31 to 34 are the set isDaisuushii checks and 35 to 37 the set
 * isDaisangen checks. Slots 38 to 40 of the raw hand hold red fives, which fillTileCounts adds to
 * 5, 15 and 25.
 */
public class HandScorer {

    /**
     * Starts true, and the constructor sets it back to true. When it is false, isTanyao rejects
     * any hand that isOpen reports as open.
     */
    private static boolean kuitan = true;

    /**
     * Situation flags set by callers. rinshan and lastTile each add one han in checkYaku, and
     * lastTile picks the tsumo or ron form. nagashi makes calculate return a fixed 5-han score.
     * kiriage lifts 4 han 30 fu and 3 han 60 fu to the 2000 cap.
     */
    private static boolean rinshan;
    private static boolean lastTile;
    private static boolean nagashi;
    private static boolean kiriage;

    /**
     * Per-payer amounts from calculateScore, rounded up to 100 and including the honba share. The
     * ron scores are the whole payment. dealerTsumoScore is what each other player pays a dealer,
     * and nonDealerTsumoScore is the dealer's share when a non-dealer wins by tsumo.
     */
    private static int dealerRonScore;
    private static int dealerTsumoScore;
    private static int nonDealerRonScore;
    private static int nonDealerTsumoScore;
    /**
     * Rounded base points plus a third of the honba bonus; this is what each non-dealer pays on a
     * non-dealer tsumo.
     */
    private static int basicScore;

    /**
     * Outputs of calculate. fu is -1 for yakuman, thirteen-orphan and nagashi scores. A han value
     * of 40 or more encodes yakuman: 40 is a single yakuman and each step above adds one multiple.
     */
    private static int fu;
    private static int han;

    /**
     * Totals the winner receives: the ron amount, or all tsumo shares, plus 1000 per riichi stick.
     */
    private static int dealerRonTotal;
    private static int nonDealerRonTotal;
    private static int dealerTsumoTotal;
    private static int nonDealerTsumoTotal;
    /**
     * Set by calculateScore only when the base points equal the 2000 cap.
     */
    private static boolean mangan;
    /**
     * When positive, countDora adds it to doraCount.
     */
    private static int extraDora;

    /**
     * A value of -1 means that shape is complete. The constructor and reset start them at 8, 7 and
     * 13.
     */
    private static int regularShanten;
    private static int chiitoiShanten;
    private static int kokushiShanten;

    /**
     * Number of meld groups in melds, filled by countMelds. searchShanten uses it to cap partial
     * groups, and computeRegularShanten subtracts 2 per meld.
     */
    private static int meldCount;
    /**
     * Set by calculate from isOpen before the yaku checks. It selects the lower han for flushes
     * and sequence yaku, and it drives the kuitan rule in isTanyao.
     */
    private static boolean open;

    // 面子数
    private static int mentsuCount;
    // 雀頭候補の数
    private static int pairCount;
    // 未完成の面子数
    private static int partialCount;
    // 探索中の向聴数
    private static int shanten;
    /**
     * Lowest shanten found across all branches of searchShanten; computeRegularShanten resets it
     * to 8 before each search.
     */
    private static int minShanten;

    private static int candidateCount; // 順子・刻子の候補の数

    private static int candidateFu; // 符の候補
    /**
     * Outcome codes of calculate: -1 before any call, 0 scored, 1 wrong tile total, 2 win tile not
     * in hand, 3 no complete shape, 4 a wind is 0, 5 riichi with an open meld, 6 no han.
     */
    private static int result; // 上がり手のチェックに使う定数
    private static int bestFu; // 最終上がり手の符
    /**
     * Enables red fives. fillTileCounts then folds slots 38 to 40 into the fives, and countRedDora
     * adds their meld contributions.
     */
    private static boolean redDora;
    private static int candidateHan; // 翻の候補
    private static int bestHan;// はねる最終翻
    /**
     * Read only in calculateScore's honba step. The payment getters instead treat seatWind 31 as
     * the dealer.
     */
    private static boolean dealer;
    /**
     * Rule options. When one is set, its yakuman shape counts as two multiples instead of one.
     */
    private static boolean doubleKokushi;
    private static boolean doubleChuuren;
    private static boolean doubleWindYakuman;
    private static int doraCount; // ドラの数
    private static boolean doubleSuuankou;
    /**
     * countDora adds ura-dora to han itself, while the caller adds doraCount to han. Both counters
     * grow with +=, so reset must clear them between hands.
     */
    private static int uraDoraCount;
    /**
     * Wind tile codes. calculate stops with result 4 while either is 0, and the yakuhai, fu and
     * pinfu checks compare group tiles against them.
     */
    private static int seatWind;
    private static int akaDoraCount;
    private static int roundWind;
    /**
     * honba feeds the 300-per-honba bonus. riichiSticks adds 1000 each, and only to the totals.
     */
    private static int honba;
    private static int riichiSticks;

    private static int winTile; // 上がり牌

    private static boolean tsumo;// ツモ上がりか否か
    private static boolean tenhou;
    private static boolean chiihou;
    private static boolean riichi;// リーチか否か
    private static boolean doubleRiichi;// ダブルリーチか否か
    private static boolean ippatsu; // 一発か否か
    private static boolean chankan; // チャンカンか否か

    private static int[] handCounts = new int[50]; // 手牌（赤ドラは38〜40に別枠）
    private static int[] countsWithRedDora = new int[50]; // 手牌（赤ドラ有効時は5に合算）
    private static int[] tileCounts = new int[50]; // 手牌と副露を合わせた枚数
    /**
     * Groups of four ints, with the type code at offset 0 and the tile at offset 1; a type of 0 or
     * less ends the list. Types 2 and 8 are sequences starting at the tile. The other types add
     * three of the tile to tileCounts.
     */
    private static int[] melds = new int[20];      // 副露している牌面子
    /**
     * countDora reads slots 1 to 5 as dora indicators and slots 6 to 9 as ura-dora indicators.
     */
    private static int[] doraIndicators = new int[11]; // ドラ表示牌
    private static String[] yakuNames = new String[20]; // 対応する役を表す文字列
    /**
     * Pairs of (group code, tile). The codes are: 11 pair, 10 closed sequence, 9 concealed
     * triplet, 1 triplet scored as open, 2 open sequence, and 3, 4, 5 copied from kan melds. Slot
     * 9 becomes nonzero once five groups are placed.
     */
    private static int[] candidateGroups = new int[10]; // 順子・刻子の候補
    private static int[] bestGroups = new int[10]; // 最終的に採用した面子
    /**
     * Flags for the decomposition under test and for the best one so far. searchBestHand copies
     * the candidate into the best slot when the candidate scores higher.
     */
    private static boolean[] candidateYaku = new boolean[60]; // 候補役
    private static boolean[] bestYaku = new boolean[60]; // 最終役
    /**
     * Display names indexed by yaku id. Scoring appends count or han suffixes to entries 16, 17,
     * 18, 26, 27, 29, 45, 46 and 47, and reset reloads exactly those entries.
     */
    private static String[] yakuNameTable = new String[60]; // 役名の文字列
    /**
     * Yaku ids awarded to the current hand. getYakuIds and the name list built in calculateScore
     * read them in ascending id order.
     */
    private static boolean[] yakuFlags = new boolean[60];

    /**
     * Clears the shared static state and loads every yakuNameTable entry through ResourceManager.
     * Arrays.fill zeroes whatever arrays the static handCounts, melds and doraIndicators currently
     * reference, including arrays a caller passed to the setters earlier.
     */
    public HandScorer() {
        Arrays.fill(handCounts, 0);
        Arrays.fill(countsWithRedDora, 0);
        Arrays.fill(tileCounts, 0);
        Arrays.fill(melds, 0);
        Arrays.fill(doraIndicators, 0);
        Arrays.fill(yakuFlags, false);
        Arrays.fill(candidateYaku, false);
        Arrays.fill(bestYaku, false);
        for (int i = 0; i < yakuNames.length; i++) {
            yakuNames[i] = "";
        }
        extraDora = 0;
        dealerTsumoTotal = 0;
        nonDealerTsumoTotal = 0;
        bestHan = 0;
        candidateHan = 0;
        bestFu = 0;
        candidateFu = 0;
        winTile = 0;
        akaDoraCount = 0;
        uraDoraCount = 0;
        doraCount = 0;
        meldCount = 0;
        dealerRonTotal = 0;
        nonDealerRonTotal = 0;
        riichiSticks = 0;
        honba = 0;
        roundWind = 0;
        seatWind = 0;
        regularShanten = 8;
        chiitoiShanten = 7;
        kokushiShanten = 13;
        open = false;
        mangan = false;
        doubleSuuankou = false;
        doubleWindYakuman = false;
        doubleChuuren = false;
        doubleKokushi = false;
        dealer = false;
        lastTile = false;
        tsumo = false;
        nagashi = false;
        kiriage = false;
        rinshan = false;
        chankan = false;
        ippatsu = false;
        doubleRiichi = false;
        riichi = false;
        chiihou = false;
        tenhou = false;
        redDora = false;
        result = -1;
        // Any kuitan choice made before construction is overwritten here.
        kuitan = true;

        // 役満カウントのない役
        yakuNameTable[30] = ResourceManager.getYakuName("TENHOU");
        yakuNameTable[31] = ResourceManager.getYakuName("TIIHOU");
        yakuNameTable[48] = ResourceManager.getYakuName("NAGASHIMANGAN");

        // 役満
        yakuNameTable[32] = ResourceManager.getYakuName("KOKUSHI");
        yakuNameTable[33] = ResourceManager.getYakuName("KOKUSHI13");
        yakuNameTable[34] = ResourceManager.getYakuName("TYUUREN");
        yakuNameTable[35] = ResourceManager.getYakuName("TYUUREN9");
        yakuNameTable[38] = ResourceManager.getYakuName("DAISUUSII");
        yakuNameTable[39] = ResourceManager.getYakuName("SYOUSUUSII");
        yakuNameTable[37] = ResourceManager.getYakuName("SUUANKOUTANKI");
        yakuNameTable[36] = ResourceManager.getYakuName("SUUANKOU");
        yakuNameTable[40] = ResourceManager.getYakuName("DAISANGEN");
        yakuNameTable[42] = ResourceManager.getYakuName("TINROUTOU");
        yakuNameTable[43] = ResourceManager.getYakuName("RYUUIISOU");
        yakuNameTable[44] = ResourceManager.getYakuName("SUUKANTU");
        yakuNameTable[41] = ResourceManager.getYakuName("TUUIISOU");

        // リーチに付随する役
        yakuNameTable[24] = ResourceManager.getYakuName("SANKANTU");
        yakuNameTable[0] = ResourceManager.getYakuName("RIICHI");
        yakuNameTable[1] = ResourceManager.getYakuName("DOUBLERIICHI");
        yakuNameTable[2] = ResourceManager.getYakuName("IPPATU");

        // 喰い・喰い禁共通
        yakuNameTable[4] = ResourceManager.getYakuName("TANYAO");
        yakuNameTable[5] = ResourceManager.getYakuName("PINFU");
        yakuNameTable[6] = ResourceManager.getYakuName("IIPEIKOU");

        yakuNameTable[21] = ResourceManager.getYakuName("SANANKOU");
        yakuNameTable[20] = ResourceManager.getYakuName("TOITOI");
        yakuNameTable[23] = ResourceManager.getYakuName("SANSYOKUDOUKOU");
        yakuNameTable[28] = ResourceManager.getYakuName("RYANPEIKOU");
        yakuNameTable[19] = ResourceManager.getYakuName("TIITOITU");
        yakuNameTable[22] = ResourceManager.getYakuName("HONROUTOU");

        yakuNameTable[9] = ResourceManager.getYakuName("HAKU");
        yakuNameTable[10] = ResourceManager.getYakuName("HATU");
        yakuNameTable[11] = ResourceManager.getYakuName("TYUN");
        yakuNameTable[7] = ResourceManager.getYakuName("BAKAZE");
        yakuNameTable[8] = ResourceManager.getYakuName("JIKAZE");
        yakuNameTable[25] = ResourceManager.getYakuName("SYOUSANGEN");

        // 1飜扱い
        yakuNameTable[14] = ResourceManager.getYakuName("HAITEITUMO");
        yakuNameTable[15] = ResourceManager.getYakuName("HOUTEIRON");
        yakuNameTable[13] = ResourceManager.getYakuName("TYANKAN");
        yakuNameTable[12] = ResourceManager.getYakuName("RINSYAN");
        yakuNameTable[3] = ResourceManager.getYakuName("TUMO");

        // それ以外
        yakuNameTable[16] = ResourceManager.getYakuName("SANSYOKUDOUJYUN");
        yakuNameTable[17] = ResourceManager.getYakuName("ITTUU");
        yakuNameTable[18] = ResourceManager.getYakuName("TYANTA");
        yakuNameTable[27] = ResourceManager.getYakuName("JYUNTYANTA");
        yakuNameTable[26] = ResourceManager.getYakuName("HONITU");
        yakuNameTable[29] = ResourceManager.getYakuName("TINITU");
        yakuNameTable[45] = ResourceManager.getYakuName("DORA");
        yakuNameTable[46] = ResourceManager.getYakuName("URADORA");
        yakuNameTable[47] = ResourceManager.getYakuName("AKADORA");

    }

    /**
     * Returns the current display string, which may carry a suffix appended by the last scoring.
     */
    static public String getYakuName(int yakuIndex) {
        return yakuNameTable[yakuIndex];
    }

    /**
     * Returns true and sets flag 47 when red fives are enabled and at least one is found. It
     * appends the count as the single character '0' + count; for example, a count of 2 adds " 2".
     */
    private static boolean addRedDora() {
        boolean result = false;
        if (redDora) {
            int count = countRedDora();
            if (count > 0) {
                result = true;
                yakuFlags[47] = true;
                akaDoraCount = count;
                yakuNameTable[47] += " ";
                yakuNameTable[47] += (char) (akaDoraCount + '0');
            }
        }
        return result;
    }

    /**
     * Each of 35 to 37 must be exactly 3. A kan still reads 3 here, because fillTileCounts adds
     * three tiles per kan.
     */
    private static boolean isDaisangen() {
        return tileCounts[35] == 3 && tileCounts[36] == 3 && tileCounts[37] == 3;
    }

    // 大四喜成立判定
    private static boolean isDaisuushii() {
        for (int i = 31; i <= 34; i++) {
            if (tileCounts[i] < 3) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts dora and, for a riichi hand without open melds, ura-dora. The next-tile rule wraps
     * rank 9 to rank 1 of the same suit, 34 to 31 and 37 to 35, and otherwise adds one. For
     * example, indicator 19 gives 11 and indicator 33 gives 34.
     */
    private static boolean countDora() {
        int meldIndex;
        // まずドラを計算
        for (int i = 1; i <= 5; i++) {
            if (doraIndicators[i] <= 0) {
                continue;
            }

            int dora = 35;
            if (doraIndicators[i] < 30 && doraIndicators[i] % 10 == 9) {
                dora = 10 * (doraIndicators[i] / 10) + 1;
            } else if (doraIndicators[i] == 34) {
                dora = 31;
            } else if (doraIndicators[i] == 37) {
                dora = 35;
            } else {
                dora = doraIndicators[i] + 1;
            }

            doraCount += tileCounts[dora];

            meldIndex = 0;

            // Kan types 3, 4 and 5 sit in tileCounts as three tiles, so this adds their fourth
            // tile when the kan is of the dora.
            while (melds[meldIndex] > 0 && meldIndex <= 12) {
                if ((melds[meldIndex] == 3 || melds[meldIndex] == 4 || melds[meldIndex] == 5) && melds[meldIndex + 1] == dora) {
                    doraCount++;
                }
                meldIndex += 4;
            }
        }

        // 裏ドラがある（リーチが成立し、副露がされていない）場合は裏ドラも計算
        if ((riichi || doubleRiichi) && !hasOpenMeld()) {
            for (int i = 6; i <= 9; i++) {
                if (doraIndicators[i] <= 0) {
                    continue;
                }

                int uraDora = 37;
                if (doraIndicators[i] < 30 && doraIndicators[i] % 10 == 9) {
                    uraDora = 10 * (doraIndicators[i] / 10) + 1;
                } else if (doraIndicators[i] == 34) {
                    uraDora = 31;
                } else if (doraIndicators[i] == 37) {
                    uraDora = 35;
                } else {
                    uraDora = doraIndicators[i] + 1;
                }

                uraDoraCount += tileCounts[uraDora];

                meldIndex = 0;

                while (melds[meldIndex] > 0 && meldIndex <= 12) {
                    if ((melds[meldIndex] == 3 || melds[meldIndex] == 4 || melds[meldIndex] == 5) && melds[meldIndex + 1] == uraDora) {
                        uraDoraCount++;
                    }
                    meldIndex += 4;
                }
            }
        }

        // 裏ドラの表示文字列を作り、翻に加える
        if (uraDoraCount > 0) {
            yakuFlags[46] = true;
            yakuNameTable[46] = yakuNameTable[46] + " ";

            if (uraDoraCount >= 10) {
                yakuNameTable[46] += (uraDoraCount / 10);
            }

            yakuNameTable[46] += (uraDoraCount % 10);
            // Ura-dora go straight into han here, unlike doraCount, which calculate adds.
            han += uraDoraCount;
        }

        // 余剰ドラを計算
        if (extraDora > 0) {
            doraCount += extraDora;
        }

        // ドラの表示文字列を作る
        if (doraCount > 0) {
            yakuNameTable[45] = yakuNameTable[45] + " ";
            if (doraCount >= 10) {
                yakuNameTable[45] += (doraCount / 10);
            }

            yakuNameTable[45] += (doraCount % 10);
        }

        // Returns whether any dora or ura-dora was found; calculate adds doraCount to han only on
        // true.
        if (doraCount + uraDoraCount <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Builds countsWithRedDora, which holds concealed tiles only with red fives merged when
     * enabled, and tileCounts, which holds concealed plus melded tiles. Slot 38 is set to -1 as a
     * stop marker, so the many "while count is 0, advance" scans halt there instead of running off
     * the end.
     */
    private static void fillTileCounts() {
        int meldIndex;

        countsWithRedDora = Arrays.copyOf(handCounts, handCounts.length);
        if (redDora) {
            countsWithRedDora[5] += countsWithRedDora[38];
            countsWithRedDora[15] += countsWithRedDora[39];
            countsWithRedDora[25] += countsWithRedDora[40];
        }
        countsWithRedDora[38] = -1;
        tileCounts = Arrays.copyOf(countsWithRedDora, countsWithRedDora.length);
        meldIndex = 0;

        // A sequence meld adds one each of three consecutive tiles; for example, tile 23 adds to
        // 23, 24 and 25. Every other listed type adds three of its tile, kans included, so a hand
        // with kans still totals 14 in countHandTiles.
        while (melds[meldIndex] > 0 && meldIndex <= 12) {
            switch (melds[meldIndex]) {
                case 2: // 順子
                case 8: {
                    tileCounts[melds[meldIndex + 1]]++;
                    tileCounts[melds[meldIndex + 1] + 1]++;
                    tileCounts[melds[meldIndex + 1] + 2]++;
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    tileCounts[melds[meldIndex + 1]] += 3;
                    break;
                }
                case 1:
                case 6:
                case 7:
                {
                    tileCounts[melds[meldIndex + 1]] += 3;
                    break;
                }
            }
            meldIndex += 4;
        }
    }

    /**
     * Seven-pair shanten is 6 minus the number of pairs, plus one for each kind short of seven.
     * For example, 6 pairs and 2 singles give 0. Four of a kind counts as only one pair and one
     * kind.
     */
    private static void computeChiitoiShanten() {

        //手牌の対子数をカウント
        int pairs = 0;
        //手牌の種類数をカウント
        int kinds = 0;

        for (int i = 1; i <= 37; i++) {
            // The -1 marker at slot 38 ends this skip, and the following check leaves the loop.
            while (countsWithRedDora[i] == 0) {
                i++;
            }
            if (i > 37) {
                break;
            }

            kinds++;
            if (countsWithRedDora[i] >= 2) {
                pairs++;
            }
        }

        int chiitoiShanten = 6 - pairs;

        if (kinds < 7) {
            chiitoiShanten += 7 - kinds;
        }

        HandScorer.chiitoiShanten = chiitoiShanten;
    }

    /**
     * True when any meld has a type other than 3, so type 3 melds leave the hand counted as
     * closed.
     */
    private static boolean isOpen() {
        boolean result = false;
        int meldIndex = 0;

        while (melds[meldIndex] > 0 && meldIndex < 20) {
            if (melds[meldIndex] != 3) {
                result = true;
                break;
            }

            meldIndex += 4;
        }

        return result;
    }

    /**
     * Applies the same test as isOpen. Riichi validation, ura-dora, fu and menzen tsumo use it.
     */
    private static boolean hasOpenMeld() {
        int meldIndex = 0;
        while (melds[meldIndex] > 0 && meldIndex < 20) {
            if (melds[meldIndex] != 3) {
                return true;
            }

            meldIndex += 4;
        }

        return false;
    }

    // 混一色成立判定
    private static boolean isHonitsu() {
        boolean flag = false;
        int i = 0;

        // The first non-empty slot fixes the suit. A first tile at 30 or above means there is no
        // suited tile, so the check fails.
        while (tileCounts[i] == 0) {
            i++;
        }

        int suit = i / 10;
        if (suit == 3) {
            return false;
        }

        for (; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            if (i < 38) {
                // A suited tile of another suit fails. The result is true only if some tile above
                // 30 was seen, which separates this from chinitsu.
                if (i / 10 != suit && i < 30) {
                    return false;
                } else if ((i > 30) && !flag) {
                    flag = true;
                }
            }
        }

        return flag;
    }


    // 混老頭成立判定
    private static boolean isHonroutou() {
        boolean yaochu_flag = false;
        boolean jihai_flag = false;

        for (int i = 0; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            if (i < 38) {
                int yaochu = i % 10;
                // Any suited rank 2 to 8 fails. The hand needs both a suited 1 or 9 and a tile
                // above 30, so all-terminal hands are left to isTinroutou.
                if (yaochu > 1 && yaochu < 9 && i < 30) {
                    return false;
                }

                if ((yaochu == 1 || yaochu == 9) && i < 30 && !yaochu_flag) {
                    yaochu_flag = true;
                } else if (i > 30 && !jihai_flag) {
                    jihai_flag = true;
                }
            }
        }

        return yaochu_flag & jihai_flag;
    }

    // 一盃口成立判定
    private static boolean isIipeikou() {

        // 一盃口がある場合、必ず順子が被ってる。
        // そこで順子の始め牌だけ検査する
        int[] check = new int[38];

        // Slot 0 never holds a closed sequence, because buildCandidateGroups fills it first with a
        // meld or the pair.
        for (int i = 2; i < 10; i += 2) {
            if (candidateGroups[i] == 10) {
                check[candidateGroups[i + 1]]++;
            }
        }

        for (int i = 0; i <= 37; i++) {
            while (i <= 37 && check[i] == 0) {
                i++;
            }
            // Two closed sequences with the same start make the yaku; for example, two groups (10,
            // 23) give check[23] = 2.
            if (i < 38 && check[i] >= 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Backtracking search for complete groups from tileIndex upward. At the first remaining tile
     * it tries a triplet, then a sequence, then leaving the tile for partial groups, and it
     * restores the counts after each branch. Once the scan passes the last tile, searchShanten(1)
     * scores the leftovers.
     */
    private static void searchMelds(int tileIndex) {
        while (countsWithRedDora[tileIndex] == 0) {
            if (tileIndex >= 38) {
                searchShanten(1);
                return;
            }

            tileIndex++;
        }

        if (countsWithRedDora[tileIndex] >= 3) {
            mentsuCount++;
            countsWithRedDora[tileIndex] = countsWithRedDora[tileIndex] - 3;
            searchMelds(tileIndex);
            countsWithRedDora[tileIndex] += 3;
            mentsuCount--;
        }

        // tileIndex < 30 limits sequences to suited codes. The check relies on slots 10 and 20
        // being empty, so for example 8, 9, 10 cannot form a sequence across suits.
        if (countsWithRedDora[tileIndex + 1] > 0 && countsWithRedDora[tileIndex + 2] > 0 && tileIndex < 30) {
            mentsuCount++;
            countsWithRedDora[tileIndex]--;
            countsWithRedDora[tileIndex + 1]--;
            countsWithRedDora[tileIndex + 2]--;
            searchMelds(tileIndex);
            countsWithRedDora[tileIndex]++;
            countsWithRedDora[tileIndex + 1]++;
            countsWithRedDora[tileIndex + 2]++;
            mentsuCount--;
        }

        searchMelds(tileIndex + 1);
    }

    // 一気通貫成立判定
    private static boolean isIttsuu() {
        boolean[] found = new boolean[10];
        for (int i = 0; i < found.length; i++) {
            found[i] = false;
        }

        // Marks open (2) or closed (10) sequences that start at ranks 1, 4 and 7, one flag per
        // suit and start. Any suit with all three forms the straight.
        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 10 || candidateGroups[i] == 2) {
                if (candidateGroups[i + 1] == 1) {
                    found[0] = true;
                } else if (candidateGroups[i + 1] == 4) {
                    found[1] = true;
                } else if (candidateGroups[i + 1] == 7) {
                    found[2] = true;
                } else if (candidateGroups[i + 1] == 11) {
                    found[3] = true;
                } else if (candidateGroups[i + 1] == 14) {
                    found[4] = true;
                } else if (candidateGroups[i + 1] == 17) {
                    found[5] = true;
                } else if (candidateGroups[i + 1] == 21) {
                    found[6] = true;
                } else if (candidateGroups[i + 1] == 24) {
                    found[7] = true;
                } else if (candidateGroups[i + 1] == 27) {
                    found[8] = true;
                }
            }
        }

        return (found[0] & found[1] & found[2]) || (found[3] & found[4] & found[5]) || (found[6] & found[7] & found[8]);
    }

    // 面子候補（対子・塔子）を取り出しながら最小の向聴数を探索する。
    // ・面子数 + 面子候補数 + 副露数 < 4 の間だけ面子候補を取る
    // ・数牌の塔子は字牌を跨がない
    private static void searchShanten(int tileIndex) {
        while (countsWithRedDora[tileIndex] == 0) {
            if (tileIndex >= 38) {
                // 末尾まで到達したら向聴数を計算し、最小値を更新する
                shanten = 8 - mentsuCount * 2 - partialCount - pairCount;
                if (shanten < minShanten) {
                    minShanten = shanten;
                }

                return;
            }

            tileIndex++;
        }

        // 一牌不足は面子候補として数える
        if (mentsuCount + partialCount + meldCount < 4) {
            // Only an exact count of 2 is taken as a pair-partial here.
            if (countsWithRedDora[tileIndex] == 2) {
                partialCount++;
                countsWithRedDora[tileIndex] -= 2;
                searchShanten(tileIndex);
                countsWithRedDora[tileIndex] += 2;
                partialCount--;
            }
            if (countsWithRedDora[tileIndex + 1] > 0 && tileIndex < 30) {
                partialCount++;
                countsWithRedDora[tileIndex]--;
                countsWithRedDora[tileIndex + 1]--;
                searchShanten(tileIndex);
                countsWithRedDora[tileIndex]++;
                countsWithRedDora[tileIndex + 1]++;
                partialCount--;
            }
            // Gapped partial x and x+2; the rank limit keeps both tiles inside one suit.
            if (tileIndex < 39 && countsWithRedDora[tileIndex + 2] > 0 && tileIndex < 30 && tileIndex % 10 <= 8) {
                partialCount++;
                countsWithRedDora[tileIndex]--;
                countsWithRedDora[tileIndex + 2]--;
                searchShanten(tileIndex);
                countsWithRedDora[tileIndex]++;
                countsWithRedDora[tileIndex + 2]++;
                partialCount--;
            }
        }

        searchShanten(tileIndex + 1);
    }

    // 純全帯么九成立判定
    private static boolean isJunchan() {
        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 11) {
                // Pairs and triplet-type groups must be suited 1s or 9s, and sequences must start
                // at rank 1 or 7, so every group holds a terminal and any honor fails.
                if (!(candidateGroups[i + 1] % 10 == 1 || candidateGroups[i + 1] % 10 == 9) || candidateGroups[i + 1] > 30) {
                    return false;
                }
            } else if (candidateGroups[i] == 10 || candidateGroups[i] == 2) {
                if (!(candidateGroups[i + 1] % 10 == 1 || candidateGroups[i + 1] % 10 == 7)) {
                    return false;
                }
            } else if (candidateGroups[i] == 9 || candidateGroups[i] == 3 || candidateGroups[i] == 4 || candidateGroups[i] == 5 || candidateGroups[i] == 9 || candidateGroups[i] == 1) {
                if (!(candidateGroups[i + 1] % 10 == 1 || candidateGroups[i + 1] % 10 == 9) || candidateGroups[i + 1] > 30) {
                    return false;
                }
            }
        }
        return true;
    }

    // 国士無双の1枚足りない形かの判定
    private static boolean isKokushiTenpai() {
        final int[] yaochu = {1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37};

        // Takes the win tile out temporarily. The shape is the 13-sided wait when each of the 13
        // listed codes then appears exactly once. The count is restored on both exits.
        handCounts[winTile]--;

        for (int i = 0; i < 13; i++) {
            if (handCounts[yaochu[i]] != 1) {
                handCounts[winTile]++;
                return false;
            }
        }

        handCounts[winTile]++;
        return true;
    }

    // 平和成立判定
    private static boolean isPinfu() {
        // Every group must be a closed sequence (10) or a pair whose tile is not seatWind, not
        // roundWind and below 35.
        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 11) {
                if (candidateGroups[i + 1] == seatWind || candidateGroups[i + 1] == roundWind || candidateGroups[i + 1] >= 35) {
                    return false;
                }
            } else if (candidateGroups[i] != 10) {
                return false;
            }
        }

        boolean result = false;

        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 10) {

                // Needs a two-sided wait: a win on a sequence's top tile when the sequence does
                // not start at rank 1, or on its bottom tile when it does not start at rank 7. For
                // example, 2-3-4 won on 4 passes (start 2 = 4 - 2), but 1-2-3 won on 3 does not.
                if (candidateGroups[i + 1] == winTile - 2 && candidateGroups[i + 1] % 10 >= 2 || candidateGroups[i + 1] == winTile && candidateGroups[i + 1] % 10 < 7) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Counts closed sequences by start tile. It returns true once two different starts each appear
     * twice, or one start appears four times. check[38] = -1 stops the skip loop at the end.
     */
    private static boolean isRyanpeikou() {
        // 二盃口がある場合、必ず順子は二種類
        // そこで順子牌の出現回数だけ検査する
        int[] check = new int[39];
        check[38] = -1;

        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 10) {
                check[candidateGroups[i + 1]]++;
            }
        }

        int count = 0;

        for (int i = 0; i <= 37; i++) {
            while (check[i] == 0) {
                i++;
            }
            if (check[i] >= 2) {
                count++;

                if (count == 2 || check[i] == 4) {
                    return true;
                }
            }
        }

        return false;
    }

    // 緑一色成立判定
    private static boolean isRyuuiisou() {
        for (int i = 0; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            // Every tile present, melded tiles included, must be one of the six listed codes.
            if (i < 38 && i != 22 && i != 23 && i != 24 && i != 26 && i != 28 && i != 36) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts concealed triplets (9) and type 3 kan groups. A triplet completed by ron is coded 1
     * in searchBestHand, so it does not count.
     */
    private static boolean isSanankou() {
        int count = 0;

        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 9 || candidateGroups[i] == 3) {
                count++;
            }
        }

        if (count >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Needs at least three meld groups of types 3, 4 or 5; concealed tiles are not counted as
     * kans.
     */
    private static boolean isSankantsu() {
        if (meldCount < 3) {
            return false;
        }
        int meldIndex = 0;
        int count = 0;

        while (melds[meldIndex] > 0 && meldIndex < 20) {
            if (melds[meldIndex] == 3 || melds[meldIndex] == 4 || melds[meldIndex] == 5) {
                count++;
            }

            meldIndex += 4;
        }

        if (count >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Marks the start tiles of open or closed sequences and looks for one rank started in all
     * three suits, for example starts 3, 13 and 23.
     */
    private static boolean isSanshokuDoujun() {
        int[] check = new int[30];

        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 10 || candidateGroups[i] == 2) {
                check[candidateGroups[i + 1]]++;
            }
        }

        for (int i = 1; i < 10; i++) {
            if (check[i] > 0 && check[i + 10] > 0 && check[i + 20] > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same test to triplet and kan codes 1, 3 to 7 and 9. check is sized to hold honor
     * codes, but only indexes 1 to 29 are compared.
     */
    private static boolean isSanshokuDoukou() {
        int[] check = new int[50];

        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 1 || candidateGroups[i] == 9 || candidateGroups[i] == 3
                    || candidateGroups[i] == 5 || candidateGroups[i] == 4 || candidateGroups[i] == 6 || candidateGroups[i] == 7) {
                check[candidateGroups[i + 1]]++;
            }
        }

        for (int i = 1; i < 10; i++) {
            if (check[i] > 0 && check[i + 10] > 0 && check[i + 20] > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works only for tsumo. Every distinct tile must appear 2 or 3 times, with four triplets and
     * one pair, and a single tile fails at once.
     */
    private static boolean isSuuankou() {
        if (!tsumo) {
            return false;
        }

        int kou = 0;
        boolean jyantou = false;

        for (int i = 0; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            if (i < 38) {
                if (tileCounts[i] == 1) {
                    return false;
                }

                if (!jyantou && tileCounts[i] == 2) {
                    jyantou = true;
                } else if (tileCounts[i] == 3) {
                    kou++;
                }
            }
        }

        if (kou == 4 && jyantou) {
            return true;
        }
        return false;
    }

    /**
     * Takes the win tile out and requires four triplets with the win tile left alone, meaning the
     * hand waited on its pair. This form accepts ron as well as tsumo, and tileCounts is restored
     * before the result is tested.
     */
    private static boolean isSuuankouTanki() {
        tileCounts[winTile]--;

        int kou = 0;
        boolean jyantou = false;

        for (int i = 0; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            if (i < 38) {
                if (tileCounts[i] == 1 && i == winTile) {
                    jyantou = true;
                } else if (tileCounts[i] == 3) {
                    kou++;
                }
            }
        }

        tileCounts[winTile]++;

        if (kou == 4 && jyantou) {
            return true;
        }
        return false;
    }

    /**
     * Sums tileCounts over codes 0 to 37 and returns -1 if any slot exceeds 4. calculate needs
     * exactly 14, which hands with kans reach because each kan contributes three tiles.
     */
    private static int countHandTiles() {
        int count = 0;

        for (int i = 0; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            if (i < 38) {
                if (tileCounts[i] < 0) {
                    return -1;
                } else if (tileCounts[i] > 4) {
                    return -1;
                }

                count += tileCounts[i];
            }
        }

        return count;
    }

    /**
     * Requires exactly four meld groups, all of types 3, 4 or 5.
     */
    private static boolean isSuukantsu() {
        if (meldCount != 4) {
            return false;
        }

        int meldIndex = 0;

        while (melds[meldIndex] > 0 && meldIndex < 20) {
            if (!(melds[meldIndex] == 3 || melds[meldIndex] == 4 || melds[meldIndex] == 5)) {
                return false;
            }
            meldIndex += 4;
        }

        return true;
    }

    /**
     * Computes candidateFu for the current decomposition. Pinfu is fixed at 20 for tsumo and 30
     * for ron. Otherwise the base of 20 gets 10 for a closed ron, 2 for tsumo, 2 for the wait,
     * plus pair and group fu; 20 then becomes 30 and the result rounds up to 10. Example: a closed
     * ron with one concealed simple triplet and no wait or pair fu gives 20 + 10 + 4 = 34, rounded
     * to 40.
     */
    private static void computeFu() {
        boolean is_closed = !hasOpenMeld();
        int i;
        if (candidateYaku[5]) { // 平和
            if (tsumo) {
                candidateFu = 20;
            } else {
                candidateFu = 30;
            }
            return;
        } else {
            candidateFu = 20;
        }

        if (is_closed & !tsumo) {
            candidateFu += 10;
        }
        if (tsumo) {
            candidateFu += 2;
        }

        // Adds 2 at most once, for the first group matching a listed wait. The waits are the pair
        // on the win tile, a 1-2-3 or 7-8-9 edge wait, or a sequence starting one below the win
        // tile.
        for (i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 11) {
                if (candidateGroups[i + 1] == winTile) {
                    candidateFu += 2;
                    break;
                }
            } else if (candidateGroups[i] == 10 || candidateGroups[i] == 2) {
                if (candidateGroups[i + 1] == winTile - 2 && candidateGroups[i + 1] % 10 == 1 || candidateGroups[i + 1] == winTile && candidateGroups[i + 1] % 10 == 7 || candidateGroups[i + 1] == winTile - 1) {
                    candidateFu += 2;
                    break;
                }
            }
        }

        // A pair of 35 or above or of roundWind adds 2, and a seatWind pair adds 2 more, so a pair
        // matching both winds gives 4.
        for (i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 11) {
                if (candidateGroups[i + 1] >= 35 || candidateGroups[i + 1] == roundWind) {
                    candidateFu += 2;
                }

                if (candidateGroups[i + 1] == seatWind) {
                    candidateFu += 2;
                }
            }
        }

        // Group fu by code, doubled for tiles above 30 or of rank 1 or 9: code 9 gives 4 or 8,
        // code 1 gives 2 or 4, code 3 gives 16 or 32, and codes 4 and 5 give 8 or 16.
        for (i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 9) {
                if (candidateGroups[i + 1] % 10 != 1 && candidateGroups[i + 1] % 10 != 9 && candidateGroups[i + 1] <= 30) {
                    candidateFu += 4;
                } else {
                    candidateFu += 8;
                }
            } else if (candidateGroups[i] == 1) {
                if (candidateGroups[i + 1] % 10 != 1 && candidateGroups[i + 1] % 10 != 9 && candidateGroups[i + 1] <= 30) {
                    candidateFu += 2;
                } else {
                    candidateFu += 4;
                }
            } else if (candidateGroups[i] == 3) {
                if (candidateGroups[i + 1] % 10 != 1 && candidateGroups[i + 1] % 10 != 9 && candidateGroups[i + 1] <= 30) {
                    candidateFu += 16;
                } else {
                    candidateFu += 32;
                }
            } else if (candidateGroups[i] == 4 || candidateGroups[i] == 5) {
                if (candidateGroups[i + 1] % 10 != 1 && candidateGroups[i + 1] % 10 != 9 && candidateGroups[i + 1] <= 30) {
                    candidateFu += 8;
                } else {
                    candidateFu += 16;
                }
            }
        }

        // A hand that gained no fu, such as an open ron with nothing extra, is raised to 30.
        // Rounding then follows; for example, 32 becomes 40.
        if (candidateFu == 20) {
            candidateFu = 30;
        }
        if (candidateFu % 10 > 0) {
            candidateFu += 10 - (candidateFu % 10);
        }
    }

    /**
     * Two of 35 to 37 must be exactly 3 and one exactly 2.
     */
    private static boolean isShousangen() {
        int san_count = 0;
        boolean jyantou = false;

        for (int i = 35; i <= 37; i++) {
            if (tileCounts[i] == 2 && !jyantou) {
                jyantou = true;
            }
            if (tileCounts[i] == 3) {
                san_count++;
            }
        }

        if (san_count == 2 && jyantou) {
            return true;
        }
        return false;
    }

    /**
     * Adds one han per yakuman found, or two for an enabled double form. If any is found, it adds
     * 39 and sets fu to -1, so one yakuman becomes han 40 and two become 41 for calculateScore.
     * Green and all-terminal hands return early and combine only with four kans.
     */
    private static boolean checkYakuman() {

        // 副露がない場合だけ判定する役満
        int meldIndex = 0;
        // This loop steps through meld slots 0, 4, 8 and 12. It reaches the meldIndex > 12 branch
        // only when all four are empty, so tenhou, chiihou and the nine-gates checks run only for
        // a hand with no melds.
        while (true) {
            if (meldIndex > 12) {
                if (tenhou) {
                    yakuFlags[30] = true;
                    han++;
                } else if (chiihou) {
                    yakuFlags[31] = true;
                    han++;
                }

                // The pure form is tested first because any hand that passes it also passes
                // isChuuren.
                if (isJunseiChuuren()) {
                    yakuFlags[35] = true;
                    if (doubleChuuren) {
                        han++;
                    }
                    han++;
                    if (han > 0) {
                        han += 39;
                        fu = -1;
                        return true;
                    } else {
                        return false;
                    }
                } else if (isChuuren()) {
                    yakuFlags[34] = true;
                    han++;
                    if (han > 0) {
                        han += 39;
                        fu = -1;
                        return true;
                    }
                    return false;
                }
                break;
            } else if (melds[meldIndex] > 0) {
                break;
            }
            meldIndex += 4;
        }

        // 四面子一雀頭構成あがれる役満
        if (!hasOpenMeld()) {
            // Runs only without open melds. The tanki form goes first because its shape also
            // passes isSuuankou on tsumo.
            if (isSuuankouTanki()) {
                yakuFlags[37] = true;
                if (doubleSuuankou) {
                    han++;
                }
                han++;
            } else if (isSuuankou()) {
                yakuFlags[36] = true;
                han++;
            }
        }

        // 緑一色
        if (isRyuuiisou()) {
            yakuFlags[43] = true;
            han++;
            if (isSuukantsu()) {
                yakuFlags[44] = true;
                han++;
            }
            if (han > 0) {
                han += 39;
                fu = -1;
                return true;
            }
            return false;
        }

        if (isTinroutou()) {
            yakuFlags[42] = true;
            han++;
            if (isSuukantsu()) {
                yakuFlags[44] = true;
                han++;
            }
            fu = -1;

            if (han > 0) {
                han += 39;
                fu = -1;
                return true;
            } else {
                return false;
            }
        }


        // Big four winds takes precedence over the little form; both read tileCounts at codes 31
        // to 34.
        if (isDaisuushii()) {
            yakuFlags[38] = true;
            if (doubleWindYakuman) {
                han++;
            }
            han++;
        } else if (isShousuushii()) {
            yakuFlags[39] = true;
            han++;
        }

        if (isTsuuiisou()) {
            yakuFlags[41] = true;
            han++;
        }

        if (isSuukantsu()) {
            yakuFlags[44] = true;
            han++;
        }

        if (isDaisangen()) {
            yakuFlags[40] = true;
            han++;
        }

        if (han > 0) {
            han += 39;
            fu = -1;
            return true;
        } else {
            return false;
        }
    }

    private static boolean isShousuushii() {
        int count = 0;
        boolean jyantou = false;

        for (int i = 31; i <= 34; i++) {
            if (!jyantou && tileCounts[i] == 2) {
                jyantou = true;
            } else if (tileCounts[i] == 3) {
                count++;
            }
        }

        if (count == 3 && jyantou) {
            return true;
        }
        return false;
    }

    /**
     * Adds han for yaku that do not depend on how tiles are grouped. It must run before
     * applyYakuFlags, because searchBestHand reads yakuFlags[22] to keep chanta and junchan off a
     * honroutou hand.
     */
    private static void checkYaku() {
        ///////// リーチ関連の役 /////////

        if (doubleRiichi) {
            yakuFlags[1] = true;
            han += 2;
        } else if (riichi) {
            yakuFlags[0] = true;
            han++;
        }

        if (ippatsu && (riichi || doubleRiichi)) {
            yakuFlags[2] = true;
            han++;
        }

        if (lastTile && tsumo) {
            yakuFlags[14] = true;
            han++;
        } else if (lastTile && !tsumo) {
            yakuFlags[15] = true;
            han++;
        }

        if (isHonroutou()) {
            yakuFlags[22] = true;
            han += 2;
        }


        // The flushes are exclusive with honroutou, and an open hand gets one han less (5 vs 6, 2
        // vs 3). Tanyao is tested inside the chinitsu branch, and otherwise only when neither
        // flush applies.
        if (!yakuFlags[22] && isChinitsu()) {
            yakuFlags[29] = true;
            if (open) {
                han += 5;
            } else {
                han += 6;
            }

            if (isTanyao()) {
                yakuFlags[4] = true;
                han++;
            }
        } else if (!yakuFlags[29] && isHonitsu()) {
            yakuFlags[26] = true;
            if (open) {
                han += 2;
            } else {
                han += 3;
            }
        } else if (isTanyao()) {
            yakuFlags[4] = true;
            han++;
        }

        // Yakuhai are skipped once tanyao is flagged. Each needs an exact 3 in tileCounts, kans
        // included. When roundWind equals seatWind, a triplet of that tile earns both flags, for 2
        // han.
        if (!yakuFlags[4]) {
            if (tileCounts[35] == 3) {
                yakuFlags[9] = true;
                han++;
            }
            if (tileCounts[36] == 3) {
                yakuFlags[10] = true;
                han++;
            }
            if (tileCounts[37] == 3) {
                yakuFlags[11] = true;
                han++;
            }
            if (tileCounts[roundWind] == 3) {
                yakuFlags[7] = true;
                han++;
            }
            if (tileCounts[seatWind] == 3) {
                yakuFlags[8] = true;
                han++;
            }
            if (isShousangen()) {
                yakuFlags[25] = true;
                han += 2;
            }
        }

        if (chankan) {
            yakuFlags[13] = true;
            han++;
        }
        if (rinshan) {
            yakuFlags[12] = true;
            han++;
        }
        if (isSankantsu()) {
            yakuFlags[24] = true;
            han += 2;
        }
    }

    /**
     * Fails for an open hand when kuitan is off. Concealed tiles are checked in countsWithRedDora
     * and melds separately: a meld tile above 30 or of rank 1 or 9 fails, and so does a sequence
     * meld starting at rank 7. It prints trace lines to standard output.
     */
    private static boolean isTanyao() {

        // 喰い断無しで鳴きがある場合は早抜けする

        System.out.println("Is_Tanyao");
        System.out.println("Kuitan:" + kuitan);
        System.out.println("open:" + open);
        if (!kuitan && open) {
            return false;
        }

        int i = 0;
        while (true) {
            if (i > 37) {
                break;
            }

            // The -1 at slot 38 ends this skip. Slot 38 passes the test below, and the next outer
            // pass exits.
            while (countsWithRedDora[i] == 0) {
                i++;
            }

            if ((i > 30 && i < 38) || i % 10 == 1 || i % 10 == 9) {

                System.out.println("Is_Tanyao: False: i=" + i);
                return false;
            }
            i++;
        }
        int meldIndex = 0;

        while (melds[meldIndex] > 0 && meldIndex < 20) {
            int meld = melds[meldIndex + 1];

            if (meld > 30 || meld % 10 == 1 || meld % 10 == 9 || (meld % 10 == 7 && (melds[meldIndex] == 2 || melds[meldIndex] == 8))) {
                return false;
            }
            meldIndex += 4;
        }

        return true;
    }

    /**
     * Runs the decomposition search, adds the best han, takes its fu, and copies only the
     * decomposition-dependent yaku flags into yakuFlags.
     */
    private static void applyYakuFlags() {

        buildCandidateGroups();

        han += bestHan;
        fu = bestFu;

        yakuFlags[5] = bestYaku[5];
        yakuFlags[6] = bestYaku[6];
        yakuFlags[16] = bestYaku[16];
        yakuFlags[17] = bestYaku[17];
        yakuFlags[21] = bestYaku[21];
        yakuFlags[18] = bestYaku[18];
        yakuFlags[27] = bestYaku[27];
        yakuFlags[20] = bestYaku[20];
        yakuFlags[23] = bestYaku[23];
        yakuFlags[28] = bestYaku[28];
    }

    /**
     * Turns han and fu into base points, then into per-payer amounts rounded up to 100. It adds
     * honba and riichi-stick money and builds the displayed yaku name list. Han 5 and up use fixed
     * tiers, and han 41 to 45 give 2 to 6 times 8000.
     */
    private static void calculateScore(int han, int fu) {
        int basicPoint = 8000;
        // The honba bonus is 300 per honba, for a dealer too. A ron receives it whole and each
        // tsumo share receives a third. Example: 2 honba for a non-dealer adds 600 to a ron and
        // 200 to each tsumo share.
        int extraHonbaPoint = honba * 300;

        if (dealer) {
            extraHonbaPoint = honba * 100 * 3;
        }

        switch (han) {
            case 5: {
                basicPoint = 2000;
                break;
            }
            case 6:
            case 7:
                basicPoint = 3000;
                break;
            case 8:
            case 9:
            case 10:
                basicPoint = 4000;
                break;
            case 11:
            case 12:
                basicPoint = 6000;
                break;
            case 41:
                basicPoint = 8000 * 2;
                break;
            case 42:
                basicPoint = 8000 * 3;
                break;
            case 43:
                basicPoint = 8000 * 4;
                break;
            case 44:
                basicPoint = 8000 * 5;
                break;
            case 45:
                basicPoint = 8000 * 6;
                break;
            case 40:
            case 38:
            case 37:
            case 36:
            case 35:
            case 34:
            case 33:
            case 32:
            case 31:
            case 30:
            case 29:
            case 28:
            case 27:
            case 26:
            case 25:
            case 24:
            case 23:
            case 22:
            case 21:
            case 20:
            case 19:
            case 18:
            case 17:
            case 16:
            case 15:
            case 14:
            case 13:
                break;
            default: {
                // Example: 3 han 30 fu gives 2^5 x 30 = 960, while 4 han 40 fu gives 2560, which
                // is capped to 2000.
                basicPoint = (int) Math.pow(2.0D, han + 2) * fu;
                if (basicPoint >= 2000) {
                    basicPoint = 2000;
                }
                break;
            }
        }

        // With kiriage, 4 han 30 fu and 3 han 60 fu, both 1920 base, are raised to the 2000 cap.
        if (kiriage && (han == 4 && fu == 30 || han == 3 && fu == 60)) {
            basicPoint = 2000;
        }

        if (basicPoint == 2000) {
            mangan = true;
        }

        // The multipliers are 6x for a dealer ron, 2x from each payer on a dealer tsumo, 4x for a
        // non-dealer ron, and 2x for the dealer's share of a non-dealer tsumo. With 960 base: 5760
        // rounds to 5800, 1920 to 2000 and 3840 to 3900.
        dealerRonScore = 6 * basicPoint;
        dealerTsumoScore = 2 * basicPoint;
        nonDealerRonScore = 4 * basicPoint;
        nonDealerTsumoScore = 2 * basicPoint;
        basicScore = basicPoint;

        if (dealerRonScore % 100 > 0) {
            dealerRonScore += 100 - (dealerRonScore % 100);
        }

        if (dealerTsumoScore % 100 > 0) {
            dealerTsumoScore += 100 - (dealerTsumoScore % 100);
        }

        if (nonDealerRonScore % 100 > 0) {
            nonDealerRonScore += 100 - (nonDealerRonScore % 100);
        }

        if (nonDealerTsumoScore % 100 > 0) {
            nonDealerTsumoScore += 100 - (nonDealerTsumoScore % 100);
        }

        // basicScore becomes each non-dealer's share of a non-dealer tsumo; for example, 960
        // rounds to 1000.
        int rounded = basicPoint;
        if (rounded % 100 > 0) {
            rounded += 100 - (rounded % 100);
        }
        dealerRonScore += extraHonbaPoint;
        dealerTsumoScore += extraHonbaPoint / 3;
        nonDealerRonScore += extraHonbaPoint;
        nonDealerTsumoScore += extraHonbaPoint / 3;
        basicScore = rounded + extraHonbaPoint / 3;

        dealerRonTotal = dealerRonScore + 1000 * riichiSticks;
        nonDealerRonTotal = nonDealerRonScore + 1000 * riichiSticks;
        // Example with 960 base and no honba or sticks: a dealer tsumo totals 2000 x 3 = 6000, and
        // a non-dealer tsumo totals 2000 + 1000 x 2 = 4000.
        dealerTsumoTotal = dealerTsumoScore * 3 + 1000 * riichiSticks;
        nonDealerTsumoTotal = nonDealerTsumoScore + basicScore * 2 + 1000 * riichiSticks;

        // Appends a han figure to each variable-han name: the lower figure when the yaku is
        // flagged and the hand is open, the higher one otherwise. These appends build up across
        // calls, which is why reset reloads these names.
        if (yakuFlags[26] && open) {
            yakuNameTable[26] += " ";
            yakuNameTable[26] += "2";
        } else {
            yakuNameTable[26] += " ";
            yakuNameTable[26] += "3";
        }

        if (yakuFlags[29] && open) {
            yakuNameTable[29] += " ";
            yakuNameTable[29] += "5";
        } else {
            yakuNameTable[29] += " ";
            yakuNameTable[29] += "6";
        }

        if (yakuFlags[18] && open) {
            yakuNameTable[18] += " ";
            yakuNameTable[18] += "1";
        } else {
            yakuNameTable[18] += " ";
            yakuNameTable[18] += "2";
        }

        if (yakuFlags[27] && open) {
            yakuNameTable[27] += " ";
            yakuNameTable[27] += "2";
        } else {
            yakuNameTable[27] += " ";
            yakuNameTable[27] += "3";
        }

        if (yakuFlags[17] && open) {
            yakuNameTable[17] += " ";
            yakuNameTable[17] += "1";
        } else {
            yakuNameTable[17] += " ";
            yakuNameTable[17] += "2";
        }

        if (yakuFlags[16] && open) {
            yakuNameTable[16] += " ";
            yakuNameTable[16] += "1";
        } else {
            yakuNameTable[16] += " ";
            yakuNameTable[16] += "2";
        }

        // Copies flagged names in id order into yakuNames, which getYakuNames reads up to the
        // first empty entry.
        int i = 0;
        int j = 0;
        while (i < 50) {
            if (yakuFlags[i]) {
                yakuNames[j] = yakuNameTable[i];
                j++;
            }
            i++;
        }
    }

    /**
     * The first non-empty slot fixes the suit. A tile in any other decade fails, honors included
     * since they lie in decade 3.
     */
    private static boolean isChinitsu() {
        int i = 0;

        while (tileCounts[i] == 0) {
            i++;
        }

        int suit = i / 10;

        if (suit == 3) {
            return false;
        }

        for (; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            if (i < 38 && i / 10 != suit) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts four-slot groups until it reaches a type of 0 or less.
     */
    private static void countMelds() {
        int meldIndex = 0;
        int meldCount = 0;

        while (melds[meldIndex] > 0 && meldIndex < 20) {
            meldCount++;
            meldIndex += 4;
        }

        HandScorer.meldCount = meldCount;
    }

    /**
     * Every tile present must be one of the six suited 1 and 9 codes.
     */
    private static boolean isTinroutou() {
        for (int i = 0; i <= 37; i++) {
            while (tileCounts[i] == 0) {
                i++;
            }

            if (i < 38 && i != 1 && i != 9 && i != 11 && i != 19 && i != 21 && i != 29) {
                return false;
            }
        }

        return true;
    }

    private static int countRedDora() {

        // Concealed red fives are read from slots 38 to 40 of the raw handCounts whether or not
        // redDora is set.
        int redDoraCount = handCounts[38] + handCounts[39] + handCounts[40];

        if (redDora) {
            int meldIndex = 0;
            while (melds[meldIndex] > 0 && meldIndex < 20) {
                // Type 7 adds 2, type 8 adds 1, and the other kan types add 1 when their tile is a
                // suited five.
                if (!(melds[meldIndex] == 3 || melds[meldIndex] == 4 || melds[meldIndex] == 5 || melds[meldIndex] == 6)) {
                    if (melds[meldIndex] == 7) {
                        redDoraCount += 2;
                    } else if (melds[meldIndex] == 8) {
                        redDoraCount += 1;
                    }
                } else if (melds[meldIndex + 1] % 10 == 5 && melds[meldIndex + 1] < 30 && meldIndex < 30) {
                    redDoraCount += 1;
                }

                meldIndex += 4;
            }
        }

        return redDoraCount;
    }

    /**
     * True when no group is a sequence; the pair and every triplet or kan group pass.
     */
    private static boolean isToitoi() {
        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 10 || candidateGroups[i] == 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Concealed tiles in countsWithRedDora must all be at code 30 or above, and since melds are
     * absent there, every meld tile must be above 30.
     */
    private static boolean isTsuuiisou() {
        for (int i = 0; i <= 37; i++) {
            while (countsWithRedDora[i] == 0) {
                i++;
            }

            if (i < 30) {
                return false;
            }
        }

        int meldIndex = 0;

        while (melds[meldIndex] > 0 && meldIndex < 20) {
            if (melds[meldIndex + 1] <= 30) {
                return false;
            }
            meldIndex += 4;
        }

        return true;
    }

    /**
     * Like isJunchan, but honor pairs and triplets are allowed and at least one honor group is
     * required, so a hand without honors is left to isJunchan.
     */
    private static boolean isChanta() {
        boolean jihai_flag = false;

        for (int i = 0; i < 10; i += 2) {
            if (candidateGroups[i] == 11) {
                if (candidateGroups[i + 1] % 10 == 1 || candidateGroups[i + 1] % 10 == 9 || candidateGroups[i + 1] >= 30) {
                    if (candidateGroups[i + 1] > 30) {
                        jihai_flag = true;
                    }
                } else {
                    return false;
                }
            } else if (candidateGroups[i] == 10 || candidateGroups[i] == 2) {
                if (candidateGroups[i + 1] % 10 != 1 && candidateGroups[i + 1] % 10 != 7) {
                    return false;
                }
            } else if (candidateGroups[i] == 9 || candidateGroups[i] == 3 || candidateGroups[i] == 4 || candidateGroups[i] == 5 || candidateGroups[i] == 9 || candidateGroups[i] == 1) {
                if (candidateGroups[i + 1] % 10 == 1 || candidateGroups[i + 1] % 10 == 9 || candidateGroups[i + 1] > 30) {
                    if (candidateGroups[i + 1] > 30) {
                        jihai_flag = true;
                    }
                } else {
                    return false;
                }
            }
        }

        return jihai_flag;
    }


    // 九蓮宝燈
    private static boolean isChuuren() {
        // Exactly one of codes 1, 11 and 21 may be present, and no code 31 to 37. In that suit,
        // ranks 1 and 9 need at least 3 tiles and ranks 2 to 8 at least 1.
        int suits = 0;
        if (tileCounts[1] > 0) {
            suits++;
        }

        if (tileCounts[11] > 0) {
            suits++;
        }

        if (tileCounts[21] > 0) {
            suits++;
        }

        if (suits != 1) {
            return false;
        }

        for (int i = 31; i <= 37; i++) {
            if (tileCounts[i] > 0) {
                return false;
            }
        }

        int suit = 0;
        if (tileCounts[1] > 0) {
            // 1〜9の数牌
        } else if (tileCounts[11] > 0) {
            // 11〜19の数牌
            suit = 1;
        } else if (tileCounts[21] > 0) {
            // 21〜29の数牌
            suit = 2;
        } else {
            return false;
        }

        for (int i = suit * 10 + 1; i <= suit * 10 + 9; i++) {
            if (i % 10 != 1 && i % 10 != 9) {
                if (tileCounts[i] < 1) {
                    return false;
                }
            } else {
                if (tileCounts[i] < 3) {
                    return false;
                }
            }
        }
        return true;
    }

    // 純正九蓮宝燈
    private static boolean isJunseiChuuren() {
        int suits = 0;
        if (tileCounts[1] > 0) {
            suits++;
        }

        if (tileCounts[11] > 0) {
            suits++;
        }

        if (tileCounts[21] > 0) {
            suits++;
        }

        if (suits != 1) {
            return false;
        }

        for (int i = 31; i <= 37; i++) {
            if (tileCounts[i] > 0) {
                return false;
            }
        }

        int suit = 0;
        if (tileCounts[1] > 0) {
            // 1〜9の数牌
        } else if (tileCounts[11] > 0) {
            // 11〜19の数牌
            suit = 1;
        } else if (tileCounts[21] > 0) {
            // 21〜29の数牌
            suit = 2;
        } else {
            return false;
        }

        // With the win tile removed, the suit must read exactly 3-1-1-1-1-1-1-1-3, so the hand
        // waited on all nine ranks. The count is restored on every exit.
        tileCounts[winTile]--;

        for (int i = suit * 10 + 1; i <= suit * 10 + 9; i++) {
            if (i % 10 != 1 && i % 10 != 9) {
                if (tileCounts[i] != 1) {
                    tileCounts[winTile]++;
                    return false;
                }
            } else {
                if (tileCounts[i] != 3) {
                    tileCounts[winTile]++;
                    return false;
                }
            }
        }

        tileCounts[winTile]++;

        return true;
    }

    /**
     * Recursively splits the remaining concealed tiles into triplets and sequences after the melds
     * and pair already in candidateGroups. At each five-group decomposition it totals the
     * decomposition-dependent yaku and fu, and keeps the result if its han is higher, or equal
     * with higher fu. Candidate han, fu and flags are cleared after each evaluation.
     */
    private static void searchBestHand() {

        for (int i = 0; i < 38; i++) {

            while (countsWithRedDora[i] == 0) {
                i++;
            }

            // 全ての牌を面子に分解し終えたとき
            if (i >= 38) {
                // 雀頭と4面子が揃っていない場合はなにもしない
                if (candidateGroups[9] != 0) {
                    // 門前のみの役
                    if (!open) {
                        if (isPinfu()) {
                            candidateYaku[5] = true;
                            candidateHan++;
                        }

                        // 二盃口
                        if (isRyanpeikou()) {
                            candidateYaku[28] = true;
                            candidateHan += 3;
                        } else if (isIipeikou()) {
                            candidateYaku[6] = true;
                            candidateHan++;
                        }
                    }
                    // 一気通貫
                    if (isIttsuu()) {
                        candidateYaku[17] = true;
                        if (!open) {
                            candidateHan++;
                        }
                        candidateHan++;
                    }

                    // 三色同順
                    if (isSanshokuDoujun()) {
                        candidateYaku[16] = true;
                        if (!open) {
                            candidateHan++;
                        }
                        candidateHan++;
                    } else if (isSanshokuDoukou()) { // 三色同刻
                        candidateYaku[23] = true;
                        candidateHan += 2;
                    }

                    // 混老頭は排他的なのでひとまとめ
                    // 純全帯 or 混全帯
                    if (!yakuFlags[22] && isJunchan()) {
                        candidateYaku[27] = true;
                        if (!open) {
                            candidateHan++;
                        }
                        candidateHan += 2;
                    } else if (!yakuFlags[22] && isChanta()) {
                        candidateYaku[18] = true;
                        if (!open) {
                            candidateHan++;
                        }
                        candidateHan++;
                    }

                    // Toitoi and sanankou are tested only when neither three-sequence yaku was
                    // found, since those leave room for at most one triplet.
                    if (!candidateYaku[17] && !candidateYaku[16]) {

                        // 対々和
                        if (isToitoi()) {
                            candidateYaku[20] = true;
                            candidateHan += 2;
                        }

                        // 三暗刻
                        if (isSanankou()) {
                            candidateYaku[21] = true;
                            candidateHan += 2;
                        }
                    }

                    computeFu();

                    // A tie on han goes to the higher fu, and on an exact tie the earlier
                    // decomposition is kept.
                    if (candidateHan > bestHan || candidateHan == bestHan && candidateFu > bestFu) {
                        bestHan = candidateHan;
                        bestFu = candidateFu;
                        bestGroups = Arrays.copyOf(candidateGroups, candidateGroups.length);
                        bestYaku = Arrays.copyOf(candidateYaku, bestYaku.length);
                    }

                    candidateFu = 0;
                    candidateHan = 0;
                    Arrays.fill(candidateYaku, false);
                }
                return;
            }

            if (countsWithRedDora[i] >= 3) {
                countsWithRedDora[i] -= 3;
                // A triplet on the win tile taken by ron is coded 1, so it scores open-triplet fu
                // and isSanankou skips it; otherwise it is coded 9.
                if (i == winTile && !tsumo) {
                    candidateGroups[candidateCount] = 1;
                } else {
                    candidateGroups[candidateCount] = 9;
                }

                candidateGroups[candidateCount + 1] = i;
                candidateCount += 2;
                searchBestHand();
                candidateCount -= 2;
                candidateGroups[candidateCount] = 0;
                candidateGroups[candidateCount + 1] = 0;
                countsWithRedDora[i] += 3;
            }

            if (countsWithRedDora[i] > 0 && countsWithRedDora[i + 1] > 0 && countsWithRedDora[i + 2] > 0 && i < 30) {
                countsWithRedDora[i]--;
                countsWithRedDora[i + 1]--;
                countsWithRedDora[i + 2]--;
                candidateGroups[candidateCount] = 10;
                candidateGroups[candidateCount + 1] = i;
                candidateCount += 2;
                searchBestHand();
                candidateCount -= 2;
                candidateGroups[candidateCount] = 0;
                candidateGroups[candidateCount + 1] = 0;
                countsWithRedDora[i]++;
                countsWithRedDora[i + 1]++;
                countsWithRedDora[i + 2]++;
            }
        }
    }

    // 国士無双の向聴数を計算
    private static void computeKokushiShanten() {
        boolean isPair = false;
        int kokushiShanten = 13;

        for (int i = 1; i < 30; i++) {
            if (!(i % 10 == 1 || i % 10 == 9 || i % 20 == 1 || i % 20 == 9)) {
                continue;
            }

            if (countsWithRedDora[i] > 0) {
                kokushiShanten--;
            }

            if (countsWithRedDora[i] >= 2 && !isPair) {
                isPair = true;
            }
        }

        for (int i = 31; i < 38; i++) {
            if (countsWithRedDora[i] > 0) {
                kokushiShanten--;
                if (countsWithRedDora[i] >= 2 && !isPair) {
                    isPair = true;
                }
            }
        }

        HandScorer.kokushiShanten = kokushiShanten - (isPair ? 1 : 0);
    }

    // 翻・符が最も高くなる面子の組み合わせを探索する
    private static void buildCandidateGroups() {
        int i;

        Arrays.fill(candidateGroups, 0);
        Arrays.fill(bestGroups, 0);
        candidateCount = 0;
        candidateFu = 0;
        candidateHan = 0;
        Arrays.fill(candidateYaku, false);
        Arrays.fill(bestYaku, false);

        // 既に副露している面子を先頭に記す
        for (i = 0; i < 20 && melds[i] != 0; i += 4) {
            if (melds[i] == 2 || melds[i] == 8) {
                candidateGroups[candidateCount] = 2;
            } else if (melds[i] == 1 || melds[i] == 6 || melds[i] == 7) {
                candidateGroups[candidateCount] = 1;
            } else {
                candidateGroups[candidateCount] = melds[i];
            }
            candidateGroups[candidateCount + 1] = melds[i + 1];
            candidateCount += 2;
        }

        // 雀頭候補を順に取り出して探索する
        for (i = 0; i <= 37; i++) {
            while (countsWithRedDora[i] == 0) {
                i++;
            }

            if (countsWithRedDora[i] >= 2) {
                countsWithRedDora[i] -= 2;
                candidateGroups[candidateCount] = 11;
                candidateGroups[candidateCount + 1] = i;
                candidateCount += 2;
                searchBestHand();
                candidateCount -= 2;
                candidateGroups[candidateCount] = 0;
                candidateGroups[candidateCount + 1] = 0;
                countsWithRedDora[i] += 2;
            }
        }
    }

    /**
     * Tries each possible pair as the head, plus one pass with no head, then subtracts 2 per meld
     * because melds are absent from countsWithRedDora. Example: a complete hand with one meld
     * scores 8 - 6 - 1 = 1 in the search, then 1 - 2 = -1.
     */
    private static void computeRegularShanten() {
        // mentsu_count, shantenの初期化
        mentsuCount = 0;
        pairCount = 0;
        partialCount = 0;
        shanten = 0;
        minShanten = 8;

        // 副露している面子数をカウント
        countMelds();

        // 各牌を雀頭と仮定して面子を探索する
        for (int i = 1; i < 38; i++) {
            if (2 <= countsWithRedDora[i]) {
                pairCount++;
                countsWithRedDora[i] -= 2;
                searchMelds(1);
                countsWithRedDora[i] += 2;
                pairCount--;
            }
        }

        searchMelds(1);

        regularShanten = minShanten - 2 * meldCount;
    }

    public int getNonDealerRonTotal() {
        return nonDealerRonTotal;
    }


    /**
     * Scores the hand given through the setters and leaves a code in result. The steps run in a
     * fixed order: nagashi, tile merging, the 14-tile check, the win-tile check, the three shanten
     * values, the wind and riichi checks, and then one of three paths. Those paths are thirteen
     * orphans, seven pairs, or yakuman, situational yaku, best decomposition, menzen tsumo and
     * dora.
     */
    public void calculate() {
        int i;

        // Nagashi skips every hand check and scores as 5 han, which reaches the 2000 base cap.
        if (nagashi) {
            han = 5;
            fu = -1;
            yakuFlags[48] = true;
            this.calculateScore(5, -1);
            result = 0;
            return;
        }

        fillTileCounts();

        // 上がる時には牌が14枚存在するかチェック
        if (countHandTiles() != 14) {
            result = 1;
            return;
        }

        // 上がり牌が手牌にあるかどうか事前にチェック
        if (winTile == 0 || handCounts[winTile] == 0) {
            result = 2;
            return;
        }

        // まず一般手の向聴数と七対子の向聴数を比較する為にそれぞれの計算をする
        computeRegularShanten();

        // 七対子の向聴数を調べる
        computeChiitoiShanten();

        // 国士無双の向聴数を調べる
        computeKokushiShanten();

        // 国士・4面子1雀頭・七対子以外の形は上がれない
        if (regularShanten != -1 && chiitoiShanten != -1 && kokushiShanten != -1) {
            result = 3;
            return;
        }

        // 風の情報が無いと上がれない
        if (roundWind != 0 && seatWind != 0) {

        } else {
            result = 4;
            return;
        }

        // 役決め開始

        // 副露していればリーチは成立しない
        if (hasOpenMeld() && (riichi || doubleRiichi)) {
            result = 5;
            return;
        }

        // 各種変数初期化
        Arrays.fill(yakuFlags, false);
        fu = 0;
        han = 0;
        for (i = 0; i < 20; i++) {
            yakuNames[i] = "";
        }

        // Thirteen orphans starts at 40 (one yakuman). Tenhou or chiihou adds one, and the
        // 13-sided wait adds one more only when doubleKokushi is set.
        if (kokushiShanten == -1) { // 国士無双は別処理する

            han = 40;
            if (tenhou) {
                yakuFlags[30] = true;
                han++;
            } else if (chiihou) {
                yakuFlags[31] = true;
                han++;
            }

            if (isKokushiTenpai()) {
                yakuFlags[33] = true;
                if (doubleKokushi) {
                    han++;
                }
            } else {
                yakuFlags[32] = true;
            }
            fu = -1;
            if (nagashi || han != 0) {
                this.calculateScore(han, -1);
                result = 0;
            } else {
                result = 6;
            }
            return;

        } else if (chiitoiShanten == -1 && regularShanten > -1) {

            if (tenhou) {
                yakuFlags[30] = true;
                han = 40;
            } else if (chiihou) {
                yakuFlags[31] = true;
                han = 40;
            }

            // All-honor seven pairs scores one yakuman, or two with tenhou or chiihou.
            if (isTsuuiisou()) {
                yakuFlags[41] = true;
                if (han == 40) {
                    han++;
                } else {
                    han = 40;
                }
            }

            if (han >= 40) {
                fu = -1;
                if (nagashi || han != 0) {
                    this.calculateScore(han, -1);
                    result = 0;
                } else {
                    result = 6;
                }

                return;
            }

            // Seven pairs is fixed at 25 fu and 2 han. For example, 2 han 25 fu gives 2^4 x 25 =
            // 400 base, which is 1600 for a non-dealer ron.
            han = 2;
            yakuFlags[19] = true;
            fu = 25;

            if (doubleRiichi) {
                yakuFlags[1] = true;
                han += 2;
            } else if (riichi) {
                yakuFlags[0] = true;
                han += 1;
            }

            if (ippatsu && (riichi || doubleRiichi)) {
                yakuFlags[2] = true;
                han++;
            }

            if (lastTile && tsumo) {
                yakuFlags[14] = true;
                han++;
            } else if (lastTile && !tsumo) {
                yakuFlags[15] = true;
                han++;
            }

            if (countDora()) {
                yakuFlags[45] = true;
                han += doraCount;
            }

            if (redDora) {
                if (addRedDora()) {
                    yakuFlags[47] = true;
                    han += akaDoraCount;
                }
            }

            if (isHonroutou()) {
                yakuFlags[22] = true;
                han += 2;
            } else if (isChinitsu()) {
                yakuFlags[29] = true;
                if (open) {
                    han += 5;
                } else {
                    han += 6;
                }

                if (isTanyao()) {
                    yakuFlags[4] = true;
                    han++;
                }
            } else if (isHonitsu()) {
                yakuFlags[26] = true;
                if (open) {
                    han += 2;
                } else {
                    han += 3;
                }
            } else if (isTanyao()) {
                yakuFlags[4] = true;
                han++;
            }

            if (tsumo) {
                yakuFlags[3] = true;
                han++;
            }

            if (nagashi || han != 0) {

                this.calculateScore(han, fu);
                result = 0;
            } else {
                result = 6;
            }

            return;
        }

        // open must be set before checkYakuman, checkYaku and searchBestHand, which use it for han
        // choices.
        open = isOpen();

        if (open) {
            countMelds();
        }

        if (checkYakuman()) {

            if (nagashi || han != 0) {
                this.calculateScore(han, fu);
                result = 0;
            } else {
                result = 6;
            }

            return;
        }

        checkYaku();
        applyYakuFlags();

        // Menzen tsumo is added before the han > 0 test, so it alone is enough to let dora count.
        if (tsumo && !hasOpenMeld()) {
            yakuFlags[3] = true;
            han++;
        }

        // On this path, dora add han only to a hand that already has a yaku. A hand with only dora
        // ends with result 6.
        if (han > 0) {
            if (countDora()) {
                yakuFlags[45] = true;
                han += doraCount;
            }

            if (redDora) {
                if (addRedDora()) {
                    yakuFlags[47] = true;
                    han += akaDoraCount;
                }
            }
        }

        if (nagashi || han != 0) {
            this.calculateScore(han, fu);
            result = 0;
        } else {
            result = 6;
        }
    }

    public int getNonDealerTsumoTotal() {
        return nonDealerTsumoTotal;
    }

    /**
     * Like every setter here, this writes a static field shared by all instances. calculate
     * returns code 2 unless the tile is present in handCounts.
     */
    public void setWinTile(int win_tile) {
        this.winTile = win_tile;
    }

    public int getDealerRonTotal() {
        return dealerRonTotal;
    }

    public void setRoundWind(int round_wind) {
        this.roundWind = round_wind;
    }

    public int getDealerTsumoTotal() {
        return dealerTsumoTotal;
    }

    /**
     * Keeps the caller's array, not a copy, so countDora reads it as it stands at scoring time.
     */
    public void setDoraIndicators(int[] dora_indicators) {
        this.doraIndicators = dora_indicators;
    }

    public void setMelds(int[] meld) {
        this.melds = meld;
    }

    /**
     * Counts entries until the first empty string and returns a new array holding that prefix, in
     * yaku id order.
     */
    public String[] getYakuNames() {
        int i = 0;
        int j = 0;
        while (yakuNames[i].length() > 0) {
            i++;
            j++;
        }
        String ret[] = new String[j];
        for (i = 0; i < j; i++) {
            ret[i] = yakuNames[i];
        }
        return ret;
    }

    public void setHonba(int honba) {
        this.honba = honba;
    }

    /**
     * Returns every flagged yaku id in ascending order; each id can be passed to getYakuName.
     */
    public ArrayList getYakuIds() {
        ArrayList<Integer> ret = new ArrayList<Integer>();
        for (int i = 0; i < yakuFlags.length; i++) {
            if (yakuFlags[i]) {
                ret.add(i);
            }
        }
        return ret;
    }

    public void setSeatWind(int seat_wind) {
        this.seatWind = seat_wind;
    }


    public void setRiichiSticks(int riichi_sticks) {
        this.riichiSticks = riichi_sticks;
    }


    /**
     * Keeps the caller's array. During calculate, isKokushiTenpai decrements and then restores the
     * win-tile entry in it.
     */
    public void setHandCounts(int[] tiles) {
        this.handCounts = tiles;
    }


    public void setTsumo(boolean tsumo_flag) {
        this.tsumo = tsumo_flag;
    }


    public void setDoubleRiichi(boolean double_riichi_flag) {
        this.doubleRiichi = double_riichi_flag;
    }

    /**
     * Shanten-only pass that merges melds and fills the three shanten getters, without the
     * tile-count or win checks. computeRegularShanten refreshes meldCount.
     */
    public void analyze() {
        fillTileCounts();
        computeRegularShanten();
        computeChiitoiShanten();
        computeKokushiShanten();
    }

    public int getKokushiShanten() {
        return kokushiShanten;
    }

    public void setLastTile(boolean last_tile_flag) {
        this.lastTile = last_tile_flag;
    }


    public int getRegularShanten() {
        return regularShanten;
    }

    /**
     * Amount one payer hands over, excluding riichi sticks, with the dealer decided by seatWind ==
     * 31. On a non-dealer tsumo, dealerFlag selects the dealer's share (2000 for 3 han 30 fu) over
     * a non-dealer's share (1000). On ron, the full amount is returned.
     */
    public int getPayment(boolean dealerFlag) {
        int pay = 0;
        if (31 == seatWind) {
            //親
            if (tsumo) {
                pay += this.getDealerTsumoScore();
            } else {
                pay += this.getDealerRonScore();
            }
        } else {
            //子
            if (tsumo) {
                if (dealerFlag) {
                    pay += this.getNonDealerTsumoScore();
                } else {
                    pay += this.getBasicScore();
                }
            } else {
                pay += this.getNonDealerRonScore();
            }
        }
        return pay;
    }

    public int getChiitoiShanten() {
        return chiitoiShanten;
    }

    /**
     * Winner's total including riichi sticks, chosen among the four totals by seatWind == 31 and
     * tsumo.
     */
    public int getTotalPayment() {
        int pay = 0;
        if (31 == seatWind) {
            //親
            if (tsumo) {
                pay += this.getDealerTsumoTotal();
            } else {
                pay += this.getDealerRonTotal();
            }
        } else {
            //子
            if (tsumo) {
                pay += this.getNonDealerTsumoTotal();
            } else {
                pay += this.getNonDealerRonTotal();
            }
        }
        return pay;
    }

    public void setIppatsu(boolean ippatsu_flag) {
        this.ippatsu = ippatsu_flag;
    }


    public void setNagashi(boolean nagashimankan_flag) {
        this.nagashi = nagashimankan_flag;
    }


    public void setRiichi(boolean riichi_flag) {
        this.riichi = riichi_flag;
    }


    public void setRinshan(boolean rinshan_flag) {
        this.rinshan = rinshan_flag;
    }


    public void setRedDora(boolean aka_dora_flag) {
        this.redDora = aka_dora_flag;
    }


    public void setDealer(boolean dealer_flag) {
        this.dealer = dealer_flag;
    }


    public void setDoubleWindYakuman(boolean double_wind_yakuman_flag) {
        this.doubleWindYakuman = double_wind_yakuman_flag;
    }


    public void setDoubleKokushi(boolean double_kokushi_kazoe_flag) {
        this.doubleKokushi = double_kokushi_kazoe_flag;
    }


    public void setDoubleSuuankou(boolean double_suuankou_flag) {
        this.doubleSuuankou = double_suuankou_flag;
    }


    public void setDoubleChuuren(boolean double_chuuren_flag) {
        this.doubleChuuren = double_chuuren_flag;
    }


    /**
     * The constructor resets kuitan to true, so this must be called after construction.
     */
    public void setKuitan(boolean kuitan_flag) {
        this.kuitan = kuitan_flag;
    }

    public void setKiriage(boolean kiriage_flag) {
        this.kiriage = kiriage_flag;
    }

    public void setTenhou(boolean tenhou_flag) {
        this.tenhou = tenhou_flag;
    }

    /**
     * Clears per-hand state between calls to calculate, including the dora counters that countDora
     * accumulates and the names that receive suffixes. The rule options (kuitan, kiriage, redDora,
     * dealer, the double-yakuman flags) and the handCounts, melds and doraIndicators references
     * keep their values.
     */
    public void reset() {
        int i = 0;
        Arrays.fill(countsWithRedDora, 0);
        Arrays.fill(tileCounts, 0);
        Arrays.fill(yakuFlags, false);
        Arrays.fill(candidateYaku, false);
        Arrays.fill(bestYaku, false);
        for (i = 0; i < 20; i++) {
            yakuNames[i] = "";
        }

        extraDora = 0;
        bestHan = candidateHan = 0;
        bestFu = candidateFu = 0;
        winTile = akaDoraCount = uraDoraCount = doraCount = meldCount = 0;
        dealerTsumoTotal = nonDealerTsumoTotal = 0;
        dealerRonTotal = nonDealerRonTotal = 0;
        riichiSticks = honba = roundWind = seatWind = 0;
        regularShanten = 8;
        chiitoiShanten = 7;
        kokushiShanten = 13;
        open = mangan = lastTile = tsumo = nagashi = rinshan = chankan = ippatsu = doubleRiichi = riichi = chiihou = tenhou = false;
        result = -1;
        yakuNameTable[16] = ResourceManager.getYakuName("SANSYOKUDOUJYUN");
        yakuNameTable[17] = ResourceManager.getYakuName("ITTUU");
        yakuNameTable[18] = ResourceManager.getYakuName("TYANTA");
        yakuNameTable[27] = ResourceManager.getYakuName("JYUNTYANTA");
        yakuNameTable[26] = ResourceManager.getYakuName("HONITU");
        yakuNameTable[29] = ResourceManager.getYakuName("TINITU");
        yakuNameTable[45] = ResourceManager.getYakuName("DORA");
        yakuNameTable[46] = ResourceManager.getYakuName("URADORA");
        yakuNameTable[47] = ResourceManager.getYakuName("AKADORA");

    }

    public void setChiihou(boolean chiihou_flag) {
        this.chiihou = chiihou_flag;
    }


    public int getResult() {
        return result;
    }


    public int getHan() {
        return han;
    }

    public void setChankan(boolean chankan_flag) {
        this.chankan = chankan_flag;
    }


    public int getFu() {
        return fu;
    }


    public int getNonDealerRonScore() {
        return nonDealerRonScore;
    }


    public int getBasicScore() {
        return basicScore;
    }


    public int getNonDealerTsumoScore() {
        return nonDealerTsumoScore;

    }


    public int getDealerRonScore() {
        return dealerRonScore;

    }


    public int getDealerTsumoScore() {
        return dealerTsumoScore;

    }

    /**
     * Text form of the payment. A dealer win or any ron gives one number, and a non-dealer tsumo
     * gives "basic/dealer share", for example "1000/2000" for 3 han 30 fu. The local dealer flag
     * comes from seatWind == 31, not from the field.
     */
    public String formatPayment() {
        boolean dealer = false;
        if (31 == seatWind) {
            dealer = true;
        }

        if (tsumo) {
            if (dealer) {
                return this.getDealerTsumoScore() + "";
            } else {
                return this.getBasicScore() + "/" + this.getNonDealerTsumoScore();
            }
        } else {
            if (dealer) {
                return this.getDealerRonScore() + "";
            } else {
                return this.getNonDealerRonScore() + "";
            }
        }
    }
}
