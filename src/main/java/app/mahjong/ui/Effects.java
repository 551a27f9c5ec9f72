package app.mahjong.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;

/**
 * Static effects for the result screen: a counting label and the win banner.
 */
public abstract class Effects {

    /**
     * After the delay, the label's number rises from 0 to the total over the duration; the last
     * frame shows the exact total.
     */
    public static void countUp(final Label label, final String prefix, final int total, float duration, float delay) {
        TemporalAction count = new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                label.setText(prefix + (int) (total * percent));
            }

            @Override
            protected void end() {
                label.setText(prefix + total);
            }
        };
        label.addAction(Actions.delay(delay, count));
    }

    /**
     * The banner shows for two seconds on every win. On the first win ever a window with the
     * title and description stays until it is tapped.
     */
    public static void showFirstWinDialog(Stage stage, String banner, boolean firstWin, String title, String description) {
        Label bannerLabel = new Label(banner, ResourceManager.skin.get("button", Label.LabelStyle.class));
        bannerLabel.setFontScale(1.5f);
        bannerLabel.setAlignment(Align.center);
        bannerLabel.setBounds(0, stage.getHeight() * 0.6f, stage.getWidth(), 120);
        bannerLabel.setTouchable(Touchable.disabled);
        bannerLabel.addAction(Actions.sequence(Actions.delay(2f), Actions.fadeOut(0.3f), Actions.removeActor()));
        stage.addActor(bannerLabel);
        if (!firstWin) return;

        final Window window = new Window("", ResourceManager.skin.get("mydark", Window.WindowStyle.class));
        window.setTouchable(Touchable.enabled);
        Label titleLabel = new Label(title, ResourceManager.skin.get("button", Label.LabelStyle.class));
        Label descriptionLabel = new Label(description, ResourceManager.skin.get("default", Label.LabelStyle.class));
        descriptionLabel.setWrap(true);
        window.add(titleLabel).pad(10).row();
        window.add(descriptionLabel).width(stage.getWidth() * 0.6f).pad(10);
        window.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                window.remove();
            }
        });
        window.setBounds(stage.getWidth() * 0.15f, stage.getHeight() * 0.35f, stage.getWidth() * 0.7f, 360);
        stage.addActor(window);
    }
}
