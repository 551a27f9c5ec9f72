/*
 * Holds the ordered actions of one tutorial page and converts them to and from a JSON "actions"
 * array. read picks the concrete action class from each element's "atype" string, which the action
 * classes' own write methods emit. hasMahjongAction reports whether any step on the page is a
 * MahjongAction.
 */
package tutorial.script;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Page implements Json.Serializable {

	@SuppressWarnings("unchecked")
	private ArrayList actions = new ArrayList();

	@SuppressWarnings("unchecked")
	public ArrayList getActions() {
		return actions;
	}

	public boolean hasMahjongAction() {
		for (Object action : actions) {
			if (action instanceof MahjongAction)
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public void read(Json json, JsonValue jsonData) {
		// Clearing first means re-reading a Page replaces its actions rather than appending to
		// them.
		actions.clear();
		
		json.setIgnoreUnknownFields(true);
		JsonValue actionsJ = jsonData.get("actions");
		for (int i = 0; i < actionsJ.size; i++) {
			JsonValue actionJ = actionsJ.get(i);
			
			ScriptAction action;
			String atypeString = actionJ.getString("atype");
			// Any other atype, including an unrecognized one, is read as a MahjongAction.
			if (atypeString.equals("ActionImage"))
				action = json.readValue(ImageAction.class, actionJ);
			else if (atypeString.equals("ActionMessage"))
				action = json.readValue(MessageAction.class, actionJ);
			else
				action = json.readValue(MahjongAction.class, actionJ);
			
			actions.add(action);
		}
	}

	public void write(Json json) {
		json.writeArrayStart("actions");
		for (int i = 0; i < actions.size(); i++) {
			json.writeValue(actions.get(i));
		}
		json.writeArrayEnd();
	}

}
