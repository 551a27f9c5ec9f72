/*
 * Shows a claimed tile in a purple box and, below it, a row of two-tile choices that can be
 * clicked. showTile sets the tile and clears any old choices; showOptions then fills the row.
 * Clicking a choice reports its index and detaches the whole panel from its parent.
 */
package app.mahjong.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.ResourceManager;
import mahjong.Tile;

import java.util.ArrayList;

public class ChowOptionsPanel extends Table {
    Table topRow;
    Table bottomRow;
    Table topTileSlot;
    /**
     * Holds a 60x60 placeholder cell until the first showTile or showOptions call clears it.
     */
    final Table optionsRow=new Table();
    public interface OptionListener{
        void onOptionSelected(int index);
    }

    public ChowOptionsPanel(){
        topRow = new Table();
        bottomRow = new Table();
        topTileSlot = new Table(); // for initial Tile

        // fixed size box (90x150)
        add(topRow).size(90, 150).row();
        add(bottomRow).height(150).row();

        // background
        Image topBg = new Image(ResourceManager.skin.getRegion("white"));
        Image bottomBg = new Image(ResourceManager.skin.getRegion("white"));
        topBg.setColor(Color.PURPLE);
        bottomBg.setColor(Color.PURPLE);

        optionsRow.add().size(60,60); // placeholder

        // layer bg + content
        topRow.stack(topBg, topTileSlot).expand().fill();
        bottomRow.stack(bottomBg, optionsRow).expand().fill();
    }

    // 1. show the claimed tile
    public void showTile(Tile tile) {
        topTileSlot.clearChildren();
        DoraTile tileActor = new DoraTile(tile);

        topTileSlot.add(tileActor).expand().fill().pad(9);
        // Clearing here stops choices from a previous claim from showing under the new tile.
        optionsRow.clearChildren();
    }

    // 2. pass options
    public void showOptions(ArrayList options,OptionListener listener) {
        // set option
        int optionNumber=options.size()/2;
        optionsRow.clearChildren();

        for (int i = 0; i < optionNumber; i++) {
            //each option box ( 2 tiles)
            Table option =new Table();
            DoraTile tile1=new DoraTile((Tile) options.get(i*2));
            DoraTile tile2=new DoraTile((Tile) options.get(i*2+1));
            option.add(tile1).size(60,80).pad(2);
            option.add(tile2).size(60,80).pad(2);

            optionsRow.add(option).pad(15);
            // The name stores the choice index, and the click handler reads it back.
            option.setName("opt_" + i);
            option.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y){
                    String name=option.getName();

                    // "opt_2"
                    String[] parts = name.split("_");
                    // The part after the underscore is the index that was set when the choice was
                    // built, so "opt_1" gives 1.
                    int id = Integer.parseInt(parts[1]);
                    listener.onOptionSelected(id);

                    optionsRow.clearChildren();
                    ChowOptionsPanel.this.remove();
                }
            });

        }
    }
}
