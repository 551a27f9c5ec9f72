package com.pelvivex.jpmahjong.replay;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Arrays;

import app.mahjong.CallType;
import app.mahjong.GameRecord;
import app.mahjong.Message;

import mahjong.MarkedTile;
import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;
import mahjong.Tile;

/**
 * Records a game into a {@link GameReplay} while it is being played.
 *
 * The recording and round-end entry points catch and log their own exceptions,
 * so a failure in the replay system does not stop the game itself.
 */
public class ReplayRecorder {

    /**
     * Every log call in this class uses this tag.
     */
    private static final String TAG = "ReplayRecorder";

    private final GameReplay replay = new GameReplay();
    private RoundReplay current;
    /**
     * Holds 4 until beginGame reads the table's player count.
     */
    private int nrPlayer = 4;

    // last tile each seat drew; lets us detect "tsumogiri" (drew and discarded same tile)
    private final int[] lastDraw = new int[8];
    private boolean finished = false;

    public ReplayRecorder() {
        // -1 marks a seat with no recorded draw yet. tileIndex also returns -1 for a null tile.
        for (int i = 0; i < lastDraw.length; i++) lastDraw[i] = -1;
    }

    // ----------------------------------------------------------------------
    // lifecycle
    // ----------------------------------------------------------------------

    /** Called once when a new game starts. */
    public void beginGame(Table2 table, int guiSeat) {
        try {
            // Any exception here is logged, and the header keeps its previous values.
            nrPlayer = table.getPlayerCount();
            replay.header.nrPlayer = nrPlayer;
            replay.header.guiPlayerIndex = guiSeat;
        } catch (Exception e) {
            Gdx.app.error(TAG, "beginGame failed", e);
        }
    }

    /** Called at the start of every round (after tiles are dealt), before any event. */
    public void beginRound(Table2 table) {
        try {
            current = new RoundReplay();
            // Draws of an earlier round don't count for this round's tsumogiri.
            Arrays.fill(lastDraw, -1);
            current.dealerIndex = GameRecord.getInstance().getRoundSeat();
            current.roundWind = GameRecord.getInstance().getWind();
            current.honba = GameRecord.getInstance().getHonba();
            current.kyoutakuRiichi = table.getRiichiCount();

            int n = table.getPlayerCount();
            current.startHands = new int[n][];
            for (int i = 0; i < n; i++) {
                // Cloned so that later play on the table does not change the recorded start hands.
                current.startHands[i] = table.getPlayer(i).getTileCounts().clone();
            }
            // Holds the table's counts at deal time. captureFinalDora replaces this at round end
            // so that kan dora revealed later are included.
            current.doraIndicators = table.getDoraIndicators().clone();

            // The round is listed before it has any events, so hasContent also checks that the
            // first round has events.
            replay.rounds.add(current);
        } catch (Exception e) {
            Gdx.app.error(TAG, "beginRound failed", e);
        }
    }

    // ----------------------------------------------------------------------
    // event taps
    // ----------------------------------------------------------------------

    /** A seat drew a tile. */
    public void onDraw(int player, Tile tile) {
        try {
            // Events that arrive before the first beginRound are dropped.
            if (current == null) return;
            int t = tileIndex(tile);
            // Seats outside 0..7 still get their event recorded, but no draw is remembered for
            // them.
            if (player >= 0 && player < lastDraw.length) lastDraw[player] = t;
            current.add(new ReplayEvent(ReplayEvent.EventType.DRAW, player, t));
        } catch (Exception e) { Gdx.app.error(TAG, "onDraw failed", e); }
    }

    /**
     * Records an event for each move message: discard, riichi, chi, pon, kan
     * and ankan. For chi and pon the discard that follows the call is recorded
     * as well.
     */
    public void onMessage(Message msg) {
        try {
            if (current == null || msg == null) return;
            // Draws are recorded by onDraw; a draw message still carries the option before it.
            if (msg.getType() == Message.MessageType.MSG_DRAW) return;
            CallType ct = msg.getCallType();
            if (ct == null) return;
            int p = msg.getPlayer();

            switch (ct) {
                case DISCARD: {
                    int t = tileIndex(msg.getDiscardTile());
                    ReplayEvent e = new ReplayEvent(ReplayEvent.EventType.DISCARD, p, t);
                    // This compares tile values, so discarding an equal tile from the hand also
                    // counts as tsumogiri.
                    e.tsumogiri = (p >= 0 && p < lastDraw.length && t == lastDraw[p]);
                    current.add(e);
                    break;
                }
                case TING: {
                    int t = tileIndex(msg.getDiscardTile());
                    current.add(new ReplayEvent(ReplayEvent.EventType.RIICHI, p, t));
                    break;
                }
                case PON: {
                    ReplayEvent e = new ReplayEvent(ReplayEvent.EventType.PON, p, tileIndex(msg.getTile()));
                    e.fromSeat = msg.getFromPlayer();
                    current.add(e);
                    // interrupt discard follows immediately
                    addPostCallDiscard(p, msg.getDiscardTile());
                    break;
                }
                case CHI: {
                    ReplayEvent e = new ReplayEvent(ReplayEvent.EventType.CHI, p, tileIndex(msg.getTile()));
                    e.fromSeat = msg.getFromPlayer();
                    // Only chi stores meldTiles. ReplayState.apply needs at least two of them to
                    // rebuild the chi.
                    e.meldTiles = meldOf(msg);
                    current.add(e);
                    addPostCallDiscard(p, msg.getDiscardTile());
                    break;
                }
                case KAN: {
                    ReplayEvent e = new ReplayEvent(ReplayEvent.EventType.KAN, p, tileIndex(msg.getTile()));
                    e.fromSeat = msg.getFromPlayer();
                    current.add(e);
                    break;
                }
                case ANKAN:
                    current.add(new ReplayEvent(ReplayEvent.EventType.ANKAN, p, tileIndex(msg.getTile())));
                    break;
                default:
                    break;
            }
        } catch (Exception e) { Gdx.app.error(TAG, "onMessage failed", e); }
    }

    /**
     * Records the discard made right after a pon/chi; does nothing when there
     * is no such discard.
     */
    private void addPostCallDiscard(int player, Tile discard) {
        // A call message without a tile adds only the call event.
        if (discard == null) return;
        current.add(new ReplayEvent(ReplayEvent.EventType.DISCARD, player, tileIndex(discard)));
    }

    /**
     * Enrichment pass over the recorded rounds. For every discard or riichi of
     * the GUI player it stores on the event the shanten before and after the
     * cut, the ukeire of the played cut, and a recommended cut with its ukeire.
     */
    public void analyze(Table2 table) {
        try {
            if (table == null || replay.rounds.isEmpty()) return;
            ReplayHeader h = replay.header;
            int gui = h.guiPlayerIndex;
            // Falls back to 4 seats when the header count is not positive.
            int n = h.nrPlayer > 0 ? h.nrPlayer : 4;
            RuleManager rules = table.getRules();

            for (RoundReplay round : replay.rounds) {
                analyzeRound(round, table, rules, gui, n);
            }
        } catch (Exception e) {
            Gdx.app.error(TAG, "analyze failed", e);
        }
    }

    private void analyzeRound(RoundReplay round, Table2 table, RuleManager rules, int gui, int n) {
        // Rounds with no events are skipped, and their events keep analyzed unset.
        if (round == null || round.events == null || round.events.isEmpty()) return;

        // Fresh players, moved forward through the round by a ReplayState.
        Player[] work = new Player[n];
        for (int i = 0; i < n; i++) work[i] = new Player(i);
        ReplayState st = new ReplayState(work, round);
        st.reset();

        for (int ei = 0; ei < round.events.size(); ei++) {
            ReplayEvent e = round.events.get(ei);
            // Only the GUI seat's discard decisions are analysed; other seats' events only move
            // the state forward.
            if (e != null && e.seat == gui
                    && (e.type == ReplayEvent.EventType.DISCARD
                            || e.type == ReplayEvent.EventType.RIICHI)) {
                try {
                    // Analysis runs before stepForward, so work[] and the revealed-dora count
                    // reflect the moment just before this cut.
                    int[] visible = visibleCounts(work, round, st.revealedDoraCount(),
                            work[gui].getTileCounts().length);
                    analyzeDiscard(e, work[gui], table, rules, visible);
                } catch (Exception ex) {
                    Gdx.app.error(TAG, "analyzeDiscard failed", ex);
                }
            }
            // advance work[] to the state AFTER this event
            st.stepForward();
        }
    }

    /**
     * For one discard by the GUI player: adds the drawn tile to the hand,
     * computes every cut's shanten, picks the best cut (ties broken by most
     * ukeire), computes the ukeire of the played cut, then writes all of it
     * onto {@code e}. The hand is restored afterwards.
     */
    private void analyzeDiscard(ReplayEvent e, Player p, Table2 table, RuleManager rules, int[] visible) {
        // Count the drawn tile into the hand and clear it; both are restored below.
        int[] cnt = p.getTileCounts();
        int[] saveCounts = cnt.clone();
        Tile drawn = p.getDrawnTile();
        // Adds the drawn tile so that the cut loop also considers cutting it.
        if (drawn != null && drawn.getValue() >= 0 && drawn.getValue() < cnt.length) {
            cnt[drawn.getValue()]++;
        }
        p.setDrawnTile(null);
        try {
            int discarded = e.tile;
            // Early returns leave e.analyzed false, and the finally block still restores the hand.
            if (discarded < 0 || discarded >= cnt.length || cnt[discarded] <= 0) return;

            // must be a 3n+2 state to have a meaningful discard decision
            int total = 0;
            for (int v : cnt) total += v;
            // A hand with 3n+2 tiles is waiting on a cut: 14 tiles gives 14 % 3 = 2 and is
            // analysed, while 13 gives 1 and is skipped.
            if (total % 3 != 2) return;

            int[] sh = new int[cnt.length];
            // 99 stays in sh for tiles not held, so those tiles never match bestShanten.
            Arrays.fill(sh, 99);
            int bestShanten = 99;
            for (int t = 0; t < cnt.length; t++) {
                if (cnt[t] <= 0) continue;
                int s = shantenAfterCut(p, table, rules, t);
                sh[t] = s;
                if (s < bestShanten) bestShanten = s;
            }

            int shantenAfter = sh[discarded];

            // among the cuts with the best shanten, pick the one with the most ukeire
            int best = -1;
            int bestU = -1;
            for (int t = 0; t < cnt.length; t++) {
                if (cnt[t] <= 0) continue;
                if (sh[t] != bestShanten) continue;
                int u = ukeireAfterCut(p, table, rules, t, bestShanten, visible);
                // Strict > keeps the lowest tile index among equal ukeire. Starting at -1 lets a
                // cut with 0 ukeire still be chosen.
                if (u > bestU) {
                    bestU = u;
                    best = t;
                }
            }

            // The played cut is measured against its own shanten, not against bestShanten.
            int ukeireAfter = ukeireAfterCut(p, table, rules, discarded, shantenAfter, visible);

            e.shantenBefore = bestShanten;
            e.shantenAfter = shantenAfter;
            e.recommendedTile = best;
            e.ukeire = ukeireAfter;
            // Clamped to 0 when no cut was scored.
            e.ukeireBest = bestU < 0 ? 0 : bestU;
            e.analyzed = true;
        } finally {
            // Restore so later discards in the same round read the correct hand.
            System.arraycopy(saveCounts, 0, cnt, 0, saveCounts.length);
            p.setDrawnTile(drawn);
        }
    }

    // ----------------------------------------------------------------------
    // helpers
    // ----------------------------------------------------------------------

    private static int tileIndex(Tile t) {
        return (t == null) ? -1 : t.getValue();
    }

    /** Tile indices of a meld's constituent tiles (used for chi). */
    private int[] meldOf(Message msg) {
        Tile[] tiles = msg.getMeldTiles();
        if (tiles == null) return null;
        int[] out = new int[tiles.length];
        for (int i = 0; i < tiles.length; i++) out[i] = tileIndex(tiles[i]);
        return out;
    }

    public GameReplay getReplay() {
        return replay;
    }

    public boolean isFinished() {
        return finished;
    }

    public void markFinished() {
        finished = true;
    }

    /** Increments {@code counts[v]} when {@code v} is a valid index above 0. */
    private static void bump(int[] counts, int v) {
        // Index 0 and out-of-range values are never counted.
        if (v > 0 && v < counts.length) counts[v]++;
    }

    /**
     * Counts the tiles visible on the table, indexed by tile value: every
     * seat's melds and discards, and dora indicators 1..{@code dora} of the
     * round.
     */
    private int[] visibleCounts(Player[] players, RoundReplay round, int dora, int kind) {
        int[] vis = new int[kind];
        for (Player p : players) {
            if (p == null) continue;
            addFuuroCounts(p.getMelds(), vis);
            for (MarkedTile mt : p.getDiscards()) {
                Tile t = (mt == null) ? null : mt.getTile();
                if (t != null) bump(vis, t.getValue());
            }
        }
        if (round.doraIndicators != null) {
            // Starts at indicator 1. With dora = 3, indicators 1, 2 and 3 are counted, capped at
            // the array length.
            for (int i = 1; i <= dora && i < round.doraIndicators.length; i++) {
                bump(vis, round.doraIndicators[i]);
            }
        }
        return vis;
    }

    /** Melds from a table fuuro snapshot: chi/pon are 3 tiles, kan is 4. */
    private void addFuuroCounts(int[] fuuro, int[] vis) {
        if (fuuro == null) return;
        // The snapshot is read in groups of 4 ints: type, then tile. A length of 10 gives 2
        // groups, and the trailing 2 ints are ignored.
        for (int i = 0; i < fuuro.length / 4; i++) {
            int base = i * 4;
            int type = fuuro[base];
            // Type 0 marks an empty slot.
            if (type == 0) continue;
            int a = fuuro[base + 1];
            if (type == 2) { // chi — a is the lowest of the run
                bump(vis, a); bump(vis, a + 1); bump(vis, a + 2);
            } else if (type == 1) { // pon
                bump(vis, a); bump(vis, a); bump(vis, a);
            } else { // kan — ankan/kakan/minkan
                bump(vis, a); bump(vis, a); bump(vis, a); bump(vis, a);
            }
        }
    }

    /** Shanten of the hand with one copy of {@code cut} removed. */
    private int shantenAfterCut(Player work, Table2 table, RuleManager rules, int cut) {
        int[] wc = work.getTileCounts();
        // Cuts from the live hand array; the matching ++ below restores it before returning.
        wc[cut]--;
        rules.reset();
        rules.setup(work, table);
        rules.analyze();
        int s = rules.getShanten();
        wc[cut]++;
        return s;
    }

    /**
     * Ukeire after cutting {@code cut}: the unseen copies of every tile that,
     * once drawn, brings shanten below {@code baseShanten}.
     */
    private int ukeireAfterCut(Player work, Table2 table, RuleManager rules,
            int cut, int baseShanten, int[] visible) {
        int[] wc = work.getTileCounts();
        wc[cut]--;
        int u = 0;
        for (Tile t : Tile.values()) {
            int v = t.getValue();
            if (v < 0 || v >= wc.length) continue;
            // Four copies exist of each tile. With 2 visible and 1 in hand, 1 copy remains unseen.
            // Tiles with none left are skipped.
            int unseen = 4 - (((v < visible.length) ? visible[v] : 0) + wc[v]);
            if (unseen <= 0) continue;
            wc[v]++;
            rules.reset();
            rules.setup(work, table);
            rules.analyze();
            int after = rules.getShanten();
            wc[v]--;
            // A draw counts only if it lowers shanten below baseShanten. It adds every unseen copy
            // of that tile.
            if (after < baseShanten) u += unseen;
        }
        wc[cut]++;
        return u;
    }

    public boolean hasContent() {
        return !replay.rounds.isEmpty() && !replay.rounds.get(0).events.isEmpty();
    }

    // ----------------------------------------------------------------------
    // result capture
    // ----------------------------------------------------------------------

    /** Snapshot of all hands at the end of the round. */
    private int[][] snapshotHands(Table2 table) {
        int n = table.getPlayerCount();
        int[][] out = new int[n][];
        for (int i = 0; i < n; i++) {
            out[i] = table.getPlayer(i).getTileCounts().clone();
        }
        return out;
    }

    /** Snapshot of all seats' final melds. */
    private int[][] snapshotFuuro(Table2 table) {
        int n = table.getPlayerCount();
        int[][] out = new int[n][];
        for (int i = 0; i < n; i++) {
            out[i] = table.getPlayer(i).getMelds().clone();
        }
        return out;
    }

    /** Fills the scoring fields of {@code res} by scoring the winner's hand. */
    private void captureBreakdown(Table2 table, int winner, RoundResult res) {
        try {
            if (winner < 0 || winner >= table.getPlayerCount()) return;
            RuleManager rules = table.getRules();
            rules.reset();
            rules.setup(table.getPlayer(winner), table);
            // When the winner's hand does not score as finished, res keeps its default scoring
            // fields.
            if (!rules.isWin()) return;
            res.han = rules.getHan();
            res.fu = rules.getFu();
            res.pointText = rules.formatPayment();
            res.winPoint = rules.getWinPoint();
            res.yakuNames = rules.getYakuNames();
        } catch (Exception e) {
            Gdx.app.error(TAG, "captureBreakdown failed", e);
        }
    }

    /**
     * Capture dora / ura-dora indicators as they stand at round end (covers any
     * kan dora that were revealed during the round).
     */
    private void captureFinalDora(Table2 table) {
        try {
            int[] tc = table.getDoraIndicators();
            if (tc == null) return;
            current.doraIndicators = tc.clone();
            // The ura slots copy tc[6..10]. Any slot beyond the array length is 0.
            int[] ura = new int[5];
            for (int i = 0; i < 5; i++) {
                int idx = 6 + i;
                ura[i] = (idx < tc.length) ? tc[idx] : 0;
            }
            current.uraDoraIndicators = ura;
        } catch (Exception e) {
            Gdx.app.error(TAG, "captureFinalDora failed", e);
        }
    }

    // ----------------------------------------------------------------------
    // round end
    // ----------------------------------------------------------------------

    /**
     * A round ended in a win (ron or tsumo).
     *
     * @param winner    seat that won
     * @param from      seat that discarded (== winner for tsumo)
     * @param winTile   the winning tile
     */
    public void endRoundWin(Table2 table, int winner, int from, Tile winTile) {
        try {
            if (current == null) return;
            RoundResult res = new RoundResult();
            // The same seat as winner and discarder means tsumo, and then there is no loser (-1).
            res.type = (winner == from) ? RoundResult.ResultType.TSUMO : RoundResult.ResultType.RON;
            res.winnerSeat = winner;
            res.loserSeat = (winner == from) ? -1 : from;
            res.winTile = tileIndex(winTile);
            res.finalHands = snapshotHands(table);
            res.finalFuuro = snapshotFuuro(table);
            captureFinalDora(table);
            captureBreakdown(table, winner, res);
            current.result = res;
            // The win event is appended last, so replaying to the end puts the winning tile into
            // the hand.
            current.add(new ReplayEvent(
                    (winner == from) ? ReplayEvent.EventType.TSUMO : ReplayEvent.EventType.RON,
                    winner, res.winTile));
        } catch (Exception e) { Gdx.app.error(TAG, "endRoundWin failed", e); }
    }

    /** A round ended in an exhaustive draw (流局). */
    public void endRoundDraw(Table2 table) {
        try {
            if (current == null) return;
            RoundResult res = new RoundResult();
            res.type = RoundResult.ResultType.EXHAUSTIVE_DRAW;
            res.finalHands = snapshotHands(table);
            res.finalFuuro = snapshotFuuro(table);
            captureFinalDora(table);
            // A draw round has no winner, so no scoring breakdown is captured.
            current.result = res;
        } catch (Exception e) { Gdx.app.error(TAG, "endRoundDraw failed", e); }
    }
}
