package tutorial.script;

import app.lesson.LessonScreen;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class MessageAction implements ScriptAction, Json.Serializable {

	private String message;
	private int messagePosition;
	private float messageDelay;
	private String portraitExpression;
	private String portraitCharacter;

	public MessageAction() {
	}

	/**
	 * Builds {@link LessonScreen} by this action.
	 */
	public void accept(LessonScreen actor) {
		// The screen reads the text, position, delay and expression through the getters.
		actor.showMessage(this);
	}

	/**
	 * Returns text of showing message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Returns time of showing the next message. (like cutscene)
	 */
	public float getMessageDelay() {
		return messageDelay;
	}

	/**
	 * Returns specified position of showing message.
	 */
	public int getMessagePosition() {
		return messagePosition;
	}

	/**
	 * Returns the region name of the portrait expression.
	 */
	public String getPortraitExpression() {
		return portraitExpression;
	}

	public void read(Json json, JsonValue jsonData) {
		message = json.readValue("message", String.class, jsonData);
		// Position and delay are unboxed into primitives, so both keys must be present.
		messagePosition = json.readValue("messagePosition", Integer.class, jsonData);
		messageDelay = json.readValue("messageDelay", Float.class, jsonData);
		portraitExpression = json.readValue("portraitExpression", String.class, jsonData);
		// The portrait fields are optional; when their keys are missing they stay null.
		portraitCharacter = json.readValue("portraitCharacter", String.class, jsonData);
	}

	public void write(Json json) {
		// Page.read matches this tag to choose MessageAction.
		json.writeValue("atype", "ActionMessage");
		json.writeValue("message", message);
		json.writeValue("messagePosition", messagePosition);
		json.writeValue("messageDelay", messageDelay);
		// Null portraits are left out so that read turns them back into null.
		if (portraitExpression != null)
			json.writeValue("portraitExpression", portraitExpression);
		if (portraitCharacter != null)
			json.writeValue("portraitCharacter", portraitCharacter);
	}

}
