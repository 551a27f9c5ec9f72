/*
 * Loads the achievement table from a tab-separated asset, builds one Achievement per key, and
 * keeps one shared manager whose achieved flags and star total are stored as JSON under the
 * preferences key achieve. Callers run checkGameAchievements or checkRoundAchievements. Each
 * achievement met for the first time is flagged, adds its stars to the total and causes a save.
 * getInstance must run before save, because load sets the static prefs that save writes to.
 */
package app.mahjong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.game.ResourceManager;

public class AchievementManager implements Json.Serializable {

    /**
     * Created on first use by getInstance; the check methods save through this instance.
     */
    private static AchievementManager achievementManager = null;

    private static Preferences prefs;
    private HashMap<String, Achievement> achievements;
    private HashMap<String, Integer> targets;
    private HashMap<String, Integer> yakuIndex;
    private int stars;

    public static AchievementManager getInstance() {
        if(achievementManager==null) {
            achievementManager = AchievementManager.load();
        }
        return achievementManager;
    }

    public HashMap<String, Achievement> getAchievements() {
        return achievements;

    }

    /**
     * name must be a SINGLE_YAKU key from the table; any other key has no entry, and unboxing the
     * null result throws NullPointerException.
     */
    public int getYakuIndex(String name) {
        return yakuIndex.get(name);
    }

    /**
     * A stored string goes through Json, which first builds the object with the no-arg
     * constructor, so the table is loaded, and then calls read to restore the flags.
     */
    public static AchievementManager load() {
        prefs = Gdx.app.getPreferences("playmahjong-achieve");
        String json = prefs.getString("achieve", "");
        System.out.print("static load");

        if(json.equals("")) {
            return new AchievementManager();
        } else {
            return new Json().fromJson(AchievementManager.class, json);
        }
    }

    /**
     * Each line is a key, a tab and a star count. SINGLE_YAKU rows get indexes in file order, so
     * the third such row gets 2. Only IOException is caught, so a line with no tab or a
     * non-numeric count throws out of the method.
     */
    private void loadTable() {
        BufferedReader reader = new BufferedReader(Gdx.files.internal("data/achieves.csv").reader());
        String line = null;
        int counter = 0;
        try {
            while((line=reader.readLine()) != null) {
                String[] arr = line.split("\t");
                targets.put(arr[0], Integer.parseInt(arr[1]));
                if(arr[0].startsWith("SINGLE_YAKU")) {
                    yakuIndex.put(arr[0], counter);
                    counter++;
                }
            }
        } catch(IOException e)  {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(reader);
        }

    }

    public AchievementManager() {
        achievements = new HashMap<String, Achievement>();
        targets = new HashMap<String, Integer>();
        yakuIndex = new HashMap<String, Integer>();
        stars = 0;
        System.out.print("read");

        if(targets.isEmpty()) {
            System.out.print("load table");
            loadTable();

        }

        System.out.print(targets);

        // Every achievement starts unachieved; read or the check methods set the flags later.
        for(String s : targets.keySet()) {
            int starCount = targets.get(s);
            Achievement a = new Achievement(s, starCount);
            a.setLabel(ResourceManager.getString(s));
            a.setAchieved(false);
            achievements.put(s, a);
        }

    }

    /**
     * Returns the keys newly achieved this call and adds each one's star value to stars. It saves
     * only when at least one was achieved.
     */
    public ArrayList checkGameAchievements() {
        ArrayList achieved = new ArrayList<String>();

        // Keys come in HashMap order, so the returned list is not in table order. An achievement
        // already flagged returns false from its check, so its stars are never added twice.
        for(String s : targets.keySet()) {
            Achievement a = achievements.get(s);
            if(a.checkGameCondition()) {
                achieved.add(s);
                a.setAchieved(true);
                stars+=a.getStars();
            }
        }

        if(achieved.size()>0) {
            AchievementManager.getInstance().save();
        }

        return achieved;
    }

    /**
     * Same flow as checkGameAchievements, but each achievement is tested against this round's
     * score, hand value and yaku index list.
     */
    public ArrayList checkRoundAchievements(int score, int hand, ArrayList yaku) {
        ArrayList achieved = new ArrayList<String>();
        for(String s : targets.keySet()) {
            Achievement a = achievements.get(s);
            if(a.checkRoundCondition(score, hand, yaku)) {
                achieved.add(s);
                a.setAchieved(true);
                stars+=a.getStars();
            }
        }

        if(achieved.size()>0) {
            AchievementManager.getInstance().save();
        }

        return achieved;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int n) {
        stars = n;
    }

    public void save() {
        Json json = new Json();
        String str = json.toJson(this);
        prefs.putString("achieve", str);
        prefs.flush();

    }


    @Override
    public void read(Json json, JsonValue jsonData) {
        // Only keys loaded from the table are restored. A key missing from the JSON reads as
        // false, and stored keys that are no longer in the table are ignored.
        for(String s : targets.keySet()) {
            boolean b = jsonData.getBoolean(s, false);
            achievements.get(s).setAchieved(b);

        }

        stars = jsonData.getInt("star", 0);
    }

    @Override
    public void write(Json json) {

        for(String s : achievements.keySet()) {
            json.writeValue(s, achievements.get(s).isAchieved());

        }

        // The total is stored under star, beside the per-key booleans, and read loads it back from
        // there.
        json.writeValue("star", stars);
    }

}
