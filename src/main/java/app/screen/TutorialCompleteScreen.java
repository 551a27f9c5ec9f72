/*
 * Shows a card telling the player the tutorial is complete, with a title, a star image, a reward
 * line, a next-step text and a next button. The next button plays a click and passes a new
 * HomeScreen to ScreenStackGame.resetStack instead of pushing or popping a screen.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;
import app.game.ScreenStackGame;

public class TutorialCompleteScreen extends BaseScreen {
    public TutorialCompleteScreen() {
        super(960, 1600);
        Table root = new Table();
        root.setFillParent(true);
        Image background = new Image(ResourceManager.getRegion("white"));
        background.setColor(0.10f, 0.26f, 0.18f, 1.0f);
        background.setFillParent(true);
        // The background is added to the stage before root, so it is drawn first and sits behind
        // the card.
        stage.addActor(background);
        stage.addActor(root);

        Table card = new Table();
        Image cardBg = new Image(ResourceManager.getRegion("white"));
        cardBg.setColor(0.95f, 0.86f, 0.62f, 0.96f);
        cardBg.setFillParent(true);
        // Added as a child actor rather than a cell, so it fills the card behind its cells and
        // does not take a row of its own.
        card.addActor(cardBg);

        Label title = new Label(ResourceManager.getString("UI_TUTORIAL_COMPLETE_TITLE"),
                ResourceManager.skin.get("button", Label.LabelStyle.class));
        title.setAlignment(Align.center);
        title.setFontScale(1.05f);

        Image stars = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        Label rewardLabel = new Label(ResourceManager.getString("UI_TUTORIAL_COMPLETE_REWARD"),
                ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        rewardLabel.setAlignment(Align.center);
        rewardLabel.setFontScale(1.25f);

        Label nextText = new Label(ResourceManager.getString("UI_TUTORIAL_COMPLETE_NEXT"),
                ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        nextText.setAlignment(Align.center);
        nextText.setWrap(true);

        TextButton nextGameButton = new TextButton(ResourceManager.getString("UI_Next"), ResourceManager.skin);
        nextGameButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                ScreenStackGame.resetStack(new HomeScreen());
            }
        });

        // Title, reward and next-step text share a 760 width so that centered and wrapped text
        // line up.
        card.add(title).width(760).pad(40, 40, 20, 40).row();
        card.add(stars).size(120).pad(10).row();
        card.add(rewardLabel).width(760).pad(10).row();
        card.add(nextText).width(760).pad(20, 40, 30, 40).row();
        card.add(nextGameButton).size(320, 100).pad(20, 40, 45, 40).row();

        // The card stretches across the width, less 70 on each side, with 160 of padding above and
        // below.
        root.add(card).expandX().fillX().pad(160, 70, 160, 70).row();
    }
}
