/*
 * Shows the action buttons that a list of PlayerAction options allows, and reports each click to
 * an ActionListener. showOptions stores the claimed or drawn tile, the fromTable flag and the
 * options. It then calls updateButtons, which queues buttons with addButton, and endRow, which
 * lays them out in one row. For a tile that did not come from the table, showOptions also attaches
 * the shared ChowOptionsPanel to the panel's grandparent group. In riichi with no win offered,
 * updateButtons calls onTsumo or onPassTurn on its own instead of waiting for a click.
 */
package app.mahjong.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.ResourceManager;
import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.Tile;

import java.util.ArrayList;
import java.util.HashSet;

public class ActionPanel extends Table {

    /**
     * Most methods are called from a button handler. onWinPrompt, onTsumo and onPassTurn are
     * called from updateButtons while a row is being rebuilt.
     */
    public interface ActionListener {
        void onWinPrompt();
        void onTsumo();
        void onDraw();
        void onRon(Tile selectedTile);
        /**
         * Receives the parameters of every TING action in the options, joined into one list.
         */
        void onTing(ArrayList<Tile> tiles);
        void onCancel();
        void onPon(Tile selectedTile);
        /**
         * isClosed receives the panel's fromTable flag unchanged.
         */
        void onKong(Tile selectedTile, boolean isClosed);
        /**
         * option1 and option2 are the two tiles of the chosen chow pair.
         */
        void onChow(Tile option1, Tile option2, Tile selectedTile);
        void onSkip();
        void onPassTurn();
    }

    private ActionListener listener;
    /**
     * Created once and reused; showOptions attaches it, and the pon, chow, kong and cancel
     * handlers detach it.
     */
    private ChowOptionsPanel optionsPanel;

    TextButton ronButton, riichiButton, ponButton, chowButton, kongButton, cancelButton, skipButton,drawButton;
    private Tile selectedTile;

    /**
     * When true, the win button reads Tsumo, the cancel button reads Discard, and the chow panel
     * is not attached.
     */
    private boolean fromTable;
    /** Buttons and widths queued for the next row; laid out by [endRow]. */
    private final java.util.ArrayList pendingButtons = new java.util.ArrayList();
    /**
     * Each entry is a Float at the same index as its button in pendingButtons.
     */
    private final java.util.ArrayList pendingWidths = new java.util.ArrayList();
    /** Default width (px) of each action button. */
    final float buttonWidth = 240f;
    /**
     * Options from the last showOptions call; the riichi, chow and skip handlers read them when
     * clicked.
     */
    private ArrayList options;
    /**
     * Action types present in the last options, with duplicates collapsed; showOptions reads it
     * after updateButtons has filled it.
     */
    HashSet availableActions = new HashSet();
    /**
     * checkRiichi can only set this to true; only setInRiichi clears it.
     */
    private boolean inRiichi=false;
    /**
     * Until showOptions runs, the row holds the six main buttons in a fixed order.
     */
    public ActionPanel() {
        optionsPanel = new ChowOptionsPanel();
        optionsPanel.setFillParent(true);
        ronButton = new TextButton(ResourceManager.getString("UI_RON"), ResourceManager.skin);
        riichiButton = new TextButton(ResourceManager.getString("UI_RIICHI"), ResourceManager.skin);
        ponButton = new TextButton(ResourceManager.getString("UI_PUNG"), ResourceManager.skin);
        chowButton = new TextButton(ResourceManager.getString("UI_CHOW"), ResourceManager.skin);
        kongButton = new TextButton(ResourceManager.getString("UI_KONG"), ResourceManager.skin);
        cancelButton = new TextButton(ResourceManager.getString("UI_CANCEL"), ResourceManager.skin);
        skipButton = new TextButton("x",ResourceManager.skin);
        drawButton = new TextButton(ResourceManager.getString("UI_DRAW"),ResourceManager.skin);

        clearButtons();
        addButton(ronButton, buttonWidth);
        addButton(riichiButton, buttonWidth);
        addButton(ponButton, buttonWidth);
        addButton(chowButton, buttonWidth);
        addButton(kongButton, buttonWidth);
        addButton(cancelButton, buttonWidth);
        // At this point the panel has no stage and usually zero width, so available is 0 - 6*20 =
        // -120 and the scale stays 1.
        endRow();
        drawButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.onDraw();
            }
        });

        ronButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.onRon(selectedTile);
            }
        });

        riichiButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The row is replaced by skip and discard before the ting tiles are reported, so
                // onTing sees the new row already in place.
                showSkipAndDiscard();
                ArrayList tingtiles = new ArrayList();
                for(Object o :options){
                    PlayerAction p = (PlayerAction)o;
                    if(p.getOption()== ActionType.TING) tingtiles.addAll(p.getParameters());
                }
                if (listener != null) listener.onTing(tingtiles);
            }
        });

        ponButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.onPon(selectedTile);
                optionsPanel.remove();

            }
        });

        chowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Holds the CHII parameters joined in pairs: choice k uses entries 2k and 2k+1.
                // For example, four tiles give two choices, and choice 1 uses entries 2 and 3.
                ArrayList chowTiles = new ArrayList();
                for(Object o :options){
                    PlayerAction p =(PlayerAction) o;
                    if(p.getOption()==ActionType.CHII) chowTiles.addAll(p.getParameters());
                }
                // more than one chow option: let the player pick a pair
                if (chowTiles.size()>2) {
                    optionsPanel.showOptions(chowTiles, new ChowOptionsPanel.OptionListener() {
                        @Override
                        public void onOptionSelected(int index) {
                            if (listener != null)
                                listener.onChow((Tile)(chowTiles.get(index*2)),(Tile)(chowTiles.get(index*2+1)), selectedTile);
                            optionsPanel.remove();
                        }
                    });
                }
                else {
                    if (listener != null)
                        listener.onChow((Tile)(chowTiles.get(0)),(Tile)(chowTiles.get(1)), selectedTile);
                    optionsPanel.remove();
                }
            }
        });

        kongButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Actor.remove returns false when the chow panel has no parent, so this is
                // harmless if the panel was never attached.
                if (listener != null) listener.onKong(selectedTile, fromTable);
                optionsPanel.remove();

            }
        });

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The chow panel is attached only when fromTable is false, so that is the only
                // case that needs to detach it.
                if(!fromTable){
                    optionsPanel.remove();
                }
                if (listener != null) listener.onCancel();
                Gdx.app.log("action click","isFromTable=" + fromTable);
            }
        });

        skipButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.onSkip();
                // Rebuilding from the stored options undoes showSkipAndDiscard. It also runs
                // updateButtons again, so onWinPrompt may fire again and the chow panel may be
                // re-attached.
                showOptions(options, fromTable, selectedTile);
            }
        });
    }
    /**
     * Shrinks all queued widths by one factor when they do not fit. For example, six 240 px
     * buttons sum to 1440. With 1200 px of width, available is 1200 - 120 = 1080, so the scale is
     * 0.75 and each button becomes 180 px wide. The label scale is clamped to 0.8.
     */
    private void endRow() {
        float sum = 0f;
        for (int i = 0; i < pendingWidths.size(); i++) {
            sum += ((Float) pendingWidths.get(i)).floatValue();
        }
        // Each cell has 10 px of padding on both sides, so each cell costs 20 px.
        float available = getAvailableWidth() - pendingWidths.size() * 2 * 10f;
        float scale = (available > 0f && sum > available) ? (available / sum) : 1f;
        float labelScale = Math.max(scale, 0.8f);
        for (int j = 0; j < pendingButtons.size(); j++) {
            TextButton button = (TextButton) pendingButtons.get(j);
            float width = ((Float) pendingWidths.get(j)).floatValue() * scale;
            // A null entry leaves an empty cell of the same size, so the row keeps its height.
            if (button == null) {
                add().size(width, 80f).pad(10f);
            } else {
                button.getLabel().setFontScale(labelScale);
                add(button).size(width, 80f).pad(10f);
            }
        }
        // The queue is cleared so the next row starts empty.
        pendingButtons.clear();
        pendingWidths.clear();
    }
    private void clearButtons() {
        clearChildren();
        pendingButtons.clear();
        pendingWidths.clear();
    }

    /** Usable width: prefer our laid-out size, fall back to the stage width. */
    private float getAvailableWidth() {
        // Falls back to the stage width when the panel is unsized or wider than the stage. With no
        // stage, the panel's own width is returned, even if it is zero.
        float w = getWidth();
        Stage stage = getStage();
        if (stage != null && (w <= 0f || w > stage.getWidth())) w = stage.getWidth();
        return w;
    }

    /**
     * Button order is fixed: draw, win, then ting, pon, chow and kong outside riichi, then cancel
     * or a placeholder. The order of the options list does not change it.
     */
    private void updateButtons(ArrayList options) {
        availableActions.clear();

        for (Object option : options) {
            PlayerAction p = (PlayerAction) option;
            availableActions.add(p.getOption());
        }

        clearButtons();
        if (availableActions.contains(ActionType.DRAW)) {
            addButton(drawButton,buttonWidth);
        }

        if (availableActions.contains(ActionType.WIN)) {
            addButton(ronButton,buttonWidth);
            if(fromTable) this.ronButton.setText(ResourceManager.getString("UI_Tsumo"));
            else this.ronButton.setText(ResourceManager.getString("UI_RON"));
            // The listener is used here without a null check, so it must be set before options
            // with WIN are shown.
            listener.onWinPrompt();
        }
        // During riichi, only the draw and win buttons can appear.
        if(!inRiichi) {
            if (availableActions.contains(ActionType.TING)) {
                addButton(riichiButton,buttonWidth);
            }
            if (availableActions.contains(ActionType.PON)) {
                addButton(ponButton,buttonWidth);
            }
            if (availableActions.contains(ActionType.CHII)) {
                addButton(chowButton,buttonWidth);
            }
            if (availableActions.contains(ActionType.KON)) {
                addButton(kongButton,buttonWidth);
            }
        }
        // A row that offers drawing has no cancel or discard button.
        if(availableActions.contains(ActionType.DRAW)){
            endRow();
        }
        else if(!inRiichi || (inRiichi && availableActions.contains(ActionType.WIN))) {
            addButton(cancelButton,buttonWidth);
            endRow();
        }

        else {
            // in riichi without a win: nothing to choose, continue automatically
            addButton(null,buttonWidth);
            endRow();
            // With fromTable true the turn continues with onTsumo; otherwise onPassTurn is called.
            if(fromTable&& listener!=null){
                listener.onTsumo();
            }
            else {
                if(listener!=null){
                    listener.onPassTurn();
                }

            }
        }
    }

    /**
     * Nothing appears on screen until endRow adds the queued cells.
     */
    private void addButton(TextButton button, float width) {
        pendingButtons.add(button);
        pendingWidths.add(Float.valueOf(width));
    }

    /**
     * The cancel button is relabelled Discard here. The skip button's handler later restores the
     * full option row.
     */
    private void showSkipAndDiscard() {
        clearButtons();
        addButton(skipButton,buttonWidth);
        addButton(cancelButton,buttonWidth);
        endRow();
        cancelButton.setText(ResourceManager.getString("UI_DISCARD"));
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void showDiscardOnly() {
        clearButtons();
        addButton(cancelButton,buttonWidth);
        endRow();
        cancelButton.setText(ResourceManager.getString("UI_DISCARD"));
    }

    public void setInRiichi(boolean inRiichi) {
        this.inRiichi = inRiichi;
    }
    /**
     * A null player or a player not in riichi leaves the flag as it is.
     */
    public void checkRiichi(Player player){
        if(player!=null && player.isRiichi()) {
            this.inRiichi=true;
        }
    }
    /**
     * The fields are set before updateButtons because it reads fromTable and uses the options.
     */
    public void showOptions(ArrayList options, boolean fromTable, Tile selectedTile) {
        this.selectedTile =selectedTile;
        this.fromTable=fromTable;
        this.options=options;
        if(fromTable) cancelButton.setText(ResourceManager.getString("UI_DISCARD"));
        else cancelButton.setText(ResourceManager.getString("UI_IGNORE"));
        updateButtons(options);
        if(!fromTable) {
            // Requires this panel to sit two levels inside a group, because the chow panel is
            // attached to the grandparent.
            Group groupBox = this.getParent().getParent();
            // Uses the same condition as the cancel button in updateButtons, so the claimed tile
            // is shown only when a choice is possible.
            if (!inRiichi || (inRiichi && availableActions.contains(ActionType.WIN))) {
                groupBox.addActor(optionsPanel);
                this.optionsPanel.showTile(selectedTile);
            }
        }

    }

}
