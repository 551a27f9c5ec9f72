/*
 * Builds a scene2d table that shows one player's hand from one of four table sides: concealed
 * tiles grouped by tile value, the drawn tile, and open meld groups. refresh() picks a rebuild
 * method by side; each one clears the table and re-adds every tile. Each hand tile is named
 * "hai_<n>" so that getTile, selection, the filters and star marking can find it by index. Only
 * the bottom side reacts to input: a tap raises a tile, and a second tap (double-tap mode) or an
 * upward drag reports its index to the listener. startRevealAnimation shows face-down layouts and
 * then forces a normal rebuild; revealHand sets locked, so later refreshes do nothing.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.HashSet;

import app.game.ResourceManager;
import app.mahjong.GameRecord;
import mahjong.Player;
import mahjong.Tile;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.Side;
import app.mahjong.ui.TileState;

public class HandView extends RefreshableTable {
	/**
	 * Receives the hai_ index of the tile the bottom player commits to, either by a second tap or
	 * by an upward drag.
	 */
	public interface TileSelectListener {
		void onTileSelected(int index);
	}

	private Side side;
	private Player player;

	/**
	 * Name suffix of the tile currently raised; it starts at 0 before any tile has been raised.
	 */
	private int selectedIndex = 0;

	/**
	 * Set by revealHand; while true, refresh returns at once and the hand stays as revealHand left
	 * it. Nothing shown here resets it.
	 */
	private boolean locked = false;

	/**
	 * Tiles to mark with a star. Only rebuildBottom reads this, and null means no marking.
	 */
	private HashSet usedTiles;

	/**
	 * One-shot flag: the next rebuildBottom slides the drawn tile in and then clears it.
	 */
	private boolean animateNext = false;

	private TileSelectListener listener;

	/**
	 * When true, the side layouts and adjustForConcealed replace standing tile states with
	 * lying-down ones.
	 */
	private boolean concealed = false;

	/**
	 * Every tile this is attached to must be named "hai_<n>", because each handler parses the
	 * index from the actor name.
	 */
	private class TileClickHandler extends ClickListener {
		private boolean dragStarted = false;
		/**
		 * Recorded at the first drag event of a gesture rather than at touch-down, in the listener
		 * actor's local coordinates.
		 */
		private float dragStartY = 0;

		@Override
		public void clicked(InputEvent e, float x, float y) {
			if (side != Side.BOTTOM) return;
			Actor a = e.getListenerActor();
			// For example, "hai_7" splits into ["hai", "7"], giving 7.
			int index = Integer.parseInt(a.getName().split("_")[1]);
			// A first tap only raises the tile. A tap on the tile already raised commits it, but
			// only in double-tap mode. The click sound plays in every case that gets this far.
			if (index != selectedIndex) {
				selectTile(index);
			} else if (GameRecord.getInstance().isDoubleTapEnabled() && listener != null) {
				listener.onTileSelected(index);
			}
			ResourceManager.sounds.playTileClick();
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			super.touchDragged(event, x, y, pointer);

			// In double-tap mode drags are ignored here, so touchUp never commits a tile in that
			// mode.
			if (side == Side.BOTTOM && !GameRecord.getInstance().isDoubleTapEnabled()) {
				if (!dragStarted) {
					dragStarted = true;
					dragStartY = y;
				}
			}
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);

			if (side != Side.BOTTOM) return;
			if (GameRecord.getInstance().isDoubleTapEnabled()) return;
			if (dragStarted) {
				// Scene2d y grows upward, so this fires on an upward drag longer than the tap square;
				// a tap whose finger drifts a little only selects.
				if (y - dragStartY > getTapSquareSize()) {
					Actor a = event.getListenerActor();
					int index = Integer.parseInt(a.getName().split("_")[1]);
					if (listener != null) {
						listener.onTileSelected(index);
					}
				}
				// Reset so the next gesture records a fresh start y. A touchUp without a drag
				// leaves the flag false.
				dragStarted = false;
			}
		}
	}

	/**
	 * A single instance serves every tile, so all tiles share its drag fields.
	 */
	TileClickHandler clickHandler = new TileClickHandler();

	/**
	 * Only stored by setReady and read by isReady; nothing in this class acts on it.
	 */
	private boolean ready = false;

	public HandView(Player player, Side side) {
		this(player, side, null);
	}

	/**
	 * getMelds packs four ints per meld: [type, tile value, a second value, a placement code]. A
	 * type of 0 or less marks an unused slot and adds nothing, not even the spacer. Types 1, 4 and
	 * 5 turn one tile sideways at a position taken from the placement code. Type 2 draws three
	 * consecutive values, turning the one that equals the second value. Type 3 turns the middle
	 * tile face down.
	 */
	private void addTileGroup(int index, boolean showFace) {
		int[] melds = player.getMelds();
		// Meld 2 starts at array slot 8.
		int off = index * 4;
		int type = melds[off];
		if (type <= 0) return;
		switch (type) {
			case 1: {
				int tv = player.getMelds()[off + 1];
				int offset;
				// Placement code 1 puts the turned tile at position 2, code 2 at position 1, and
				// any other value at position 0.
				switch (player.getMelds()[off + 3]) {
					case 1:  offset = 2; break;
					case 2:  offset = 1; break;
					default: offset = 0; break;
				}
				Tile t = Tile.fromValue(tv);
				for (int i = 0; i < 3; i++) {
					if (i == offset) {
						// The turned tile is wrapped in its own table: an 80x80 tile aligned left,
						// centre or right by position, inside a 60x100 cell. It is brought to the
						// front so it draws over its neighbours, which are sent to the back.
						DoraTile dt = new DoraTile(t, TileState.Y_DOWN_OPEN, showFace);
						Table gt = new Table();
						if (i == 0) {
							gt.add(dt).size(80, 80)
								.expandX().left();
						} else if (i == 1) {
							gt.add(dt).size(80, 80);
						} else {
							gt.add(dt).size(80, 80)
								.expandX().right();
						}

						this.add(gt)
							.size(60, 100);
						gt.toFront();
					} else {
						DoraTile dt = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);
						this.add(dt).size(60, 100);
						dt.toBack();
					}
				}
				break;
			}
			case 2: {
				int tv = player.getMelds()[off + 1];
				// Example: tv = 3 and a second value of 4 give offset 1, so the middle tile (value
				// 4) is turned. If the offset falls outside 0..2, no tile is turned.
				int offset = player.getMelds()[off + 2] - tv;
				for (int i = 0; i < 3; i++) {
					Tile t = Tile.fromValue(tv + i);
					if (i == offset) {
						DoraTile dt = new DoraTile(t, TileState.Y_DOWN_OPEN, showFace);
						Table gt = new Table();
						if (i == 0) {
							gt.add(dt).size(80, 80)
								.expandX().left();
						} else if (i == 1) {
							gt.add(dt).size(80, 80);
						} else {
							gt.add(dt).size(80, 80)
								.expandX().right();
						}

						this.add(gt)
							.size(60, 100);
						gt.toFront();
					} else {
						DoraTile dt = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);
						this.add(dt)
							.size(60, 100);
						dt.toBack();
					}
				}
				break;
			}
			case 3: {
				Tile t = Tile.fromValue(player.getMelds()[off + 1]);
				for (int i = 0; i < 3; i++) {
					if (i == 1) {
						DoraTile dt = new DoraTile(t, TileState.X_DONW_CLOSE, showFace);
						this.add(dt).size(60, 100);
						dt.toBack();
					} else {
						DoraTile dt = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);
						this.add(dt).size(60, 100);
						dt.toBack();
					}
				}
				break;
			}
			case 4:
			case 5: {
				int tv = player.getMelds()[off + 1];
				int offset;
				switch (player.getMelds()[off + 3]) {
					case 1:  offset = 2; break;
					case 2:  offset = 1; break;
					default: offset = 0; break;
				}
				Tile t = Tile.fromValue(tv);
				for (int i = 0; i < 3; i++) {
					if (i == offset) {
						// Two turned tiles are stacked in the slot of one, so types 4 and 5 show
						// four tiles in three slots.
						DoraTile dt1 = new DoraTile(t, TileState.Y_DOWN_OPEN, showFace);
						DoraTile dt2 = new DoraTile(t, TileState.Y_DOWN_OPEN, showFace);

						Table gt = new Table();
						gt.add(dt1).size(80, 80).expandY().top().row();
						gt.add(dt2).size(80, 80);

						Table cnt = new Table();
						if (i == 0) {
							cnt.add(gt).size(80, 100)
								.expandX().left();
						} else if (i == 1) {
							cnt.add(gt).size(80, 100);
						} else {
							cnt.add(gt).size(80, 100)
								.expandX().right();
						}
						this.add(cnt).size(60, 100);
						cnt.toFront();
					} else {
						DoraTile dt = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);
						this.add(dt).size(60, 100);
						dt.toBack();
					}
				}
				break;
			}
			default:
				break;
		}

		// A 10-wide gap separates this group from the next.
		this.add().width(10);
	}

	/**
	 * Uses the same meld encoding as addTileGroup, but lays each tile on its own row for the
	 * vertical sides, with the X and Y tile states swapped. Types 1, 2, 4 and 5 end with a 20-high
	 * spacer row; type 3 ends without one.
	 */
	private void addTileGroupRow(int index, boolean showFace) {
		int[] melds = player.getMelds();
		int off = index * 4;
		int type = melds[off];
		if (type <= 0) return;
		switch (type) {
			case 1: {
				// Starts a new row so the group begins below whatever came before it.
				this.row();
				int tv = player.getMelds()[off + 1];
				int offset;
				switch (player.getMelds()[off + 3]) {
					case 1:  offset = 2; break;
					case 2:  offset = 1; break;
					default: offset = 0; break;
				}
				Tile t = Tile.fromValue(tv);
				for (int i = 0; i < 3; i++) {
					if (i == offset) {
						DoraTile dt = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);
						Table gt = new Table();
						if (i == 0) {
							gt.add(dt).size(60, 100).expandX().left().row();
						} else if (i == 1) {
							gt.add(dt).size(60, 100).row();
						} else {
							gt.add(dt).size(60, 100).expandX().left().row();
						}
						// addCell makes an 80x80 tile sit in a row 60 high, so consecutive rows
						// overlap.
						addCell(this, gt, 80, 80, 20);
					} else {
						addCell(this, new DoraTile(t, TileState.Y_DOWN_OPEN, showFace), 80, 80, 20);
					}
				}
				this.add().height(20).row();
				break;
			}
			case 2: {
				int tv = player.getMelds()[off + 1];
				int offset = player.getMelds()[off + 2] - tv;
				this.row();
				for (int i = 0; i < 3; i++) {
					Tile t = Tile.fromValue(tv + i);
					if (i == offset) {
						DoraTile dt = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);
						Table gt = new Table();
						if (i == 0) {
							gt.add(dt).size(60, 100).expandX().left().row();
						} else if (i == 1) {
							gt.add(dt).size(60, 100).row();
						} else {
							gt.add(dt).size(60, 100).expandX().left().row();
						}
						addCell(this, gt, 80, 80, 20);
						gt.toFront();
					} else {
						addCell(this, new DoraTile(t, TileState.Y_DOWN_OPEN, showFace), 80, 80, 20);
					}
				}
				this.add().height(20).row();

				break;
			}
			case 3: {
				this.row();
				Tile t = Tile.fromValue(player.getMelds()[off + 1]);
				for (int i = 0; i < 3; i++) {
					if (i == 1) {
						DoraTile dt = new DoraTile(t, TileState.X_DONW_CLOSE, showFace);
						this.add(dt).size(60, 100).row();
						dt.toBack();
					} else {
						DoraTile dt = new DoraTile(t, TileState.Y_DOWN_OPEN, showFace);
						this.add(dt).size(60, 100).row();
						dt.toBack();
					}
				}
				break;
			}
			case 4:
			case 5: {
				this.row();
				int tv = player.getMelds()[off + 1];
				int offset;
				switch (player.getMelds()[off + 3]) {
					case 1:  offset = 2; break;
					case 2:  offset = 1; break;
					default: offset = 0; break;
				}
				Tile t = Tile.fromValue(tv);
				for (int i = 0; i < 3; i++) {
					if (i == offset) {
						DoraTile dt1 = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);
						DoraTile dt2 = new DoraTile(t, TileState.X_DOWN_OPEN, showFace);

						Table gt = new Table();
						gt.add(dt1).size(80, 80).expandX().left();
						gt.add(dt2).size(80, 80);

						Table cnt = new Table();
						if (i == 0) {
							cnt.add(gt).size(80, 100)
								.expandX().left().row();
						} else if (i == 1) {
							cnt.add(gt).size(80, 100).row();
						} else {
							cnt.add(gt).size(80, 100)
								.expandX().right().row();
						}
						this.add(cnt)
							.size(60, 100).row();

						cnt.toFront();
					} else {
						DoraTile dt = new DoraTile(t, TileState.Y_DOWN_OPEN, showFace);
						this.add(dt)
							.size(60, 100).row();
						dt.toBack();
					}
				}
				this.add().height(20).row();
				break;
			}
			default:
				break;
		}

	}

	/**
	 * Same as addFaceTiles with faces shown.
	 */
	private int addHorizontalTiles(int i, boolean showDora, int off) {
		return addFaceTiles(i, showDora, off, true);
	}

	/**
	 * Adds one tile per copy of value i, names each one hai_<off> and attaches the click handler,
	 * then returns the next free index. Callers chain the return value so the indexes run on
	 * across values in the order added. Example: a count of 2 with off = 5 gives hai_5 and hai_6
	 * and returns 7. Note that the third DoraTile argument is showDora, not showFace.
	 */
	private int addFaceTiles(int i, boolean showDora, int off, boolean showFace) {
		TileState lo = showDora ? TileState.X_STAND_CLOSE : TileState.X_STAND_OPEN;
		// With showFace false the tiles are always face down. Otherwise, concealed tiles with
		// showDora set lie down open.
		if (!showFace) lo = TileState.X_DONW_CLOSE;
		else if (concealed && showDora) lo = TileState.X_DOWN_OPEN;
		int cnt = player.getTileCounts()[i];
		if (cnt > 0) {
			for (int j = 0; j < cnt; j++) {
				Tile t = Tile.fromValue(i);
				DoraTile dt = new DoraTile(t, lo, showDora);
				final Actor a = this.add(dt)
					.size(60, 100).getActor();
				a.setName("hai_" + off);
				a.addListener(clickHandler);

				off++;
			}
		}
		return off;
	}

	/**
	 * Same as addSideTilesFaced with faces shown.
	 */
	private int addSideTiles(int i, boolean showDora, int off) {
		return addSideTilesFaced(i, showDora, off, true);
	}

	/**
	 * The vertical counterpart of addFaceTiles: each tile sits in a 40x100 Container inside a
	 * 40x60 row. The name and listener go on the inner DoraTile rather than the container, so
	 * getTile's cast to DoraTile succeeds.
	 */
	private int addSideTilesFaced(int i, boolean showDora, int off, boolean showFace) {
		TileState lo = showDora ? TileState.Y_STAND_RIGHT : TileState.Y_STAND_LEFT;
		if (!showFace) lo = TileState.Y_DONW_CLOSE;
		else if (concealed) lo = TileState.Y_DOWN_OPEN;
		int cnt = player.getTileCounts()[i];
		if (cnt > 0) {
			for (int j = 0; j < cnt; j++) {
				Tile t = Tile.fromValue(i);
				DoraTile dt = new DoraTile(t, lo, showDora);
				Container cn = new Container(dt);
				cn.size(40, 100);
				this.add(cn)
					.size(40, 60).row();
				dt.setName("hai_" + off);
				dt.addListener(clickHandler);

				off++;
			}
		}
		return off;
	}

	/**
	 * The row is h - off high, so a tile overlaps the next row by off. For example, 80, 80, 20
	 * gives a row 60 high.
	 */
	private void addCell(Table rt, Actor a, float w, float h, float off) {
		Container cn = new Container(a);
		a.setSize(w, h);
		rt.add(cn).size(w, h - off).row();
	}

	/** concealed 時は立てた牌のレイアウトを倒した牌のレイアウトに置き換える */
	private TileState adjustForConcealed(TileState base) {
		if (!concealed) return base;
		// Only these three states change. Any other state, such as X_STAND_OPEN, passes through
		// unchanged.
		switch (base) {
			case X_STAND_CLOSE: return TileState.X_DOWN_OPEN;
			case Y_STAND_LEFT: case Y_STAND_RIGHT: return TileState.Y_DOWN_OPEN;
		}
		return base;
	}

	/**
	 * Moves the previous tile back to y 0 if it is off the baseline, then raises the new one by 20
	 * over 0.1 s. If no tile has the given index, the previous tile is still lowered but
	 * selectedIndex keeps its old value.
	 */
	public void selectTile(int index) {
		Actor tile = this.getTile(selectedIndex);
		if (tile != null) {
			if (Math.abs(tile.getY()) > 0.01f) {
				tile.addAction(Actions.moveTo(tile.getX(), 0, 0.1f));
			}
		}
		Actor a = this.getTile(index);
		if (a != null) {
			a.addAction(Actions.moveBy(0, 20, 0.1f));
			selectedIndex = index;
		}
	}

	public void enableTiles() {
		int sz = player.countInHand();
		// The loop runs up to countInHand inclusive so that the drawn tile, named right after the
		// hand tiles on the bottom side, is covered too. Missing names are skipped.
		for (int i = 0; i <= sz; i++) {
			DoraTile a = this.getTile(i);
			if (a != null) {
				a.setDimmed(false);
				a.setTouchable(Touchable.enabled);
			}
		}
	}

	/**
	 * Disables tiles whose value appears in ignore, removing one occurrence for each match. With
	 * two copies in hand and one in ignore, only the first copy is disabled. The caller's list is
	 * changed. All other tiles are dimmed, and the last of them becomes the selection, or index 0
	 * if there is none. The drawn tile's index is not visited.
	 */
	public void applyDiscardFilter(ArrayList ignore) {
		int sz = player.countInHand();
		int selection = 0;
		for (int i = 0; i < sz; i++) {
			DoraTile a = this.getTile(i);
			if (!ignore.contains(a.getTile())) {
				a.setDimmed(true);
				String arr[] = a.getName().split("_");
				selection = Integer.parseInt(arr[1]);
			} else {
				a.setTouchable(Touchable.disabled);
				ignore.remove(a.getTile());
			}
		}
		selectTile(selection);
	}

	public void setConcealed(boolean concealed) {
		this.concealed = concealed;
		// The rebuild is deferred to the next act call.
		this.requestRefresh();
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Tiles whose value is in allowed are dimmed and become selection candidates; all others are
	 * disabled. Unlike applyDiscardFilter, this leaves the list unchanged, includes the drawn
	 * tile's index and skips missing tiles.
	 */
	public void applyCallFilter(ArrayList allowed) {
		int sz = player.countInHand();
		int selection = 0;

		for (int i = 0; i <= sz; i++) {
			DoraTile a = this.getTile(i);
			if (a == null) continue;

			if (allowed.contains(a.getTile())) {
				a.setDimmed(true);
				String arr[] = a.getName().split("_");
				selection = Integer.parseInt(arr[1]);
			} else {
				a.setTouchable(Touchable.disabled);
			}
		}

		selectTile(selection);
	}

	/**
	 * Only stores the reference. It takes effect at the next rebuildBottom and does not request a
	 * refresh.
	 */
	public void markUsedTiles(HashSet usedTiles) {
		this.usedTiles = usedTiles;
	}

	/**
	 * Lays out, left to right: hand tiles in ascending value order as hai_0 onward, the drawn tile
	 * as the next index (or a 60-wide blank so the width stays stable), the stars, then the melds
	 * in order.
	 */
	public void rebuildBottom() {
		this.clearChildren();

		int tm = 0;
		int max = player.getTileCounts().length;
		for (int i = 0; i < max; i++) {
			tm = addHorizontalTiles(i, false, tm);
		}
		this.add().width(10);
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().width(60);
		} else {
			DoraTile dtc = new DoraTile(dt, TileState.X_STAND_OPEN, false);
			final Actor a = this.add(dtc).size(60, 100).getActor();
			a.setName("hai_" + tm);
			a.addListener(clickHandler);
			if (animateNext) {
				a.setColor(1, 1, 1, 0);
				// The tile starts transparent, fades in while moving 22 left over 0.18 s, then
				// moves 6 right over 0.08 s, ending 16 left of its cell position.
				a.addAction(Actions.sequence(
					Actions.parallel(
						Actions.fadeIn(0.18f),
						Actions.moveBy(-22, 0, 0.18f)
					),
					Actions.moveBy(6, 0, 0.08f)
				));
				animateNext = false;
				tm++;
			} else {
				tm++;
			}
		}
		this.add().width(10);

		// tm now includes the drawn tile, so it can be starred as well.
		if (usedTiles != null) {
			for (int i = 0; i < tm; i++) {
				DoraTile a = (DoraTile) this.findActor("hai_" + i);
				if (a != null && usedTiles.contains(a.getTile())) {
					a.showStar();
				}
			}
		}

		int cnt = player.getMelds().length / 4;
		for (int i = 0; i < cnt; i++) {
			addTileGroup(i, false);
		}
	}

	/**
	 * Lays out top to bottom: hand tiles ascending, the drawn tile named hai_<count> without
	 * advancing tm, then the melds with faces shown.
	 */
	public void rebuildLeft() {
		this.clearChildren();

		int tm = 0;
		int max = player.getTileCounts().length;
		for (int i = 0; i < max; i++) {
			tm = addSideTiles(i, true, tm);
		}

		this.add().height(20).row();
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().height(20).row();
		} else {
			DoraTile dtc = new DoraTile(dt, adjustForConcealed(TileState.Y_STAND_RIGHT), false);
			final Actor a = this.add(dtc).size(40, 100).getActor();
			a.setName("hai_" + tm);
			a.addListener(clickHandler);
		}
		this.add().height(20).row();

		int cnt = player.getMelds().length / 4;
		for (int i = 0; i < cnt; i++) {
			addTileGroupRow(i, true);
		}
	}

	/**
	 * Lays out in mirrored order: melds in reverse, then the drawn tile as hai_0, then the hand in
	 * descending value from hai_1. Index 0 is therefore the drawn tile here, unlike on the bottom
	 * side.
	 */
	public void rebuildRight() {
		this.clearChildren();

		int cnt = player.getMelds().length / 4;
		for (int i = cnt - 1; i >= 0; i--) {
			addTileGroupRow(i, false);
		}

		int tm = 0;
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().height(20).row();
		} else {
			DoraTile dtc = new DoraTile(dt, adjustForConcealed(TileState.Y_STAND_LEFT), true);
			final Actor a = this.add(dtc).size(40, 100).getActor();
			a.setName("hai_" + tm);
			a.addListener(clickHandler);
			tm++;
		}
		this.add().height(20).row();

		int max = player.getTileCounts().length;
		for (int i = max - 1; i >= 0; i--) {
			tm = addSideTiles(i, false, tm);
		}
		this.add().height(20).row();
	}

	/**
	 * Mirrors the bottom layout: melds in reverse, the drawn tile as hai_0, then the hand in
	 * descending value order.
	 */
	public void rebuildTop() {
		this.clearChildren();

		int cnt = player.getMelds().length / 4;
		for (int i = cnt - 1; i >= 0; i--) {
			addTileGroup(i, true);
		}

		int tm = 0;
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().width(60);
		} else {
			DoraTile dtc = new DoraTile(dt, adjustForConcealed(TileState.X_STAND_CLOSE), true);
			final Actor a = this.add(dtc).size(60, 100).getActor();
			a.setName("hai_" + tm);
			a.addListener(clickHandler);
			tm++;
		}
		this.add().width(10);

		int max = player.getTileCounts().length;
		for (int i = max - 1; i >= 0; i--) {
			tm = addHorizontalTiles(i, true, tm);
		}
		this.add().width(10);
	}

	@Override
	public void refresh() {
		if (locked) return;
		switch (side) {
			case TOP:
				rebuildTop();
				break;
			case BOTTOM: {
				rebuildBottom();
				break;
			}
			case LEFT:
				rebuildLeft();
				break;
			case RIGHT:
				rebuildRight();
				break;
		}

		// refreshPending is still true when act calls this method (act clears it afterwards) and
		// when the reveal animation calls it, so deferred rebuilds raise the last tile. The direct
		// call from the constructor does not.
		if (refreshPending) {
			selectLastTile();
		}
	}

	/**
	 * addFaceTiles still names and listens on the face-down tiles, but the drawn tile gets no
	 * name, so getTile cannot find it.
	 */
	public void rebuildClosedBottom() {
		this.clearChildren();

		int tm = 0;
		int max = player.getTileCounts().length;
		for (int i = 0; i < max; i++) {
			tm = addFaceTiles(i, false, tm, false);
		}
		this.add().width(10);
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().width(60);
		} else {
			DoraTile dtc = new DoraTile(dt, TileState.X_DONW_CLOSE, false);
			this.add(dtc).size(60, 100);
		}
		this.add().width(10);
	}

	public void rebuildClosedLeft() {
		this.clearChildren();

		int tm = 0;
		int max = player.getTileCounts().length;
		for (int i = 0; i < max; i++) {
			tm = addSideTilesFaced(i, true, tm, false);
		}

		this.add().height(20).row();
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().height(20).row();
		} else {
			DoraTile dtc = new DoraTile(dt, TileState.X_DONW_CLOSE, false);
			this.add(dtc).size(60, 100);
		}
		this.add().height(20).row();
	}

	public void rebuildClosedRight() {
		this.clearChildren();

		int tm = 0;
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().height(20).row();
		} else {
			DoraTile dtc = new DoraTile(dt, TileState.X_DONW_CLOSE, true);
			this.add(dtc).size(60, 100);
			tm++;
		}
		this.add().height(20).row();


		int max = player.getTileCounts().length;
		for (int i = max - 1; i >= 0; i--) {
			tm = addSideTilesFaced(i, false, tm, false);
		}
		this.add().height(20).row();
	}

	public void rebuildClosedTop() {
		this.clearChildren();

		int tm = 0;
		Tile dt = player.getDrawnTile();
		if (dt == null) {
			this.add().width(60);
		} else {
			DoraTile dtc = new DoraTile(dt, TileState.X_DONW_CLOSE, true);
			this.add(dtc).size(60, 100);
			tm++;
		}
		this.add().width(10);

		int max = player.getTileCounts().length;
		for (int i = max - 1; i >= 0; i--) {
			tm = addFaceTiles(i, true, tm, false);
		}
		this.add().width(10);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public DoraTile getTile(int index) {
		return (DoraTile) this.findActor("hai_" + index);
	}

	/**
	 * After 2 s, shows the face-down layout for this side and plays the reveal sound. After
	 * another 1 s, sets refreshPending and rebuilds normally, unless locked, which also raises the
	 * last tile. Because the flag stays set, the next act rebuilds once more and then clears it.
	 */
	public void startRevealAnimation() {
		this.addAction(Actions.sequence(Actions.delay(2),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					switch (side) {
						case TOP: rebuildClosedTop(); break;
						case BOTTOM: rebuildClosedBottom(); break;
						case LEFT: rebuildClosedLeft(); break;
						case RIGHT: rebuildClosedRight(); break;
					}
					ResourceManager.sounds.playHandReveal();
				}
			}),
			Actions.delay(1.0f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					refreshPending = true;
					refresh();
					ResourceManager.sounds.playHandReveal();
				}
			})
		));
	}

	public boolean isReady() {
		return ready;
	}

	public void revealHand() {
		locked = true;
		// Covers hai_0 to hai_13; missing indexes are skipped.
		for (int i = 0; i < 14; i++) {
			DoraTile a = this.getTile(i);
			if (a != null) {
				a.animateDown();
			}
		}
	}

	public void setClickHandler(TileSelectListener listener) {
		this.listener = listener;
	}

	public void animateNextRebuild() {
		animateNext = true;
		this.requestRefresh();
	}

	/**
	 * countInHand is used as an index. On the bottom side this names the drawn tile when there is
	 * one.
	 */
	public void selectLastTile() {
		selectTile(player.countInHand());
	}

	/**
	 * Side and player are assigned before refresh, because the rebuild methods read both.
	 */
	public HandView(Player player, Side side, TileSelectListener listener) {
		super();

		this.side = side;
		this.player = player;
		this.listener = listener;

		this.refresh();
	}
}
