/*
 * Builds a fixed grid of named, empty 60x100 cells and fills them one tile at a time in row-major
 * order, left to right, then top to bottom.
 */
package app.mahjong.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ContainerGrid extends Table {
    private int nextIndex = 0;
    public ContainerGrid() {
        // Ten columns by two rows, which gives cells container_0 to container_19.
        this(10, 2);
    }

    /**
     * Each call puts the tile in the next unfilled cell. nextIndex is never reset, so the default
     * grid has a cell for only twenty calls.
     */
    public void placeTile(DoraTile tile) {
        Container c = (Container) this.findActor("container_" + nextIndex);
        c.setActor(tile);
        nextIndex += 1;
    }

    public ContainerGrid(int maxColumSize, int maxRowSize) {
        super();
        int idx = 0;
        for (int r = 0; r < maxRowSize; r++) {
            for (int c = 0; c < maxColumSize; c++) {
                Container<Actor> cellContainer = new Container<Actor>();
                cellContainer.setName("container_" + idx);
                this.add(cellContainer).size(60.0F, 100.0F);
                idx += 1;
            }
            this.row();
        }
    }
}
