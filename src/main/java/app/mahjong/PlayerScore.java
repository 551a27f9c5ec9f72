/*
 * Holds one player's id, display name and points, starting at 30000, and sorts players by points
 * with the highest first.
 */
package app.mahjong;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class PlayerScore implements Json.Serializable, Comparable {

    private int nameId;
    private String name;
    private int points;

    /**
     * Returns the other player's points minus this player's, so higher scores sort first. Example:
     * this at 25000 against 35000 gives 10000, which puts this player after.
     */
    public int compareByPoints(PlayerScore playerScore) {
        return playerScore.points - this.points;
    }

    public String getName() {
        return name;
    }

    public int getNameId() {
        return nameId;
    }

    @Override
    public int compareTo(Object o) {
        return compareByPoints((PlayerScore) o);
    }

    public int getPoints() {
        return points;
    }

    public void deductPoints(int n) {
        points -= n;
    }

    public void addPoints(int n) {
        points += n;
    }

    public PlayerScore() {
        this(0);
    }

    public PlayerScore(int i) {
        nameId = i;
        points = 30000;
        name = "Player " + i;
    }

    /**
     * Reads the keys that write produces, with point holding the points. Unlike GameRecord.read,
     * it gives no defaults.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        nameId = jsonData.getInt("nameId");
        name = jsonData.getString("name");
        points = jsonData.getInt("point");

    }

    @Override
    public void write(Json json) {
        json.writeValue("nameId", nameId);
        json.writeValue("name", name);
        json.writeValue("point", points);
    }

}
