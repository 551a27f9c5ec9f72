/*
 * Shows one player's discard river for a given side, split across two lanes: slots 0 to 11 go in
 * the first lane and later slots in the second. refresh() clears both lanes, counts the unmarked
 * discards, and rebuilds with a side-specific layout. Bottom and left walk the discards oldest
 * first with the slot counting up. Right and top walk newest first with the slot counting down
 * from the visible count minus one, so slot numbers agree on every side. Marked discards are
 * skipped and take no slot, and the riichi discard gets a different tile state. If the visible
 * count grew since the previous refresh, the tile in the last slot plays an entry animation.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

import app.mahjong.ui.DoraTile;
import app.mahjong.ui.Side;
import app.mahjong.ui.TileState;
import mahjong.MarkedTile;
import mahjong.Player;

public class RiverPanel extends RefreshableTable {

    private Side side;
    private Player player;

    /**
     * Always two lanes; laneFor() picks one by slot.
     */
    private Table[] lanes;
    private int slot = 0;
    /**
     * Visible count at the previous refresh. It starts at 0, so the first refresh with any
     * discards animates the newest one.
     */
    private int lastCount = 0;
    private boolean highlightLast = false;

    public RiverPanel(Side side, Player player)
    {
        this.side = side;
        this.player = player;
        this.lanes = new Table[2];
        this.lanes[0] = new Table();
        this.lanes[1] = new Table();

        // Bottom and top stack the lanes as rows and left and right as columns; top and left add
        // lanes[1] first, which puts it above or to the left of lanes[0].
        switch (side) {
            case BOTTOM:
                lanes[0].left();
                lanes[1].left();
                add(lanes[0]).height(100).expandX().left().row();
                add(lanes[1]).height(100).expandX().left();
                break;
            case LEFT:
                lanes[0].top();
                lanes[1].top();
                add(lanes[1]).width(60).expand().fill();
                add(lanes[0]).width(60).expand().fill();
                break;
            case RIGHT:
                lanes[0].bottom();
                lanes[1].bottom();
                add(lanes[0]).width(60).expand().fill();
                add(lanes[1]).width(60).expand().fill();
                break;
            case TOP:
                lanes[0].right();
                lanes[1].right();
                add(lanes[1]).height(100).expandX().right().row();
                add(lanes[0]).height(100).expandX().right();
                break;
        }

        // Builds the initial contents; with lastCount still 0, any existing discards animate the
        // newest tile.
        refresh();
    }

    /**
     * Only the tile in the last visible slot animates, and only when refresh() saw the count grow.
     */
    private void animateNewTile(DoraTile dora, int slot)
    {
        if (!highlightLast)
            return;

        if (slot == countVisible() - 1) {
            float startX = 0f, startY = 0f;
            float targetX = 0f, targetY = 0f;
            final float delta = 14f;
            final float settle = 0.25f;
            switch (side) {
                case BOTTOM:
                    // Start and target are equal, so the tile is shifted back by 14, slides
                    // forward 14 over 0.16 s while fading in, then moves back 3.5 (14 × 0.25) over
                    // 0.08 s. Each side moves along its own axis and direction.
                    startY =  1f * delta;
                    targetY =  1f * delta;
                    break;
                case LEFT:
                    startX =  1f * delta;
                    targetX =  1f * delta;
                    break;
                case RIGHT:
                    startX = -1f * delta;
                    targetX = -1f * delta;
                    break;
                case TOP:
                    startY = -1f * delta;
                    targetY = -1f * delta;
                    break;
            }

            // Alpha 0 makes the fade-in start from invisible.
            dora.setColor(1, 1, 1, 0);
            dora.moveBy(-startX, -startY);
            dora.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.fadeIn(0.16f),
                            Actions.moveBy(targetX, targetY, 0.16f)
                    ),
                    Actions.moveBy(-targetX * settle, -targetY * settle, 0.08f)
            ));
        }
    }

    /**
     * Slots 0 to 11 go to the first lane and any higher slot goes to the second, which has no
     * upper limit; for example, slot 12 is the first tile of lanes[1].
     */
    private Table laneFor(int slot)
    {
        if (slot < 12)
            return lanes[0];
        return lanes[1];
    }

    /**
     * Counts unmarked discards; this is the slot count shared by all four layouts.
     */
    private int countVisible() {
        ArrayList<MarkedTile> discards = player.getDiscards();
        int count = 0;

        for (MarkedTile tile : discards) {
            if (!tile.isMarked())
                count++;
        }
        return count;
    }

    private void layoutBottom()
    {
        ArrayList<MarkedTile> discards = player.getDiscards();
        // The riichi index is compared with the raw list index i, not the slot, so skipped marked
        // tiles before it do not shift the match.
        int rt = player.getRiichiIndex();
        int length = discards.size();
        slot = 0;
        for (int i = 0 ; i < length ; ++i) {
            MarkedTile discard = discards.get(i);
            if (discard.isMarked())
                continue;
            // Bottom uses X_DOWN_OPEN and not fallen, and swaps to Y_DOWN_OPEN and fallen for the
            // riichi discard.
            TileState state = TileState.X_DOWN_OPEN;
            boolean falllen = false;
            if (i == rt) {
                state = TileState.Y_DOWN_OPEN;
                falllen = true;
            }
            DoraTile dora = new DoraTile(discard.getTile(), state, falllen);
            animateNewTile(dora, slot);
            laneFor(slot).add(dora);
            slot++;
        }
    }

    private void layoutLeft()
    {
        ArrayList<MarkedTile> discards = player.getDiscards();
        int rt = player.getRiichiIndex();
        int length = discards.size();
        slot = 0;
        for (int i = 0 ; i < length ; ++i) {
            MarkedTile discard = discards.get(i);
            if (discard.isMarked())
                continue;
            // Left inverts bottom's choice: Y_DOWN_OPEN and fallen by default, X_DOWN_OPEN and not
            // fallen for the riichi tile.
            TileState state = TileState.Y_DOWN_OPEN;
            boolean falllen = true;
            if (i == rt) {
                state = TileState.X_DOWN_OPEN;
                falllen = false;
            }
            DoraTile dora = new DoraTile(discard.getTile(), state, falllen);
            animateNewTile(dora, slot);
            // Each tile sits in an 80x80 container inside an 80x60 cell, and row() stacks the
            // tiles vertically into a column.
            Container<DoraTile> cont = new Container<DoraTile>(dora);
            cont.size(80, 80);
            laneFor(slot).add(cont).size(80, 60).row();
            slot++;
        }
    }

    private void layoutRight()
    {
        ArrayList<MarkedTile> discards = player.getDiscards();
        int rt = player.getRiichiIndex();
        int start = discards.size();
        int length_visible = discards.size();
        // Removes the marked discards from the total; for example, 10 discards with 2 marked give
        // 8, so the newest visible tile gets slot 7.
        for (int i = length_visible -1 ; i >= 0 ; --i) {
            MarkedTile discard = discards.get(i);
            if (discard.isMarked())
                length_visible--;
        }
        slot = length_visible - 1;

        // Walks newest first, so the newest tile is added first to its lane and carries the
        // highest slot, the one animateNewTile checks.
        for (int i = start -1  ; i >= 0 ; --i) {
            MarkedTile discard = discards.get(i);
            if (discard.isMarked())
                continue;
            // Right uses Y_DOWN_OPEN and not fallen, and X_DOWN_OPEN and fallen for the riichi
            // tile.
            TileState state = TileState.Y_DOWN_OPEN;
            boolean falllen = false;
            if (i == rt) {
                state = TileState.X_DOWN_OPEN;
                falllen = true;
            }
            DoraTile dora = new DoraTile(discard.getTile(), state, falllen);
            animateNewTile(dora, slot);
            Container<DoraTile> cont = new Container<DoraTile>(dora);
            cont.size(80, 80);
            laneFor(slot).add(cont).size(80, 60).row();
            slot--;
        }
    }

    private void layoutTop()
    {
        ArrayList<MarkedTile> discards = player.getDiscards();
        int rt = player.getRiichiIndex();
        int start = discards.size();
        int length_visible = discards.size();
        for (int i = length_visible -1 ; i >= 0 ; --i) {
            MarkedTile discard = discards.get(i);
            if (discard.isMarked())
                length_visible--;
        }
        slot = length_visible - 1;

        for (int i = start -1  ; i >= 0 ; --i) {
            MarkedTile discard = discards.get(i);
            if (discard.isMarked())
                continue;
            // Top uses X_DOWN_OPEN and fallen, and Y_DOWN_OPEN and not fallen for the riichi tile.
            TileState state = TileState.X_DOWN_OPEN;
            boolean falllen = true;
            if (i == rt) {
                state = TileState.Y_DOWN_OPEN;
                falllen = false;
            }
            DoraTile dora = new DoraTile(discard.getTile(), state, falllen);
            animateNewTile(dora, slot);
            // Cells fill left to right in newest-first order inside right-aligned lanes, so the
            // oldest tile ends up rightmost.
            laneFor(slot).add(dora);
            slot--;
        }
    }


    @Override
    public void refresh() {
        Table lane0 = lanes[0];
        Table lane1 = lanes[1];
        lane0.clearChildren();
        lane1.clearChildren();

        int newCount = countVisible();
        // The flag is set before layout so animateNewTile can read it. An equal or smaller count,
        // for example after tiles become marked, plays no animation, while going from 5 to 6
        // animates slot 5.
        highlightLast = newCount > lastCount;

        switch (side) {
            case BOTTOM:
                layoutBottom();
                break;
            case LEFT:
                layoutLeft();
                break;
            case RIGHT:
                layoutRight();
                break;
            case TOP:
                layoutTop();
                break;

        }

        // Stored only after layout, so the comparison always uses the count from the previous
        // refresh.
        lastCount = newCount;
    }
}
