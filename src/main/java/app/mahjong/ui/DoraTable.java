/*
 * Shows the dead wall as seven two-tile stacks and marks the current dora indicator by turning one
 * tile face up. Tiles named dora_0 to dora_13 match wall positions. revealNextDora() advances the
 * wall and moves the highlight.
 */
package app.mahjong.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import mahjong.Hand;
import mahjong.Table2;
import mahjong.Tile;

public class DoraTable extends Table {
    private int revealedCount = 0;
    private Hand wall;

    public DoraTable(Table2 gameTable) {
        super();
        // 王牌の取得処理
        this.wall = gameTable.getDeadWall();

        // リスト初期化
        this.clearChildren();
        // Stack i pairs wall tiles 2i and 2i+1, aligned top and bottom in a 122-high cell, so both
        // 100-high tiles show, offset by 22.
        for (int i = 0; i < 7; ++i) {
            int offset = i * 2;
            Tile faceTile = wall.getTile(offset);
            DoraTile face = new DoraTile(faceTile, TileState.X_DONW_CLOSE, false);
            face.setName("dora_"+offset);
            Table face_wrapper = new Table();
            face_wrapper.add(face).size(60.0F, 100.0F).expandY().top();
            offset += 1;
            Tile reverseTile = wall.getTile(offset);
            DoraTile reverse = new DoraTile(reverseTile, TileState.X_DONW_CLOSE, false);
            reverse.setName("dora_"+offset);
            Table reverse_wrapper = new Table();
            reverse_wrapper.add(reverse).size(60.0F, 100.0F).expandY().bottom();
            Cell<Stack> tmpStack = this.stack(reverse_wrapper, face_wrapper);
            tmpStack.size(60.0F, 122.0F);
        }
        this.highlightDora();
    }
    private void highlightDora(){
        // The face-up tile lies two stacks past the cursor; for example, cursor 0 gives dora_4.
        int idx = (wall.getCursor() + 2) * 2;
        DoraTile dora = (DoraTile)this.findActor("dora_"+idx);
        dora.setStyle(TileState.X_DOWN_OPEN, false);
    }
    public Tile revealNextDora(){
        // ドラをめくる
        Tile tile = wall.draw();//ゲームシステムのドラカウントは加算
        // ドラの表示に変える
        int idx = wall.getCursor()-1;
        DoraTile dora = (DoraTile)this.findActor("dora_"+idx);
        dora.setVisible(false);
        this.highlightDora();
        return tile;
    }
}
