/*
 * Shows per-seat popup windows announcing calls (chow, pung, kong and riichi), plus a wide win
 * banner. One panel per seat lives in a lazily built static array of four, which reset() discards.
 * Each announcement fills the panel's shared meldLabel and tileTable. showAnimated() then drops
 * any previous window, builds a fresh one around that same label and table, and runs a pop-in,
 * hold and fade-out sequence that ends by removing it. The window title and character image come
 * from the GameRecord player name id and the seat. showWinResult() builds its own window and
 * overlay and does not use the panel's window.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;
import app.mahjong.GameRecord;
import app.mahjong.ui.DoraTile;
import mahjong.Table2;
import mahjong.Tile;

public class SeatMeldPanel {

    /**
     * The most recently built window; it is replaced on every show.
     */
    private Window window;
    /**
     * Seat 0 to 3 indexes POSITIONS, the record's player list and the character sprite.
     */
    int seat;
    Label meldLabel;
    Table tileTable;

    //////////////////////////////////////////////////////////////////////////////////////////
    /////// Instance handling

    static final float[][] POSITIONS = {
            {288f, 320f}, {624f, 640f}, {288f, 1120f}, {144f, 640f}
    };
    /**
     * Stays null until the first getInstance() call, and reset() returns it to null.
     */
    private static SeatMeldPanel[] instances;

    private SeatMeldPanel(int seat)
    {
        this.meldLabel = new Label(ResourceManager.getString("UI_PUNG"), ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        this.tileTable = new Table();
        this.seat = seat;
        // Built at construction, so the record must already hold a player for this seat.
        this.window = buildWindow();
    }

    private Window buildWindow()
    {
        String playerKey = "UI_PLAYER_" + GameRecord.getInstance().getPlayers().get(seat).getNameId();
        Window win = new Window(ResourceManager.getString(playerKey), ResourceManager.skin);
        win.getTitleLabel().setAlignment(Align.center);
        win.setSize(384, 320);
        // A seat outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        float[] pos = POSITIONS[seat];
        win.setPosition(pos[0], pos[1]);
        win.setColor(1, 1, 1, 0.8f);
        Image image = new Image(ResourceManager.findSprite(ResourceManager.getCharacterSprite(seat, true)));
        image.setColor(1, 1, 1, 1);
        // The image and meldLabel share the first row, and tileTable spans both columns below
        // them.
        win.add(image).size(144);
        win.add(meldLabel).pad(10).row();
        win.add(tileTable).colspan(2).pad(10).row();
        return win;
    }

    /**
     * The first call builds all four panels at once; after that, each call returns the cached
     * panel for the seat.
     */
    public static SeatMeldPanel getInstance(int seat)
    {
        if (instances == null) {
            instances = new SeatMeldPanel[4];
            for (int i = 0; i < 4; ++i) {
                instances[i] = new SeatMeldPanel(i);
            }
        }
        return instances[seat];
    }

    /**
     * The next getInstance() call rebuilds all four panels, picking up whatever the record holds
     * then.
     */
    public static void reset()
    {
        instances = null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /////// Display meld panel

    public void showChow(Table root, Tile tileA, Tile tileB, Tile tileC)
    {
        tileTable.clearChildren();
        meldLabel.setText(ResourceManager.getString("UI_CHOW"));
        // Resets the scale that showRiichi may have set on this shared label.
        meldLabel.setFontScale(1f);

        // Shows three consecutive values from the lowest of the three, so argument order does not
        // matter; for example, values 7, 5 and 6 display 5, 6 and 7.
        int start = Math.min(Math.min(tileA.getValue(), tileB.getValue()), tileC.getValue());
        for (int i = 0 ; i < 3 ; ++i) {
            DoraTile tile = new DoraTile(Tile.fromValue(start+i));
            tileTable.add(tile);
        }

        show(root);
    }

    public void showKong(Table root, Tile tile)
    {
        tileTable.clearChildren();
        meldLabel.setText(ResourceManager.getString("UI_KONG"));
        meldLabel.setFontScale(1f);

        // A kong shows four copies of the same tile.
        for (int i = 0 ; i < 4 ; ++i) {
            DoraTile dora = new DoraTile(tile);
            tileTable.add(dora);
        }

        show(root);
    }

    public void showPung(Table root, Tile tile)
    {
        tileTable.clearChildren();
        meldLabel.setText(ResourceManager.getString("UI_PUNG"));
        meldLabel.setFontScale(1f);

        for (int i = 0 ; i < 3 ; ++i) {
            DoraTile dora = new DoraTile(tile);
            tileTable.add(dora);
        }

        show(root);
    }

    public void show(Table root)
    {
        showAnimated(root, false);
    }

    public void showAnimated(Table root, boolean accent)
    {
        // window is set in the constructor, so the previous window is removed every time.
        // clearActions stops its pending fade and removal.
        if (window != null) {
            // Cancel previous active panel
            window.clearActions();
            window.remove();
        }

        // Adding meldLabel and tileTable to the new window detaches them from the old one, since a
        // scene2d actor has only one parent.
        window = buildWindow();
        window.setColor(1, 1, 1, 0);
        window.setScale(accent ? 0.7f : 0.55f);
        root.addActor(window);

        float scale = accent ? 1.24f : 1.12f;
        // The sequence pops in over 0.12 s, settles over 0.08 s, holds about 1.95 s and fades over
        // 0.25 s, about 2.4 s in total before removing itself.
        window.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.fadeIn(0.12f),
                        Actions.scaleTo(scale, scale, 0.12f)
                ),
                Actions.scaleTo(1.0f, 1.0f, 0.08f),
                Actions.delay(1.9499999f),
                Actions.parallel(
                        Actions.fadeOut(0.25f),
                        Actions.scaleTo(0.9f, 0.9f, 0.25f)
                ),
                Actions.removeActor()
        ));
    }

    public void showRiichi(Table root, Tile discard)
    {
        tileTable.clearChildren();
        meldLabel.setText(ResourceManager.getString("UI_RIICHI"));
        // The larger 1.35 scale persists on the shared label until another show method sets it
        // back to 1.
        meldLabel.setFontScale(1.35f);

        Image starLeft = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        Image starRight = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        DoraTile dora = new DoraTile(discard);

        tileTable.add(starLeft).size(42).pad(5);
        tileTable.add(dora).pad(5);
        tileTable.add(starRight).size(42).pad(5);

        showAnimated(root, true);
    }

    /**
     * Uses neither the shared window nor the shared label and table, so a later showAnimated()
     * call does not cancel this banner.
     */
    public void showWinResult(final Table root, Tile pigTile, Table2 table)
    {
        String playerKey = "UI_PLAYER_" + GameRecord.getInstance().getPlayers().get(seat).getNameId();
        final Window win = new Window(ResourceManager.getString(playerKey), ResourceManager.skin);
        win.getTitleLabel().setAlignment(Align.center);
        win.setSize(960, 320);
        win.setPosition(0, 640);
        win.setColor(1, 1, 1, 1);
        // Shows the tsumo text when the seat's player reports isFromTable(), and the ron text
        // otherwise.
        String resultText = ResourceManager.getString(table.getPlayer(seat).isFromTable() ? "UI_Tsumo" : "UI_RON");
        Label resultLabel = new Label(resultText, ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        Table pigTileTable = new Table();

        resultLabel.setFontScale(2.4f);

        Image image = new Image(ResourceManager.findSprite(ResourceManager.getCharacterSprite(seat, false)));
        Image starLeft = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        Image starRight = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        win.add(image).size(144);
        win.add(starLeft).size(72).pad(10);
        win.add(resultLabel).pad(10);
        win.add(starRight).size(72).pad(10);
        win.add(pigTileTable).pad(10).row();

        pigTileTable.add(new DoraTile(pigTile)).expand().fill();

        // A black, 90% opaque image sized to fill root, placed behind the banner.
        final Image overlay = new Image(ResourceManager.skin.getRegion("white"));
        overlay.setColor(0, 0, 0, 0.9f);
        overlay.setFillParent(true);

        // The delay runs on root, so both actors appear 0.225 s after the call; the banner then
        // animates for 0.12 + 0.1 + 2.25 + 0.25, about 2.72 s.
        root.addAction(Actions.delay(0.22500001f,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        win.setColor(1, 1, 1, 0);
                        win.setScale(0.35f);
                        root.addActor(overlay);
                        root.addActor(win);
                        win.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.fadeIn(0.12f),
                                        Actions.scaleTo(1.22f, 1.22f, 0.12f)
                                ),
                                Actions.scaleTo(1.0f, 1.0f, 0.1f),
                                Actions.delay(2.25f),
                                Actions.parallel(
                                        Actions.fadeOut(0.25f),
                                        Actions.scaleTo(0.92f, 0.92f, 0.25f)
                                ),
                                Actions.removeActor()
                        ));
                    }
                })
        ));


        // Actions on an actor advance only while it is acting inside root, so this starts when the
        // overlay appears. It holds 0.5 s, fades to alpha 0.5 over 0.75 s, and is removed about
        // 1.25 s after appearing.
        overlay.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.alpha(0.50f, 0.75f),
                Actions.removeActor()
        ));
    }
}
