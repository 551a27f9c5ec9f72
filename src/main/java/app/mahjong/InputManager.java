package app.mahjong;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Arrays;

import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.Tile;

/**
 * Input manager listens to the round events and dispatch action to appropriate
 * action listener
 *
 */
public class InputManager implements RoundListener {
    private boolean ready = false;
    private RoundController controller;
    private Tile discardTile;
    private Tile drawnTile;
    private Tile[] chiiTiles;
    private Tile[] pendingTiles;
    private PlayerAction lastOptionAction;
    private int optionPlayer;
    private CallType currentOption;
    private CallType lastOption;
    private int currentPlayer;
    private int fromPlayer;

    /**
     * One slot per player, indexed by player id. The constructor fills every slot with null so
     * that setHandler can use set.
     */
    private ArrayList handlers = new ArrayList();

    /**
     * Trims a later player's options against the call already made. After a chii or a pass,
     * everything stays. After a win, nothing is left. After any other call, only a WIN option
     * survives.
     */
    private void filterOptions(ArrayList options, CallType type) {
        if (type == CallType.CHI || type == CallType.IGNORE) {
            // options stay as they are
            return;
        } else if (type == CallType.WIN) {
            // a win takes precedence, drop all options
            options.clear();
            return;
        } else {
            // remove all other options except the win option
            PlayerAction keepOpt = null;
            for (int i = 0; i < options.size(); ++i) {
                PlayerAction opt = (PlayerAction) options.get(i);
                if (opt.getOption() == ActionType.WIN) {
                    keepOpt = (PlayerAction) options.get(i);
                    break;
                }
            }
            options.clear();
            if (keepOpt != null)
                options.add(keepOpt);
        }
    }

    public InputManager(RoundController controller) {
        this.controller = controller;
        int playerCount = controller.getPlayerCount();
        for (int i = 0; i < playerCount; ++i)
            handlers.add(null);
    }

    /**
     * Returns the index of the n-th chii option in the list, or 0 if there is
     * none.
     */
    private int findChiiIndex(ArrayList selected, int n) {
        int chiiCount = 0;
        for (int i = 0; i < selected.size(); ++i) {
            if (((PlayerAction) selected.get(i)).getOption() == ActionType.CHII) {
                if (chiiCount == n)
                    return i;
                chiiCount++;
            }
        }
        return 0;
    }

    /**
     * Any action not listed here, DRAW included, maps to DISCARD.
     */
    public static CallType toOption(ActionType option) {
        CallType result = CallType.DISCARD;
        switch (option) {
        case CHII:
            result = CallType.CHI;
            break;
        case PON:
            result = CallType.PON;
            break;
        case KON:
            result = CallType.KAN;
            break;
        case TING:
            result = CallType.TING;
            break;
        case WIN:
            result = CallType.WIN;
            break;
        }

        return result;
    }

    /**
     * All other players have decided. Chii and pon are handed to the handler of
     * the calling player, any other option is applied directly.
     * 
     * @param player
     *            the player who issued the option
     * @param tiles
     *            optional tiles in chii
     * @param tileIndex
     *            discard tile index
     */
    private void requestOtherDrop(PlayerAction action, CallType option,
            Tile[] tiles, int player, int tileIndex) {
        // decide the optional action
        Gdx.app.log("imanager", "requestOtherOptionDrop");
        // Chii and pon go back to the calling player's handler; every other option is applied at
        // once.
        if (option == CallType.CHI || option == CallType.PON) {
            ((ActionListener) handlers.get(player)).onChooseCallDiscard(action, option,
                    tiles, player, tileIndex);
        } else {
            applyOtherOption(option, tiles, player);
        }
    }

    /**
     * Hands the current option to the next other player that has options, and
     * applies it once all other players have been asked.
     * 
     * @param iterIndex
     * @param iterTotal
     * @param selected
     * @param lastOption
     * @param tiles
     * @param currentPlayer
     * @param tileIndex
     * @param fromPlayer
     * @param optAction
     */
    private void iterateOtherOptions(int iterIndex, int iterTotal,
            ArrayList selected, CallType lastOption, Tile[] tiles,
            int currentPlayer, int tileIndex, int fromPlayer, PlayerAction optAction) {
        // Every other player has been asked.
        if (iterIndex == iterTotal)
            this.requestOtherDrop(optAction, lastOption, tiles, currentPlayer,
                    tileIndex);
        else {
            // A null entry means this player has no options and is skipped.
            if (selected.get(iterIndex) == null)
                iterateOtherOptions(iterIndex + 1, iterTotal, selected,
                        lastOption, tiles, currentPlayer, tileIndex, fromPlayer,
                        optAction);
            else {
                // selected is ordered like getOtherPlayers, so the same index names the player.
                Player player = controller.getOtherPlayers()[iterIndex];
                // Filtered in place, so the handler only sees options that can still answer
                // lastOption.
                filterOptions((ArrayList) selected.get(iterIndex), lastOption);
                ((ActionListener) handlers.get(player.getPlayerId()))
                        .onCallOptions(iterIndex, iterTotal, selected,
                                tileIndex);
            }
        }
    }

    /***
     * apply option choosed by options guy
     * 
     * @param option
     *            the option to apply
     * @param tiles
     *            optional tiles
     * @param player
     *            the guy who issued the option
     */
    private void applyOtherOption(CallType option, Tile[] tiles, int player) {
        // IGNORE and WIN leave pendingTiles as they were.
        if (option == CallType.IGNORE || option == CallType.WIN) {
            this.setCurrentOption(option);
            this.setCurrentPlayer(player);
        } else {
            this.setCurrentOption(option);
            this.setCurrentPlayer(player);
            this.setPendingTiles(tiles);
        }
        // ready tells the polling side that currentOption and currentPlayer are final.
        this.setReady(true);
    }

    public void setReady(boolean e) {
        this.ready = e;
    }

    public void setFromPlayer(int fromPlayer) {
        this.fromPlayer = fromPlayer;
    }

    public void setHandler(ActionListener listener, int idx) {
        handlers.set(idx, listener);
    }

    /**
     * Sets the discard tile and applies the given option for the player.
     * 
     * @param discardTile
     * @param option
     * @param pendingTiles
     * @param currentPlayer
     */
    @Override
    public void onCallDiscard(Tile discardTile, CallType option, Tile[] pendingTiles,
            int currentPlayer) {
        this.setDiscardTile(discardTile);
        this.applyOtherOption(option, pendingTiles, currentPlayer);

        System.out.println("player(" + this.currentPlayer + ") otherDrop("
                + currentPlayer + "):" + option + "," + this.getDiscardTile());
    }

    /***
     * select self option. the owner of turn choosed an option here.
     * @param pool
     * @param iterIndex
     * @param fromPlayer
     * @param tile
     * @param optionIndex
     * @param discardTile
     */
    @Override
    public void onSelfOption(ArrayList pool, int iterIndex, int fromPlayer,
            Tile tile, int optionIndex, Tile discardTile) {
        // The index one past the last option stands for a plain discard.
        if (optionIndex == pool.size()) {
            // user itself selected it of discarding.
            setCurrentOption(CallType.DISCARD);
        } else {
            PlayerAction opt = (PlayerAction) pool.get(optionIndex);
            setCurrentOption(toOption(opt.getOption()));
            // A kan replaces drawnTile with the kan tile from the option's parameters.
            if (getCurrentOption() == CallType.ANKAN
                    || getCurrentOption() == CallType.KAN)
                this.setDrawnTile((Tile) opt.getParameters().get(0));
        }
        // Only options that end in a discard record the discard tile; otherwise the previous one
        // stays.
        if (getCurrentOption() != CallType.WIN
                && getCurrentOption() != CallType.IGNORE
                && getCurrentOption() != CallType.KAN
                && getCurrentOption() != CallType.ANKAN)
            setDiscardTile(discardTile);

        this.setCurrentPlayer(iterIndex);
        setReady(true);

        System.out.println("player(" + iterIndex + ")self:"
                + this.getCurrentOption() + "," + this.getDiscardTile());
    }

    /**
     * Takes the option chosen by the other player at iterIndex and hands the
     * resulting option on to the next other player, or applies it after the
     * last one. A player with several chii options is asked to pick one first.
     */
    @Override
    public void onCall(int iterIndex, int iterTotal, ArrayList selected,
            int optionPlayer, int tileIndex) {
        CallType lastOptionCall = CallType.IGNORE;
        PlayerAction lastAction = null;

        Tile[] tiles = new Tile[2];
        ArrayList options = (ArrayList) selected.get(iterIndex);
        int playerId = 0;

        // this player passed, or took DRAW, which counts as a pass: keep the option chosen by
        // an earlier player
        if (optionPlayer == options.size()
                || ((PlayerAction) options.get(optionPlayer)).getOption() == ActionType.DRAW)
        {
            // Carry the earlier caller's option, tiles and action forward, so a pass never erases
            // a call.
            lastOptionCall = this.lastOption;
            if (lastOption != CallType.IGNORE) {
                playerId = controller.getOtherPlayers()[this.optionPlayer].getPlayerId();
                tiles = chiiTiles;
                lastAction = lastOptionAction;
            }
        }
        // this player picked one of his options
        else {
            PlayerAction opt = (PlayerAction) options.get(optionPlayer);
            ActionType option = opt.getOption();
            lastOptionCall = toOption(option);
            playerId = controller.getOtherPlayers()[iterIndex].getPlayerId();

            // Remember this call so that a later player's pass can carry it.
            lastOption = lastOptionCall;
            this.optionPlayer = iterIndex;
            lastOptionAction = opt;
            // chii
            if (option == ActionType.CHII) {
                Gdx.app.log("inputmanager", opt.toString());
                int len = 0;
                for (Object o : options)
                    if (((PlayerAction) o).getOption() == ActionType.CHII)
                        ++len;
                // With several chii variants, pack two tiles per variant and let the player pick.
                // For example, two variants give a four-tile array [a0, a1, b0, b1]. The walk goes
                // on in onDraw, hence the return.
                if (len > 1) {
                    tiles = new Tile[len * 2];
                    int pos = 0;
                    for (Object o : options) {
                        PlayerAction opt2 = (PlayerAction) o;
                        if (opt2.getOption() == ActionType.CHII) {
                            tiles[pos++] = (Tile) opt2.getParameters().get(0);
                            tiles[pos++] = (Tile) opt2.getParameters().get(1);
                        }
                    }
                    Gdx.app.log("inputmanager",
                            "requestOtherOptionChiiInternal");
                    ((ActionListener) handlers.get(controller.getOtherPlayers()[iterIndex]
                            .getPlayerId())).onChooseChiiForm(iterIndex, iterTotal,
                            selected, optionPlayer, lastOptionCall, tiles,
                            playerId, tileIndex);
                    return;
                } else {
                    // A single chii variant is taken as it is and kept in chiiTiles for a later
                    // pass.
                    tiles[0] = (Tile) opt.getParameters().get(0);
                    tiles[1] = (Tile) opt.getParameters().get(1);
                    this.chiiTiles = tiles;
                }
            }
        }

        Gdx.app.log("imanager", "iterIndex=" + iterIndex + ",iterTotal="
                + iterTotal + ",lastOption=" + lastOptionCall);

        // iterTotal - 1 is the last other player; after him the collected option is applied.
        if (iterIndex == iterTotal - 1) {
            requestOtherDrop(lastAction, lastOptionCall, tiles,
                    playerId, tileIndex);
        } else {
            this.iterateOtherOptions(iterIndex + 1, iterTotal, selected,
                    lastOptionCall, tiles, playerId, tileIndex,
                    optionPlayer, lastAction);
        }
    }

    /**
     * Called back once the player has picked one of several chii options.
     */
    @Override
    public void onChiiForm(int iterIndex, int iterTotal, ArrayList selected,
            int optionPlayer, CallType lastCallbackOption, Tile[] tiles,
            int currentPlayer, int optionIndex, int tileIndex) {
        // optionIndex counts chii options only, so it is turned into a list index first.
        ArrayList options = (ArrayList) selected.get(iterIndex);
        PlayerAction opt = (PlayerAction) options.get(this
                .findChiiIndex(options, optionIndex));
        // Writes into the array built for the choice; only its first two entries hold the picked
        // variant.
        tiles[0] = (Tile) opt.getParameters().get(0);
        tiles[1] = (Tile) opt.getParameters().get(1);

        Gdx.app.log("inputmanager", "callbackOtherOptionChiiInternal:"
                + Arrays.asList(opt.getParameters()));
        Gdx.app.log("inputmanager", "callbackOtherOptionChiiInternal:chioption"
                + optionIndex);

        // Stored so that a later player's pass carries the picked tiles and action.
        this.chiiTiles = tiles;
        lastOptionAction = opt;

        if (iterIndex == iterTotal - 1) {
            requestOtherDrop(opt, lastCallbackOption, tiles, currentPlayer, tileIndex);
        } else {
            this.iterateOtherOptions(iterIndex + 1, iterTotal, selected, lastCallbackOption,
                    tiles, currentPlayer, tileIndex, optionPlayer, opt);
        }
    }

    @Override
    public void onTileDrawn(int playerId, Tile tile) {
        // A null tile ends the round as a draw and does not set ready.
        if (tile != null) {
            this.setDrawnTile(tile);
            this.setReady(true);
        } else {
            System.out.println("The Draw Game!");
        }
    }

    public Tile getDrawnTile() {
        return drawnTile;
    }

    public Tile getDiscardTile() {
        return discardTile;
    }

    public Tile[] getPendingTiles() {
        return pendingTiles;
    }

    public CallType getCurrentOption() {
        return currentOption;
    }

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    public int getFromPlayer() {
        return fromPlayer;
    }

    public boolean isReady() {
        return ready;
    }

    public void handleOthers(ArrayList options, int currentPlayer, int fromPlayer,
            Tile tile) {
        // Cleared first, so callers wait until the other players have answered.
        ready = false;
        setDrawnTile(tile);
        setFromPlayer(fromPlayer);

        int iterTotal = options.size();
        boolean hasOption = false;

        // check whether any other player has an option
        for (Object o : options) {
            ArrayList list = (ArrayList) o;
            // Null or empty lists do not count as an option.
            if (list == null || list.size() <= 0)
                continue;
            hasOption = true;
        }

        CallType option = CallType.IGNORE;

        // Nobody can call, so IGNORE is reported at once.
        if (hasOption == false) {
            currentOption = option;
            ready = true;
            return;
        }

        // Reset the carried call so that a pass by the first player asked yields IGNORE.
        optionPlayer = 0;
        lastOption = option;
        chiiTiles = null;
        lastOptionAction = null;

        iterateOtherOptions(0, iterTotal, options, option, null, currentPlayer,
                -1, fromPlayer, null);
    }

    /**
     * one guy turn, dispatch option, current turn's guy get the option, this is
     * discard or concealed kong or final kong he made this decision for himself
     */
    public void handleOption(ArrayList pool, int iterIndex, int fromPlayer,
            Tile drawnTile) {
        // ready stays false until the handler answers through onSelfOption. The handler for
        // iterIndex must have been set.
        ready = false;
        setFromPlayer(fromPlayer);
        ActionListener handler = (ActionListener) handlers.get(iterIndex);
        handler.onSelfOptions(pool, iterIndex, fromPlayer, drawnTile);
    }

    /**
     * Passes the tile to the handler of the given player.
     */
    public void handleDraw(int iterIndex, Tile tile) {
        // ready stays false until the handler for iterIndex answers.
        ready = false;

        ActionListener handler = (ActionListener) handlers.get(iterIndex);
        handler.onDrawTile(iterIndex, tile);
    }

    public void setDrawnTile(Tile drawnTile) {
        this.drawnTile = drawnTile;
    }

    public void setDiscardTile(Tile discardTile) {
        this.discardTile = discardTile;
    }

    public void setPendingTiles(Tile[] pendingTile) {
        this.pendingTiles = pendingTile;
    }

    public void setCurrentOption(CallType currentOption) {
        this.currentOption = currentOption;
    }

    public void setCurrentPlayer(int currentPlayer) {
        this.currentPlayer = currentPlayer;
    }
}
