/*
 * Lets the user edit a Player's hand directly, adding or removing tiles and melds. Concealed tiles
 * are kept within the 14 slots left after melds. Each edit writes into the arrays returned by
 * getTileCounts() and getMelds() before refresh(). refresh() rebuilds every actor from those
 * arrays, dims the selected tile, fills unused slots with face-down tiles, and lays out melds with
 * the same rules DiscardHandTable uses.
 */
package app.mahjong.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import mahjong.Player;
import mahjong.Tile;

public class HandTable extends Table {
    /**
     * Index, within the hai_ names, of the highlighted tile; -1 means none.
     */
    private int selectedIndex = -1;
    private Side side;
    private Player hand;
    private TileDropListener dropListener;
    /**
     * A click on another tile moves the selection there and redraws. Clicking the selected tile
     * does nothing.
     */
    ClickListener tileClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            int index = Integer.parseInt(event.getListenerActor().getName().split("_")[1]);
            if (index != selectedIndex) {
                selectedIndex = index;
                refresh();
            }
        }
    };

    public HandTable(Player hand, Side side) {
        this(hand, side, null);
    }

    /**
     * Counts meld entries whose type is 1 to 5, reading four ints per entry.
     */
    private int countMelds(){
        int len = hand.getMelds().length / 4;
        int n = 0;
        for(int i = 0; i < len; i++){
            int meld_type = hand.getMelds()[i*4];
            // Chi, Pong, Kong(3種)
            if(meld_type > 0 && (meld_type == 1 || meld_type == 2 || meld_type == 3 || meld_type == 4 || meld_type == 5)){
                n += 1;
            }
        }
        return n;
    }
    /**
     * Each counted meld uses three concealed slots, so the result is 14 minus three per meld. For
     * example, two melds leave 8.
     */
    private int countRemainingSlots(){
        int len = hand.getMelds().length / 4;
        int n = 0;
        for(int i = 0; i < len; i++){
            int meld_type = hand.getMelds()[i*4];
            // Chi, Pong, Kong
            if(meld_type > 0 && (meld_type == 1 || meld_type == 2 || meld_type == 3 || meld_type == 4 || meld_type == 5)){
                n += 3;
            }
        }
        return 14 - n;
    }
    private DoraTile getTile(int index){
        return (DoraTile)this.findActor("hai_" + index);
    }
    public Tile getSelectedTile(){
        return getTile(selectedIndex).getTile();
    }
    /**
     * True when the concealed count exactly fills the slots that melds leave.
     */
    public boolean isFull(){
        return hand.countInHand() == countRemainingSlots();
    }
    /**
     * Writes the new meld at index countMelds(), which keeps melds packed from the front. Both
     * value ints get the tile's value and the side int gets 0. At four melds the call does
     * nothing. Afterwards, tiles are dropped from the high end until the hand fits. For example,
     * 14 tiles plus a first meld leave 11 slots, so three tiles go.
     */
    public void addMeld(Tile tile, int meld_type) {
        int meldLen = countMelds();
        if (meldLen >= 4) {
            return;
        }
        hand.getMelds()[meldLen * 4] = meld_type;
        hand.getMelds()[meldLen * 4 + 1] = tile.getValue();
        hand.getMelds()[meldLen * 4 + 2] = tile.getValue();
        hand.getMelds()[meldLen * 4 + 3] = 0;
        int diff = hand.countInHand() - countRemainingSlots();
        for (int i = 0; i < diff; i ++){
            removeTile(false);
        }
        refresh();
    }
    public void addTile(Tile tile) {
        int nTile = hand.countInHand();
        // Adding is refused once the hand fills the remaining slots.
        if (nTile >= countRemainingSlots()) {
            return;
        }
        // The first tile added gives the table a selection at index 0.
        if(selectedIndex < 0){
            selectedIndex = 0;
        }
        getTile(nTile).getTile();
        // Incrementing the count for this value lets refresh() place the tile in value order
        // rather than at the end.
        hand.getTileCounts()[tile.getValue()]++;
        refresh();
    }
    public void removeMeld(){
        // Clears the last packed meld, which frees three slots; refresh() shows them as face-down
        // tiles.
        int meldLen = countMelds();
        if (meldLen == 0) {
            return;
        }
        meldLen -= 1;
        hand.getMelds()[meldLen * 4] = 0;
        hand.getMelds()[meldLen * 4 + 1] = 0;
        hand.getMelds()[meldLen * 4 + 2] = 0;
        hand.getMelds()[meldLen * 4 + 3] = 0;
        refresh();
    }
    public void removeLastTile(){
        removeTile(true);
    }
    /**
     * Removes the tile at the highest index, which in value order is the highest-valued tile. A
     * selection on or past it moves to index - 1; for example, removing hai_4 while hai_4 is
     * selected selects hai_3. With a single tile the selection becomes -1. Passing doRefresh as
     * false lets addMeld remove several tiles before one redraw.
     */
    public void removeTile(boolean doRefresh){
        int nTile = hand.countInHand();
        int index = nTile - 1;
        if (index >= 0) {
            if(selectedIndex >= index) {
                selectedIndex = index - 1;
            }
            hand.getTileCounts()[getTile(index).getTile().getValue()]--;
            if(doRefresh) {
                refresh();
            }
        }
    }
    public void refresh() {
        this.clearChildren();
        // maxLen caps how many concealed tiles are shown.
        int maxLen = countRemainingSlots();
        int counter = 0;

        // 手牌の追加
        int[] tileCounts = hand.getTileCounts();
        for (int i = 0; i < tileCounts.length; i++) {
            int count = tileCounts[i];
            if (count > 0) {
                for(int k = 0; k< count; k++){
                    // 最大手牌数以下の場合のみ利用する
                    if(counter < maxLen){
                        DoraTile c;
                        Tile t = Tile.fromValue(i);
                        c = new DoraTile(t, TileState.X_STAND_OPEN, false);
                        this.add(c).size(60.0F, 100.0F);
                        c.setName("hai_" + counter);
                        if (counter == selectedIndex) {
                            c.setDimmed(true);
                        } else {
                            c.setDimmed(false);
                        }
                        c.addListener(tileClickListener);
                        counter++;
                    } else {
                        hand.getTileCounts()[i]--;
                    }
                }
            }
        }

        // 残りの枠を伏せ牌で埋める
        for (int i = counter; i < maxLen; i++) {
            Tile t = Tile.dragon_chu;
            DoraTile c;
            c = new DoraTile(t, TileState.X_STAND_CLOSE, false);
            this.add(c).size(60.0F, 100.0F);
            c.setName("hai_" + counter);
        }
        this.add().width(10.0F);
        // 副露の追加
        // ポンとチーとかんだけ実装としている
        int meldLen = hand.getMelds().length / 4;
        for (int k = 0; k < meldLen; k++) {
            if(hand.getMelds()[k * 4] <= 0){
                continue;
            }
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
                    // 1 picks the right slot, 2 the middle, and anything else the left. addMeld
                    // always stores 0, so melds added here show the sideways tile on the left.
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
                            if (i == 0) {
                                tmpTable2.add(tmpTable).size(80.0F, 100.0F).expandX().left();
                            } else if (i == 1) {
                                tmpTable2.add(tmpTable).size(80.0F, 100.0F);
                            } else {
                                tmpTable2.add(tmpTable).size(80.0F, 100.0F).expandX().right();
                            }
                            this.add(tmpTable2).size(60.0F, 100.0F);
                            // Brought to the front so the wide sideways tile draws over the
                            // upright neighbours, which are sent to the back.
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
                    // addMeld stores the same value in both ints, so a chi added here turns its
                    // first tile sideways and runs upward from that value. For example, value 3
                    // gives 3, 4, 5.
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
     * Draws from the Player at once, so hand must already be set up.
     */
    public HandTable(Player hand, Side side, TileDropListener dropListener) {
        super();
        this.side = side;
        this.hand = hand;
        this.dropListener = dropListener;
        this.refresh();
    }

}
