/*
 * Offers one button per Tile value plus one face-down button, and reports each pick to a listener.
 * Rows break after every ninth button. The face-down button reports null. The listener is read at
 * click time, so it can be set after construction; clicks before then are ignored.
 */
package app.mahjong.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.ResourceManager;
import mahjong.Tile;

public class TilePicker extends Table {
    private TileSelectListener listener;

    public TilePicker() {
        super();
        Tile[] tile_values = Tile.values();
        int n = 0;
        for(final Tile t : tile_values){
            final DoraTile tileActor = new DoraTile(t,TileState.X_STAND_OPEN,false);
            final Button button = new Button(ResourceManager.skin);
            button.add(tileActor).size(60.0F,100.0F);
            this.add(button).size(76.0F,112.0F).pad(5);
            // n counts the buttons placed so far, so n values of 8, 17 and 26 each close a row.
            if(n%9 == 8){
                this.row();
            }
            n += 1;
            button.addListener(
                    new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            if(TilePicker.this.listener != null){
                                TilePicker.this.listener.onTileSelected(tileActor.getTile());
                            }
                        }
                    });
        }
        // Shown closed. pin_1 only gives the actor a tile to hold, and a click reports null.
        final DoraTile tileActor = new DoraTile(Tile.pin_1,TileState.X_STAND_CLOSE,false);
        final Button button = new Button(ResourceManager.skin);
        button.add(tileActor).size(60.0F,100.0F);
        this.add(button).size(76.0F,112.0F).pad(5);
        button.addListener(
            new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if(TilePicker.this.listener != null){
                        TilePicker.this.listener.onTileSelected(null);
                    }
                }
            });
    }
    public void setListener(TileSelectListener listener){
        this.listener = listener;
    }
    public interface TileSelectListener {
        public void onTileSelected(Tile tile);
    }
}
