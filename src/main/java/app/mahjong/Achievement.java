package app.mahjong;

import java.util.ArrayList;

/**
 * Holds one achievement. key is the table key, such as GAME_WIN_RATIO_60, and drives the checks.
 * label holds the display text and is set by setLabel and returned by getLabel. stars is the star
 * value.
 */
public class Achievement {

    private String key;
    private String label;

    private int stars;
    private boolean achieved;

    public Achievement(String key, int stars) {
        this.key = key;
        this.stars = stars;
        achieved = false;
        label = "";
    }

    /**
     * Returns the number after the last underscore, so GAME_WIN_TIME_10 gives 10. A non-numeric
     * suffix throws NumberFormatException.
     */
    private int parseSuffix() {
        int underscore = key.lastIndexOf("_");
        return Integer.parseInt(key.substring(underscore+1));
    }

    public String getLabel() {
        return label;
    }

    public int getStars() {
        return stars;
    }

    public boolean isAchieved() {
        return achieved;
    }

    /**
     * Once achieved, this always returns false, so the manager cannot award the same stars twice.
     */
    public boolean checkGameCondition() {
        if(achieved == false) {
            if (key.startsWith("GAME_WIN_TIME")) {
                int target = parseSuffix();
                return PlayRecord.getInstance().getWinGame() >= target;
            } else if (key.startsWith("GAME_WIN_RATIO")) {
                int target = parseSuffix();
                int wonRounds = PlayRecord.getInstance().getWinRound();
                int totalRounds = PlayRecord.getInstance().getTotalRound();
                int ratio = 0;
                if (totalRounds != 0) {
                    // Integer percent, truncated: 7 won of 12 rounds gives 58, not 58.3.
                    ratio = wonRounds * 100 / totalRounds;
                } else {
                    // With no rounds played, the ratio counts as 0%, so no ratio target is met.
                    ratio = 0;
                }
                if (ratio >= target) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * score is the round score and han the hand value. yakus holds yaku indexes, which contains()
     * compares as boxed Integers.
     */
    public boolean checkRoundCondition(int score, int han, ArrayList yakus) {
        if (achieved == false) {
            if (key.startsWith("SINGLE_WIN_SCORE")) {
                int underscore = key.lastIndexOf("_");
                int target = Integer.parseInt(key.substring(underscore + 1));
                return score >= target;
            } else if (key.startsWith("SINGLE_WIN_TIME")) {
                int underscore = key.lastIndexOf("_");
                int target = Integer.parseInt(key.substring(underscore + 1));
                return PlayRecord.getInstance().getWinRound() >= target;
            } else if (key.startsWith("SINGLE_WIN_HAND")) {
                int underscore = key.lastIndexOf("_");
                int target = Integer.parseInt(key.substring(underscore + 1));
                return han >= target;
            } else {
                if (key.startsWith("SINGLE_YAKU")) {
                    int idx = AchievementManager.getInstance().getYakuIndex(key);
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
        this.label = label;
    }
}
