/*
 * Loads a tutorial from JSON as a list of preset tiles and a list of pages, then hands the pages
 * out one at a time. buildPresets arranges the preset tiles into a new TileWall on each call.
 * nextPage advances a cursor that starts at 0.
 */
package tutorial.script;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import mahjong.Tile;
import mahjong.TileWall;

import java.util.ArrayList;

/**
 * Represents a tutorial scenario containing preset mahjong tiles and multiple
 * pages of sequential {@link ScriptAction}s.
 *
 */
public class Scenario implements Json.Serializable {

	private ArrayList pages = new ArrayList();
	ArrayList presets = new ArrayList();
	private int pageIndex = 0;

	/**
	 * Constructs a new instance of the {@link TileWall} class based on the
	 * preset tiles.
	 */
	public TileWall buildPresets() {
		TileWall tileWall = new TileWall();
		tileWall.arrangeTiles(presets);
		return tileWall;
	}

	public Page nextPage() {
		// Returns null once every page has been handed out. For example, with 3 pages the fourth
		// call returns null, and the cursor never moves back.
		if (pageIndex == pages.size()) {
			return null;
		}
		Page page = (Page) pages.get(pageIndex);
		pageIndex++;
		return page;
	}

	public void read(Json json, JsonValue jsonData) {
		{
			// The JSON key is "preset" while the field is presets, and write uses the same key.
			JsonValue presetsJ = jsonData.get("preset");

			presets.clear();
			for (int i = 0; i < presetsJ.size; i++) {
				Tile tile = json.readValue(Tile.class, presetsJ.get(i));
				presets.add(tile);
			}

			JsonValue pagesJ = jsonData.get("pages");
			pages.clear();
			for (int i = 0; i < pagesJ.size; i++) {
				Page page = json.readValue(Page.class, pagesJ.get(i));
				pages.add(page);
			}
		}
	}

	public void write(Json json) {
		{
			json.writeArrayStart("preset");
			for (int i = 0; i < presets.size(); i++) {
				json.writeValue(presets.get(i));
			}
			json.writeArrayEnd();

			json.writeArrayStart("pages");
			for (int i = 0; i < pages.size(); i++) {
				json.writeValue(pages.get(i));
			}
			json.writeArrayEnd();
		}
	}
}
