/*
 * Keeps the running state of a four-player match (scores, wind, round, honba, riichi count, last
 * winner and loser) together with settings and counters. write serializes the match state to JSON,
 * which is stored under the preferences key game-record. Settings, reward flags, ad and prompt
 * counters and the daily challenge live under their own keys in the same preferences and are
 * mostly read straight from them. getInstance builds the single instance through load, which sets
 * the static prefs that every other method uses. applyRoundResult moves points between players,
 * advances the round and reports when the match ends.
 */
package app.mahjong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.game.ResourceManager;

public class GameRecord implements Json.Serializable {

    /**
     * The daily challenge picks one of these names by the date number modulo their count, so this
     * order decides which name each day gets.
     */
    private static final String[] challengeNames = {"RIICHI", "TANYAO", "TUMO", "DORA"};
    private static GameRecord instance = null;
    private static Preferences prefs;
    private int wind;   //0 --> East, 1 --> South
    private int round;  //0 --> round 1, 1 --> round 2 ....
    /**
     * Goes up on a draw or a dealer win, and goes back to 0 when the deal passes to the next seat.
     */
    private int honba;
    private int riichiCount;
    private int winnerIndex;
    private int loserIndex;
    private int nrPlayer;
    /**
     * Of the fields below, only englishTile goes into the JSON. The others mirror preference keys
     * and are filled again by load.
     */
    private boolean englishTile = false;
    private boolean showHints = true;
    private int avatarImageOption = 0;
    private boolean doubleTapEnabled = true;
    private boolean onboardingCompleted = false;
    private boolean onboardingRewardClaimed = false;
    private boolean premium = false;
    /**
     * Holds today's date as yyyyMMdd once loadDailyChallenge has run.
     */
    private String dailyChallengeDate = "";
    private boolean dailyChallengeCompleted = false;
    private ArrayList<PlayerScore> players;


    public GameRecord() {
        this(4);
    }

    /**
     * Each player starts with the PlayerScore default points. Json uses the no-arg form above to
     * create the object before calling read.
     */
    public GameRecord(int nrPlayer) {
        this.nrPlayer = nrPlayer;
        players = new ArrayList();
        for(int i = 0; i<nrPlayer; i++) {
            PlayerScore playerScore = new PlayerScore(i);
            players.add(playerScore);
        }
        this.wind = 0;
        this.round = 0;
        this.honba = 0;
        this.riichiCount = 0;
        this.englishTile = false;
    }

    public static GameRecord load() {
        prefs = Gdx.app.getPreferences("playmahjong-gr");
        // EMPTY marks a first launch with no stored record.
        String json = prefs.getString("game-record", "EMPTY");

        if(json.equals("EMPTY")) {
            GameRecord gr = new GameRecord();
            // Called for its side effect of copying the stored avatar option into the field. Both
            // branches run the same refreshes, because the JSON never carries these values.
            gr.getAvatarImageOption();
            gr.refreshDoubleTap();
            gr.refreshOnboardingCompleted();
            gr.refreshOnboardingRewardClaimed();
            gr.refreshDailyChallenge();
            return gr;
        } else {
            // Json creates the object through the no-arg constructor, and read then replaces the
            // players and the match counters.
            GameRecord gr = new Json().fromJson(GameRecord.class, json);
            gr.getAvatarImageOption();
            gr.refreshDoubleTap();
            gr.refreshOnboardingCompleted();
            gr.refreshOnboardingRewardClaimed();
            gr.refreshDailyChallenge();
            return gr;
        }
    }

    public static GameRecord getInstance() {
        if(instance==null) {
            instance = GameRecord.load();
        }

        return instance;
    }

    public boolean isEnglishTile() {
        return englishTile;
    }

    public boolean isShowTileLabel() {
        // With no stored choice, labels show by default unless the device language is Japanese or
        // Chinese.
        return prefs.getBoolean("showTileLabel", isWesternLocale());
    }

    public int getAvatarImageOption() {
        avatarImageOption = prefs.getInteger("avatarImageOption", 0);
        return avatarImageOption;
    }

    public int getRoundSeat() {
        // applyRoundResult keeps round between 0 and 3, so this gives the dealer's seat; the
        // modulo keeps it in that range anyway.
        return this.round%4;
    }

    public int getHonba() {
        return honba;
    }

    public int getRiichiCount() {
        return riichiCount;

    }
    public int getWind() { return this.wind; }

    public String getWindLabel() {
        return ResourceManager.getRoundLabel(wind, round);
    }

    public String getRoundLabel() {
        return ResourceManager.getRoundLabelL(wind, round);
    }

    public ArrayList<PlayerScore> getPlayers() {
        return players;
    }

    public int getWinnerIndex() {
        return winnerIndex;
    }

    public void setWinnerLoser(int winner, int loser) {
        winnerIndex = winner;
        loserIndex = loser;
    }

    public void setRiichiCount(int n) {
        riichiCount = n;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
        // Like the other preference setters, this writes the key and flushes at once without
        // calling save.
        prefs.putBoolean("isEnableDoubleTap", enabled);
        prefs.flush();
    }

    public void setEnglishTile(boolean englishTile) {
        this.englishTile = englishTile;
        // englishTile is part of the JSON, so the whole record is saved.
        this.save();
    }

    public void setAvatarImageOption(int option) {
        avatarImageOption = option;
        prefs.putInteger("avatarImageOption", option);
        prefs.flush();
    }

    public boolean isDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public void refreshDoubleTap() {
        doubleTapEnabled = prefs.getBoolean("isEnableDoubleTap", true);
    }

    public int getLoserIndex() {
        return loserIndex;
    }

    public int getUpgradePromptCount() {
        return prefs.getInteger("upgradePromptCount", 0);
    }

    public int getUpgradePromptAdCount() {
        return prefs.getInteger("lastUpgradePromptAdCount", 0);
    }

    public void incrementUpgradePromptCount() {
        // The count is not cached; it is read from preferences and written back plus one.
        prefs.putInteger("upgradePromptCount", getUpgradePromptCount() + 1);
        prefs.flush();
    }

    public void setUpgradePromptAdCount(int count) {
        prefs.putInteger("lastUpgradePromptAdCount", count);
        prefs.flush();
    }

    public int getAdShownCount() {
        return prefs.getInteger("adShownCount", 0);
    }

    public int incrementAdShownCount() {
        int count = getAdShownCount() + 1;
        prefs.putInteger("adShownCount", count);
        prefs.flush();
        return count;
    }

    public boolean isFuritenLessonPrompted() {
        return prefs.getBoolean("furitenLessonPrompted", false);
    }

    public void setFuritenLessonPrompted(boolean furitenLessonPrompted) {
        prefs.putBoolean("furitenLessonPrompted", furitenLessonPrompted);
        prefs.flush();
    }

    public boolean isFirstWinCelebrated() {
        return prefs.getBoolean("firstWinCelebrated", false);
    }

    public void setFirstWinCelebrated(boolean firstWinCelebrated) {
        prefs.putBoolean("firstWinCelebrated", firstWinCelebrated);
        prefs.flush();
    }

    public boolean isOnboardingCompleted() {
        // Reads preferences again on each call, so the field always follows the stored value.
        onboardingCompleted = prefs.getBoolean("isOnboardingCompleted", false);
        return onboardingCompleted;
    }

    public boolean isOnboardingRewardClaimed() {
        onboardingRewardClaimed = prefs.getBoolean("isOnboardingRewardClaimed", false);
        return onboardingRewardClaimed;
    }

    public boolean isPremium() {
        premium = prefs.getBoolean("isPremium", false);
        return premium;
    }

    public boolean isTutorialRewardClaimed(String lessonId) {
        return prefs.getBoolean(tutorialRewardKey(lessonId), false);
    }

    public void refreshOnboardingCompleted() {
        onboardingCompleted = prefs.getBoolean("isOnboardingCompleted", false);
    }

    public void refreshOnboardingRewardClaimed() {
        onboardingRewardClaimed = prefs.getBoolean("isOnboardingRewardClaimed", false);
    }

    public void refreshDailyChallenge() {
        loadDailyChallenge();
    }

    public void setShowTileLabel(boolean showTileLabel) {
        prefs.putBoolean("showTileLabel", showTileLabel);
        prefs.flush();
    }

    public void setOnboardingCompleted(boolean onboardingCompleted) {
        this.onboardingCompleted = onboardingCompleted;
        prefs.putBoolean("isOnboardingCompleted", onboardingCompleted);
        prefs.flush();
    }

    public void setOnboardingRewardClaimed(boolean onboardingRewardClaimed) {
        this.onboardingRewardClaimed = onboardingRewardClaimed;
        prefs.putBoolean("isOnboardingRewardClaimed", onboardingRewardClaimed);
        prefs.flush();
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
        prefs.putBoolean("isPremium", premium);
        prefs.flush();
    }

    public void setTutorialRewardClaimed(String lessonId, boolean claimed) {
        prefs.putBoolean(tutorialRewardKey(lessonId), claimed);
        prefs.flush();
    }

    public boolean isDailyChallengeCompleted() {
        loadDailyChallenge();
        return dailyChallengeCompleted;
    }

    /**
     * Returns true only for the first claim of the current day. Loading first clears the flag if
     * the day has changed since the last check.
     */
    public boolean claimDailyChallenge() {
        loadDailyChallenge();
        if(dailyChallengeCompleted) {
            return false;
        }

        dailyChallengeCompleted = true;
        // loadDailyChallenge has just set dailyChallengeDate to today, so this writes the same
        // value again.
        prefs.putString("dailyChallengeDate", dailyChallengeDate);
        prefs.putBoolean("isDailyChallengeCompleted", true);
        prefs.flush();
        return true;
    }

    public void resetOnboarding() {
        setOnboardingCompleted(false);
        setOnboardingRewardClaimed(false);
    }

    public void resetDailyChallenge() {
        dailyChallengeDate = "";
        dailyChallengeCompleted = false;
        prefs.putString("dailyChallengeDate", "");
        prefs.putBoolean("isDailyChallengeCompleted", false);
        prefs.flush();
    }

    /**
     * The yyyyMMdd string is read as a number and taken modulo 4, so a remainder of 1 gives TANYAO
     * and a remainder of 3 gives DORA.
     */
    public String getDailyChallengeYaku() {
        loadDailyChallenge();
        int index = Integer.parseInt(dailyChallengeDate) % challengeNames.length;
        return challengeNames[index];
    }

    /**
     * A score of 0 means no winner: honba goes up and the match continues. Otherwise the winner
     * gains score. If a loser is set and is not the winner, that loser alone pays winSelfPayment.
     * If not, each other seat pays: the dealer pays winSelfPayment and the rest pay
     * winOtherPayment. Example: seat 2 wins 4000 in round 1 with loserIndex -1, winSelfPayment
     * 2000 and winOtherPayment 1000. Seat 1 pays 2000, seats 0 and 3 pay 1000 each, and round
     * becomes 2 with honba 0. Returns true when the match is over.
     */
    public boolean applyRoundResult(int score, int winSelfPayment, int winOtherPayment) {
        if(score==0) {
            honba++;
            save();
            return false;
        } else {
            int bankerIndex = GameRecord.getInstance().getRoundSeat();
            Gdx.app.log("record", "win="+winnerIndex+",lose="+loserIndex+",delta="+score);
            // Relies on setWinnerLoser having been called for this round.
            players.get(winnerIndex).addPoints(score);

            if(loserIndex>=0 && loserIndex!=winnerIndex) {
                players.get(loserIndex).deductPoints(winSelfPayment);
            } else {
                // Walks seats 0 to 3, which matches the four players that resetGame always
                // creates.
                for (int i = 0; i < 4; i++) {
                    if (i != winnerIndex) {
                        if (i == bankerIndex) {
                            players.get(i).deductPoints(winSelfPayment);
                        } else {
                            players.get(i).deductPoints(winOtherPayment);
                        }
                    }
                }
            }

            // A dealer win keeps the same dealer and adds a honba; any other win passes the deal
            // to the next seat.
            if (winnerIndex == GameRecord.getInstance().getRoundSeat()) {
                honba++;
            } else {
                round++;
                honba = 0;
                // After the fourth round the wind moves on. When wind reaches 2, the match ends
                // here, before the point check below.
                if (round == 4) {
                    round = 0;
                    wind++;
                    if (wind == 2) {
                        save();
                        return true;
                    }
                }
            }
            save();

            // The match also ends as soon as any player has zero points or fewer; this check runs
            // after the save.
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).getPoints() <= 0) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Settings and preference-backed flags are left as they are. Only the match state goes back to
     * its start, and it is then saved.
     */
    public void resetGame() {
        this.nrPlayer = 4;
        players = new ArrayList();
        for(int i = 0; i<nrPlayer; i++) {
            PlayerScore playerScore = new PlayerScore(i);
            players.add(playerScore);
        }
        this.wind = 0;
        this.round = 0;
        this.honba = 0;
        this.riichiCount = 0;
        this.winnerIndex = 0;
        this.loserIndex = 0;
        save();

    }

    public void save() {
        Json json = new Json();
        String str = json.toJson(this);
        prefs.putString("game-record", str);
        // avatarImageOption is also stored under its own key, because write leaves it out of the
        // JSON.
        prefs.putInteger("avatarImageOption", avatarImageOption);
        prefs.flush();
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Missing counters get the defaults shown. nrPlayer decides how many entries are read from
        // the players array, so it must not exceed that array's length.
        nrPlayer = jsonData.getInt("nrPlayer", 4);
        players = new ArrayList<PlayerScore>();
        JsonValue j = jsonData.get("players");
        for(int i = 0; i<nrPlayer; i++) {
            PlayerScore ps = json.readValue(PlayerScore.class, j.get(i));
            players.add(ps);
        }
        wind = jsonData.getInt("wind", 0);
        round = jsonData.getInt("round", 0);
        honba = jsonData.getInt("honba", 0);
        // This key must match the one write uses, or the count reloads as 0.
        riichiCount = jsonData.getInt("richiiCount", 0);
        winnerIndex = jsonData.getInt("winnerIndex", 0);
        loserIndex = jsonData.getInt("loserIndex", 0);
        englishTile = jsonData.getBoolean("isEnglishTile", false);
    }

    @Override
    public void write(Json json) {
        json.writeValue("nrPlayer", nrPlayer);
        json.writeArrayStart("players");
        for(int i = 0; i<nrPlayer; i++) {
            json.writeValue(players.get(i));
        }
        json.writeArrayEnd();
        json.writeValue("wind", wind);
        json.writeValue("round", round);
        json.writeValue("honba", honba);
        json.writeValue("richiiCount", riichiCount);
        json.writeValue("winnerIndex", winnerIndex);
        json.writeValue("loserIndex", loserIndex);
        json.writeValue("isEnglishTile", englishTile);
    }

    /**
     * If the stored date differs from today, including the empty first-run value, a new day starts
     * with the challenge not completed, and that is stored. Otherwise the stored completion flag
     * is loaded.
     */
    private void loadDailyChallenge() {
        String today = todayDate();
        String saved = prefs.getString("dailyChallengeDate", "");
        if(!today.equals(saved)) {
            dailyChallengeDate = today;
            dailyChallengeCompleted = false;
            prefs.putString("dailyChallengeDate", today);
            prefs.putBoolean("isDailyChallengeCompleted", false);
            prefs.flush();
        } else {
            dailyChallengeDate = saved;
            dailyChallengeCompleted = prefs.getBoolean("isDailyChallengeCompleted", false);
        }
    }

    private boolean isWesternLocale() {
        String lang = Locale.getDefault().getLanguage();
        return !"ja".equals(lang) && !"zh".equals(lang);
    }

    private String todayDate() {
        // Locale.US keeps the digits and format fixed on any device locale, which matters because
        // getDailyChallengeYaku parses the result as an integer.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private String tutorialRewardKey(String lessonId) {
        // Dots and hyphens become underscores, so lesson id a.b-c maps to
        // tutorialRewardClaimed_a_b_c.
        return "tutorialRewardClaimed_" + lessonId.replace('.', '_').replace('-', '_');
    }

}
