package tutorial.script;

import app.lesson.LessonScreen;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ImageAction implements ScriptAction, Json.Serializable {

	private String regionName;
	private float messageDelay;
	private boolean toShow;

	public ImageAction() {
	}

	/**
	 * Builds {@link LessonScreen} by this action.
	 */
	public void accept(LessonScreen actor) {
		// The screen reads regionName and toShow back through the getters.
		actor.applyStepVisibility(this);
	}

	/**
	 * Returns time of showing the next message. (like cutscene)
	 */
	public float getMessageDelay() {
		return messageDelay;
	}

	/**
	 * Returns the name of the texture region of the texture atlas.
	 */
	public String getRegionName() {
		return regionName;
	}

	public boolean isToShow() {
		return toShow;
	}

	public void read(Json json, JsonValue jsonData) {
		regionName = json.readValue("regionName", String.class, jsonData);
		// The stored key is "isToShow", not the field name. This value and messageDelay are
		// unboxed into primitives, so both keys must be present.
		toShow = json.readValue("isToShow", Boolean.class, jsonData);
		messageDelay = json.readValue("messageDelay", Float.class, jsonData);
	}

	public void write(Json json) {
		// Page.read matches this tag to choose ImageAction, so the two must stay identical.
		json.writeValue("atype", "ActionImage");
		json.writeValue("regionName", regionName);
		json.writeValue("isToShow", toShow);
		json.writeValue("messageDelay", messageDelay);
	}

}
