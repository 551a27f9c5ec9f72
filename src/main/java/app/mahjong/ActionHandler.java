package app.mahjong;

import java.util.ArrayList;

import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.Table2;
import mahjong.Tile;

/**
 * A computer seat. It answers the InputManager as PlayActions does for the human, with no UI:
 * it takes a win whenever one is offered, passes on other calls and discards the tile that
 * leaves the lowest shanten.
 */
public class ActionHandler implements ActionListener {
    private Table2 table;
    private int seat;
    private InputManager dispatcher;

    public ActionHandler(Table2 table, int seat, InputManager dispatcher) {
        this.table = table;
        this.seat = seat;
        this.dispatcher = dispatcher;
    }

    /** The index of the WIN option in the list, or -1. */
    private static int findWin(ArrayList options) {
        for (int i = 0; options != null && i < options.size(); i++) {
            if (((PlayerAction) options.get(i)).getOption() == ActionType.WIN) return i;
        }
        return -1;
    }

    @Override
    public void onTileReveal(int turn, Tile tile) {
        dispatcher.onRiichi(turn, tile);
    }

    @Override
    public void onHandChange(ArrayList options, int player, int source, Tile drawn) {
        int win = findWin(options);
        if (win >= 0) {
            dispatcher.onDiscard(options, player, source, drawn, win, drawn);
        } else {
            Player self = table.getPlayer(seat);
            dispatcher.onDiscard(options, player, source, drawn, options.size(),
                    self.chooseDiscard(table, self.getDrawnTile()));
        }
    }

    @Override
    public void onScoreChange(int index, int total, ArrayList lists, int discarder) {
        ArrayList options = (ArrayList) lists.get(index);
        int win = findWin(options);
        dispatcher.onCall(index, total, lists, win >= 0 ? win : options.size(), discarder);
    }

    @Override
    public void onMeldChange(int index, int total, ArrayList lists, int option, CallType callType,
                             Tile[] tiles, int caller, int discarder) {
        // The first chi form is taken.
        dispatcher.onDraw(index, total, lists, option, callType, tiles, caller, 0, discarder);
    }

    @Override
    public void onTurnEnd(PlayerAction action, CallType callType, Tile[] tiles, int caller,
                          int discarder) {
        dispatcher.onWin(table.getPlayer(seat).chooseDiscard(table, null), callType, tiles, caller);
    }
}
