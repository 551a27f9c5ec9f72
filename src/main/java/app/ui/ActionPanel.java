/*
 * A scene2d table that shows the mahjong call buttons the player may use and sends each click to
 * an ActionListener. showCalls stores the offered PlayerAction list, the tile and the fromTable
 * flag, then updateButtons rebuilds the row. Buttons are staged with addButton and placed by
 * endRow, which shrinks the row to fit the width. While riichi is set, only win or draw buttons
 * appear; with neither, the panel answers on its own with onTsumo or onPass. When fromTable is
 * false, a ChowOptionsPanel showing the tile is added to the stage, and chow uses it to choose
 * between several tile pairs.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.HashSet;

import app.game.ResourceManager;
import app.mahjong.ui.ChowOptionsPanel;
import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.Tile;

public class ActionPanel extends Table {
	private ActionListener listener;
	private Tile tile;
	private boolean fromTable;
	/**
	 * The PlayerAction list from the last showCalls; the riichi, chow and close handlers read it.
	 */
	private ArrayList calls;
	/**
	 * Set by showOkPrompt and passed to onChoose when OK is clicked.
	 */
	private int chosenIndex;
	final float normalWidth = 240f;
	final float wideWidth = 270f;
	/**
	 * Parallel staging lists: entry i of rowButtons and rowWidths describe the same cell, and a
	 * null button stands for an empty cell of that width.
	 */
	private final ArrayList rowButtons = new ArrayList<>();
	private final ArrayList rowWidths = new ArrayList<>();
	/**
	 * Option types of the last call list, rebuilt by updateButtons and read again by showCalls to
	 * decide on the picker.
	 */
	HashSet activeCalls = new HashSet<>();
	/**
	 * 立直状态 立直后不能鸣牌
	 */
	private boolean riichi = false;

	private ChowOptionsPanel chowPicker = new ChowOptionsPanel();

	public ActionPanel() {
		chowPicker.setFillParent(true);
		ronButton = new TextButton(ResourceManager.getString("UI_RON"), ResourceManager.skin);
		riichiButton = new TextButton(ResourceManager.getString("UI_RIICHI"), ResourceManager.skin);
		ponButton = new TextButton(ResourceManager.getString("UI_PUNG"), ResourceManager.skin);
		chowButton = new TextButton(ResourceManager.getString("UI_CHOW"), ResourceManager.skin);
		kongButton = new TextButton(ResourceManager.getString("UI_KONG"), ResourceManager.skin);
		cancelButton = new TextButton(ResourceManager.getString("UI_CANCEL"), ResourceManager.skin);
		closeButton = new TextButton("x", ResourceManager.skin);
		drawButton = new TextButton(ResourceManager.getString("UI_DRAW"), ResourceManager.skin);
		okButton = new TextButton("OK", ResourceManager.skin);
		// Stages all six call buttons as the initial row; showCalls replaces it later.
		clearButtons();
		addButton(ronButton, normalWidth);
		addButton(riichiButton, normalWidth);
		addButton(ponButton, normalWidth);
		addButton(chowButton, normalWidth);
		addButton(kongButton, normalWidth);
		addButton(cancelButton, normalWidth);
		endRow();

		drawButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null) {
					listener.onDraw();
				}
			}
		});
		okButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null) {
					listener.onChoose(ActionPanel.this.getChosenIndex());
				}
			}
		});
		ronButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null) {
					listener.onRon(tile);
				}
			}
		});
		riichiButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Switches the row to close plus cancel (labelled discard) before reporting the
				// ting tiles.
				showIgnoreOnly();

				// Gathers the parameters of every TING action into one list for onTing.
				ArrayList tingTiles = new ArrayList<>();
				for (Object o : calls) {
					PlayerAction call = (PlayerAction) o;
					if (call.getOption() == ActionType.TING) {
						tingTiles.addAll(call.getParameters());
					}
				}
				if (listener != null) {
					listener.onTing(tingTiles);
				}
			}
		});
		ponButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null) {
					listener.onPong(tile);
				}
				chowPicker.remove();
			}
		});
		chowButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				// Each CHII action adds its parameters, so pair k sits at indexes 2k and 2k+1;
				// with two options the list holds 4 tiles and choosing option 1 sends tiles 2 and
				// 3.
				ArrayList chowTiles = new ArrayList<>();
				for (Object o : calls) {
					PlayerAction call = (PlayerAction) o;
					if (call.getOption() == ActionType.CHII) {
						chowTiles.addAll(call.getParameters());
					}
				}

				// More than two tiles means more than one pair, so the player picks one; otherwise
				// the single pair is sent directly. The button is only staged when a CHII action
				// exists.
				if (chowTiles.size() > 2) {
					chowPicker.showOptions(chowTiles, new ChowOptionsPanel.OptionListener() {
						@Override
						public void onOptionSelected(int index) {
							if (listener != null) {
								listener.onChow(
									(Tile) chowTiles.get(index * 2),
									(Tile) chowTiles.get(index * 2 + 1),
									tile);
							}
							chowPicker.remove();
						}
					});
				} else {
					if (listener != null) {
						listener.onChow(
							(Tile) chowTiles.get(0),
							(Tile) chowTiles.get(1),
							tile);
					}
					chowPicker.remove();
				}
			}
		});
		kongButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null) {
					listener.onKong(tile, fromTable);
				}
				chowPicker.remove();
			}
		});
		cancelButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The picker is only added when showCalls gets fromTable false, so only then is
				// there a picker to remove.
				if (!fromTable) {
					chowPicker.remove();
				}
				if (listener != null) {
					listener.onCancel();
				}
				Gdx.app.log("action click", "isFromTable=" + fromTable);
			}
		});
		closeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null) {
					listener.onClose();
				}
				// Rebuilds the full row from the saved calls, undoing the close/cancel row that
				// the riichi click set up.
				showCalls(ActionPanel.this.calls, fromTable, tile);
			}
		});
	}

	/**
	 * Uses the actor's own width when it is positive and no wider than the stage, otherwise the
	 * stage width; e.g. width 0 on a 1280 stage gives 1280. Without a stage the actor width is
	 * returned as is, possibly 0.
	 */
	private float getAvailableWidth() {
		float actorWidth = this.getWidth();
		Stage stage = this.getStage();
		float stageWidth;
		if (stage != null) {
			stageWidth = actorWidth > 0.0F && actorWidth <= stage.getWidth() ? actorWidth : stage.getWidth();
		} else {
			stageWidth = actorWidth;
		}
		return stageWidth;
	}

	/**
	 * 根据可用的操作重建按钮行
	 */
	private void updateButtons(ArrayList calls, boolean fromTable) {
		activeCalls.clear();
		for (Object o : calls) {
			PlayerAction call = (PlayerAction) o;
			activeCalls.add(call.getOption());
		}
		clearButtons();
		if (activeCalls.contains(ActionType.DRAW)) {
			addButton(drawButton, normalWidth);
		}
		if (activeCalls.contains(ActionType.WIN)) {
			addButton(ronButton, normalWidth);
			// Same button for both wins: labelled Tsumo when fromTable, Ron otherwise.
			if (fromTable) {
				ronButton.setText(ResourceManager.getString("UI_Tsumo"));
			} else {
				ronButton.setText(ResourceManager.getString("UI_RON"));
			}
		}

		//立直后不能鸣牌
		if (!riichi) {

			if (activeCalls.contains(ActionType.TING)) {
				addButton(riichiButton, normalWidth);
			}

			if (activeCalls.contains(ActionType.PON)) {
				addButton(ponButton, normalWidth);
			}

			if (activeCalls.contains(ActionType.CHII)) {
				addButton(chowButton, normalWidth);
			}

			if (activeCalls.contains(ActionType.KON)) {
				addButton(kongButton, normalWidth);
			}
		}


		// A draw row ends without cancel. A cancel button is added when not in riichi or when a
		// win is offered. Otherwise, in riichi with no win, an empty cell keeps the row's height
		// and the panel answers at once.
		if (activeCalls.contains(ActionType.DRAW)) {
			endRow();
		} else if (!riichi || (riichi && activeCalls.contains(ActionType.WIN))) {
			if (fromTable) {
				// The cancel button reads discard when fromTable (see setCancelText), and it gets
				// the wider width then.
				addButton(cancelButton, wideWidth);
			} else {
				addButton(cancelButton, normalWidth);
			}
			endRow();
		} else {
			addButton(null, normalWidth);
			endRow();
			if (fromTable) {
				if (this.listener != null) {
					this.listener.onTsumo();
				}
			} else {
				if (this.listener != null) {
					this.listener.onPass();
				}
			}
		}
	}

	public int getChosenIndex() {
		return this.chosenIndex;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void showCancelOnly() {
		clearButtons();
		addButton(cancelButton, wideWidth);
		endRow();
		// Labels cancel as discard.
		setCancelText(true);
	}

	/**
	 * The index is stored before the row is built so the OK click reports it.
	 */
	public void showOkPrompt(int index) {
		clearButtons();
		chosenIndex = index;
		addButton(okButton, normalWidth);
		endRow();
	}

	private void showIgnoreOnly() {
		clearButtons();
		addButton(closeButton, normalWidth);
		addButton(cancelButton, wideWidth);
		endRow();
		setCancelText(true);
	}

	public void setRiichi(boolean riichi) {
		this.riichi = riichi;
	}

	/**
	 * Removes only the cells; riichi, calls, tile and the listener stay as they were.
	 */
	public void reset() {
		clearChildren();
	}

	public void updateRiichi(Player player) {
		// Only ever turns riichi on; setRiichi is the way to clear it.
		if (player == null || !player.isRiichi()) {//someone riichi
			return;
		}
		riichi = true;
	}

	public void showCalls(ArrayList calls, boolean fromTable, Tile t) {
		tile = t;
		// fromTable drives the Tsumo text, the onKong argument and the riichi auto-answer.
		this.fromTable = fromTable;
		this.calls = calls;
		// Cancel reads discard when fromTable, ignore otherwise.
		setCancelText(fromTable);
		updateButtons(calls, fromTable);
		if (!fromTable) {
			// getStage is used without a null check, so the panel must already be on a stage when
			// fromTable is false.
			Stage stage = this.getStage();
			// Uses the same condition as the cancel branch in updateButtons, so the picker is not
			// shown when riichi makes the panel pass automatically.
			if (!riichi || (riichi && activeCalls.contains(ActionType.WIN))) {
				stage.addActor(chowPicker);
				chowPicker.showTile(t);
			}
		}
	}


	TextButton ronButton;
	TextButton riichiButton;
	TextButton ponButton;
	TextButton chowButton;
	TextButton kongButton;
	TextButton cancelButton;
	TextButton closeButton;
	TextButton drawButton;
	TextButton okButton;

	private void clearButtons() {
		this.clearChildren();
		this.rowButtons.clear();
		this.rowWidths.clear();
	}

	private void addButton(TextButton button, float width) {
		this.rowButtons.add(button);
		this.rowWidths.add(width);
	}

	/**
	 * true gives the discard label, false the ignore label.
	 */
	private void setCancelText(boolean ignore) {
		if (ignore) {
			cancelButton.setText(ResourceManager.getString("UI_DISCARD"));
		} else {
			cancelButton.setText(ResourceManager.getString("UI_IGNORE"));
		}
	}

	/**
	 * 按可用宽度缩放本行按钮后加入表格
	 */
	private void endRow() {
		// Sums the staged widths, subtracts 20 of padding per cell, and scales the row down only
		// if it is too wide. Example: six cells of 240 total 1440; on a 1280 stage, available is
		// 1280 - 120 = 1160, so scale is about 0.806 and each cell is about 193 wide.
		int i;
		float width = 0.0F;
		for (i = 0; i < this.rowWidths.size(); ++i) {
			width += ((Float) this.rowWidths.get(i)).floatValue();
		}

		float available = this.getAvailableWidth() - (float) (this.rowWidths.size() * 10) * 2.0F;
		float scale = 1.0F;
		// When available is zero or negative, for example with no stage and no width, the scale
		// stays 1.
		if (available > 0.0F && width > available) {
			scale = available / width;
		}

		// Text never shrinks below 0.8 even when the cells scale further.
		float fontScale = Math.max(scale, 0.8F);

		for (i = 0; i < this.rowButtons.size(); ++i) {
			TextButton button = (TextButton) this.rowButtons.get(i);
			float buttonWidth = ((Float) this.rowWidths.get(i)).floatValue() * scale;
			if (button == null) {
				this.add().size(buttonWidth, 80.0F).pad(10.0F);
			} else {
				button.getLabel().setFontScale(fontScale);
				this.add(button).size(buttonWidth, 80.0F).pad(10.0F);
			}
		}
		// Empties the staging lists so the next row starts fresh.
		this.rowButtons.clear();
		this.rowWidths.clear();
	}

	/**
	 * Callbacks fired by the button clicks and by the riichi auto-answer in updateButtons.
	 */
	public interface ActionListener {
		void onRon(Tile tile);

		void onPass();

		void onChow(Tile cardA, Tile cardB, Tile thrown);

		void onPong(Tile thrown);

		void onTing(ArrayList tiles);

		void onKong(Tile thrown, boolean fromTable);

		void onClose();

		void onCancel();

		void onTsumo();

		void onChoose(int index);

		void onDraw();
	}
}
