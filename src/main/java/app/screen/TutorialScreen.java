/*
 * Builds the lesson list screen. The constructor lays out a fixed frame of title, list area and
 * Back button once. Each show() empties the list area and refills it with one clickable row per
 * registered lesson, and each row reads GameRecord for its star. Opening a lesson pushes it on top
 * of this screen.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.game.ResourceManager;
import app.lesson.LessonScreen;
import app.mahjong.GameRecord;
import tutorial.script.TutorialRegistry;

/**
 * The lesson list: the registered lessons of stage 0, then stage 1. A row opens its lesson; a
 * star marks a lesson whose reward was claimed.
 */
public class TutorialScreen extends BaseScreen {
    private static final Color goldColor = new Color(1.0f, 0.85f, 0.4f, 1.0f);
    private static final Color rowColor = new Color(0.0f, 0.0f, 0.0f, 0.34f);

    /**
     * Stays in the root table for the screen's whole life; only its contents are swapped, so the
     * title and Back button keep their places.
     */
    private final Table listHost = new Table();

    public TutorialScreen() {
        super(960, 1600);
        // The root fills the stage; its rows are title, list and Back, in that order.
        Table rootTable = new Table();
        rootTable.setFillParent(true);
        stage.addActor(rootTable);

        Image bgImage = new Image(ResourceManager.getRegion("white"));
        bgImage.setColor(0.12890625f, 0.46484375f, 0.0f, 1.0f);
        bgImage.setFillParent(true);
        // Added as a plain child rather than a cell, so it takes no row of its own; added first,
        // it is drawn behind the rows.
        rootTable.addActor(bgImage);

        Label titleLabel = new Label(ResourceManager.getString("UI_Learn"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        titleLabel.setColor(goldColor);
        titleLabel.setAlignment(Align.center);
        rootTable.add(titleLabel).expandX().fillX().pad(34f, 50f, 12f, 50f).row();
        // expand().fill() gives the list all the height that the title and Back button leave.
        rootTable.add(listHost).expand().fill().row();

        TextButton backButton = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });
        rootTable.add(backButton).size(240f, 90f).pad(15f).row();
    }

    @Override
    public void show() {
        super.show();
        refreshList();
    }

    /** Rebuilt on every show, so a lesson finished meanwhile gets its star. */
    private void refreshList() {
        // clearChildren drops the previous scroll pane and its cell, so rows never pile up across
        // repeated shows.
        listHost.clearChildren();
        Table inner = new Table();
        ArrayList entries = TutorialRegistry.findEntriesByStage(0);
        // Stage 1 lessons follow stage 0 in one list, each stage in the order the registry returns
        // them.
        entries.addAll(TutorialRegistry.findEntriesByStage(1));
        for (Object o : entries) {
            inner.add(createRow((TutorialRegistry.TutorialEntry) o)).expandX().fillX().pad(8f, 40f, 8f, 40f).row();
        }
        ScrollPane scrollPane = new ScrollPane(inner, ResourceManager.skin);
        // Only vertical scrolling: rows take the pane's width, and long descriptions wrap instead
        // of scrolling sideways.
        scrollPane.setScrollingDisabled(true, false);
        listHost.add(scrollPane).expand().fill();
    }

    private Table createRow(final TutorialRegistry.TutorialEntry entry) {
        Label.LabelStyle buttonStyle = ResourceManager.skin.get("button", Label.LabelStyle.class);
        Label titleLabel = new Label(ResourceManager.getString(entry.titleKey), buttonStyle);
        titleLabel.setFontScale(0.82f);
        Label descriptionLabel = new Label(ResourceManager.getString(entry.descriptionKey), ResourceManager.skin);
        descriptionLabel.setWrap(true);

        Table textGroup = new Table();
        textGroup.add(titleLabel).left().expandX().fillX().row();
        textGroup.add(descriptionLabel).left().expandX().fillX().padTop(6f).row();

        Image star = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        // The star's cell keeps its fixed 40-unit size whether the star is shown or hidden, so the
        // titles line up on every row.
        star.setVisible(GameRecord.getInstance().isTutorialRewardClaimed(entry.fileName));

        Table row = new Table();
        row.setBackground(ResourceManager.skin.newDrawable("white", rowColor));
        row.add(textGroup).expandX().fillX().pad(10f, 18f, 10f, 6f);
        row.add(star).size(40f).pad(10f, 6f, 10f, 18f);
        // The whole row, not just its title, takes the click; the lesson is named by the entry's
        // file name, the same key its star is read by.
        row.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                pushScreen(new LessonScreen(entry.fileName));
            }
        });
        return row;
    }
}
