/*
 * Builds a scrollable review of the first round in a game replay. It shows the result headline, a
 * winning-hand panel for ron or tsumo, every seat's final hand with its called tiles, the GUI
 * player's discard statistics, and a list of analyzed discard mistakes. The constructor builds the
 * whole stage at once; if anything throws, a minimal screen with only a quit button replaces it.
 * The share button hides the button bar and raises a flag, and render consumes that flag after the
 * base render to capture and share a screenshot before showing the bar again.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.jpmahjong.replay.GameReplay;
import com.pelvivex.jpmahjong.replay.ReplayEvent;
import com.pelvivex.jpmahjong.replay.RoundReplay;
import com.pelvivex.jpmahjong.replay.RoundResult;

import java.util.ArrayList;
import java.util.Collections;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.TileState;
import mahjong.Tile;

public class ReviewScreen extends BaseScreen
{
    /**
     * Kept whole because the replay button hands it to ReplayScreen and the GUI seat index is read
     * from its header.
     */
    private final GameReplay gameReplay;
    /**
     * Only the first round is reviewed; null when the replay or its rounds list is null or empty,
     * which makes build show a lone "-" placeholder.
     */
    private final RoundReplay round;
    /**
     * Stored so render can make the bar visible again after a share capture, whether or not the
     * capture succeeded.
     */
    private Table buttonBar;
    /**
     * Set by the share click and cleared by the next render, so each click triggers exactly one
     * capture.
     */
    private boolean shareRequested;

    public ReviewScreen(GameReplay replay)
    {
        // The 960 width matches the fixed width given to the scroll pane in build.
        super(960, 1600);
        gameReplay = replay;
        round = (replay != null && replay.rounds != null
                && !replay.rounds.isEmpty()) ? replay.rounds.get(0) : null;
        // Any Throwable from build, such as a missing skin style or region, is logged and answered
        // with buildFallback, which clears the stage so half-built actors are dropped.
        try
        {
            build();
        }
        catch (Throwable t)
        {
            com.badlogic.gdx.Gdx.app.error("ReviewScreen", "build failed", t);
            buildFallback();
        }
    }

    private void build()
    {
        Image bg = new Image(ResourceManager.getRegion("white"));
        // A white region tinted dark green serves as the full-screen backdrop; buildFallback
        // repeats the same colour.
        bg.setColor(0.1f, 0.26f, 0.18f, 1f);
        bg.setFillParent(true);
        stage.addActor(bg);

        Table root = new Table();
        root.setFillParent(true);
        // Top alignment makes the title, scroll pane and buttons stack from the top edge instead
        // of centring vertically.
        root.top();
        stage.addActor(root);

        Label title = new Label(ResourceManager.getString("UI_REVIEW"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        title.setFontScale(0.9f);
        root.add(title).pad(24f, 0, 8f, 0).row();

        Table content = new Table();
        content.top();
        // All result sections need a result; a round without one gets only the placeholder.
        if (round != null && round.result != null)
        {
            RoundResult r = round.result;
            content.add(buildResultLabel(r)).pad(6f, 30f, 14f, 30f).expandX().fillX().row();
            // The win panel appears only for RON or TSUMO, so draws go straight to the final
            // hands.
            if (r.type == RoundResult.ResultType.RON || r.type == RoundResult.ResultType.TSUMO)
            {
                content.add(buildWinPanel(r)).expandX().fillX().pad(0, 30f, 14f, 30f).row();
            }
            content.add(defaultLabel(ResourceManager.getString("UI_REVIEW_FINAL")))
                    .left().pad(4f, 32f, 6f, 30f).expandX().fillX().row();
            // One row per entry of finalHands; a null array yields no rows, and buildPlayerRow
            // relies on the index staying inside this range.
            int seats = r.finalHands == null ? 0 : r.finalHands.length;
            for (int i = 0; i < seats; i++)
            {
                content.add(buildPlayerRow(i, r)).expandX().fillX().pad(0, 30f, 8f, 30f).row();
            }

            // 本局统计：GUI 玩家出牌数 / 摸切 / 立直 / 结果
            content.add(defaultLabel(ResourceManager.getString("UI_REVIEW_STATS")))
                    .left().pad(10f, 32f, 6f, 30f).expandX().fillX().row();
            // buildStatsTable reads round.events and round.result, which is safe here because this
            // branch already requires a non-null round.
            content.add(buildStatsTable()).expandX().fillX().pad(0, 30f, 14f, 30f).row();

            // 逐巡分析小结：GUI 玩家的明显失误
            if (hasAnalysis())
            {
                // Shown only when hasAnalysis finds an analyzed GUI-seat event, which also
                // guarantees round.events is non-null for buildMistakeTable's unguarded loop.
                content.add(defaultLabel(ResourceManager.getString("UI_REVIEW_ANALYSIS")))
                        .left().pad(10f, 32f, 6f, 30f).expandX().fillX().row();
                content.add(buildMistakeTable()).expandX().fillX().pad(0, 30f, 14f, 30f).row();
            }
        }
        else
        {
            content.add(new Label("-", ResourceManager.skin)).pad(40f).row();
        }

        ScrollPane scroll = new ScrollPane(content);
        // Horizontal scrolling is disabled so long rows are clipped to the 960 width while the
        // content still scrolls vertically.
        scroll.setScrollingDisabled(true, false);
        scroll.setFadeScrollBars(false);
        root.add(scroll).expand().fill().width(960f).row();

        Table buttons = new Table();
        TextButton replayBtn = new TextButton(ResourceManager.getString("UI_REPLAY"), ResourceManager.skin);
        replayBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent e, float x, float y)
            {
                ResourceManager.sounds.playClick();
                replaceScreen(new ReplayScreen(gameReplay));
            }
        });
        TextButton shareBtn = new TextButton(ResourceManager.getString("UI_SHARE"), ResourceManager.skin);
        shareBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent e, float x, float y)
            {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("review_share");
                // The bar is hidden so it is absent from the screenshot; the capture itself is
                // deferred to render instead of happening inside the click handler.
                buttonBar.setVisible(false);
                shareRequested = true;
            }
        });
        TextButton quitBtn = new TextButton(ResourceManager.getString("UI_Quit"), ResourceManager.skin);
        quitBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent e, float x, float y)
            {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });
        buttons.add(replayBtn).size(240, 96).pad(8);
        buttons.add(shareBtn).size(240, 96).pad(8);
        buttons.add(quitBtn).size(240, 96).pad(8);
        // Saved to the field only after all three buttons exist, so render's null check covers a
        // build that failed earlier.
        buttonBar = buttons;
        root.add(buttons).pad(8, 0, 18, 0).row();
    }

    private void buildFallback()
    {
        // Clearing first removes whatever build added before it threw, so the fallback never
        // overlaps a partial layout.
        stage.clear();
        Image bg = new Image(ResourceManager.getRegion("white"));
        bg.setColor(0.1f, 0.26f, 0.18f, 1f);
        bg.setFillParent(true);
        stage.addActor(bg);

        Table root = new Table();
        root.setFillParent(true);
        stage.addActor(root);

        root.add(new Label("-", ResourceManager.skin)).row();
        TextButton quitBtn = new TextButton(ResourceManager.getString("UI_Quit"), ResourceManager.skin);
        quitBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent e, float x, float y)
            {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });
        root.add(quitBtn).size(300, 100).pad(20);
    }

    /**
     * The headline reads, for example, "P2  <ron>  <- P1   <point>:8000". Any type other than RON
     * or TSUMO falls through to the draw text. Points are appended only for wins with a non-empty
     * pointText.
     */
    private Label buildResultLabel(RoundResult r)
    {
        StringBuilder sb = new StringBuilder();
        switch (r.type)
        {
            case RON:
                sb.append("P").append(r.winnerSeat).append("  ").append(ResourceManager.getString("UI_RON"));
                // A negative loserSeat means no discarder is known, so the arrow part is left out.
                if (r.loserSeat >= 0)
                {
                    sb.append("  <- P").append(r.loserSeat);
                }
                break;
            case TSUMO:
                sb.append("P").append(r.winnerSeat).append("  ").append(ResourceManager.getString("UI_TSUMO"));
                break;
            case EXHAUSTIVE_DRAW:
            default:
                sb.append(ResourceManager.getString("UI_DRAW"));
                break;
        }
        if (r.pointText != null && r.pointText.length() > 0
                && (r.type == RoundResult.ResultType.RON || r.type == RoundResult.ResultType.TSUMO))
        {
            sb.append("   ").append(ResourceManager.getString("POINT")).append(":").append(r.pointText);
        }
        Label label = new Label(sb.toString(), ResourceManager.skin.get("button", Label.LabelStyle.class));
        label.setFontScale(0.62f);
        label.setAlignment(Align.center);
        return label;
    }

    /**
     * The seat label gets "*" for the GUI player and then a win or a lose mark. The winner is
     * tested first, so a seat never gets both marks.
     */
    private Table buildPlayerRow(int seat, RoundResult r)
    {
        Table row = createBackground(0.04f, 0.18f, 0.12f, 0.78f);
        StringBuilder sb = new StringBuilder("P").append(seat);
        if (seat == gameReplay.header.guiPlayerIndex)
        {
            sb.append("*");
        }
        if (seat == r.winnerSeat)
        {
            sb.append(" ").append(ResourceManager.getString("UI_REVIEW_MARK_WIN"));
        }
        else if (seat == r.loserSeat)
        {
            sb.append(" ").append(ResourceManager.getString("UI_REVIEW_MARK_LOSE"));
        }
        Label label = new Label(sb.toString(), ResourceManager.skin.get("default", Label.LabelStyle.class));
        label.setFontScale(0.85f);
        row.add(label).width(90).left().pad(8);

        // Called tiles are optional: a null or too-short finalFuuro gives null, which
        // collectCalledTiles turns into an empty list.
        int[] fuuro = (r.finalFuuro != null && seat < r.finalFuuro.length) ? r.finalFuuro[seat] : null;
        row.add(buildHandRow(r.finalHands[seat], fuuro)).left().expandX().fillX().pad(6);
        return row;
    }

    /**
     * The tinted image is added as a plain child actor, not as a cell, so it fills the table
     * behind the cells without taking part in the layout.
     */
    private Table createBackground(float r, float g, float b, float a)
    {
        Table table = new Table();
        Image bg = new Image(ResourceManager.getRegion("white"));
        bg.setColor(r, g, b, a);
        bg.setFillParent(true);
        table.addActor(bg);
        return table;
    }

    private String shareText()
    {
        return ResourceManager.getString("UI_REVIEW_SHARE_TEXT") + "\n" + app.game.ShareUtil.getStoreUrl();
    }

    @Override
    public void render(float delta)
    {
        super.render(delta);
        if (shareRequested)
        {
            // The flag is cleared before the capture, so a failing capture is not retried on every
            // frame.
            shareRequested = false;
            try
            {
                com.badlogic.gdx.files.FileHandle f = app.game.ShareUtil.saveScreenshot("share/review.png");
                MahjongGame.shareImage(f.file().getAbsolutePath(), shareText());
            }
            catch (Throwable t)
            {
                com.badlogic.gdx.Gdx.app.error("ReviewScreen", "share capture failed", t);
            }
            // The bar is restored even after a failure, because the catch above swallows the
            // error.
            if (buttonBar != null)
            {
                buttonBar.setVisible(true);
            }
        }
    }

    /** 本局统计：出牌数、摸切、立直与结果，各项字体缩小。 */
    private Table buildStatsTable()
    {
        Table table = createBackground(0.04f, 0.18f, 0.12f, 0.82f);
        int gui = gameReplay.header.guiPlayerIndex;
        int discards = 0;
        int tsumogiri = 0;
        boolean riichi = false;
        // Only GUI-seat events count, and a null events list counts as empty. RIICHI events are
        // counted as discards too, and tsumogiri is tallied over both types. Example: 10 DISCARD
        // events with 3 tsumogiri plus one tsumogiri RIICHI give "11" discards, "4 / 11" tsumogiri
        // and riichi yes.
        for (ReplayEvent e : round.events != null ? round.events : Collections.<ReplayEvent>emptyList())
        {
            if (e == null || e.seat != gui)
            {
                continue;
            }
            if (e.type == ReplayEvent.EventType.DISCARD || e.type == ReplayEvent.EventType.RIICHI)
            {
                discards++;
                if (e.tsumogiri)
                {
                    tsumogiri++;
                }
            }
            if (e.type == ReplayEvent.EventType.RIICHI)
            {
                riichi = true;
            }
        }
        // Checked in order: GUI seat won, then GUI seat dealt in, then exhaustive draw. Any other
        // case, such as another seat's win that did not involve the GUI player, or a missing
        // result, leaves "-".
        String outcome = "-";
        RoundResult r = round.result;
        if (r != null)
        {
            if (r.winnerSeat == gui)
            {
                outcome = ResourceManager.getString("UI_REVIEW_WON");
            }
            else if (r.loserSeat == gui)
            {
                outcome = ResourceManager.getString("UI_REVIEW_DEALIN");
            }
            else if (r.type == RoundResult.ResultType.EXHAUSTIVE_DRAW)
            {
                outcome = ResourceManager.getString("UI_DRAW");
            }
        }
        String yes = ResourceManager.getString("UI_YES");
        String no = ResourceManager.getString("UI_NO");
        table.add(scaledLabel(ResourceManager.getString("UI_REVIEW_DISCARDS") + ": " + discards))
                .left().pad(6, 16, 2, 16).expandX().fillX().row();
        table.add(scaledLabel(ResourceManager.getString("UI_REVIEW_TSUMOGIRI") + ": " + tsumogiri + " / " + discards))
                .left().pad(2, 16, 2, 16).expandX().fillX().row();
        table.add(scaledLabel(ResourceManager.getString("UI_REVIEW_RIICHI") + ": " + (riichi ? yes : no)))
                .left().pad(2, 16, 2, 16).expandX().fillX().row();
        table.add(scaledLabel(ResourceManager.getString("UI_REVIEW_OUTCOME") + ": " + outcome))
                .left().pad(2, 16, 8, 16).expandX().fillX().row();
        return table;
    }

    /** 逐巡分析小结：列出 GUI 玩家的明显失误项（退后 or 放过更优解）。 */
    private Table buildMistakeTable()
    {
        Table table = createBackground(0.04f, 0.18f, 0.12f, 0.82f);
        int gui = gameReplay.header.guiPlayerIndex;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>();
        int clear = 0;
        int subopt = 0;
        // turn counts every GUI discard or riichi, analyzed or not, so the "T" numbers keep the
        // real turn index even when some turns lack analysis.
        int turn = 0;
        for (ReplayEvent e : round.events)
        {
            if (e == null || e.seat != gui)
            {
                continue;
            }
            if (e.type != ReplayEvent.EventType.DISCARD && e.type != ReplayEvent.EventType.RIICHI)
            {
                continue;
            }
            turn++;
            if (!e.analyzed)
            {
                continue;
            }
            // A regression means shanten rose after the discard. A suboptimal pick means shanten
            // stayed the same, a recommendation exists and ukeire fell short of the best; a rising
            // shanten is never also listed as suboptimal.
            boolean regress = e.shantenAfter > e.shantenBefore;
            boolean skip = !regress && e.recommendedTile >= 0 && e.shantenAfter == e.shantenBefore
                    && e.ukeire < e.ukeireBest;
            if (!regress && !skip)
            {
                continue;
            }
            if (regress)
            {
                clear++;
            }
            else
            {
                subopt++;
            }
            String tag = regress ? ResourceManager.getString("UI_REVIEW_MISTAKE")
                    : ResourceManager.getString("UI_REVIEW_SUBOPT");
            String betterTile = e.recommendedTile >= 0 ? tileName(e.recommendedTile) : "-";
            StringBuilder sb = new StringBuilder();
            // Example: turn 5, shanten unchanged at 1, recommended tile 15 and ukeire 12 of a best
            // 20 give "T5  <subopt>:  <tile> -> 5p   <ukeire> 12/20". A regression from 1 to 2
            // also appends "   2<-1".
            sb.append("T").append(turn).append("  ").append(tag).append(":  ")
                    .append(tileName(e.tile)).append(" -> ").append(betterTile)
                    .append("   ").append(ResourceManager.getString("UI_REVIEW_UKEIRE"))
                    .append(" ").append(e.ukeire).append("/").append(e.ukeireBest);
            if (regress)
            {
                sb.append("   ").append(e.shantenAfter).append("<-").append(e.shantenBefore);
            }
            items.add(sb.toString());
        }
        // With no findings the header shows the no-mistake text; otherwise it shows both counts,
        // for example "<mistake> 2    <subopt> 1".
        String head = (clear == 0 && subopt == 0) ? ResourceManager.getString("UI_REVIEW_NO_MISTAKE")
                : (ResourceManager.getString("UI_REVIEW_MISTAKE") + " " + clear
                        + "    " + ResourceManager.getString("UI_REVIEW_SUBOPT") + " " + subopt);
        table.add(scaledLabel(head)).left().pad(6, 16, 4, 16).expandX().fillX().row();
        for (String item : items)
        {
            table.add(scaledLabel(item)).left().pad(2, 16, 2, 16).expandX().fillX().row();
        }
        // An empty padded cell gives the table a little bottom spacing when only the header line
        // is present.
        if (items.isEmpty())
        {
            table.add().pad(0, 0, 4, 0).row();
        }
        return table;
    }

    /**
     * Returns true as soon as any GUI-seat event carries analysis. This gates the whole analysis
     * section, including the case where events exist but none were analyzed.
     */
    private boolean hasAnalysis()
    {
        if (round == null || round.events == null)
        {
            return false;
        }
        int gui = gameReplay.header.guiPlayerIndex;
        for (ReplayEvent e : round.events)
        {
            if (e != null && e.seat == gui && e.analyzed)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids are split as tens and units: tens 0, 10 and 20 with units 1 to 9 become "m", "p" and "s"
     * names, so 15 gives "5p" and 27 gives "7s". Every other valid id uses the resource label, or
     * the enum name if the label is empty, and an id with no Tile gives "?".
     */
    private static String tileName(int id)
    {
        mahjong.Tile t = mahjong.Tile.fromValue(id);
        if (t == null)
        {
            return "?";
        }
        int suit = (id / 10) * 10;
        int n = id - suit;
        if (suit == 0 && n >= 1 && n <= 9)
        {
            return n + "m";
        }
        if (suit == 10 && n >= 1 && n <= 9)
        {
            return n + "p";
        }
        if (suit == 20 && n >= 1 && n <= 9)
        {
            return n + "s";
        }
        String label = ResourceManager.getTileLabel(t);
        return label != null && !label.isEmpty() ? label : t.name();
    }

    /**
     * Keeps a missing pointText from showing up as the text "null" in the facts row.
     */
    private static String orEmpty(String s)
    {
        return s == null ? "" : s;
    }

    private Label scaledLabel(String text)
    {
        Label label = new Label(text, ResourceManager.skin.get("default", Label.LabelStyle.class));
        label.setFontScale(0.9f);
        return label;
    }

    /**
     * hand is a count array indexed by tile id, so hand[15] == 2 draws two copies of tile 15.
     * Called tiles follow after a 24-pixel gap.
     */
    private Actor buildHandRow(int[] hand, int[] fuuro)
    {
        Table row = new Table();
        row.left().bottom();

        if (hand != null)
        {
            for (int id = 0; id < hand.length; id++)
            {
                for (int i = 0; i < hand[id]; i++)
                {
                    Tile t = Tile.fromValue(id);
                    if (t != null)
                    {
                        row.add(new DoraTile(t, TileState.X_STAND_OPEN, false)).size(60, 100);
                    }
                }
            }
        }

        ArrayList<Tile> calls = collectCalledTiles(fuuro);
        if (!calls.isEmpty())
        {
            row.add().width(24);
            for (Tile tile : calls)
            {
                row.add(new DoraTile(tile, TileState.X_STAND_OPEN, false)).size(60, 100);
            }
        }

        // Scaling with a transform does not change the layout size. The row is therefore packed at
        // full size and the container is given the scaled size, for example 14 tiles at 60 wide
        // give 840, which becomes 537.6, so the parent allots the space the tiles really take.
        row.pack();
        row.setTransform(true);
        row.setOrigin(com.badlogic.gdx.utils.Align.left | com.badlogic.gdx.utils.Align.bottom);
        row.setScale(0.64f);
        Container<Table> container = new Container<Table>(row);
        container.fill(false);
        container.align(com.badlogic.gdx.utils.Align.left | com.badlogic.gdx.utils.Align.bottom);
        container.size(row.getWidth() * 0.64f, row.getHeight() * 0.64f);
        return container;
    }

    private Table buildWinPanel(RoundResult r)
    {
        Table panel = createBackground(0.95f, 0.86f, 0.62f, 0.92f);
        panel.add(new Label(ResourceManager.getString("UI_REVIEW_WIN_HAND"),
                ResourceManager.skin.get("dark-green-small", com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle.class)))
                .left().pad(12, 16, 4, 16).expandX().fillX().row();

        // The winner's hand is drawn only when winnerSeat is a valid index into finalHands;
        // otherwise the panel shows just its heading, yaku and facts.
        if (r.winnerSeat >= 0 && r.finalHands != null && r.winnerSeat < r.finalHands.length)
        {
            int[] hand = r.finalHands[r.winnerSeat];
            int[] fuuro = r.finalFuuro != null && r.winnerSeat < r.finalFuuro.length ? r.finalFuuro[r.winnerSeat] : null;
            panel.add(buildHandRow(hand, fuuro)).left().pad(0, 16, 8, 16).expandX().fillX().row();
        }

        if (r.yakuNames != null)
        {
            Table yakuTable = new Table();
            for (String yaku : r.yakuNames)
            {
                Label l = new Label(yaku, ResourceManager.skin.get("dark-green-small", com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle.class));
                l.setFontScale(0.9f);
                yakuTable.add(l).left().pad(2, 16, 2, 16).expandX().fillX().row();
            }
            panel.add(yakuTable).left().expandX().fillX().row();
        }

        // Han, fu and points sit in one row of expanding cells so the three values spread evenly
        // across the panel.
        Table factsTable = new Table();
        factsTable.add(darkGreenLabel(ResourceManager.getString("HAN") + ":" + r.han)).pad(8).expandX();
        factsTable.add(darkGreenLabel(ResourceManager.getString("FU") + ":" + r.fu)).pad(8).expandX();
        factsTable.add(darkGreenLabel(ResourceManager.getString("POINT") + ":" + orEmpty(r.pointText))).pad(8).expandX();
        panel.add(factsTable).expandX().fillX().pad(2, 8, 10, 8).row();
        return panel;
    }

    private Label darkGreenLabel(String text)
    {
        return new Label(text, ResourceManager.skin.get("dark-green-small", com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle.class));
    }

    private Label defaultLabel(String text)
    {
        return new Label(text, ResourceManager.skin.get("default", com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle.class));
    }

    /**
     * fuuro is read as consecutive groups of four ints, and only the first two ints of each group
     * are used: a type and a first tile id. Type 0 is skipped, type 2 adds three consecutive ids,
     * type 1 adds three copies and any other non-zero type adds four copies. Leftover ints after
     * the last full group are ignored. Example: [2, 12, 0, 0] yields tiles 12, 13 and 14.
     */
    private ArrayList<Tile> collectCalledTiles(int[] fuuro)
    {
        ArrayList<Tile> tiles = new ArrayList<Tile>();
        if (fuuro == null)
        {
            return tiles;
        }
        int groupCount = fuuro.length / 4;
        for (int i = 0; i < groupCount; i++)
        {
            int base = i * 4;
            int type = fuuro[base];
            if (type == 0)
            {
                continue;
            }
            int first = fuuro[base + 1];
            if (type == 2)
            {
                addTile(tiles, first);
                addTile(tiles, first + 1);
                addTile(tiles, first + 2);
            }
            else if (type == 1)
            {
                addTile(tiles, first);
                addTile(tiles, first);
                addTile(tiles, first);
            }
            else
            {
                addTile(tiles, first);
                addTile(tiles, first);
                addTile(tiles, first);
                addTile(tiles, first);
            }
        }
        return tiles;
    }

    /**
     * Ids with no matching Tile are dropped silently, so an out-of-range run such as first + 2
     * shortens the group instead of throwing.
     */
    private void addTile(ArrayList<Tile> tiles, int id)
    {
        Tile tile = Tile.fromValue(id);
        if (tile != null)
        {
            tiles.add(tile);
        }
    }
}
