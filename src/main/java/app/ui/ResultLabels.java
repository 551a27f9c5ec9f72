/*
 * Static factory for a centered, title-style label showing either the localized win text or the
 * pay text, placed at a fixed spot for one of the four table sides.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;
import app.mahjong.ui.Side;

public abstract class ResultLabels {

    /**
     * Returns a 200x100 label: win text when won is true, otherwise pay text.
     */
    public static Label createResultLabel(boolean won, Side side)
    {
        String resultText = ResourceManager.getString(won ? "UI_Win" : "UI_Pay");

        Label label = new Label(resultText, ResourceManager.skin.get("title", Label.LabelStyle.class));
        label.setAlignment(Align.center);
        label.setSize(200, 100);
        // Each side has a fixed corner; for bottom and top, x 380 plus half the 200 width centers
        // the label at x 480. A null side throws NullPointerException in this switch.
        switch (side) {
            case BOTTOM:
                label.setPosition(380, 200);
                break;
            case RIGHT:
                label.setPosition(660, 800);
                break;
            case TOP:
                label.setPosition(380, 1300);
                break;
            case LEFT:
                label.setPosition(100, 800);
                break;
        }
        return label;
    }
}
