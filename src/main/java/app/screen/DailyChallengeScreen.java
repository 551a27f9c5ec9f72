/*
 * Builds a full-screen celebration for a completed daily challenge. A dark green backdrop fills
 * the stage, and a centred cream card stacks a title, a star, a reward line, a wrapping hint line
 * and a NEXT button. The layout is built entirely in the constructor. The button is the only
 * behaviour: it plays the click sound and pops this screen.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;

/**
 * 今日のチャレンジ達成の祝賀画面。NEXTで閉じる。
 */
public class DailyChallengeScreen extends BaseScreen {

    public DailyChallengeScreen() {
        super(960, 1600);

        Table root = new Table();
        root.setFillParent(true);

        Image dim = new Image(ResourceManager.getRegion("white"));
        dim.setColor(0.10f, 0.26f, 0.18f, 1.0f);
        dim.setFillParent(true);
        // The backdrop is added to the stage before root, so it draws underneath the card.
        stage.addActor(dim);
        stage.addActor(root);

        Table card = new Table();
        Image bg = new Image(ResourceManager.getRegion("white"));
        bg.setColor(0.95f, 0.86f, 0.62f, 0.96f);
        bg.setFillParent(true);
        // The background is a plain child actor with fill-parent set rather than a layout cell, so
        // it stretches to the card's laid-out size without taking a row.
        card.addActor(bg);

        Label title = new Label(ResourceManager.getString("UI_DAILY_COMPLETE_TITLE"),
                ResourceManager.skin.get("button", Label.LabelStyle.class));
        title.setAlignment(Align.center);
        title.setFontScale(1.0f);

        Image star = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));

        Label reward = new Label(ResourceManager.getString("UI_DAILY_COMPLETE_REWARD"),
                ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        reward.setAlignment(Align.center);
        reward.setFontScale(1.25f);

        Label next = new Label(ResourceManager.getString("UI_DAILY_COMPLETE_NEXT"),
                ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        next.setAlignment(Align.center);
        // Wrapping needs the fixed 760 width given to this label's cell below. Without a width, a
        // wrapped label has nothing to break its lines against.
        next.setWrap(true);

        Actor nextButton = new TextButton(ResourceManager.getString("UI_Next"), ResourceManager.skin);
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });

        // table width 960 - pad 70*2 = 820 is the child width
        card.add(title).width(760).pad(40, 40, 20, 40).row();
        card.add(star).size(120f).pad(10).row();
        card.add(reward).width(760).pad(10).row();
        card.add(next).width(760).pad(20, 40, 30, 40).row();
        card.add(nextButton).size(320f, 100f).pad(20, 40, 45, 40).row();

        // expandX and fillX stretch the card across the root, less 70 on each side. The 160 top
        // and bottom pads keep it away from the screen edges.
        root.add(card).expandX().fillX().pad(160, 70, 160, 70).row();
    }
}
