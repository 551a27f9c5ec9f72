/*
 * Describes one scripted tutorial step made of a move kind and up to two tiles. read and write map
 * it to a JSON object that tags it "ActionMahjong" and stores the move kind and both tiles as
 * plain integers, with -1 standing for an absent tile. accept passes the step to the lesson screen
 * through applyActorState and then logs the three values.
 */
package tutorial.script;

import app.lesson.LessonScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import mahjong.Tile;

public class MahjongAction implements ScriptAction, Json.Serializable {

	private ActionType actionType;
	private Tile targetTile0;
	private Tile targetTile1;

	public MahjongAction() {
	}

	/**
	 * Applies user input for this step and mutates states in the
	 * {@link LessonScreen} accordingly.
	 */
	public void accept(LessonScreen actor) {
		actor.applyActorState(this);
		Gdx.app.log("actionMahjong", "set a=" + actionType + "0=" + targetTile0 + "1=" + targetTile1);
	}

	public ActionType getActionType() {
		return actionType;
	}

	/**
	 * Returns expected tiles which be acted.
	 */
	public Tile getTargetTile0() {
		return targetTile0;
	}

	/**
	 * Returns expected tiles which be acted.
	 */
	public Tile getTargetTile1() {
		return targetTile1;
	}

	public void read(Json json, JsonValue jsonData) {
		// A code with no matching ActionType leaves actionType null, because fromCode returns null
		// instead of failing.
		actionType = ActionType.fromCode(json.readValue("targetActoin", Integer.class, jsonData));

		// -1 means no target tile
		int trgMj0Value = json.readValue("targetMahjong0", Integer.class, jsonData);
		if (trgMj0Value == -1)
			targetTile0 = null;
		else
			targetTile0 = Tile.fromValue(trgMj0Value);
		int trgMj1Value = json.readValue("targetMahjong1", Integer.class, jsonData);
		if (trgMj1Value == -1)
			targetTile1 = null;
		else
			targetTile1 = Tile.fromValue(trgMj1Value);
	}

	public void write(Json json) {
		json.writeValue("atype", "ActionMahjong");
		// actionType must be set before write, since its code is read directly with no null check.
		json.writeValue("targetActoin", actionType.getCode());

		// Writing -1 for a null tile mirrors read, so a step with one or no tiles reads back with
		// the same nulls.
		if (targetTile0 == null)
			json.writeValue("targetMahjong0", -1);
		else
			json.writeValue("targetMahjong0", targetTile0.getValue());
		if (targetTile1 == null)
			json.writeValue("targetMahjong1", -1);
		else
			json.writeValue("targetMahjong1", targetTile1.getValue());
	}

}
