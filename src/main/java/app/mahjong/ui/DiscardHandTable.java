/*
 * Shows a player's concealed tiles, drawn tile and melds as one row, and lets the player pick and
 * discard a tile. rebuild() recreates every actor from the Player's tile counts, drawn tile and
 * meld array, and names hand tiles hai_0, hai_1 and so on. Every lookup by index goes through
 * those names. A click raises the chosen tile. discardSelected(), discardTile() or an upward drag
 * (when dragging is on) discards it: the Player is updated through discard(), the row is rebuilt
 * and the TileDropListener is told.
 */
package app.mahjong.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.MahjongGame;
import mahjong.Player;
import mahjong.Tile;

import java.util.ArrayList;

public class DiscardHandTable extends Table {
    // グローバルな設定とする
    private static boolean dragEnabled = false;
    /**
     * Index, within the hai_ names, of the selected tile. It is reset to 0 after each discard.
     */
    private int selectedIndex = 0;
    /**
     * One listener instance is added to every hand tile, so its drag fields describe whichever
     * gesture is in progress, not one tile.
     */
    private ClickListener touchListener = new ClickListener() {
        private boolean dragStarted = false;
        private float dragStartY = 0;
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The index comes from the actor's name; for example, hai_7 gives 7.
            int index = Integer.parseInt(event.getListenerActor().getName().split("_")[1]);
            // The selected tile is raised; after a discard index 0 is selected but not raised.
            if (index != selectedIndex || Math.abs(event.getListenerActor().getY()) < 0.01f) {
                // Clicking the tile that is already raised does nothing. This keeps the relative
                // moveBy in selectTile from lifting it a second 20 units.
                selectTile(index);
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            // The local y of the first drag event is kept as the reference point until touchUp
            // clears it.
            if (isDragEnabled()) {
                if(!dragStarted){
                    dragStarted = true;
                    dragStartY = y;
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!isDragEnabled()){
                return;
            }
            // 上にドラッグして離すと打牌する
            if(dragStarted){
                // touchUp時のxとy は0始まりのローカル座標。下に行くと-になる
                if(y > dragStartY){
                    // A release above the start point discards the tile the gesture began on. For
                    // example, a start y of 40 and a release y of 65 discards it.
                    int index = Integer.parseInt(event.getListenerActor().getName().split("_")[1]);
                    discardTile(index);
                }
            }
            // Reset on every release, so the next gesture records a new start point.
            dragStarted = false;
        }
    };
    /**
     * A flag for callers, written by setDiscardEnabled and read by isDiscardEnabled.
     */
    private boolean discardEnabled = false;
    private Side side;
    private Player hand;
    private TileDropListener dropListener;

    /**
     * Returns null when no child has that name. For example, with 13 concealed tiles and no drawn
     * tile, hai_13 is absent.
     */
    private DoraTile getTile(int index){
        return (DoraTile)this.findActor("hai_" + index);
    }
    public void discardSelected(){
        discardTile(selectedIndex);
    }
    /**
     * Discards the tile named hai_<index>. The actor is looked up before rebuild() clears the
     * children, so the listener gets the actor of the removed tile, which by then is detached from
     * this table.
     */
    public void discardTile(int index){
        Gdx.app.log("lineActor","drop:"+index);
        // Discarding is refused while the Player has no drawn tile; the call only logs and
        // returns.
        if(hand.getDrawnTile() == null) {
            Gdx.app.log("lineActor","drop null");
            return;
        }
        DoraTile actor = getTile(index);
        Tile t = getTile(index).getTile();
        // Index 0 becomes selected without being raised, which is the case the click handler's Y
        // test allows for.
        selectedIndex = 0;
        MahjongGame.logEventOnce("first_discard");
        hand.discard(t);
        // Rebuilt after the model change so the row matches the Player's new counts and drawn
        // tile.
        this.rebuild();
        if (dropListener != null) {
            dropListener.onTileDropped(actor);
        }
    }
    public Tile getSelectedTile(){
        return getTile(selectedIndex).getTile();
    }
    public boolean isDiscardEnabled(){
        return discardEnabled;
    }
    public void setDropListener(TileDropListener dropListener){
        this.dropListener = dropListener;
    }

    /**
     * The drawn tile is named after the number of concealed tiles laid out before it. This
     * therefore picks the drawn tile when countInHand() equals that number.
     */
    public void selectLastDrawn(){
        selectTile(hand.countInHand());
    }
    /**
     * Lowers the previous tile to y 0 and raises the target by 20. For example, going from 3 to 5,
     * hai_3 slides down and hai_5 slides up over 0.1 seconds. moveBy is relative, so raising an
     * already raised tile lifts it further.
     */
    public void selectTile(int index){
        Gdx.app.log("lineActor","setDropPosition:"+"index:"+index);
        // 直前に選んだものを下げる
        Actor prevSelectedActor = getTile(selectedIndex);
        if(prevSelectedActor != null && Math.abs(prevSelectedActor.getY()) > 0.01f){
            prevSelectedActor.addAction(Actions.moveTo(prevSelectedActor.getX(),0 , 0.1f));
            Gdx.app.log("lineActor","setDropPosition:"+"move down");
        }else{
            Gdx.app.log("lineActor","setDropPosition:"+"move up");
        }
        Actor targetActor = getTile(index);

        // If the target is missing, the old tile has already been lowered, but selectedIndex keeps
        // its old value.
        if(targetActor != null) {
            targetActor.addAction(Actions.moveBy(0, 20, 0.1f));
            selectedIndex = index;
        }else{
            Gdx.app.log("lineActor","drop failed."+"index="+index);
        }
    }
    /**
     * Tiles are laid out in value order, so the first match from index 0 is the leftmost copy. The
     * loop runs to countInHand() inclusive so the drawn tile is checked too, and missing names are
     * skipped. With no match the selection is left unchanged.
     */
    public void selectTileByValue(Tile targetTile){
        // 同種指定の際は一番左のインデックスを置き換える
        int loopLen = hand.countInHand();
        int targetIndex = 0;
        for(int i = 0; i <= loopLen; i++) {
            DoraTile dora = getTile(i);
            if(dora == null) {
                continue;
            }
            if(dora.getTile().equals(targetTile)){
                targetIndex = i;
                selectTile(targetIndex);
                return;
            }
        }
        Gdx.app.log("lineActor","target tile not found:"+targetTile);
    }
    /**
     * Reverses selectTiles: each tile from 0 to countInHand() inclusive is undimmed and made
     * touchable. A raised tile stays raised.
     */
    public void clearSelection(){
        int loopLen = hand.countInHand();
        for(int i = 0; i <= loopLen; i++) {
            DoraTile dora = getTile(i);
            dora.setDimmed(false);
            dora.setTouchable(Touchable.enabled);
        }
    }
    public void setDiscardEnabled(boolean enabled){
        discardEnabled = enabled;
    }

    /**
     * Dims each tile whose value is in the list and disables touch on the rest, so only the listed
     * tiles can be clicked. targetIndex is overwritten on each match, so it ends on the rightmost
     * match, or stays 0 if nothing matches. That tile is then selected.
     */
    public void selectTiles(ArrayList<Tile> tiles){
        // 同種指定の際は一番左のインデックスを置き換える
        int loopLen = hand.countInHand();
        int targetIndex = 0;
        for(int i = 0; i <= loopLen; i++) {
            DoraTile dora = getTile(i);
            if(tiles.contains(dora.getTile())){
                dora.setDimmed(true);
                targetIndex = Integer.parseInt(dora.getName().split("_")[1]);
            }else{
                dora.setTouchable(Touchable.disabled);
            }
        }

        selectTile(targetIndex);
    }
    /**
     * Drops all children and lays the row out again from the model. The order is: concealed tiles,
     * a 10-wide gap, the drawn tile or a 60-wide blank that keeps the melds in place, another gap,
     * then each meld followed by a gap.
     */
    public void rebuild(){
        this.clearChildren();
        // 手牌の追加
        int counter = 0;
        int[] tileCounts = hand.getTileCounts();
        // Each index of getTileCounts() is a tile value and its entry is the number of copies, so
        // tiles come out sorted by value. For example, a count of 2 at value 5 gives two adjacent
        // tiles of value 5.
        for (int i = 0; i < tileCounts.length; i++) {
            int count = tileCounts[i];
            if (count > 0) {
                for(int k = 0; k< count; k++){
                    DoraTile c;
                    Tile t = Tile.fromValue(i);
                    c = new DoraTile(t, TileState.X_STAND_OPEN, false);
                    this.add(c).size(60.0F, 100.0F);
                    c.setName("hai_"+counter);
                    c.addListener(touchListener);
                    counter++;
                }
            }
        }
        this.add().width(10.0F);

        // ツモ牌の追加
        Tile t = hand.getDrawnTile();
        if (t == null) {
            this.add().width(60);
        } else {
            DoraTile c;
            c = new DoraTile(t, TileState.X_STAND_OPEN, false);
            this.add(c).size(60.0F, 100.0F);
            // counter is not advanced here: the drawn tile takes the name right after the last
            // concealed tile.
            c.setName("hai_"+counter);
            c.addListener(touchListener);
        }
        this.add().width(10.0F);


        // 副露の追加
        int meldLen = hand.getMelds().length / 4;
        for (int k = 0; k < meldLen; k++) {
            if(hand.getMelds()[k * 4] <= 0){
                continue;
            }
            // Type 3 draws three tiles with the middle one face down. Types 4 and 5, and type 1,
            // turn one slot sideways. Type 2 draws a sequence.
            switch (hand.getMelds()[k * 4]) {
                case 3:
                    // 暗槓
                    int faceIdx = hand.getMelds()[k * 4 + 1];
                    Tile faceTile = Tile.fromValue(faceIdx);
                    for (int i = 0; i < 3; i++) {
                        if (i == 1) {
                            Actor tile = new DoraTile(faceTile, TileState.X_DONW_CLOSE, false);
                            this.add(tile).size(60.0F, 100.0F);
                            tile.toBack();
                        } else {
                            Actor tile = new DoraTile(faceTile, TileState.X_DOWN_OPEN, false);
                            this.add(tile).size(60.0F, 100.0F);
                            tile.toBack();
                        }
                    }
                    break;
                // 明槓
                case 4:
                    // 加槓(1枚は横向き)
                case 5:
                    int topTileIdx = hand.getMelds()[k * 4 + 1];
                    int sideIdx = 0;
                    // The fourth int maps to the sideways position: 1 gives the right slot, 2 the
                    // middle, and any other value the left.
                    switch (hand.getMelds()[k * 4 + 3]) {
                        case 1:
                            sideIdx = 2;
                            break;
                        case 2:
                            sideIdx = 1;
                            break;
                        default:
                            sideIdx = 0;
                            break;
                    }


                    Tile topTile = Tile.fromValue(topTileIdx);
                    // The sideways slot holds two stacked 80x80 tiles in an 80-wide table inside a
                    // 60-wide cell. It is brought to the front, and the upright tiles are sent to
                    // the back, so the wider tile draws over its neighbours.
                    for (int i = 0; i < 3; i++) {
                        if (i == sideIdx) {
                            // 上向き
                            DoraTile tile1 = new DoraTile(topTile, TileState.Y_DOWN_OPEN, false);
                            DoraTile tile2 = new DoraTile(topTile, TileState.Y_DOWN_OPEN, false);
                            Table tmpTable = new Table();
                            tmpTable.add(tile1).size(80.0F, 80.0F).expandY().top().row();
                            tmpTable.add(tile2).size(80.0F, 80.0F);
                            // 横向き
                            Table tmpTable2 = new Table();
                            // The wide tile is aligned left in the first slot, right in the last,
                            // and centred in the middle.
                            if (i == 0) {
                                tmpTable2.add(tmpTable).size(80.0F, 100.0F).expandX().left();
                            } else if (i == 1) {
                                tmpTable2.add(tmpTable).size(80.0F, 100.0F);
                            } else {
                                tmpTable2.add(tmpTable).size(80.0F, 100.0F).expandX().right();
                            }
                            this.add(tmpTable2).size(60.0F, 100.0F);
                            tmpTable2.toFront();
                        } else {
                            Actor tile = new DoraTile(topTile, TileState.X_DOWN_OPEN, false);
                            this.add(tile).size(60.0F, 100.0F);
                            tile.toBack();
                        }
                    }
                    break;
                // ポン
                case 1:
                    // Same sideways mapping as for the kan, but with a single sideways tile.
                    int faceIdx1 = hand.getMelds()[k * 4 + 1];
                    int sideIdx1 = 0;
                    switch (hand.getMelds()[k * 4 + 3]) {
                        case 1:
                            sideIdx1 = 2;
                            break;
                        case 2:
                            sideIdx1 = 1;
                            break;
                        default:
                            sideIdx1 = 0;
                            break;
                    }


                    Tile faceTile1 = Tile.fromValue(faceIdx1);
                    for (int i = 0; i < 3; i++) {
                        if (i == sideIdx1) {
                            DoraTile tile = new DoraTile(faceTile1, TileState.Y_DOWN_OPEN, false);
                            Table topTable = new Table();
                            if (i == 0) {
                                topTable.add(tile).size(80.0F, 80.0F).expandX().left();
                            } else if (i == 1) {
                                topTable.add(tile).size(80.0F, 80.0F);
                            } else {
                                topTable.add(tile).size(80.0F, 80.0F).expandX().right();
                            }
                            this.add(topTable).size(60.0F, 100.0F);
                            topTable.toFront();
                        } else {
                            Actor openTile = new DoraTile(faceTile1, TileState.X_DOWN_OPEN, false);
                            this.add(openTile).size(60.0F, 100.0F);
                            openTile.toBack();
                        }
                    }
                    break;


                // チー
                case 2:
                    int centerIdx = hand.getMelds()[k * 4 + 1];
                    int tileIdx = hand.getMelds()[k * 4 + 2];
                    // The second int is the lowest value of the sequence and the third is the
                    // called tile, so their difference is the sideways position. For example, 12
                    // and 13 turn the middle tile sideways. A difference outside 0 to 2 leaves
                    // every tile upright.
                    int selectedIdx = tileIdx - centerIdx;
                    for (int i = 0; i < 3; i++) {
                        Tile tile = Tile.fromValue(centerIdx + i);
                        if (i == selectedIdx) {
                            DoraTile sideTile = new DoraTile(tile, TileState.Y_DOWN_OPEN, false);
                            Table topTable = new Table();
                            if (i == 0) {
                                topTable.add(sideTile).size(80.0F, 80.0F).expandX().left();
                            } else if (i == 1) {
                                topTable.add(sideTile).size(80.0F, 80.0F);
                            } else {
                                topTable.add(sideTile).size(80.0F, 80.0F).expandX().right();
                            }
                            this.add(topTable).size(60.0F, 100.0F);
                            topTable.toFront();
                        } else {
                            Actor openTile = new DoraTile(tile, TileState.X_DOWN_OPEN, false);
                            this.add(openTile).size(60.0F, 100.0F);
                            openTile.toBack();
                        }
                    }
                // Type 2 reaches this break by falling through.
                default:
                    break;
            }
            this.add().width(10.0F);
        }
    }

    /**
     * Package-level read of the shared drag flag.
     */
    static boolean isDragEnabled(){return dragEnabled;}
    public DiscardHandTable(Player hand, Side side) {
        this(hand, side, null);
    }

    /**
     * Builds the row at once, so hand must already hold its tiles and melds.
     */
    public DiscardHandTable(Player hand, Side side, TileDropListener dropListener) {
        super();
        this.side = side;
        this.hand = hand;
        this.dropListener = dropListener;
        this.rebuild();
    }

}
