package com.pelvivex.jpmahjong.replay;

import com.badlogic.gdx.Gdx;

import mahjong.MarkedTile;
import mahjong.Player;
import mahjong.Tile;

/**
 * Replays a {@link RoundReplay}'s event log forward and backward on a set of
 * {@link Player}s.
 *
 * Stepping back resets the players to the round's start hands and re-applies
 * the events up to the target.
 */
public class ReplayState {

    private static final String TAG = "ReplayState";

    private final Player[] players;
    private final RoundReplay round;

    /** Index of the next event to apply (0 = nothing applied yet). */
    private int cursor = 0;

    public ReplayState(Player[] players, RoundReplay round) {
        this.players = players;
        this.round = round;
        reset();
    }

    // ----------------------------------------------------------------------
    // reset
    // ----------------------------------------------------------------------

    /** Resets every player and restores the round's start hands. */
    public void reset() {
        for (int i = 0; i < players.length; i++) {
            Player p = players[i];
            // Players are cleared first, then overwritten with start-hand counts up to the shorter
            // length.
            p.reset();
            // Seats with no recorded start hand are left in their reset state.
            if (round.startHands == null || i >= round.startHands.length
                    || round.startHands[i] == null) continue;
            int[] tc = p.getTileCounts();
            int[] start = round.startHands[i];
            int n = Math.min(start.length, tc.length);
            for (int t = 0; t < n; t++) tc[t] = start[t];
        }
        cursor = 0;
    }

    // ----------------------------------------------------------------------
    // forward / backward
    // ----------------------------------------------------------------------

    /** Apply the next event. Returns it, or null at end of log. */
    public ReplayEvent stepForward() {
        if (!hasNext()) return null;
        ReplayEvent e = round.events.get(cursor);
        apply(e);
        // The cursor advances even when apply logged a failure, so a bad event cannot stall
        // stepping.
        cursor++;
        return e;
    }

    /** Rewind one event (reset + replay, bounded by the log length). */
    public void stepBack() {
        if (!hasPrev()) return;
        // Rewinding rebuilds from the start hands, so each step back replays every earlier event.
        seekTo(cursor - 1);
    }

    /**
     * Jump to just before event index {@code target} (i.e. after applying
     * events [0, target)). target 0 = initial deal; target size() = end.
     */
    public void seekTo(int target) {
        // Out-of-range targets are clamped: -5 becomes 0, and size() + 3 becomes size().
        if (target < 0) target = 0;
        if (target > size()) target = size();
        reset();
        for (int i = 0; i < target; i++) apply(round.events.get(i));
        cursor = target;
    }

    public boolean hasNext() { return cursor < size(); }
    public boolean hasPrev() { return cursor > 0; }
    public int cursor() { return cursor; }
    public int size() { return round.events.size(); }
    public ReplayEvent eventAt(int i) {
        return (i < 0 || i >= size()) ? null : round.events.get(i);
    }

    // ----------------------------------------------------------------------
    // single-event application
    // ----------------------------------------------------------------------

    private void apply(ReplayEvent e) {
        try {
            Player actor = (e.seat >= 0 && e.seat < players.length) ? players[e.seat] : null;
            switch (e.type) {
                case DRAW:
                    if (actor != null) actor.setDrawnTile(tile(e.tile));
                    break;

                case DISCARD:
                    // safeDrop cuts directly when there is no drawn tile (a discard
                    // right after a call).
                    safeDrop(actor, tile(e.tile));
                    break;

                case RIICHI:
                    if (actor != null) {
                        actor.declareRiichi();
                        safeDrop(actor, tile(e.tile));
                    }
                    break;

                case PON:
                    if (actor != null) actor.applyPon(tile(e.tile));
                    break;

                case KAN:
                case ANKAN:
                case KAKAN: {
                    // concealed unless the kan was called from another seat
                    if (actor != null) {
                        // A kan is open only when fromSeat names another seat.
                        boolean concealed = (e.fromSeat == -1 || e.fromSeat == e.seat);
                        actor.applyKan(tile(e.tile), concealed);
                    }
                    break;
                }

                case CHI:
                    // A chi is rebuilt from the first two meld tiles plus the called tile. Shorter
                    // or missing meld data is skipped.
                    if (actor != null && e.meldTiles != null && e.meldTiles.length >= 2) {
                        actor.applyChii(tile(e.meldTiles[0]),
                                tile(e.meldTiles[1]),
                                tile(e.tile));
                    }
                    break;

                case RON:
                case TSUMO:
                    // put the winning tile into the hand
                    if (actor != null && e.tile > 0) actor.addTile(tile(e.tile));
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            // A log/runtime inconsistency must never take down the replay view.
            Gdx.app.error(TAG, "apply failed: " + (e == null ? "null" : e.type), ex);
        }
    }

    /** Cuts a tile; drops it directly when the player holds no drawn tile. */
    private void safeDrop(Player p, Tile t) {
        if (p == null || t == null) return;
        // With a drawn tile in hand, the player's own discard is used. Otherwise, such as right
        // after a call, the tile leaves the counts directly.
        if (p.getDrawnTile() != null) {
            p.discard(t);
        } else {
            p.getTileCounts()[t.getValue()]--;
            p.getDiscards().add(new MarkedTile(t));
        }
    }

    private static Tile tile(int value) {
        // Values of 0 or below, including the -1 recorded for a null tile, mean no tile.
        return value <= 0 ? null : Tile.fromValue(value);
    }

    public int revealedDoraCount() {
        // Starts at 1 for the first indicator and adds one per kan already applied. Two kans give
        // 3.
        int n = 1;
        int end = Math.min(cursor, round.events.size());
        for (int i = 0; i < end; i++) {
            ReplayEvent r = round.events.get(i);
            if (r != null && (r.type == ReplayEvent.EventType.KAN
                    || r.type == ReplayEvent.EventType.ANKAN
                    || r.type == ReplayEvent.EventType.KAKAN)) {
                n++;
            }
        }
        return n;
    }
}
