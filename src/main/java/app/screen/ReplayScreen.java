/*
 * Steps through the first recorded round of a replay and redraws four seats' hands, rivers and
 * dora indicators after each step. ReplayState owns the cursor into the event list and updates the
 * four Player objects; the HandView and RiverPanel widgets were built on those same objects and
 * redraw them in refreshPanels. Every navigation path goes through the same pattern: move the
 * state, call refreshPanels, then call updateInfo with the event just applied. stepBack,
 * stepForward and seekTo also stop playback. Auto-play is driven from render by a frame timer
 * scaled by the chosen speed. When there is no round, state stays null and every control returns
 * early.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.jpmahjong.replay.GameReplay;
import com.pelvivex.jpmahjong.replay.ReplayEvent;
import com.pelvivex.jpmahjong.replay.ReplayState;
import com.pelvivex.jpmahjong.replay.RoundReplay;

import java.util.ArrayList;

import app.game.ResourceManager;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.Side;
import app.mahjong.ui.TileState;
import app.ui.HandView;
import app.ui.RiverPanel;
import mahjong.Player;
import mahjong.Tile;

/**
 * Replay view: rebuilds each seat's hand, river, and dora from the recorded event stream
 * of the first round, with playback controls. The <X> button leaves the screen.
 */
public class ReplayScreen extends BaseScreen {

    /**
     * Playback multipliers cycled by the speed button; the interval between auto-play steps is
     * FRAME_STEP divided by the chosen entry.
     */
    private static final float[] SPEEDS = { 0.5f, 1f, 2f };
    /**
     * Seconds between auto-played events at 1x, so 2x steps every 0.45 s and 0.5x every 1.8 s.
     */
    private static final float FRAME_STEP = 0.9f;

    private Player[] seats;
    private HandView[] handPanels;
    private RiverPanel[] riverPanels;
    private Label progressLabel;
    private Label eventLabel;
    private TextButton playButton;
    private TextButton speedButton;
    private TextButton revealButton;
    private Table doraTable;

    private boolean playing = false;
    /**
     * Starts at index 1 (1x), which matches the "1x" text the speed button is created with.
     */
    private int speedIndex = 1;
    /**
     * Seconds accumulated since the last auto-played event; it is reset to 0 after each step, so
     * any extra time beyond the interval is dropped.
     */
    private float frameTimer = 0f;

    /** When true, the tiles of each player are displayed. */
    private boolean revealed = false;

    /** Dora indicator tiles of the round. */
    private final ArrayList doraTiles = new ArrayList<>();

    private final GameReplay replay;
    private RoundReplay round;
    private ReplayState state;

    public ReplayScreen(GameReplay replay) {
        super(960, 1600);
        this.replay = replay;
        // Only the first round is replayed. A null replay leaves round and state null.
        this.round = (replay != null && !replay.rounds.isEmpty()) ? replay.rounds.get(0) : null;
        try {
            // buildSeats must run before ReplayState is created, because the state is given the
            // same seats the panels draw. buildControls must also come first, because
            // refreshPanels and updateInfo use its labels.
            buildBackground();
            buildSeats();
            buildDora();
            buildControls();
            if (round != null) {
                state = new ReplayState(seats, round);
                refreshPanels();
                updateInfo(null);
            }
        } catch (Throwable t) {
            Gdx.app.error("ReplayScreen", "build failed", t);
        }
    }

    /** Creates a button with the skin's "small" style. */
    private TextButton smallButton(String text) {
        return new TextButton(text, ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
    }

    private String speedLabel() {
        float v = SPEEDS[speedIndex];
        int vi = (int) v;
        // Whole speeds drop the decimal: 1f gives "1x" and 2f gives "2x", while 0.5f gives "0.5x".
        return ((v == vi) ? (vi + "x") : (v + "x"));
    }

    private void stepBack() {
        playing = false;
        playButton.setText(">");
        if (state == null) return;
        state.stepBack();
        refreshPanels();
        // The label shows the last event still applied, at cursor - 1; at cursor 0 nothing is
        // applied, so the text is cleared.
        updateInfo(state.cursor() > 0 ? state.eventAt(state.cursor() - 1) : null);
    }

    private void stepForward() {
        playing = false;
        playButton.setText(">");
        if (state == null) return;
        ReplayEvent applied = state.stepForward();
        refreshPanels();
        updateInfo(applied);
    }

    /**
     * Returns a short name for a tile value. Returns "?" for an unknown tile.
     * Number tiles use the 1m/1p/1s form; other tiles use the localized label, falling back to the tile's name.
     */
    private String tileName(int tile) {
        // Values with no Tile give "?" before any range check.
        Tile t = Tile.fromValue(tile);
        if (t == null) return "?";
        if (tile >= 1 && tile <= 9) return tile + "m";       // 1m..9m
        // Pin values sit ten above the man range: 15 becomes "5p", and 23 becomes "3s" by the same
        // rule.
        if (tile >= 11 && tile <= 19) return (tile - 10) + "p"; // 1p..9p
        if (tile >= 21 && tile <= 29) return (tile - 20) + "s"; // 1s..9s
        String label = ResourceManager.getTileLabel(t);
        return (label != null && !label.isEmpty()) ? label : t.name();
    }

    private void togglePlay() {
        if (state == null) return;
        // At the end, pressing play first rewinds to 0. seekTo clears playing, so the toggle on
        // the next line then starts playback.
        if (!state.hasNext()) seekTo(0);
        playing = !playing;
        playButton.setText(playing ? "||" : ">");
        frameTimer = 0f;
    }

    private void toggleReveal() {
        revealed = !revealed;
        if (handPanels != null) {
            // Every hand view is switched together from the new revealed value.
            for (HandView hv : handPanels) hv.setConcealed(revealed);
        }
        if (revealButton != null) {
            revealButton.setText(revealed
                    ? ResourceManager.getString("UI_REPLAY_HIDE")
                    : ResourceManager.getString("UI_REPLAY_REVEAL"));
        }
        refreshPanels();
    }

    /** Display the dora indicators as many as the number revealed at the current position. */
    private void showDora(int revealedCount) {
        if (doraTable == null) return;
        // At least one indicator stays visible and never more than were recorded: with 3 tiles, a
        // count of 0 shows 1 and a count of 7 shows 3.
        int shown = Math.min(Math.max(revealedCount, 1), doraTiles.size());
        doraTable.clearChildren();
        for (int i = 0; i < shown; i++) {
            doraTable.add(new DoraTile((Tile) doraTiles.get(i), TileState.X_STAND_OPEN, false))
                    .size(44f, 72f).pad(0f, 3f, 0f, 3f);
        }
    }

    private void updateInfo(ReplayEvent event) {
        if (state == null) return;
        // Shows events applied over total events, for example "12 / 80".
        progressLabel.setText(state.cursor() + " / " + state.size());
        eventLabel.setText(eventText(event) + analysisText(event));
    }

    /**
     * For analyzed events of the GUI player, returns a short verdict: best, or mistake/suboptimal
     * together with the recommended tile.
     * Returns an empty string for any other event.
     */
    private String analysisText(ReplayEvent event) {
        if (event == null || !event.analyzed) return "";
        // Only events of the seat recorded as guiPlayerIndex get a verdict.
        if (event.seat != replay.header.guiPlayerIndex) return "";
        // A discard that raises shanten, for example from 1 to 2, is a mistake.
        boolean mistake = event.shantenAfter > event.shantenBefore;
        // With shanten unchanged, fewer accepted tiles than the best choice counts as suboptimal,
        // but only when a recommended tile exists: shanten 1 to 1 with ukeire 12 against
        // ukeireBest 20 gives suboptimal.
        boolean worseUkeire = !mistake && event.recommendedTile >= 0
                && event.shantenAfter == event.shantenBefore
                && event.ukeire < event.ukeireBest;
        if (!mistake && !worseUkeire) {
            return "   [" + ResourceManager.getString("UI_REVIEW_BEST") + "]";
        }
        String verdict = ResourceManager.getString(mistake ? "UI_REVIEW_MISTAKE" : "UI_REVIEW_SUBOPT");
        String rec = (event.recommendedTile >= 0) ? tileName(event.recommendedTile) : "-";
        return "   [" + verdict + " " + ResourceManager.getString("UI_REVIEW_RECOMMEND") + " " + rec + "]";
    }

    private void buildBackground() {
        Image bg = new Image(ResourceManager.tileAtlas.findRegion("table-felt"));
        bg.setFillParent(true);
        stage.addActor(bg);
    }

    private void buildSeats() {
        seats = new Player[4];
        // Seat indices 0 to 3 map to bottom, right, top and left for both hands and rivers.
        for (int i = 0; i < 4; i++) seats[i] = new Player(i);
        handPanels = new HandView[4];
        riverPanels = new RiverPanel[4];

        HandView hvBottom = new HandView(seats[0], Side.BOTTOM);
        hvBottom.setBounds(10f, 30f, 876f, 100f);
        hvBottom.setTransform(true);
        // Only the bottom hand is scaled, and setTransform(true) is needed for the scale to take
        // effect on a group.
        hvBottom.setScale(1.075f);
        HandView hvRight = new HandView(seats[1], Side.RIGHT);
        hvRight.setBounds(880f, 400f, 80f, 880f);
        HandView hvTop = new HandView(seats[2], Side.TOP);
        hvTop.setBounds(84f, 1500f, 876f, 100f);
        HandView hvLeft = new HandView(seats[3], Side.LEFT);
        hvLeft.setBounds(10f, 400f, 80f, 880f);
        handPanels[0] = hvBottom; handPanels[1] = hvRight;
        handPanels[2] = hvTop; handPanels[3] = hvLeft;

        // One river panel per seat.
        RiverPanel rvBottom = new RiverPanel(Side.BOTTOM, seats[0]);
        rvBottom.setBounds(210f, 150f, 720f, 200f);
        RiverPanel rvRight = new RiverPanel(Side.RIGHT, seats[1]);
        rvRight.setBounds(720f, 470f, 160f, 740f);
        RiverPanel rvTop = new RiverPanel(Side.TOP, seats[2]);
        rvTop.setBounds(210f, 1270f, 720f, 200f);
        RiverPanel rvLeft = new RiverPanel(Side.LEFT, seats[3]);
        rvLeft.setBounds(100f, 470f, 160f, 740f);
        riverPanels[0] = rvBottom; riverPanels[1] = rvRight;
        riverPanels[2] = rvTop; riverPanels[3] = rvLeft;

        for (RiverPanel r : riverPanels) stage.addActor(r);
        for (HandView hv : handPanels) {
            // Hand views are display-only here, so taps on tiles are ignored.
            hv.setTouchable(Touchable.disabled);
            stage.addActor(hv);
        }
    }

    private void buildControls() {
        // Dark strip behind the event info (top of screen).
        Image strip = new Image(ResourceManager.getRegion("white"));
        strip.setColor(0f, 0f, 0f, 0.55f);
        strip.setBounds(0f, 1450f, 960f, 150f);
        stage.addActor(strip);

        eventLabel = new Label("", ResourceManager.skin);
        eventLabel.setBounds(20f, 1552f, 920f, 36f);
        stage.addActor(eventLabel);

        progressLabel = new Label("", ResourceManager.skin);
        progressLabel.setBounds(740f, 1508f, 200f, 36f);
        progressLabel.setAlignment(Align.right);
        stage.addActor(progressLabel);

        // Playback row: X, |<, <, >, >|, >>, speed, reveal.
        Table controls = new Table();
        controls.setBounds(10f, 1458f, 720f, 60f);
        controls.left();
        stage.addActor(controls);

        TextButton quitBtn = smallButton("X");
        quitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });

        TextButton startBtn = smallButton("|<");
        startBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                seekTo(0);
            }
        });

        TextButton prevBtn = smallButton("<");
        prevBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                stepBack();
            }
        });

        playButton = smallButton(">");
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                togglePlay();
            }
        });

        TextButton nextBtn = smallButton(">|");
        nextBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                stepForward();
            }
        });

        TextButton endBtn = smallButton(">>");
        endBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                // Seeking to size() applies every event, showing the round's final position.
                if (state != null) seekTo(state.size());
            }
        });

        speedButton = smallButton("1x");
        speedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                // Cycles 0.5x, 1x, 2x and back to 0.5x; the new interval applies from the next
                // frame of auto-play.
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                speedButton.setText(speedLabel());
            }
        });

        revealButton = smallButton(ResourceManager.getString("UI_REPLAY_REVEAL"));
        revealButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                toggleReveal();
            }
        });

        controls.add(quitBtn).size(72f, 56f).padRight(6f);
        controls.add(startBtn).size(72f, 56f).padRight(6f);
        controls.add(prevBtn).size(72f, 56f).padRight(6f);
        controls.add(playButton).size(72f, 56f).padRight(6f);
        controls.add(nextBtn).size(72f, 56f).padRight(6f);
        controls.add(endBtn).size(72f, 56f).padRight(6f);
        controls.add(speedButton).size(72f, 56f).padRight(6f);
        controls.add(revealButton).size(148f, 56f);
    }

    /** Builds the dora indicator panel in the center from the round's indicators; only revealed ones are shown. */
    private void buildDora() {
        doraTiles.clear();
        if (round != null && round.doraIndicators != null) {
            // Reads indicator slots 1 through 5 only, skipping values of 0 or below and values
            // with no Tile.
            for (int i = 1; i <= 5 && i < round.doraIndicators.length; i++) {
                int v = round.doraIndicators[i];
                if (v <= 0) continue;
                Tile t = Tile.fromValue(v);
                if (t != null) doraTiles.add(t);
            }
        }
        // With no indicators, doraTable stays null and showDora does nothing.
        if (doraTiles.isEmpty()) return;
        // Each indicator takes 50 units (44 wide plus 3 padding per side), plus 32 for margins;
        // for example, 3 tiles give 182, centered horizontally.
        float w = 50f * doraTiles.size() + 32f;
        Table doraPanel = new Table();
        Image bg = new Image(ResourceManager.getRegion("white"));
        bg.setColor(0.02f, 0.1f, 0.07f, 0.55f);
        bg.setFillParent(true);
        doraPanel.addActor(bg);
        doraTable = new Table();
        doraPanel.add(doraTable);
        doraPanel.setBounds((960f - w) / 2f, 832f, w, 104f);
        stage.addActor(doraPanel);
        showDora(1);
    }

    /** Builds the description text for a single event. */
    private String eventText(ReplayEvent e) {
        if (e == null) return "";
        String who = "P" + e.seat;
        String tname = (e.tile > 0) ? ResourceManager.getTileLabel(Tile.fromValue(e.tile)) : "";
        String act;
        switch (e.type) {
            case DRAW: act = ResourceManager.getString("UI_REPLAY_DRAW"); break;
            // A trailing "*" marks a discard that has tsumogiri set.
            case DISCARD: act = ResourceManager.getString("UI_REPLAY_DISCARD") + (e.tsumogiri ? "*" : ""); break;
            case RIICHI: act = ResourceManager.getString("UI_RIICHI"); break;
            case CHI: act = ResourceManager.getString("UI_CHI"); break;
            case PON: act = ResourceManager.getString("UI_PON"); break;
            case KAN: case ANKAN: case KAKAN: act = ResourceManager.getString("UI_KAN"); break;
            case TSUMO: act = ResourceManager.getString("UI_TSUMO"); break;
            case RON: act = ResourceManager.getString("UI_RON"); break;
            // Event types without a localized label fall back to their enum name in lower case.
            default: act = e.type.name().toLowerCase(); break;
        }
        return who + "  " + act + "  " + tname;
    }

    /** Refreshes all hands, rivers, and dora to the current state. */
    private void refreshPanels() {
        for (HandView hv : handPanels) hv.refresh();
        for (RiverPanel rv : riverPanels) rv.refresh();
        // Dora are redrawn from how many indicators the state reports as revealed at the cursor.
        if (state != null) showDora(state.revealedDoraCount());
    }

    /** Jumps to the given event position and stops playback. */
    private void seekTo(int cursor) {
        playing = false;
        playButton.setText(">");
        if (state == null) return;
        state.seekTo(cursor);
        refreshPanels();
        // As with stepBack, the info reflects the event before the new cursor, and is blank at 0.
        updateInfo((cursor > 0) ? state.eventAt(cursor - 1) : null);
    }

    @Override
    public void render(float delta) {
        if (playing && state != null) {
            // Playback stops by itself once the last event has been applied.
            if (!state.hasNext()) {
                playing = false;
                playButton.setText(">");
            } else {
                frameTimer += delta;
                // At most one event is applied per frame, even when a long frame covers several
                // intervals.
                if (frameTimer >= FRAME_STEP / SPEEDS[speedIndex]) {
                    frameTimer = 0f;
                    ReplayEvent applied = state.stepForward();
                    refreshPanels();
                    updateInfo(applied);
                }
            }
        }
        // Called last so the stage draws the panels already updated for this frame.
        super.render(delta);
    }
}
