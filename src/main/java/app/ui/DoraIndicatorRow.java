/*
 * Displays seven columns of two face-down tiles taken from a Hand used as a wall. Each tile actor
 * is named dora_n after its wall index, so findActor can find it later. updateDora reads the wall
 * cursor, hides earlier tiles and turns over indicators; four seconds after construction it runs
 * once with a highlight and a click sound. refresh rebuilds every tile and then reapplies the
 * cursor without highlighting.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.game.ResourceManager;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.TileState;
import mahjong.Hand;

public class DoraIndicatorRow extends RefreshableTable {

    private Hand wall;

    public DoraIndicatorRow(Hand hand) {
        super();
        this.wall = hand;
        rebuildDora();
        // The delayed reveal runs once per instance, counted from when the row starts receiving
        // act calls.
        this.addAction(Actions.delay(4f, Actions.run(new Runnable() {

            @Override
            public void run() {
                DoraIndicatorRow.this.revealAll();
                ResourceManager.sounds.playClick();
            }
        })));
    }

    private void highlightTile(DoraTile tile) {
        if (tile == null) {
            return;
        }

        // Clears running actions so a new highlight restarts cleanly: the tile starts invisible at
        // 0.65 scale, pops to 1.18, then settles at 1.
        tile.clearActions();
        tile.setColor(1f, 1f, 1f, 0f);
        tile.setScale(0.65f);
        tile.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.12f), Actions.scaleTo(1.18f, 1.18f, 0.12f)),
                Actions.scaleTo(1f, 1f, 0.08f)
        ));

        // The star sits on the tile, fades out and removes itself, so repeated highlights do not
        // pile up stars.
        Image star = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        star.setSize(28f, 28f);
        star.setPosition(34f, 74f);
        star.setColor(1f, 1f, 1f, 0f);
        tile.addActor(star);
        star.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.1f), Actions.scaleTo(1.35f, 1.35f, 0.14f)),
                Actions.delay(0.25f),
                Actions.fadeOut(0.2f),
                Actions.removeActor()
        ));
    }

    private void rebuildDora() {
        clearChildren();
        // Column i holds wall tiles 2i and 2i+1, giving names dora_0 to dora_13; both 100-high
        // tiles share a 122-high stack cell and overlap.
        for (int i = 0; i < 7; i++) {
            Actor bottom = new DoraTile(wall.getTile(i * 2), TileState.X_DONW_CLOSE, false);
            bottom.setName("dora_" + (i * 2));
            Table bottomTable = new Table();
            bottomTable.add(bottom).size(60, 100).expandY().top();

            Actor top = new DoraTile(wall.getTile(i * 2 + 1), TileState.X_DONW_CLOSE, false);
            top.setName("dora_" + (i * 2 + 1));
            Table topTable = new Table();
            topTable.add(top).size(60, 100).expandY().bottom();

            stack(topTable, bottomTable).size(60, 122);
        }
    }

    /**
     * Maps a step to the name (wallIndex + 2) * 2: step 0 opens dora_4, step 1 dora_6, step 2
     * dora_8.
     */
    private void openDoraAt(int wallIndex) {
        ((DoraTile) findActor("dora_" + (wallIndex + 2) * 2)).setStyle(TileState.X_DOWN_OPEN, false);
    }

    @Override
    public void refresh() {
        this.rebuildDora();
        updateDora(false);
    }

    public void revealAll() {
        updateDora(true);
    }

    public void updateDora(boolean highlight) {
        int cursor = wall.getCursor();
        openDoraAt(0);
        if (highlight) {
            // The newest indicator uses the same formula as openDoraAt(cursor).
            DoraTile latestTile = (DoraTile) findActor("dora_" + (wall.getCursor() + 2) * 2);
            highlightTile(latestTile);
        }
        // Example with cursor 2: hides dora_0 and dora_1 and opens dora_6 and dora_8, after dora_4
        // was opened above.
        for (int i = 1; i <= cursor; i++) {
            ((DoraTile) findActor("dora_" + (i - 1))).setVisible(false);
            openDoraAt(i);
        }
    }
}
