/*
 * Shows the onboarding-complete page: a full-screen green background and a centered light panel
 * with a title, a star, reward text, next-step text and a Next button. The button plays a click
 * and resets the screen stack to a new HomeScreen. Because HomeScreen reads the onboarding and
 * tutorial records in its constructor, the fresh instance builds its goal card from the current
 * progress.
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
import app.game.ScreenStackGame;

public class OnboardingCompleteScreen extends BaseScreen {

    public OnboardingCompleteScreen() {
        super(960, 1600);

        Table baseTable = new Table();
        baseTable.setFillParent(true);

        Image bg = new Image(ResourceManager.getRegion("white"));
        bg.setColor(0.10f, 0.26f, 0.18f, 1f);
        bg.setFillParent(true);
        // Unlike HomeScreen, the background is added directly to the stage before the table, which
        // is what makes it draw underneath.
        stage.addActor(bg);
        stage.addActor(baseTable);

        Table panel = new Table();
        Image panelBg = new Image(ResourceManager.getRegion("white"));
        panelBg.setColor(0.95f, 0.86f, 0.62f, 0.96f);
        panelBg.setFillParent(true);
        // Added with addActor, so the panel tint fills the panel without taking a layout cell.
        panel.addActor(panelBg);

        Label title = new Label(ResourceManager.getString("UI_ONBOARDING_COMPLETE_TITLE"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        title.setAlignment(Align.center);
        title.setFontScale(1.15f);

        Image star = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));

        Label reward = new Label(ResourceManager.getString("UI_ONBOARDING_COMPLETE_REWARD"), ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        reward.setAlignment(Align.center);
        reward.setFontScale(1.25f);

        Label next = new Label(ResourceManager.getString("UI_ONBOARDING_COMPLETE_NEXT"), ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class));
        next.setAlignment(Align.center);
        next.setWrap(true);

        final Actor backBtn = new TextButton(ResourceManager.getString("UI_Next"), ResourceManager.skin);
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                // resetStack replaces the entire stack rather than pushing on top of it.
                ScreenStackGame.resetStack(new HomeScreen());
            }
        });

        // A 760-wide content column plus the outer 70-unit pads on each side stays inside the
        // 960-wide stage.
        panel.add(title).width(760f).pad(40f, 40f, 20f, 40f).row();
        panel.add(star).size(120f).pad(10f).row();
        panel.add(reward).width(760f).pad(10f).row();
        panel.add(next).width(760f).pad(20f, 40f, 30f, 40f).row();
        panel.add(backBtn).size(320f, 100f).pad(20f, 40f, 45f, 40f).row();

        // The 160-unit top and bottom pads center the panel vertically with a margin, and expandX
        // with fillX stretches it between the 70-unit side pads.
        baseTable.add(panel).expandX().fillX().pad(160f, 70f, 160f, 70f).row();
    }
}
