/*
 * Runs one round for player 0 of a Table2 game and connects the ActionPanel callbacks to that
 * player. The constructor lays out the wall grid, dora row, round and remaining-count labels,
 * discard grid, mascot with the call panel, the hand and a seat label, then calls refresh once to
 * evaluate the starting hand. After that the round moves forward through callbacks. Dropping a
 * tile from the hand places it in the discard grid and calls showDrawnTile, which draws the next
 * tile and offers options again. Call handlers change the player and rebuild the hand. Draw and
 * ron end the round after 2.5 seconds by pushing a new PlayScreen or a ResultScreen.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

import app.game.PlatformServices;
import app.game.ResourceManager;
import app.game.ScreenStackGame;
import app.mahjong.ui.ActionPanel;
import app.mahjong.ui.ContainerGrid;
import app.mahjong.ui.DiscardHandTable;
import app.mahjong.ui.DoraTable;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.MascotActor;
import app.mahjong.ui.Side;
import app.mahjong.ui.TileDropListener;
import app.mahjong.ui.TileState;
import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.SeatDirection;
import mahjong.Table2;
import mahjong.Tile;

/**
 * One-seat play screen: every handler below works on player 0 of the table. Each new round builds a
 * fresh PlayScreen, so all per-round state starts anew.
 */
public class PlayScreen extends BaseScreen {

    /**
     * Game state for this round, created with the argument 1; every handler below reads and
     * changes player 0 of it.
     */
    final Table2 table;
    Table rootTable;
    /**
     * Receives the candidate actions through showOptions after each draw and refresh, and calls
     * back into the listener set in the constructor.
     */
    ActionPanel callPanel;
    /**
     * Holds each tile drawn by showDrawnTile, laid out as an 18 by 2 ContainerGrid.
     */
    ContainerGrid wallGrid;
    DoraTable doraTable;
    private Label roundLabel, turnLabel;
    MascotActor mascot;
    Image robotImage;

    /**
     * View of player 0's hand. It is rebuilt after each change the handlers make to the player,
     * and its drop listener drives the draw loop.
     */
    DiscardHandTable hand;
    /**
     * Holds the seat label built from getPlayerSeatLabel(0, 0, 25000), not a timer; nothing below
     * updates it after construction.
     */
    private Label timerLabel;


    public PlayScreen() {
        super(960, 1280);
        this.table = new Table2(1);
        rootTable = new Table();
        stage.addActor(rootTable);
        rootTable.setFillParent(true);
        Image background = new Image(ResourceManager.getRegion("white"));
        background.setColor(0.12890625f, 0.46484375f, 0.00f, 1.0f);
        background.setFillParent(true);
        rootTable.addActor(background);
        this.callPanel = new ActionPanel();
        // The handled flag is a field of this one anonymous listener, so onDraw and onRon share
        // it. Whichever of the two runs first schedules the only screen change, and later calls to
        // either do nothing.
        callPanel.setListener(new ActionPanel.ActionListener() {
            // the round ends only once
            boolean handled=false;
            @Override
            public void onDraw() {
                if (!handled) {
                    Player player = table.getPlayer(0);
                    mascot.showSad();
                    // The delayed run is queued on the hand actor, so it fires during stage
                    // updates 2.5 seconds later. It restarts the round by pushing a fresh
                    // PlayScreen, which builds a new Table2 rather than reusing this one.
                    hand.addAction(Actions.delay(2.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pushScreen(new PlayScreen());
                            PlatformServices platform= ScreenStackGame.instance.getPlatform();
                            if(platform != null){
                                // The platform may be absent, so each setUserProperty call is
                                // guarded by a null check; the constructor makes the same call
                                // when a screen is built.
                                platform.setUserProperty("calculate");
                            }
                        }
                    })));
                    handled=true;
                }
            }

            @Override
            public void onTsumo() {
                // After a 0.2 second delay queued on rootTable, discards whichever tile the hand
                // currently has selected.
                rootTable.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.log("playscreen", "autoDiscard");
                        hand.discardSelected();
                    }
                })));
            }

            @Override
            public void onWinPrompt() {
                mascot.showSmile();
            }

            @Override
            public void onRon(Tile riverTile) {
                if (!handled) {
                    Player player = table.getPlayer(0);
                    // With a river tile, its value becomes the current tile, the tile is put back
                    // into the hand and setFromTable(false) is called. With null, the drawn tile's
                    // value is used, undoDraw takes it out and setFromTable(true) is called. The
                    // null branch therefore needs a drawn tile to be present.
                    if (riverTile != null) {
                        player.setCurrentTile(riverTile.getValue());
                        player.restoreTile(riverTile);
                        player.setFromTable(false);
                    }else {
                        player.setCurrentTile(player.getDrawnTile().getValue());
                        player.undoDraw();
                        player.setFromTable(true);
                    }
                    mascot.showSmile();
                    hand.addAction(Actions.delay(2.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // ResultScreen receives this table and index 0 only after the current
                            // tile and the fromTable flag have been set above.
                            pushScreen(new ResultScreen(table, 0));
                            PlatformServices platform= ScreenStackGame.instance.getPlatform();
                            if(platform != null){
                                platform.setUserProperty("calculate");
                            }
                        }
                    })));
                    handled=true;
                }
            }

            @Override
            public void onPassTurn() {
                // After 0.2 seconds, runs refreshBoard(false) through refresh, which evaluates the
                // drawn tile again and shows the options with nothing discarded.
                rootTable.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.log("playscreen", "autoIgnore");
                        refreshAction(PlayScreen.this);
                    }
                })));
            }

            @Override
            public void onChow(Tile tile, Tile tile1, Tile tile2) {
                Player player = table.getPlayer(0);
                // The three tiles are applied exactly as given. The hand is then rebuilt, the last
                // drawn tile is selected and the panel is left with only the discard option.
                player.applyChii(tile, tile1, tile2);
                hand.rebuild();
                hand.selectLastDrawn();
                callPanel.showDiscardOnly();
            }

            @Override
            public void onPon(Tile tile) {
                // applyPon runs only when a PON candidate is present, and at most once even if
                // several exist. The selection and the discard-only panel are applied in either
                // case.
                ArrayList<PlayerAction> actions = table.getPlayer(0).getCandidates();
                for (PlayerAction act : actions) {
                    if (act.getOption() == ActionType.PON) {
                        Player player = table.getPlayer(0);
                        player.applyPon(tile);
                        hand.rebuild();
                        break;
                    }
                }
                hand.selectLastDrawn();
                callPanel.showDiscardOnly();
            }

            @Override
            public void onTing(ArrayList<Tile> waitingTiles) {
                mascot.showConfident();
                // Turns discard mode on and selects the waiting tiles. onCancel later checks this
                // flag to declare riichi, and onSkip clears it.
                hand.setDiscardEnabled(true);
                hand.selectTiles(waitingTiles);
                Gdx.app.log("playscreen", "player ting confirmed:set");
            }

            @Override
            public void onKong(Tile targetTile, boolean isDark) {
                // Acts only on the first KON candidate and takes its first parameter as the tile
                // to kan.
                ArrayList<PlayerAction> actions = table.getPlayer(0).getCandidates();
                for (PlayerAction act : actions) {
                    if (act.getOption() == ActionType.KON) {
                        Player player = table.getPlayer(0);
                        Tile kanCandidate = (Tile) act.getParameters().get(0);
                        Gdx.app.log("player",  player.toString());
                        // For a dark kan, undoDraw removes the drawn tile before applyKan when the
                        // passed tile is not the same object as the candidate. The test compares
                        // references, so an equal tile held in another instance also takes this
                        // path.
                        if (isDark) {
                            if (targetTile !=
                                    kanCandidate) {
                                player.undoDraw();
                                hand.rebuild();
                            }
                        }
                        Gdx.app.log("player",  player.toString());
                        player.applyKan(kanCandidate, isDark);
                        Gdx.app.log("player",  player.toString());
                        hand.rebuild();
                        // Passing true makes refreshBoard reveal the next dora and evaluate with
                        // it, instead of running the plain drawn-tile evaluation.
                        refreshBoardAction(PlayScreen.this, true);
                        break;
                    }
                }
                hand.selectLastDrawn();
                callPanel.showDiscardOnly();
            }

            @Override
            public void onSkip() {
                // Drops the ting selection and reselects the last drawn tile. It also turns
                // discard mode off, so a following onCancel will not declare riichi.
                hand.clearSelection();
                hand.selectLastDrawn();
                hand.setDiscardEnabled(false);
            }

            @Override
            public void onCancel() {
                Player player = table.getPlayer(0);
                // If discard mode is still on from onTing, this call confirms it: riichi is
                // declared on the player and the panel is marked as in riichi before anything else
                // happens.
                if (hand.isDiscardEnabled()) {
                    hand.setDiscardEnabled(false);
                    player.declareRiichi();
                    callPanel.setInRiichi(true);
                    Gdx.app.log("playscreen", "player ting confirmed:ack");
                }
                // When a drawn tile is present, the selected tile is discarded and the table is
                // printed to standard output. Without one, refresh evaluates the board again.
                if (player.getDrawnTile()!=null){
                    hand.discardSelected();
                    System.out.print(table.toString());
                }
                else refreshAction(PlayScreen.this);
            }
        });
        Table mainTable = new Table();
        mainTable.setFillParent(true);
        rootTable.addActor(mainTable);
        Player player = table.getPlayer(0);
        // The seat wind is fixed to east and is also passed as the round wind.
        Tile seatWind = Tile.wind_east;
        player.setSeatWind(seatWind.getValue());
        player.setRoundWind(seatWind.getValue());

        wallGrid = new ContainerGrid(18,2);
        mainTable.add(wallGrid).padBottom(20.0f).row();

        doraTable = new DoraTable(table);
        mainTable.add(doraTable).padBottom(5.0f).row();

        // The round text comes from getRoundLabel(0, 0). turnLabel shows table.getRemaining()
        // rather than a turn number, and it is reset on each draw and each non-kan refresh.
        roundLabel = new Label(ResourceManager.getRoundLabel(0, 0), ResourceManager.skin);
        turnLabel = new Label("0", ResourceManager.skin);
        Table roundTable = new Table();
        roundTable.add(roundLabel);
        roundTable.add(turnLabel).padLeft(10);
        mainTable.add(roundTable).padBottom(20.0f).row();

        // A local variable, so only the drop listener below, which captures it, places tiles in
        // this grid.
        ContainerGrid discardGrid = new ContainerGrid(12,3);
        mainTable.add(discardGrid).padBottom(20.0f).row();

        mascot = new MascotActor();
        robotImage = new Image(ResourceManager.findSprite("robot"));
        // Absolute bounds at 0,1050 with a size of 176. It is added as a child actor rather than a
        // cell, so mainTable's layout does not move it.
        robotImage.setBounds(0,1050,176,176);
        mainTable.addActor(robotImage);
        callPanel.setColor(1,1,1,0.75F);

        Table mascotWrapper = new Table();
        mascotWrapper.add(mascot).size(196).left();
        mascotWrapper.add(callPanel).expandX().right().row();
        mainTable.add(mascotWrapper).expandX().fillX().row();

        hand = new DiscardHandTable(player, Side.BOTTOM);
        // Each dropped tile is reset to 0,0 so the grid can position it, turned to X_DOWN_OPEN and
        // placed in the discard grid. Then the next tile is drawn; this is the loop that moves the
        // round on.
        hand.setDropListener(new TileDropListener() {
            @Override
            public void onTileDropped(DoraTile doraTile) {
                Gdx.app.log("playscreen" , "dropped callback");
                doraTile.setPosition(0, 0);
                doraTile.setStyle(TileState.X_DOWN_OPEN, false);
                discardGrid.placeTile(doraTile);
                drawTileAction(PlayScreen.this);
            }
        });
        mainTable.add(hand).row();

        timerLabel = new Label(ResourceManager.getPlayerSeatLabel(0, 0, 25000), ResourceManager.skin);
        mainTable.add(timerLabel).padBottom(20.0f).row();
        // Runs only after hand, labels, mascot and callPanel exist, since refreshBoard uses all of
        // them.
        refresh();
        turnLabel.setText("" + table.getRemaining());
        TextButton quitButton = new TextButton("||", ResourceManager.skin);
        // A 120 by 120 button in the top-right corner of the stage.
        quitButton.setBounds(stage.getWidth() - 120, stage.getHeight() - 120, 120, 120);
        rootTable.addActor(quitButton);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each click builds a new window. Resume removes just that window, while Quit pops
                // this screen. The window takes 80% of the stage width and 40% of its height,
                // placed 10% from the left and 30% from the bottom.
                final Window window = new Window(ResourceManager.getString("UI_Pause"), ResourceManager.skin);
                TextButton confirmButton = new TextButton(ResourceManager.getString("UI_Resume"), ResourceManager.skin);
                TextButton cancelButton = new TextButton(ResourceManager.getString("UI_Quit"), ResourceManager.skin);
                confirmButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        window.remove();
                    }
                });
                cancelButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        popScreen();
                    }
                });
                window.add(confirmButton).size(256, 90).pad(15).row();
                window.add(cancelButton).size(256, 90).pad(15).row();
                window.setBounds(stage.getWidth() * 0.1f, stage.getHeight() * 0.3f, stage.getWidth() * 0.8f, stage.getHeight() * 0.4f);
                stage.addActor(window);
            }
        });

        PlatformServices platform= ScreenStackGame.instance.getPlatform();
        if(platform != null){
            platform.setUserProperty("calculate");
        }

    }

    /**
     * Forwarders called from the anonymous listeners with PlayScreen.this.
     */
    static void drawTileAction(PlayScreen screen){
        screen.showDrawnTile();
    }
    static void refreshAction(PlayScreen screen){
        screen.refresh();
    }
    static void refreshBoardAction(PlayScreen screen, boolean fromCall){
        screen.refreshBoard(fromCall);
    }


    /**
     * Draws from the wall into wallGrid. It refreshes the remaining count and offers options for
     * the drawn tile. The evaluate result is only logged; candidates are read from the player
     * afterwards.
     */
    private void showDrawnTile() {
        Player player = table.getPlayer(0);
        Tile drawnTile = table.drawTile();
        DoraTile drawnDoraTile = new DoraTile(drawnTile, TileState.X_DOWN_OPEN, false);
        drawnDoraTile.setPosition(0, 0);
        wallGrid.placeTile(drawnDoraTile);
        int remainingTiles = table.getRemaining();
        turnLabel.setText("" + remainingTiles);
        // SeatDirection.LEFT is passed along with the drawn tile.
        if (player.evaluateWith(table, drawnTile, SeatDirection.LEFT)) {
            Gdx.app.log("play", "action comes");
        }
        callPanel.checkRiichi(player);
        // false and the drawn tile mark these options as following a draw; refreshBoard passes
        // true and null instead.
        callPanel.showOptions(player.getCandidates(), false, drawnTile);

        hand.rebuild();
        updateInfo(player);
    }

    private void refresh() {
        this.refreshBoard(false);
    }

    /**
     * There are two evaluation paths. After a kan, the next dora is revealed and passed to
     * evaluateDraw, and the remaining-count label is left as it is. Otherwise the label is
     * refreshed and the drawn tile is evaluated. Both paths then show options, rebuild the hand,
     * select the last drawn tile and update the mascot.
     */
    private void refreshBoard(boolean afterKan) {
        Player player = table.getPlayer(0);
        if (afterKan) {
            Tile doraTile = doraTable.revealNextDora();
            player.evaluateDraw(table, doraTile);
        } else {
            int remainingTiles = table.getRemaining();
            turnLabel.setText("" + remainingTiles);
            player.evaluateDrawnTile(table);
        }
        callPanel.checkRiichi(player);
        callPanel.showOptions(player.getCandidates(), true, null);
        player.getDrawnTile();
        Gdx.app.log("player", player.toString());
        hand.rebuild();
        hand.selectLastDrawn();
        updateInfo(player);
    }


    /**
     * Lets the mascot react to the player's hand status after every draw and refresh.
     */
    private void updateInfo(Player player) {
        mascot.reactTo(player.getHandStatus());

    }
}
