/*
 * Keeps the player's lifetime statistics as one lazily loaded instance, stored as JSON in libGDX
 * preferences. getInstance loads it on first use. Each record method updates the counters and then
 * writes the whole record back at once, so every game, round or win is saved as soon as it is
 * recorded. Serialization goes through the custom read and write pair, which map each field to a
 * JSON key of the same name and store the lists and per-yaku counts as arrays.
 */
package app.mahjong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class PlayRecord implements Json.Serializable {
    private int winRound = 0;
    private int payRound = 0;
    private int totalRound = 0;
    private int winGame = 0;
    private int totalGame = 0;

    /**
     * Fan and score of each won round. recordWin appends to both lists together, so index i in
     * each list refers to the same win.
     */
    private ArrayList fans = new ArrayList();
    private ArrayList scores = new ArrayList();

    /**
     * Win count per yaku, indexed by the yaku numbers passed to recordWin. Its length also fixes
     * how many entries read and write handle.
     */
    private int[] yakuCounts = new int[49];

    private static PlayRecord instance = null;
    private static Preferences preferences = null;

    private PlayRecord() {
        for (int i = 0; i < yakuCounts.length; ++i) {
            yakuCounts[i] = 0;
        }
    }

    /**
     * Not synchronized. Instances come only from here, so loadRecord has always set the static
     * preferences before any record method can call saveRecord.
     */
    public static PlayRecord getInstance()  {
        if(instance == null) {
            instance = loadRecord();
        }
        return instance;
    }

    private static PlayRecord loadRecord() {
        preferences = Gdx.app.getPreferences("playmahjong-mr");
        // If the key is missing, getString returns the default sentinel and a fresh record starts
        // with all counters at zero. Otherwise Json builds the object and fills it through read.
        String content = preferences.getString("my-record", "EMPTY");
        if(content.equals("EMPTY")) {
            return new PlayRecord();
        } else {
            Json json = new Json();
            return json.fromJson(PlayRecord.class, content);
        }
    }

    private void saveRecord() {
        Json json = new Json();
        String line = json.toJson(this);
        preferences.putString("my-record", line);
        // flush commits the change to storage immediately, so each recorded result survives even
        // if the app stops right after the call.
        preferences.flush();
    }

    public void recordGame(boolean win) {
        totalGame ++;
        if(win) {
            winGame ++;
        }
        saveRecord();
    }

    public ArrayList getFans() {
        return fans;
    }

    public int getPayRound() {
        return payRound;
    }

    public ArrayList getScores() {
        return scores;
    }

    public int getTotalGame() {
        return totalGame;
    }

    public int getTotalRound() {
        return totalRound;
    }

    public int getWinGame() {
        return winGame;
    }

    public int getWinRound() {
        return winRound;
    }

    public int[] getYakuCounts() {
        return yakuCounts;
    }


    public void recordRound(boolean pay) {
        if(pay) {
            payRound ++;
        }
        totalRound ++;
        saveRecord();
    }

    /**
     * A win also counts as a round, so totalRound rises here as well as in recordRound. Each entry
     * of yakus must be an Integer inside the yakuCounts range, and a yaku listed twice is counted
     * twice.
     */
    public void recordWin(ArrayList yakus, int fan, int score) {
        winRound ++;
        totalRound ++;
        fans.add(Integer.valueOf(fan));
        scores.add(Integer.valueOf(score));

        for(int i = 0; i < yakus.size(); i ++) {
            yakuCounts[((Integer)yakus.get(i)).intValue()] += 1;
        }

        saveRecord();
    }

    @Override
    public void read(Json json, JsonValue jsonMap) {
        JsonValue next;

        winRound = jsonMap.getInt("winRound", 0);
        payRound = jsonMap.getInt("payRound", 0);
        totalRound = jsonMap.getInt("totalRound", 0);
        winGame = jsonMap.getInt("winGame", 0);
        totalGame = jsonMap.getInt("totalGame", 0);

        // The lists are cleared first, so reading into an existing object replaces their contents
        // instead of appending to them.
        fans.clear();
        JsonValue fa = jsonMap.get("fans");
        for(int i = 0; i < fa.size; i ++) {
            next = fa.get(i);
            fans.add(Integer.valueOf(json.readValue(Integer.class, next)));
        }

        scores.clear();
        JsonValue sc = jsonMap.get("scores");
        for(int i = 0; i < sc.size; i ++) {
            next = sc.get(i);
            scores.add(Integer.valueOf(json.readValue(Integer.class, next)));
        }

        // Exactly yakuCounts.length entries are read, so the stored array must hold at least that
        // many.
        JsonValue yc = jsonMap.get("yakuCounts");
        for(int i = 0; i < yakuCounts.length; i++) {
            next = yc.get(i);
            yakuCounts[i] = json.readValue(Integer.class, next);
        }
    }

    @Override
    public void write(Json json) {
        json.writeValue("winRound", winRound);
        json.writeValue("payRound", payRound);
        json.writeValue("totalRound", totalRound);
        json.writeValue("winGame", winGame);
        json.writeValue("totalGame", totalGame);

        json.writeArrayStart("fans");
        for(int i = 0; i < fans.size(); i ++) {
            json.writeValue(fans.get(i));
        }
        json.writeArrayEnd();

        json.writeArrayStart("scores");
        for(int i = 0; i < scores.size(); i ++)  {
            json.writeValue(scores.get(i));
        }
        json.writeArrayEnd();

        json.writeArrayStart("yakuCounts");
        for(int i = 0; i < yakuCounts.length; i ++) {
            json.writeValue(Integer.valueOf(yakuCounts[i]));
        }
        json.writeArrayEnd();

    }
}
