/*
 * Lays out the dora indicators as five columns, each holding two dead-wall tiles from the given
 * Table2. Every tile is built open and then dimmed. hideUnavailable then lights the upper tile of
 * each column from the first up to the dead wall's cursor.
 */
package app.mahjong.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import mahjong.Hand;
import mahjong.Table2;
import mahjong.Tile;

public class DoraPanel2 extends Table{
    
    private int counter = 0;
    private Hand deadWall;
    
    public DoraPanel2(Table2 table2) {
        deadWall = table2.getDeadWall();
        clearChildren();
       
        // Five columns, each stacking an even-index dead-wall tile over the next odd one: i = 0..4
        // gives 4/5, 6/7, 8/9, 10/11, 12/13.
        for(int i = 0; i < 5; i++) {
            int index1 = (i + 2)*2;
            Tile tile1 = deadWall.getTile(index1);
            DoraTile dora1 = new DoraTile(tile1, TileState.X_STAND_OPEN,false);
            dora1.setName("dora_" + index1);
            
            Table table = new Table();
            int index2 = (i + 2)*2 + 1;
            Tile tile2 = deadWall.getTile(index2);
            DoraTile dora2 = new DoraTile(tile2, TileState.X_STAND_OPEN,false);
            dora2.setName("dora_" + index2);
            
            table.add(dora1).size(60, 100).row();
            table.add(dora2).size(60, 100);
            this.add(table).size(60, 200);
            
            dora1.setDimmed(true);
            dora2.setDimmed(true);
        }
        
        hideUnavailable();
    }
    
    /**
     * Looks tiles up by the names given in the constructor, so those names and this formula must
     * match. With cursor 0 only dora_4 is lit. With cursor 2, dora_4, dora_6 and dora_8 are lit.
     * The lower, odd-index tiles stay dimmed.
     */
    private void hideUnavailable(){
        int index = deadWall.getCursor();
        for(int i = 0; i <= index; i++){
            ((DoraTile)this.findActor("dora_" + (i + 2)*2)).setDimmed(false);
        }
    }
    
}
