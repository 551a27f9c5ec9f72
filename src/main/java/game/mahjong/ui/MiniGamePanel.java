/*
 * Runs a one-player mahjong practice board built from a given tile wall, with a wall strip, dora
 * table, labels, a discard grid, a mascot, an action panel and the player's hand. Dropping a tile
 * onto the discard grid either runs performDiscard at once (NORMAL phase) or pauses until resume()
 * is called (STEP phase). performDiscard draws the next wall tile, evaluates it for player 0 and
 * offers options. ActionPanel callbacks apply pon, chii, kan, ron, riichi or pass to player 0 of
 * game. In STEP phase each callback first checks the move against what setPendingAction stored,
 * then calls listener.onAccept or rejectAction, so setListener must be called before STEP
 * callbacks run.
 */
package game.mahjong.ui;

import tutorial.script.ActionType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.game.ScreenStackGame;
import app.mahjong.WaitState;
import app.mahjong.ui.ActionPanel;
import app.mahjong.ui.ContainerGrid;
import app.mahjong.ui.DiscardHandTable;
import app.mahjong.ui.DoraTable;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.MascotActor;
import app.mahjong.ui.Side;
import app.mahjong.ui.TileDropListener;
import app.mahjong.ui.TileState;
import app.screen.BaseScreen;
import app.screen.PlayScreen;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.SeatDirection;
import mahjong.Table2;
import mahjong.Tile;
import mahjong.TileWall;

public class MiniGamePanel extends Table {
    private Image overlay;
	private Table root;
	private final String logTag = "minigame";
	/**
	 * NORMAL lets every move go through and follows a discard straight away; STEP checks each move
	 * against pendingAction and pauses after a discard.
	 */
	public enum Phase {
		NORMAL,
		STEP
	};
	ActionPanel actionPanel;
	Image robotImage;
	MascotActor mascot;
	ContainerGrid wallGrid;
	DoraTable doraTable;
	private Label windLabel;
	private Label remainingLabel;
	private Label pointsLabel;
	DiscardHandTable hand;
	/**
	 * pendingAction, pendingTile and pendingTile2 are set together by setPendingAction and read
	 * only in STEP checks; pendingTile2 is compared only by onChow, as the claimed tile.
	 */
	private ActionType pendingAction;
	private GameListener listener;
	private Tile pendingTile;
	private Tile pendingTile2;

	/**
	 * Set by pause and cleared by resume; resume does nothing unless this is true.
	 */
	private boolean paused = false;

	private Phase phase = Phase.NORMAL;

	/**
	 * Only player 0 of this table is read or changed anywhere in the panel.
	 */
	final Table2 game;
	public MiniGamePanel(TileWall wall){
		game = new Table2(1,wall);
		overlay = new Image(ResourceManager.getRegion("white"));
		overlay.setColor(0.12890625f,	0.46484375f,	0, 1);
		overlay.setFillParent(true);
		root = this;
		addActor(overlay);

		actionPanel = new ActionPanel();
		actionPanel.setListener(new ActionPanel.ActionListener() {

			// Shared by every callback of this listener: onRon and onDraw both set it, so
			// whichever of them runs first is the only one that takes effect.
			private boolean handled = false;

			@Override
			public void onTsumo() {
				// Discards the selected tile after 0.2 seconds rather than in the same frame.
				root.addAction(Actions.delay(0.2f,Actions.run(new Runnable() {
					@Override
					public void run() {
						Gdx.app.log("playscreen", "autoDiscard");
						hand.discardSelected();
					}
				})));
			}

			@Override
			public void onTing(ArrayList tiles) {
				mascot.showConfident();
				// In STEP a ting counts only when TING is pending; otherwise the method returns
				// before discard is enabled, so no riichi can start.
				if(phase == Phase.STEP) {
					if(pendingAction == ActionType.TING) {
						listener.onAccept();
					} else {
						rejectAction();
						Gdx.app.log("minigame", "ting target failed");
						return;
					}
				}
				// Enabling discard here marks a riichi as pending; onCancel reads isDiscardEnabled
				// to confirm it.
				hand.setDiscardEnabled(true);
				hand.selectTiles(tiles);
				Gdx.app.log("playscreen", "player ting confirmed:set");
			}

			@Override
			public void onKong(Tile picked, boolean self) {
				if(phase == Phase.STEP) {
					if(pendingAction == ActionType.KON && picked.equals(pendingTile)) {
						listener.onAccept();
					} else {
						rejectAction();
						return;
					}
				}

				// Applies only the first KON candidate, using its first parameter as the tile to
				// kan.
				ArrayList<PlayerAction> options = game.getPlayer(0).getCandidates();
				for (PlayerAction action : options) {
					if (action.getOption() == mahjong.ActionType.KON) {
						Player user = game.getPlayer(0);
						Tile target = (Tile) action.getParameters().get(0);
						Gdx.app.log("player", user.toString());
						// For a self kan whose target is a different object from picked, the draw
						// is undone and the hand rebuilt before applyKan.
						if(self && picked != target){
							user.undoDraw();
							hand.rebuild();
						}
						Gdx.app.log("player", user.toString());

						user.applyKan(target, self);
						Gdx.app.log("player", user.toString());
						hand.rebuild();
						// updateHand(true) takes the replacement tile from
						// doraTable.revealNextDora and evaluates it as the new draw.
						updateHand(true);
						break;
					}
				}
				hand.selectLastDrawn();
				actionPanel.showDiscardOnly();
			}

			@Override
			public void onSkip(){
				hand.clearSelection();
				hand.selectLastDrawn();
				hand.setDiscardEnabled(false);
			}

			@Override
			public void onRon(Tile picked) {
				if(!handled) {
					MahjongGame.logEventOnce("first_win");
					// In STEP a ron is rejected unless WIN is pending; in NORMAL it goes ahead
					// whatever is pending.
					if (phase == Phase.STEP || phase == Phase.NORMAL) {
						if (pendingAction != ActionType.WIN) {
							if (phase == Phase.STEP) {
								rejectAction();
								Gdx.app.log(logTag, "WIN target failed");
								return;
							}
						}
					}
					Player user = game.getPlayer(0);
					// A non-null picked is the claimed tile and is put back into the hand; null
					// means a self draw, so the drawn tile is undone and its value used as the
					// winning tile.
					if (picked != null) {
						user.setCurrentTile(picked.getValue());
						user.restoreTile(picked);
						user.setFromTable(false);
					} else {
						user.setCurrentTile(user.getDrawnTile().getValue());
						user.undoDraw();
						user.setFromTable(true);
					}
					mascot.showSmile();
					// The result panel appears 2.5 seconds later; its Next button reports onAccept
					// only when WIN is pending.
					hand.addAction(Actions.delay(2.5f,Actions.run(new Runnable(){
						@Override
						public void run() {
							ResultPanel panel = new ResultPanel(game, 0);
							panel.setListener(new ResultPanel.NextListener() {
								@Override
								public void onNext() {
									if (pendingAction == ActionType.WIN) {
										listener.onAccept();
									}
								}
							});
							addActor(panel);
						}
					})));
					handled = true;
				}
			}

			@Override
			public void onWinPrompt() {
				mascot.showSmile();
				// When WIN is not pending, the panel switches itself to STEP and reports
				// acceptance at once.
				if(pendingAction != ActionType.WIN) {
					phase = Phase.STEP;
					listener.onAccept();
				}
			}

			@Override
			public void onPon(Tile picked) {
				if(phase == Phase.STEP) {
					if(pendingAction == ActionType.PON && picked.equals(pendingTile)) {
						listener.onAccept();
					} else {
						rejectAction();
						Gdx.app.log(logTag, "KON target failed");
						return;
					}
				}
				// applyPon runs only if a PON candidate exists; the tile applied is picked, not
				// the candidate's parameter.
				ArrayList<PlayerAction> options = game.getPlayer(0).getCandidates();
				for (PlayerAction action : options) {
					if (action.getOption() == mahjong.ActionType.PON) {
						game.getPlayer(0).applyPon(picked);
						hand.rebuild();
						break;
					}
				}
				hand.selectLastDrawn();
				actionPanel.showDiscardOnly();
			}

			@Override
			public void onPassTurn() {
				root.addAction(Actions.delay(0.2f,Actions.run(new Runnable() {
					@Override
					public void run() {
						Gdx.app.log("playscreen", "autoIgnore");
						refreshHand();
					}
				})));
			}

			@Override
			public void onChow(Tile t1, Tile from, Tile t2) {
				if(phase == Phase.STEP) {
					// Both the tile taken and the tile it was claimed from must match, for example
					// pendingTile 3-man and pendingTile2 4-man.
					if(pendingAction == ActionType.CHI && t1.equals(pendingTile) && from.equals(pendingTile2)) {
						listener.onAccept();
					} else {
						rejectAction();
						return;
					}
				}
				game.getPlayer(0).applyChii(t1,from,t2);
				hand.rebuild();
				hand.selectLastDrawn();
				actionPanel.showDiscardOnly();
			}

			@Override
			public void onDraw() {
				if(!handled) {
					MahjongGame.logEventOnce("first_draw");
					mascot.showSad();
					// After 2.5 seconds a new PlayScreen is pushed on top of the current
					// BaseScreen.
					hand.addAction(Actions.delay(2.5f,Actions.run(new Runnable(){
						@Override
						public void run() {
							BaseScreen screen = (BaseScreen)ScreenStackGame.instance.getScreen();
							screen.pushScreen(new PlayScreen());
						}
					})));
					handled = true;
				}
			}

			@Override
			public void onCancel() {
				// Serves as confirm, discard and pass: it first confirms a pending riichi, then
				// discards if a tile is drawn, else passes.
				Player user = game.getPlayer(0);
				Gdx.app.log("player", "onCancelClicked");
				// Confirming riichi also resets phase to NORMAL, so the STEP checks below are
				// skipped for the rest of this call.
				if(hand.isDiscardEnabled()){
					hand.setDiscardEnabled(false);
					user.declareRiichi();
					actionPanel.setInRiichi(true);
					MahjongGame.logEventOnce("first_riichi");
					Gdx.app.log("playscreen", "player ting confirmed:ack");
					phase = Phase.NORMAL;
				}
				// 牌を引いている場合は選択中の牌を捨てる
				if(user.getDrawnTile() != null){
					if(phase == Phase.STEP) {
						// A STEP discard counts only when DROP is pending and the selected tile
						// equals pendingTile; setPendingAction preselects that tile.
						if(pendingAction == ActionType.DROP && hand.getSelectedTile().equals(pendingTile)) {
							listener.onAccept();
						} else {
							rejectAction();
							return;
						}
					}
					hand.discardSelected();
					System.out.print(game.toString());
				} else {
					// 牌を引いていない場合は見送って次へ進む
					if(phase == Phase.STEP) {
						if(pendingAction == ActionType.IGNORE) {
							listener.onAccept();
						} else {
							// With WIN, TING or DROP pending, a pass is neither accepted nor
							// rejected and just refreshes the hand; any other pending action is
							// rejected.
							if (pendingAction == ActionType.WIN) {
							} else if (pendingAction == ActionType.TING) {
							} else if (pendingAction == ActionType.DROP) {
							} else {
								rejectAction();
								return;
							}
						}
					}
					refreshHand();
				}
			}
		});

		Table ui = new Table();
		ui.setFillParent(true);
		root.addActor(ui);
		
		Player user = game.getPlayer(0);
		user.setSeatWind(Tile.wind_east.getValue());
		user.setRoundWind(Tile.wind_east.getValue());

		// Holds the drawn wall tiles in 18 columns and 2 rows, drawn at 0.7 scale.
		wallGrid = new ContainerGrid(18,2);
		wallGrid.setTransform(true);
		wallGrid.setScale(0.7f);
		ui.addActor(wallGrid);
		// Reserves 100*1.4 = 140 units of height for wallGrid, which is positioned absolutely
		// rather than by the table.
		ui.add().height(100*1.4f).expandX().fillX().padBottom(20f).row();
		ui.add(doraTable = new DoraTable(game)).padBottom(5f).row();
		windLabel = new Label(ResourceManager.getRoundLabel(0, 0), ResourceManager.skin);
		remainingLabel = new Label("0",ResourceManager.skin);
		Table labelRow = new Table();
		labelRow.add(windLabel);
		labelRow.add(remainingLabel).padLeft(10);
		ui.add(labelRow).padBottom(20f).row();

		ContainerGrid discardGrid = new ContainerGrid(12,3);
		ui.add(discardGrid).padBottom(20).row();

		mascot = new MascotActor();
		ui.addActor(robotImage = new Image(ResourceManager.findSprite("robot")));
		// レイアウト確定後に位置を合わせる
		robotImage.addAction(Actions.delay(1,Actions.run(new Runnable() {
			@Override
			public void run() {
				// For a root height of 960, the robot sits at y 784 and wallGrid at y 880,
				// spanning the root width minus 40.
				robotImage.setBounds(0,(root.getHeight()+80)-256,120f,120f);
				wallGrid.setBounds(200,(root.getHeight()-120)+40,(root.getWidth()-40),120);
			}
		})));
		actionPanel.setColor(1,1,1,0.75f);
		Table row = new Table();
		row.add(mascot).size(196).left();
		row.add(actionPanel).expandX().right().row();
		ui.add(row).expandX().fillX().row();

		hand = new DiscardHandTable(user,Side.BOTTOM);
		hand.setDropListener(new TileDropListener() {
			@Override
			public void onTileDropped(DoraTile temp) {
				Gdx.app.log("mini actor", "dropped callback");
				temp.setPosition(0,0);
				temp.setStyle(TileState.X_DOWN_OPEN,false);
				discardGrid.placeTile(temp);
				// In STEP the follow-up draw is put off; pause hides actions and locks the hand
				// until resume calls performDiscard.
				if(phase == Phase.NORMAL) {
					performDiscard();
				} else {
					pause();
				}
			}
		});
		ui.add(hand).row();
		pointsLabel = new Label(ResourceManager.getPlayerSeatLabel(0, 0, 25000),ResourceManager.skin);
		ui.add(pointsLabel).row();
		refreshHand();
		remainingLabel.setText(""+game.getRemaining());
		Gdx.app.log(logTag, "procesCardFromTable");
	}

	/**
	 * Shows the thinking mascot and, when a listener is set, reports onAutoIgnore.
	 */
	private void rejectAction() {
		mascot.showThinking();
		if(listener != null) {
			listener.onAutoIgnore();
		}
	}

	/**
	 * Every discard is followed by one wall tile, shown in wallGrid and evaluated as coming from
	 * SeatDirection.LEFT.
	 */
	private void performDiscard() {
		Player user = game.getPlayer(0);
		// Takes the next tile from game; the remaining count read right after already reflects it.
		Tile nextTile = game.drawTile();
		DoraTile tile = new DoraTile(nextTile,TileState.X_DOWN_OPEN,false);
		tile.setPosition(0,0);
		wallGrid.placeTile(tile);

		int remaining = game.getRemaining();
		remainingLabel.setText(""+remaining);


		// The boolean is only logged; the options shown come from getCandidates either way.
		boolean result = user.evaluateWith(game,nextTile,SeatDirection.LEFT);
		if(result){
			Gdx.app.log("play","action comes");
		}
		actionPanel.checkRiichi(user);
		// Offers the options for the drawn tile with the flag false, whereas updateHand passes
		// true and no tile.
		actionPanel.showOptions(user.getCandidates(),false,nextTile);

		hand.rebuild();

		updateInfo(user);
	}

	private void refreshHand() {
		updateHand(false);
	}

	/**
	 * With self true the next dora reveal is evaluated as the player's replacement draw; with self
	 * false the player's own drawn tile is evaluated and the remaining count refreshed.
	 */
	private void updateHand(boolean self) {
		Player user = game.getPlayer(0);
		if(self) {
			Tile picked = doraTable.revealNextDora();
			user.evaluateDraw(game,picked);
		} else {
			int remaining = game.getRemaining();
			remainingLabel.setText("" + remaining);
			user.evaluateDrawnTile(game);
		}
		actionPanel.checkRiichi(user);
		actionPanel.showOptions(user.getCandidates(),true,null);
		Gdx.app.log("player",""+user.toString());
		hand.rebuild();
		hand.selectLastDrawn();
		updateInfo(user);
		Gdx.app.log(logTag, "setDropPosition");
	}

	/**
	 * Passes the player's wait status to the mascot so its expression follows the hand.
	 */
	private void updateInfo(Player user) {
		WaitState waitInfo = user.getHandStatus();
		mascot.reactTo(waitInfo);
	}

	public WaitState getHand(){
		return game.getPlayer(0).getHandStatus();
	}

	public void setOverlayAlpha(float alpha) {
		Color color = overlay.getColor();
		overlay.setColor(color.r,color.g,color.b,alpha);
	}

	/**
	 * Reverses pause and runs the postponed follow-up draw; a second call before the next pause
	 * does nothing.
	 */
	public void resume() {
		Gdx.app.log(logTag, "setContinue");
		if(paused) {
			paused = false;
			actionPanel.setVisible(true);
			hand.setTouchable(Touchable.enabled);
			performDiscard();
		}
	}

	public interface GameListener {
		void onAutoIgnore();
		void onAccept();
	}

	public void setPhase(Phase step) {
		phase = step;
	}

	/**
	 * A DROP with a non-null tile also selects the matching tile in the hand, so the expected
	 * discard is already chosen.
	 */
	public void setPendingAction(ActionType action, Tile t1, Tile from) {
		pendingAction = action;
		pendingTile = t1;
		pendingTile2 = from;
		if(action == ActionType.DROP && t1 != null) {
			hand.selectTileByValue(t1);
		}
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	public void pause() {
		paused = true;
		actionPanel.setVisible(false);
		hand.setTouchable(Touchable.disabled);
	}
}
