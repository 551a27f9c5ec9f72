/*
 * Builds a hand-entry screen on a 960 by 1600 virtual stage and turns its inputs into settings on
 * player 0 of a mahjong model. A mode row picks what a TilePicker tap does: add a hand tile, add
 * one of several meld kinds, or add a dora. A null tile undoes the last entry for that mode. Wind
 * rows and three select boxes hold the round settings. Calculate checks that the hand is full,
 * writes every setting onto the player and hands the same model to a ResultScreen. Back pops this
 * screen.
 */
package app.screen;

import app.game.PlatformServices;
import app.game.ResourceManager;
import app.game.ScreenStackGame;
import app.mahjong.ui.DoraPanel;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.HandTable;
import app.mahjong.ui.SelectableRow;
import app.mahjong.ui.Side;
import app.mahjong.ui.TilePicker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;
import mahjong.Tile;

public class CalculatorScreen extends BaseScreen {
    /**
     * The selected index, 0 to 5, picks the picker action, in the order the buttons are passed to
     * the row.
     */
    private SelectableRow tileRow;
    private DoraPanel doraPanel;
    /**
     * Index 0 to 3 follows createWindSelector's order: east, south, west, north.
     */
    private SelectableRow prevalentWind;
    private SelectableRow seatWind;
    /**
     * Index 0 means the player's fromTable flag is set true when calculating.
     */
    private SelectBox winModeBox;
    private SelectBox riichiBox;
    private SelectBox specialBox;
    private static final Color TITLE_COLOR = new Color(1f, 0.85f, 0.4f, 1f);
    private static final Color OVERLAY_COLOR = new Color(0f, 0f, 0f, 0.3f);

    public CalculatorScreen() {
        // Portrait virtual size. Every layout number below is in these units, stretched to the
        // window.
        super(960, 1600);
        final Table root = new Table();
        root.setFillParent(true);
        stage.addActor(root);
        // The solid green base comes first, then the nine-patch over it. Both are loose actors,
        // not cells, so they fill the root without taking a row, and the later one draws on top.
        Image img = new Image(ResourceManager.getRegion("white"));
        img.setColor(0.12890625f, 0.46484375f, 0.0f, 1f);
        img.setFillParent(true);
        root.addActor(img);
        Widget bg = new Image(ResourceManager.skin.getPatch("bg"));
        bg.setFillParent(true);
        root.addActor(bg);
        // One model lives as long as the screen. reset and clearSource run only here, so later
        // calculations reuse and overwrite this state.
        final Table2 model = new Table2(1);
        final Player player = model.getPlayer(0);
        player.reset();
        model.getDeadWall().clearSource();
        // Title
        {
            Label.LabelStyle titleStyle = ResourceManager.skin.get("button", Label.LabelStyle.class);
            Label title = new Label(ResourceManager.getString("UI_CALC_TITLE"), titleStyle);
            title.setColor(TITLE_COLOR);
            title.setAlignment(Align.center);
            root.add(title).expandX().fillX().pad(18.0f, 30.0f, 4.0f, 30.0f).row();
        }
        // Section 1: Hand
        final HandTable handTable = new HandTable(player, Side.BOTTOM);
        root.add(wrapInStack(handTable)).pad(10.0F, 24.0F, 10.0F, 24.0F).expandX().fillX().row();
        // Button row
        {
            TextButton inHandBtn = new TextButton(ResourceManager.getString("UI_CALC_INHAND"), ResourceManager.skin);
            TextButton ponBtn = new TextButton(ResourceManager.getString("UI_PON"), ResourceManager.skin);
            TextButton minKanBtn = new TextButton(ResourceManager.getString("UI_KAN"), ResourceManager.skin);
            TextButton chiBtn = new TextButton(ResourceManager.getString("UI_CHI"), ResourceManager.skin);
            TextButton ankanBtn = new TextButton(ResourceManager.getString("UI_CALC_ANKAN"), ResourceManager.skin);
            TextButton doraBtn = new TextButton(ResourceManager.getString("UI_CALC_DORA"), ResourceManager.skin);
            final TextButton[] allBtns = {inHandBtn, ponBtn, minKanBtn, ankanBtn, chiBtn, doraBtn};
            // The font is scaled to 0.7 without wrapping so each label stays on one line inside
            // its button.
            for (TextButton btn : allBtns) {
                btn.getLabel().setFontScale(0.7f);
                btn.getLabel().setWrap(false);
            }
            // The argument order fixes the row indices: inHand 0, pon 1, minKan 2, ankan 3, chi 4,
            // dora 5. The picker listener switches on these, and they differ from the creation
            // order.
            this.tileRow = new SelectableRow(144.0F, 80.0F, 5.0F, inHandBtn, ponBtn, minKanBtn, ankanBtn, chiBtn, doraBtn);
            root.add(tileRow).pad(4.0f, 16.0f, 8.0f, 16.0f).expandX().fillX().row();
        }
        // Tile picker
        final TilePicker picker = new TilePicker();
        // This is the only row that expands and fills vertically, so the picker takes whatever
        // height the other rows leave.
        root.add(picker).expand().fill().row();
        // Section 2: Dora + Parameters (inside a card)
        {
            Table section2 = new Table();
            // Dora panel
            this.doraPanel = new DoraPanel(model);
            {
                Label doraLabel = createLabel("UI_CALC_DORA");
                Table doraSection = new Table();
                doraSection.add(doraLabel).row();
                doraSection.add(this.doraPanel).row();
                section2.add(doraSection).pad(20.0f).expand().fill();
            }
            // Wind selectors
            {
                Label prevalentLabel = createLabel("UI_CALC_PREVALENT");
                Label seatLabel = createLabel("UI_CALC_SEAT");
                this.prevalentWind = createWindSelector();
                this.seatWind = createWindSelector();
                Table windSection = new Table();
                windSection.add(prevalentLabel).row();
                windSection.add(this.prevalentWind).row();
                windSection.add(seatLabel).row();
                windSection.add(this.seatWind).row();
                section2.add(windSection).pad(20.0f).expand().fill();
            }
            // Selectors
            {
                Label winModeLabel = createLabel("UI_CALC_WINMODE");
                this.winModeBox = new SelectBox(ResourceManager.skin);
                this.winModeBox.setItems(new String[]{ResourceManager.getString("UI_Tsumo"), ResourceManager.getString("UI_RON")});
                Label modeLabel = createLabel("UI_CALC_RIICHIMODE");
                this.riichiBox = new SelectBox(ResourceManager.skin);
                this.riichiBox.setItems(new String[]{ResourceManager.getString("UI_CALC_NORIICHI"), ResourceManager.getString("UI_RIICHI"), ResourceManager.getString("UI_CALC_DOUBLERIICHI"), ResourceManager.getString("UI_CALC_IPPATSU")});
                Label specialLabel = createLabel("UI_CALC_SPECIAL");
                this.specialBox = new SelectBox(ResourceManager.skin);
                this.specialBox.setItems(new String[]{ResourceManager.getString("UI_CALC_SP_NONE"), ResourceManager.getString("UI_CALC_SP_CHANKAN"), ResourceManager.getString("UI_CALC_SP_RINSHAN"), ResourceManager.getString("UI_CALC_SP_HAITEI")});
                Table selectorTable = new Table();
                selectorTable.add(winModeLabel).pad(0.0f, 10.0f, 0.0f, 10.0f).row();
                selectorTable.add(this.winModeBox).size(210.0f, 55.0f).pad(10.0f, 0.0f, 10.0f, 0.0f).row();
                // Empty 150 by 5 cells act as spacers between the label and box pairs.
                selectorTable.add().size(150.0f, 5.0f).row();
                selectorTable.add(modeLabel).pad(10.0f, 10.0f, 0.0f, 10.0f).row();
                selectorTable.add(this.riichiBox).size(210.0f, 55.0f).pad(10.0f, 0.0f, 10.0f, 0.0f).row();
                selectorTable.add().size(150.0f, 5.0f).row();
                selectorTable.add(specialLabel).pad(10.0f, 10.0f, 0.0f, 10.0f).row();
                selectorTable.add(this.specialBox).size(210.0f, 55.0f).pad(10.0f, 0.0f, 10.0f, 0.0f).row();
                // The dora, wind and selector tables sit side by side in one row of section2; only
                // this third add ends that row.
                section2.add(selectorTable).expand().fill().row();
            }
            root.add(wrapInStack(section2)).pad(10.0F, 24.0F, 10.0F, 24.0F).expandX().fillX().row();
        }
        // Action buttons
        final TextButton calculateBtn = new TextButton(ResourceManager.getString("UI_Calculate"), ResourceManager.skin);
        final TextButton backBtn = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        {
            Table buttonTable = new Table();
            buttonTable.add(calculateBtn).size(360.0f, 90.0f).expand().pad(15.0f);
            buttonTable.add(backBtn).size(360.0f, 90.0f).expand().pad(15.0f);
            root.add(buttonTable).expandX().fillX().row();
        }
        calculateBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // A full hand is required. Otherwise a message panel is built on each click and
                // the model is left untouched.
                if (!handTable.isFull()) {
                    final Table errDialog = new Table();
                    Image overlay = new Image(ResourceManager.getRegion("white"));
                    overlay.setColor(0.08f, 0.22f, 0.14f, 0.97f);
                    overlay.setFillParent(true);
                    errDialog.addActor(overlay);
                    Label errMsg = new Label(ResourceManager.getString("UI_CALC_NEED14"), ResourceManager.skin);
                    errMsg.setWrap(true);
                    errMsg.setAlignment(Align.center);
                    TextButton okBtn = new TextButton(ResourceManager.getString("UI_OK"), ResourceManager.skin);
                    errDialog.add(errMsg).expand().fill().pad(20.0f).row();
                    errDialog.add(okBtn).size(180.0f, 75.0f).padBottom(15.0f);
                    // The panel spans the middle 80% of the width and runs from 40% to 70% of the
                    // height. On 960 by 1600 that is x 96, y 640, size 768 by 480.
                    errDialog.setBounds(CalculatorScreen.this.stage.getWidth() * 0.1f, CalculatorScreen.this.stage.getHeight() * 0.4f, CalculatorScreen.this.stage.getWidth() * 0.8f, CalculatorScreen.this.stage.getHeight() * 0.3f);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event2, float x2, float y2) {
                            errDialog.remove();
                        }
                    });
                    // Added as a free actor on root, so it floats over the layout rather than
                    // taking a cell. OK removes it.
                    root.addActor(errDialog);
                    return;
                }
                // RuleManager is a process-wide singleton, so it is reset before each calculation.
                RuleManager.getInstance().reset();
                Gdx.app.log("agari", "" + handTable.getSelectedTile().getValue());
                // The winning tile is the hand table's selected tile, stored by value.
                player.setCurrentTile(handTable.getSelectedTile().getValue());
                // Index 0 to 3 maps to east, south, west, north, matching createWindSelector. Any
                // other index leaves the round wind from an earlier calculation.
                switch (prevalentWind.getSelectedIndex()) {
                    case 0:
                        player.setRoundWind(Tile.wind_east.getValue());
                        break;
                    case 1:
                        player.setRoundWind(Tile.wind_south.getValue());
                        break;
                    case 2:
                        player.setRoundWind(Tile.wind_west.getValue());
                        break;
                    case 3:
                        player.setRoundWind(Tile.wind_north.getValue());
                        break;
                }
                // Same mapping as the round wind above.
                switch (seatWind.getSelectedIndex()) {
                    case 0:
                        player.setSeatWind(Tile.wind_east.getValue());
                        break;
                    case 1:
                        player.setSeatWind(Tile.wind_south.getValue());
                        break;
                    case 2:
                        player.setSeatWind(Tile.wind_west.getValue());
                        break;
                    case 3:
                        player.setSeatWind(Tile.wind_north.getValue());
                        break;
                }
                // Every case sets all three flags. At most one is true, and nothing carries over
                // from a previous calculation.
                switch (specialBox.getSelectedIndex()) {
                    case 0:
                        player.setChankan(false);
                        player.setKanDrawn(false);
                        player.setLastTile(false);
                        break;
                    case 1:
                        player.setChankan(true);
                        player.setKanDrawn(false);
                        player.setLastTile(false);
                        break;
                    case 2:
                        player.setChankan(false);
                        player.setKanDrawn(true);
                        player.setLastTile(false);
                        break;
                    case 3:
                        player.setChankan(false);
                        player.setKanDrawn(false);
                        player.setLastTile(true);
                        break;
                }
                // The dead wall, emptied once by clearSource in the constructor, is loaded on
                // every calculation before the result screen is built.
                model.getDeadWall().load();
                // Index 0 clears all three flags. Indices 1 to 3 set riichiYaku and at most one of
                // the other two.
                switch (riichiBox.getSelectedIndex()) {
                    case 0:
                        player.setRiichiYaku(false);
                        player.setDoubleRiichi(false);
                        player.setIppatsu(false);
                        break;
                    case 1:
                        player.setRiichiYaku(true);
                        player.setDoubleRiichi(false);
                        player.setIppatsu(false);
                        break;
                    case 2:
                        player.setRiichiYaku(true);
                        player.setDoubleRiichi(true);
                        player.setIppatsu(false);
                        break;
                    case 3:
                        player.setRiichiYaku(true);
                        player.setDoubleRiichi(false);
                        player.setIppatsu(true);
                        break;
                }
                // Index 0, the first listed item, sets fromTable true. Every other index sets it
                // false.
                player.setFromTable(winModeBox.getSelectedIndex() == 0);
                // ResultScreen gets this same model instance, so it sees the settings just
                // written. The call acts only while this screen is current.
                CalculatorScreen.this.replaceScreen(new ResultScreen(model, 0));
                // The platform may be null, in which case analytics are skipped.
                PlatformServices services = ScreenStackGame.instance.getPlatform();
                if (services != null) {
                    services.logEvent("calculate");
                }
            }
        });
        backBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                CalculatorScreen.this.popScreen();
            }
        });
        picker.setListener(new TilePicker.TileSelectListener() {
            @Override
            public void onTileSelected(Tile tile) {
                // In every mode a null tile removes instead of adding. An index outside 0 to 5
                // does nothing.
                switch (tileRow.getSelectedIndex()) {
                    case 0:
                        if (tile != null) {
                            handTable.addTile(tile);
                            return;
                        } else {
                            handTable.removeLastTile();
                            return;
                        }
                    case 1:
                        if (tile != null) {
                            // The second addMeld argument depends on the mode: the pon mode passes
                            // 1, minKan 4, ankan 3 and chi 2.
                            handTable.addMeld(tile, 1);
                            return;
                        } else {
                            handTable.removeMeld();
                            return;
                        }
                    case 2:
                        if (tile != null) {
                            handTable.addMeld(tile, 4);
                            return;
                        } else {
                            handTable.removeMeld();
                            return;
                        }
                    case 3:
                        if (tile != null) {
                            handTable.addMeld(tile, 3);
                            return;
                        } else {
                            handTable.removeMeld();
                            return;
                        }
                    case 4:
                        if (tile != null) {
                            int value = tile.getValue();
                            // Chi is accepted only when the value's last digit is at most 7 and
                            // its tens part at most 2. For example, 17 gives num 7 and suit 1 and
                            // is added, while 18 (num 8) or 31 (suit 3) is ignored with no
                            // feedback.
                            int num = value % 10;
                            int suit = value / 10;
                            if (num <= 7 && suit <= 2) {
                                handTable.addMeld(tile, 2);
                                return;
                            }
                            return;
                        }
                        // A null tile in chi mode still removes the last meld.
                        handTable.removeMeld();
                        return;
                    case 5:
                        if (tile != null) {
                            doraPanel.addDora(tile);
                            return;
                        } else {
                            doraPanel.removeDora();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
        // Unlike logEvent in calculate, this user property is set once, when the screen is built.
        PlatformServices services = ScreenStackGame.instance.getPlatform();
        if (services != null) {
            services.setUserProperty("calculate");
        }
    }

    private SelectableRow createWindSelector() {
        DoraTile east = new DoraTile(Tile.wind_east);
        DoraTile south = new DoraTile(Tile.wind_south);
        DoraTile west = new DoraTile(Tile.wind_west);
        DoraTile north = new DoraTile(Tile.wind_north);
        // This tile order is what the index switches in the calculate handler rely on.
        return new SelectableRow(60.0F, 100.0F, 0.0f, east, south, west, north);
    }

    private Label createLabel(String key) {
        Label label = new Label(ResourceManager.getString(key), ResourceManager.skin);
        label.setColor(TITLE_COLOR);
        return label;
    }

    /**
     * Stack gives both children the same bounds, so the translucent overlay becomes a card behind
     * the content, which is padded by 10.
     */
    private Stack wrapInStack(Actor content) {
        Image overlay = new Image(ResourceManager.getRegion("white"));
        overlay.setColor(OVERLAY_COLOR);
        Table padded = new Table();
        padded.add(content).expand().pad(10.0f);
        Stack stack = new Stack();
        stack.add(overlay);
        stack.add(padded);
        return stack;
    }
}
