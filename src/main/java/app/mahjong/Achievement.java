package app.mahjong;

import java.util.ArrayList;

/**
 * Holds one achievement. label is the table key, such as GAME_WIN_RATIO_60, and drives the checks.
 * threshold holds the display text and is set by setLabel and returned by getLabel. threshold2 is
 * the star value.
 */
public class Achievement {

    private String label;
    private String threshold;

    private int threshold2;
    private boolean achieved;

    public Achievement(String s, int n) {
        label = s;
        threshold2 = n;
        achieved = false;
        threshold = "";
    }

    /**
     * Returns the number after the last underscore, so GAME_WIN_TIME_10 gives 10. A non-numeric
     * suffix throws NumberFormatException.
     */
    private int parseSuffix() {
        int n = label.lastIndexOf("_");
        int n2 = Integer.parseInt(label.substring(n+1));
        return n2;
    }

    public String getLabel() {
        return threshold;
    }

    public int getThreshold() {
        return threshold2;
    }

    public boolean isAchieved() {
        return achieved;
    }

    /**
     * Once achieved, this always returns false, so the manager cannot award the same stars twice.
     */
    public boolean checkGameCondition() {
        if(achieved == false) {
            if (label.startsWith("GAME_WIN_TIME")) {
                int n2 = parseSuffix();
                return PlayRecord.getInstance().getWinGame() >= n2;
            } else if (label.startsWith("GAME_WIN_RATIO")) {
                int n2 = parseSuffix();
                int n3 = PlayRecord.getInstance().getWinRound();
                int n4 = PlayRecord.getInstance().getTotalRound();
                int n5 = 0;
                if (n4 != 0) {
                    // Integer percent, truncated: 7 won of 12 rounds gives 58, not 58.3.
                    n5 = n3 * 100 / n4;
                } else {
                    // With no rounds played, the ratio counts as 0%, so no ratio target is met.
                    n5 = 0;
                }
                if (n5 >= n2) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * n is the round score and n2 the hand value. yakus holds yaku indexes, which contains()
     * compares as boxed Integers.
     */
    public boolean checkRoundCondition(int n, int n2, ArrayList yakus) {
        if (achieved == false) {
            if (label.startsWith("SINGLE_WIN_SCORE")) {
                int n3 = label.lastIndexOf("_");
                int n4 = Integer.parseInt(label.substring(n3 + 1));
                return n >= n4;
            } else if (label.startsWith("SINGLE_WIN_TIME")) {
                int n5 = label.lastIndexOf("_");
                int n6 = Integer.parseInt(label.substring(n5 + 1));
                return PlayRecord.getInstance().getWinRound() >= n6;
            } else if (label.startsWith("SINGLE_WIN_HAND")) {
                int n7 = label.lastIndexOf("_");
                int n6 = Integer.parseInt(label.substring(n7 + 1));
                return n2 >= n6;
            } else {
                if (label.startsWith("SINGLE_YAKU")) {
                    int idx = AchievementManager.getInstance().getYakuIndex(label);
                    return yakus.contains(idx);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void setAchieved(boolean b) {
        achieved = b;
    }

    public void setLabel(String label) {
        this.threshold = label;
    }
}
