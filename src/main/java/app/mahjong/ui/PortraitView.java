/*
 * Shows one character portrait and switches it between expressions by name. changeCharacter
 * normalises the name and ignores a repeat. Otherwise it swaps the drawable at once or inside a
 * fade-out and fade-in on the image. setCharacterDelayed puts its follow-up change on the table's
 * own action queue, which changeCharacter does not clear.
 */
package app.mahjong.ui;

import app.game.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PortraitView extends Table {

    private final String portraitKey;
    private final Image image;
    /**
     * Starts as "normal" to match the constructor's region, so asking for "normal" first does
     * nothing.
     */
    private String         currentName = "normal";

    public PortraitView(String key) {
        portraitKey = key;
        image = new Image(ResourceManager.getFaceRegion(key, "normal"));
        add(image).expand().fill();
        setName("portrait");
    }

    /** Plays a quick shake animation on the portrait. */
    public void shake() {
        image.addAction(Actions.sequence(
                Actions.moveBy(0, 6, 0.08f),
                Actions.moveBy(0, -6, 0.08f)));
    }

    public void setCharacter(String expressionName) {
        changeCharacter(expressionName, true);
    }

    public void changeCharacter(String expressionName, boolean animate) {
        String nm = ResourceManager.normalizeEmotion(expressionName);
        if (nm.equals(currentName)) return;
        // Create a fresh drawable per change.
        final TextureRegionDrawable newFace =
                new TextureRegionDrawable(ResourceManager.getFaceRegion(portraitKey, nm));
        // Clearing the actions stops a running fade or shake before the new change begins.
        image.clearActions();
        // A shake cut short leaves the image moved; the next layout puts it back in its cell.
        invalidate();
        if (animate) {
            image.addAction(Actions.sequence(
                    Actions.fadeOut(0.12f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() { image.setDrawable(newFace); }
                    }),
                    Actions.fadeIn(0.12f)));
        } else {
            image.setDrawable(newFace);
            // Alpha is reset because a cleared fade can leave the image partly transparent.
            image.getColor().a = 1f;
        }
        // Set immediately, even while a fade is running, so a repeat request during the animation
        // is ignored.
        currentName = nm;
    }

    public void setCharacterDelayed(String expressionName, float delay, String then) {
        // Removes the pending follow-up of an earlier call, so only the latest "then" expression
        // is applied.
        clearActions();
        changeCharacter(expressionName, true);
        // The name is normalised now, and the delayed step then calls changeCharacter with it.
        final String nm = ResourceManager.normalizeEmotion(then);
        addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.run(new Runnable() {
                    @Override
                    public void run() { changeCharacter(nm, true); }
                })));
    }
}
