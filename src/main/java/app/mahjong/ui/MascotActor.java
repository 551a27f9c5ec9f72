/*
 * Shows the player character's portrait and changes its expression by name. reactTo shows sad for
 * both furiten states and thinking for a ting without yaku.
 */
package app.mahjong.ui;

import app.game.ResourceManager;
import app.mahjong.WaitState;

/**
 * Mascot portrait that shows a reaction expression.
 */
public class MascotActor extends PortraitView {
    public MascotActor() {
        super(ResourceManager.getPlayerCharacterSprite());
    }

    public void showConfident() { setCharacter("confident"); }
    public void showSad() { setCharacter("sad"); }
    public void showNormal() { setCharacter("normal"); }
    public void showSmile() { setCharacter("smile"); }
    public void showThinking() { setCharacter("thinking"); }

    /** React to the player's waiting state. */
    public void reactTo(WaitState state) {
        // Any other wait state keeps the current expression.
        if (state == WaitState.FURITEN_PASS_ON || state == WaitState.FURITEN_RIICHI)
            showSad();
        else if (state == WaitState.TING_NO_YAKU)
            showThinking();
    }

    /**
     * Uses the given sprite instead of the player character sprite.
     */
    public MascotActor(String sprite) {
        super(sprite);
    }
}
