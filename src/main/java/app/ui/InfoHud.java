/*
 * Builds a heads-up display with one label per seat around the board, a center round label, and a
 * small table showing honba and riichi stick counts. The left and right seat labels sit in rotated
 * containers so they read along the side edges. refresh() rewrites every seat label from the
 * shared GameRecord's player scores combined with each seat's wind from the Table2, and updates
 * the riichi count. showRound() sets the center text separately.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;
import app.mahjong.GameRecord;
import app.mahjong.PlayerScore;
import mahjong.Table2;
import mahjong.Tile;

public class InfoHud extends RefreshableTable {

    /**
     * Seat labels map to seats in refresh(): bottom 0, right 1, top 2, left 3.
     */
    private Label bottomWindLabel,
            rightWindLabel,
            topWindLabel,
            leftWindLabel,
            centerLabel,
            honbaLabel,
            riichiLabel;

    /**
     * Supplies seat winds and the riichi count; the record supplies names, points and the round
     * label.
     */
    private Table2 table;
    private GameRecord record;

    public InfoHud(Table2 table)
    {
        this.table = table;

        this.record = GameRecord.getInstance();

        int honba  = record.getHonba();

        bottomWindLabel = new Label("", ResourceManager.skin);
        topWindLabel = new Label("", ResourceManager.skin);
        centerLabel = new Label("", ResourceManager.skin);
        leftWindLabel = new Label("", ResourceManager.skin);
        // Set only here from the record, and refresh() does not update it.
        honbaLabel = new Label("x " + honba, ResourceManager.skin);
        riichiLabel = new Label("x 0", ResourceManager.skin);

        // Wrapped in a transform-enabled Container so the rotation applies when drawn; 270 degrees
        // turns the text to run along the left edge.
        Container<Label> leftContainer   = new Container<Label>(leftWindLabel);
        leftContainer.setTransform(true);
        leftContainer.setOrigin(Align.center);
        leftContainer.setRotation(270);

        rightWindLabel = new Label("", ResourceManager.skin);
        Container<Label> rightContainer   = new Container<Label>(rightWindLabel);
        rightContainer.setTransform(true);
        rightContainer.setOrigin(Align.center);
        rightContainer.setRotation(90);

        rightWindLabel.setAlignment(Align.center);
        leftWindLabel.setAlignment(Align.center);
        topWindLabel.setAlignment(Align.center);
        bottomWindLabel.setAlignment(Align.center);
        centerLabel.setAlignment(Align.center);

        addActor(bottomWindLabel);
        addActor(topWindLabel);
        addActor(leftContainer);
        addActor(rightContainer);
        addActor(centerLabel);

        // Fixed stage coordinates: top and bottom share x 480 with the center label, and left and
        // right share its y of 800.
        bottomWindLabel.setPosition(480, 150);
        topWindLabel.setPosition(480, 1470);
        leftContainer.setPosition(100, 800);
        rightContainer.setPosition(860, 800);
        centerLabel.setPosition(480, 800);

        // Two rows, each a 32x16 stick image followed by its count label: honba first, riichi
        // below.
        Table riichiTable = new Table();
        Image honbaImage = new Image(ResourceManager.findSprite("honba_bou"));
        Image riichiImage = new Image(ResourceManager.findSprite("richii_bou"));
        riichiTable.add(honbaImage).size(32, 16).padRight(10);
        riichiTable.add(honbaLabel).row();
        riichiTable.add(riichiImage).size(32, 16).padRight(10);
        riichiTable.add(riichiLabel);

        addActor(riichiTable);
        riichiTable.setPosition(608, 800);
    }

    /**
     * Maps a wind offset to its localized name: 0 east, 1 south, 2 west, 3 north. Java's % keeps
     * the sign, so a negative input such as -1 gives -1 and falls to the default, north.
     */
    private static String windName(int wind)
    {
        switch (wind % 4) {
            case 0:
                return ResourceManager.getString("HUD_EAST");
            case 1:
                return ResourceManager.getString("HUD_SOUTH");
            case 2:
                return ResourceManager.getString("HUD_WEST");
            case 3:
            default:
                return ResourceManager.getString("HUD_NORTH");
        }
    }

    /**
     * Seat indexes both the record's player list and the table's players, so both must hold an
     * entry for it. The text is the localized player name, a space, the wind name, then the
     * points.
     */
    private void updateSeatLabel(Label label, int seat)
    {
        PlayerScore pscore = record.getPlayers().get(seat);
        StringBuilder builder = new StringBuilder();
        int id = pscore.getNameId();
        builder.append(ResourceManager.getString("UI_PLAYER_" + id));
        builder.append(" ");
        // Subtracting east's value turns the seat wind into an offset, so a seat wind equal to
        // east gives 0, east.
        builder.append(windName(this.table.getPlayer(seat).getSeatWind() - Tile.wind_east.getValue()));
        builder.append(pscore.getPoints());
        label.setText(builder.toString());
    }

    @Override
    public void refresh() {
        this.updateSeatLabel(bottomWindLabel, 0);
        this.updateSeatLabel(rightWindLabel, 1);
        this.updateSeatLabel(topWindLabel, 2);
        this.updateSeatLabel(leftWindLabel, 3);
        riichiLabel.setText("x " + table.getRiichiCount());
    }

    /**
     * Appends the given number to the record's wind label; for example, wind 2 shows the label
     * followed by " 2".
     */
    public void showRound(int wind)
    {
        String label = record.getWindLabel();
        centerLabel.setText(label + " " + wind);
    }
}
