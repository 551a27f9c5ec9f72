/*
 * Draws ten dora indicator slots as five columns of two standing tiles, using an int array from
 * the rule table that it changes in place. Slots 1 to 10 hold tile values, and 0 means empty.
 * Tiles are revealed in the order 1, 6, 2, 7, …, 5, 10. After every change, rebuild redraws the
 * whole table. The array needs at least eleven entries.
 */
package app.mahjong.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mahjong.Table2;
import mahjong.Tile;

public class DoraPanel extends Table {
    private int[] doraTiles;

    public DoraPanel(Table2 ruleTable) {
        this.doraTiles=ruleTable.getDoraIndicators();
        rebuild();
    }
    /**
     * Counts filled slots in reveal order and stops at the first empty one, so a gap hides every
     * slot after it.
     */
    private int countRevealed(){
        int count=0;
        for(int row=0;row<5;row++ ){
            for(int col=0;col<2;col++){
                int i=col*5+row;
                int j=i+1;
                if(doraTiles[j]==0) return count;
                count++;
            }
        }
        return count;
    }
    private void rebuild(){
        clearChildren();
        int revealed=countRevealed();
        for(int column=0;column<5;column++){
            Table columnTable=new Table();
            for(int row=0;row<2;row++){
                // i is the reveal order and j+1 is the array slot. For example, column 1, row 1
                // gives i=3 and slot 7.
                int i=column*2+row;
                int j=row*5+column;
                boolean isRevealed = i<revealed;
                TileState state =isRevealed? TileState.X_STAND_OPEN : TileState.X_STAND_CLOSE;
                // Unrevealed tiles are drawn closed, with a fixed face tile.
                Tile tile=isRevealed? Tile.fromValue(doraTiles[j+1]):Tile.dragon_chu;
                DoraTile doraTile =new DoraTile(tile,state,false);
                doraTile.setName("dora_"+i);
                columnTable.add(doraTile).size(60,100).row();
                if(row==1 && i<revealed){
                    // revealed tiles in the second row are drawn dimmed
                    doraTile.setDimmed(true);

                }
            }
            add(columnTable).size(60,200);
        }
    }
    public void addDora(Tile tile){
        int revealed=countRevealed();
        Gdx.app.log("calculatorDora","doranumber="+revealed);
        if(revealed>=10) return;
        // Finds the next slot in reveal order. For example, with 3 revealed, idx=1+5=6, so slot 7
        // is filled.
        int idx=revealed/2+5*(revealed%2);
        doraTiles[idx+1]=tile.getValue();
        rebuild();
    }
    public void removeDora(){
        int removecount=countRevealed();
        if(removecount<=0) return;
        // Uses the same mapping on the last revealed index, which clears the slot most recently
        // filled.
        int idx=(removecount-1)/2+5*((removecount-1)%2);
        doraTiles[idx+1]=0;
        rebuild();
    }
}
