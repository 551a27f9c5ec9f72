package app.mahjong;

import java.util.ArrayList;

import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.Table2;
import mahjong.Tile;

/**
 * A computer seat. It answers the InputManager as PlayActions does for the human, with no UI:
 * it takes a win whenever one is offered, declares riichi when its closed hand can be ready,
 * calls pon on a dragon (the triplet is a yaku), passes on other calls and discards the tile
 * that leaves the lowest shanten.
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

    /** The index of the first option of the type in the list, or -1. */
    private static int find(ArrayList options, ActionType type) {
        for (int i = 0; options != null && i < options.size(); i++) {
            if (((PlayerAction) options.get(i)).getOption() == type) return i;
        }
        return -1;
    }

    private static Tile parameter(ArrayList options, int index) {
        return (Tile) ((PlayerAction) options.get(index)).getParameters().get(0);
    }

    @Override
    public void onDrawTile(int turn, Tile tile) {
        dispatcher.onTileDrawn(turn, tile);
    }

    @Override
    public void onSelfOptions(ArrayList options, int player, int source, Tile drawn) {
        int win = find(options, ActionType.WIN);
        int riichi = find(options, ActionType.TING);
        Player self = table.getPlayer(seat);
        if (win >= 0) {
            dispatcher.onSelfOption(options, player, source, drawn, win, drawn);
        } else if (riichi >= 0) {
            // The option names the discard that leaves the hand ready.
            dispatcher.onSelfOption(options, player, source, drawn, riichi, parameter(options, riichi));
        } else {
            // In riichi the drawn tile is the only discard.
            Tile discard = self.isRiichi() ? self.getDrawnTile() : self.chooseDiscard(table, self.getDrawnTile());
            dispatcher.onSelfOption(options, player, source, drawn, options.size(), discard);
        }
    }

    @Override
    public void onCallOptions(int index, int total, ArrayList lists, int discarder) {
        ArrayList options = (ArrayList) lists.get(index);
        int win = find(options, ActionType.WIN);
        int pon = find(options, ActionType.PON);
        if (win < 0 && pon >= 0 && parameter(options, pon).isDragon()) win = pon;
        dispatcher.onCall(index, total, lists, win >= 0 ? win : options.size(), discarder);
    }

    @Override
    public void onChooseChiiForm(int index, int total, ArrayList lists, int option, CallType callType,
                             Tile[] tiles, int caller, int discarder) {
        // The first chi form is taken.
        dispatcher.onChiiForm(index, total, lists, option, callType, tiles, caller, 0, discarder);
    }

    @Override
    public void onChooseCallDiscard(PlayerAction action, CallType callType, Tile[] tiles, int caller,
                          int discarder) {
        // The discard is chosen among the tiles left once the call's own tiles are set aside.
        Player self = table.getPlayer(seat);
        // The claimed tile is the discard the dispatcher holds as its drawn tile.
        Tile claimed = dispatcher.getDrawnTile();
        Tile[] own = callType == CallType.PON ? new Tile[] {claimed, claimed} : new Tile[] {tiles[0], tiles[1]};
        for (Tile t : own) self.removeTile(t);
        Tile discard = self.chooseDiscard(table, null);
        for (Tile t : own) self.restoreTile(t);
        dispatcher.onCallDiscard(discard, callType, tiles, caller);
    }
}
