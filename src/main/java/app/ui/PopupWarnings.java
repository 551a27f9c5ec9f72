/*
 * Static helpers that log an analytics event and then open small popup windows on a given stage.
 * showWarningDialog builds a compact bar holding a robot image, a short message, a details button
 * and a close button. Details swaps that bar for a larger window with the wrapped long message,
 * and clicking that window closes it. The furiten and no-yaku warnings pass their localized texts
 * through it. The furiten lesson offer builds the same compact bar, but its details button opens a
 * lesson screen instead. Each call creates new windows and keeps no reference to them, so repeated
 * calls stack popups.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.game.ScreenStackGame;
import app.lesson.LessonScreen;

/**
 * Declared abstract and holding only static methods, so it is never instantiated directly.
 */
public abstract class PopupWarnings {

    public static void showFuritenWarning(final Stage stage)
    {
        MahjongGame.logEvent("furiten_warning");
        showWarningDialog(stage, ResourceManager.getString("UI_INFO_FURITEN"), ResourceManager.getString("UI_INFO_FURITEN_LONG"));
    }

    public static void showFuritenLessonOffer(final Stage stage)
    {
        // Logs the plain furiten event as well, so that event counts lesson offers too.
        MahjongGame.logEvent("furiten_warning");
        MahjongGame.logEvent("furiten_lesson_offer");

        // Uses the skin's "mydark" window style with an empty title, matching showWarningDialog's
        // compact bar.
        final Window window = new Window("", ResourceManager.skin.get("mydark", Window.WindowStyle.class));
        window.setTouchable(Touchable.enabled);

        Button closeButton = new Button(ResourceManager.skin.get("close", Button.ButtonStyle.class));
        Button detailsButton = new Button(ResourceManager.skin.get("hand", Button.ButtonStyle.class));

        closeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Removing the window from the stage is the only way this popup closes, apart from
                // the lesson button.
                window.remove();
            }

        });

        detailsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The popup is removed before the lesson screen is pushed, so it is gone when the
                // player returns.
                window.remove();
                MahjongGame.logEvent("furiten_lesson_start");
                ScreenStackGame.pushScreen(new LessonScreen("tutorial-furiten.txt"));
            }

        });

        Label labelShort = new Label(ResourceManager.getString("UI_INFO_FURITEN"), ResourceManager.skin.get("default", Label.LabelStyle.class));

        Image robot = new Image(ResourceManager.findSprite("robot"));
        Table topLayout = new Table();
        // The robot takes the window's first cell, and topLayout takes a second cell that expands
        // to fill the rest.
        window.add(robot).size(64).pad(5);
        topLayout.add(labelShort).expandX().left().pad(5);
        topLayout.add(detailsButton).size(64).left().pad(5);
        topLayout.add(closeButton).size(64).left().pad(5);

        window.add(topLayout).expand().fill();
        // Centered horizontally at 70% of the stage width with a fixed 120 height; on a 960x1600
        // stage this gives x 144, y 672, width 672.
        window.setBounds(stage.getWidth() * 0.15f, stage.getHeight() * 0.42f, stage.getWidth()* 0.7f, 120);
        stage.addActor(window);
    }

    public static void showNoYakuWarning(final Stage stage)
    {
        MahjongGame.logEvent("no_yaku_warning");
        showWarningDialog(stage, ResourceManager.getString("UI_INFO_NO_YAKU"), ResourceManager.getString("UI_INFO_NO_YAKU_LONG"));
    }

    public static void showWarningDialog(final Stage stage, String shortMessage, String longMessage)
    {
        final Window window      = new Window("", ResourceManager.skin.get("mydark", Window.WindowStyle.class));
        window.setTouchable(Touchable.enabled);
        // Built now but added to the stage only from the details button, so it stays hidden until
        // asked for.
        final Window detailsWindow = new Window("", ResourceManager.skin.get("mydark", Window.WindowStyle.class));
        detailsWindow.setTouchable(Touchable.enabled);

        Button closeButton = new Button(ResourceManager.skin.get("close", Button.ButtonStyle.class));
        Button detailsButton = new Button(ResourceManager.skin.get("hand", Button.ButtonStyle.class));

        closeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                window.remove();
            }

        });

        detailsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                window.remove();
                // Swaps the compact bar for the details window; the two never show together from
                // one call.
                stage.addActor(detailsWindow);
            }

        });

        // The listener sits on the whole details window, so a click anywhere on it dismisses it.
        detailsWindow.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                detailsWindow.remove();
            }

        });

        Label labelShort = new Label(shortMessage, ResourceManager.skin.get("default", Label.LabelStyle.class));
        Label labelLong = new Label(longMessage, ResourceManager.skin.get("default", Label.LabelStyle.class));
        // Wrapping lets the long text break within the expanded cell instead of running off the
        // window.
        labelLong.setWrap(true);
        Image robot = new Image(ResourceManager.findSprite("robot"));
        Table topLayout = new Table();
        window.add(robot).size(64).pad(5);
        topLayout.add(labelShort).expandX().left().pad(5);
        topLayout.add(detailsButton).size(64).left().pad(5);
        topLayout.add(closeButton).size(64).left().pad(5);

        window.add(topLayout).expand().fill();
        window.setBounds(stage.getWidth() * 0.15f, stage.getHeight() * 0.42f, stage.getWidth() * 0.7f, 120);

        stage.addActor(window);

        detailsWindow.add(new Image(ResourceManager.findSprite("robot"))).size(128).pad(10);
        detailsWindow.add(labelLong).expand().fill();
        // Wider and lower than the compact bar: on a 960x1600 stage this gives x 48, y 576, width
        // 864 and height 240.
        detailsWindow.setBounds(stage.getWidth() * 0.05f, stage.getHeight() * 0.36f, stage.getWidth()*0.9f, 240f);
    }

}
