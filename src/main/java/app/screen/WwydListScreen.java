/*
 * Shows the questions of one WWYD pack as a scrollable list of tappable tiles, with a header that
 * reports how many are solved. The constructor builds the fixed layout once: backdrop, title,
 * subtitle, an empty list host and a Back button. refreshList then fills the subtitle and rebuilds
 * only the list host, finding both by actor name. show() calls refreshList again, so progress is
 * re-read whenever the screen appears. Each tile is a Stack of a state-coloured background and a
 * number/title/status/GO row, fades in on a stagger, and opens WwydScreen at its zero-based index
 * when tapped.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.jpmahjong.wwyd.WwydBank;
import com.pelvivex.jpmahjong.wwyd.WwydPack;
import com.pelvivex.jpmahjong.wwyd.WwydProgress;
import com.pelvivex.jpmahjong.wwyd.WwydQuestion;

import app.game.MahjongGame;
import app.game.ResourceManager;

import java.util.Objects;

/**
 * Lists WWYD puzzles from the selected pack with per-puzzle completion tiles.
 */
public class WwydListScreen extends BaseScreen {

    // Visual style colors for the list view.
    private static final Color goldColor = new Color(1.0f, 0.85f, 0.4f, 1.0f);
    private static final Color greenColor = new Color(0.55f, 0.95f, 0.6f, 1.0f);
    private static final Color orangeColor = new Color(1.0f, 0.72f, 0.38f, 1.0f);
    private static final Color defaultTileColor = new Color(0.0f, 0.0f, 0.0f, 0.34f);
    /**
     * Tile backgrounds per state, with alpha below 1 so the green backdrop shows through: solved,
     * tried-but-unsolved, and untouched.
     */
    private static final Color solvedTileColor = new Color(0.10f, 0.30f, 0.14f, 0.55f);
    private static final Color triedTileColor = new Color(0.32f, 0.18f, 0.05f, 0.58f);
    private static final Color lightTextColor = new Color(0.92f, 0.92f, 0.85f, 1.0f);

    // Cached scene root used to rebuild the scrollable question list.
    private Table rootTable;
    /**
     * Position of the next tile within the current rebuild, turned into a fade-in delay of 0.03 s
     * per step by animateIn.
     */
    private int animCounter;
    /**
     * Source of the question list and the total count; the same pack is passed on to WwydScreen
     * together with a question index.
     */
    private final WwydPack pack;

    public WwydListScreen() {
        this(WwydBank.loadDefault());
    }

    /**
     * The layout is built here so the stage already holds every actor before show() runs.
     */
    public WwydListScreen(WwydPack pack) {
        super(960, 1600);
        this.pack = pack;
        buildLayout();
    }

    @Override
    public void show() {
        // Re-reads progress on every show, so solved counts and tile colours match the current
        // progress.
        super.show();
        refreshList();
    }

    private void buildLayout() {
        rootTable = new Table();
        rootTable.setFillParent(true);
        // Clearing first leaves rootTable as the only top-level actor on the stage.
        stage.clear();
        stage.addActor(rootTable);

        // Background.
        Image bgImage = new Image(ResourceManager.getRegion("white"));
        bgImage.setColor(0.12890625f, 0.46484375f, 0.0f, 1.0f);
        bgImage.setFillParent(true);
        // Added as a plain child rather than a cell, and before any cell, so it is drawn first and
        // sits behind the layout.
        rootTable.addActor(bgImage);

        // Header.
        Label.LabelStyle textStyle = ResourceManager.skin.get("button", Label.LabelStyle.class);
        Label titleLabel = new Label(ResourceManager.getString("UI_WWYD_TITLE"), textStyle);
        titleLabel.setColor(goldColor);
        titleLabel.setAlignment(Align.center);
        rootTable.add(titleLabel).expandX().fillX().pad(34f, 50f, 6f, 50f).row();

        Label subtitleLabel = new Label("", textStyle);
        // refreshList looks this label up by name; if the name changes, the lookup returns null
        // and the subtitle stays empty.
        subtitleLabel.setName("wwyd_list_subtitle");
        subtitleLabel.setColor(lightTextColor);
        subtitleLabel.setAlignment(Align.center);
        subtitleLabel.setWrap(true);
        rootTable.add(subtitleLabel).width(860f).pad(0f, 50f, 12f, 50f).row();

        // Host for the scrollable list cards; the title and back button stay fixed.
        Table listHost = new Table();
        // refreshList looks up this host by name and returns early if it is missing, so the name
        // must match.
        listHost.setName("wwyd_list_host");
        rootTable.add(listHost).expand().fill().padTop(6f).row();

        // Bottom navigation.
        Button backButton = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });
        rootTable.add(backButton).size(240f, 90f).pad(15f).row();

        // Fills the list straight away; show() rebuilds it again later with fresh progress.
        refreshList();
    }

    private void refreshList() {
        // Reset the animation counter so each rebuild replays the staggered fade/pop motion.
        animCounter = 0;

        // Refresh the solved count every time the list is rebuilt.
        final int solvedCount = WwydProgress.countSolved(pack);
        Label subtitleLabel = rootTable.findActor("wwyd_list_subtitle");
        if (Objects.nonNull(subtitleLabel)) {
            // The localized pattern receives the solved count and then the total number of
            // questions in the pack.
            subtitleLabel.setText(String.format(
                    ResourceManager.getString("UI_WWYD_LIST_PROGRESS"),
                    solvedCount,
                    pack.questions.size));
        }

        Table listHost = rootTable.findActor("wwyd_list_host");
        // Without the host there is nowhere to put tiles, so only the subtitle is updated.
        if (!Objects.nonNull(listHost)) {
            return;
        }

        // Rebuild only the scroll content. Header/footer and backdrop stay intact.
        listHost.clearChildren();

        Table inner = new Table();
        for (int i = 0; i < pack.questions.size; i++) {
            WwydQuestion question = pack.questions.get(i);
            // index is zero-based and used to open the question; displayIndex is one-based and
            // shown on the tile, so index 0 is labelled "1".
            final int index = i;
            Stack itemButton = createQuestionButton(i + 1, question, index);
            inner.add(itemButton).expandX().fillX().pad(8f, 40f, 8f, 40f).row();
            animateIn(itemButton);
        }

        ScrollPane scrollPane = new ScrollPane(inner, ResourceManager.skin);
        // Keeps the scroll bar visible, and disables horizontal scrolling so the list only moves
        // vertically.
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);

        listHost.add(scrollPane).expand().fill();
    }

    /**
     * Creates a tappable question tile with a solved marker and distinct visual
     * states for completed and untried puzzles.
     */
    private Stack createQuestionButton(int displayIndex, WwydQuestion question, int index) {
        // Solved is checked before tried wherever both are used, so a solved question always gets
        // the solved look.
        final boolean solved = WwydProgress.isSolved(question.id);
        final boolean tried = WwydProgress.isTried(question.id);

        // Colour the tile by state, then lay out the row as number / title / GO.
        Image background = new Image(ResourceManager.getRegion("white"));
        if (solved) {
            background.setColor(solvedTileColor);
        } else if (tried) {
            background.setColor(triedTileColor);
        } else {
            background.setColor(defaultTileColor);
        }

        Label.LabelStyle buttonStyle = ResourceManager.skin.get("button", Label.LabelStyle.class);
        Label numberLabel = new Label(String.valueOf(displayIndex), buttonStyle);
        numberLabel.setColor(goldColor);
        numberLabel.setFontScale(0.80f);
        numberLabel.setAlignment(Align.center);

        // The title is left empty when no string exists for the key.
        String questionTitleKey = toDisplayId(question.id);
        String questionTitle = ResourceManager.getString(questionTitleKey);
        // A result equal to the key itself is treated as "no title", which keeps the raw key off
        // the tile.
        if (questionTitle.equals(questionTitleKey)) {
            questionTitle = "";
        }

        Label titleLabel = new Label(questionTitle, buttonStyle);
        titleLabel.setFontScale(0.82f);
        titleLabel.setWrap(true);

        Button goLabel = new TextButton(ResourceManager.getString("UI_Go"), ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
        // The GO button is only decoration; disabling touch lets taps reach the Stack's click
        // listener.
        goLabel.setTouchable(Touchable.disabled);

        Table textGroup = new Table();
        textGroup.add(titleLabel).left().expandX().fillX().row();
        textGroup.add(createStatusRow(solved, tried)).left().padTop(6f).row();

        Table itemButton = new Table();
        itemButton.add(numberLabel).width(56f).pad(10f, 18f, 10f, 4f);
        itemButton.add(textGroup).expandX().fillX().pad(10f, 6f, 10f, 6f);
        itemButton.add(goLabel).width(120f).height(70f).pad(10f, 6f, 10f, 14f).right();

        // The background is added first so it lies under the row, and the Stack gives both
        // children the same bounds.
        Stack stack = new Stack();
        stack.add(background);
        stack.add(itemButton);
        stack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("wwyd_pick_" + question.id);
                // Logs the question id, then swaps this screen for the puzzle screen opened at the
                // tapped question.
                replaceScreen(new WwydScreen(pack, index));
            }
        });
        return stack;
    }

    /**
     * Builds one of three exclusive status rows: a full-colour star with the done text, an orange
     * star with try-again text, or a grey dot with not-tried text.
     */
    private Table createStatusRow(boolean solved, boolean tried) {
        Table statusTable = new Table();

        if (solved) {
            Image star1 = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
            Label statusLabel = new Label(ResourceManager.getString("UI_WWYD_DONE"), ResourceManager.skin);
            statusLabel.setFontScale(0.72f);
            statusLabel.setColor(greenColor);
            statusTable.add(star1).size(28f).padRight(8f);
            statusTable.add(statusLabel).left();
            return statusTable;
        }

        if (tried) {
            Image star = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
            // Tinting the same star region orange sets the tried state apart from the untinted
            // star used for solved.
            star.setColor(orangeColor);
            Label statusLabel = new Label(ResourceManager.getString("UI_WWYD_TRY_AGAIN"), ResourceManager.skin);
            statusLabel.setFontScale(0.72f);
            statusLabel.setColor(orangeColor);
            statusTable.add(star).size(28f).padRight(8f);
            statusTable.add(statusLabel).left();
            return statusTable;
        }

        // The dot is the plain white region tinted grey and sized to 14 by 14.
        Image dot = new Image(ResourceManager.getRegion("white"));
        dot.setColor(0.55f, 0.55f, 0.55f, 0.85f);
        Label statusLabel = new Label(ResourceManager.getString("UI_WWYD_NOT_TRIED"), ResourceManager.skin);
        statusLabel.setFontScale(0.72f);
        statusLabel.setColor(lightTextColor);
        statusTable.add(dot).size(14f, 14f).padRight(12f);
        statusTable.add(statusLabel).left();
        return statusTable;
    }

    /**
     * Maps a four-character Qnnn question id to its WWYD_Tnnn title key; other ids are returned unchanged.
     */
    private static String toDisplayId(String rawId) {
        // Example: "Q012" has length 4 and starts with Q, so it becomes "WWYD_T012"; "Q12" or null
        // fails the test and is returned as is.
        if (rawId != null && rawId.startsWith("Q") && rawId.length() == 4) {
            return "WWYD_T" + rawId.substring(1);
        } else {
            return rawId;
        }
    }

    /**
     * Applies a lightweight fade/pop animation to list items on screen entry.
     */
    private void animateIn(Actor actor) {
        // The counter advances once per call, so the fifth tile of a rebuild (counter 4) waits
        // 0.12 s before fading in.
        float delay = animCounter++ * 0.03f;
        // Alpha starts at 0 so the tile stays invisible until its delayed fade-in begins.
        actor.getColor().a = 0.0f;
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.fadeIn(0.28f)
        ));

        // Stacks also get a subtle scale pop.
        if (actor instanceof Stack) {
            Stack stack = (Stack) actor;
            // Scale is only drawn on a group when transform is on, so without it the pop would
            // have no visible effect.
            stack.setTransform(true);
            stack.setScale(0.96f);
            stack.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The origin is set after the delay, once layout has normally given
                            // the stack its size, so the pop scales from the centre and not from
                            // the lower-left corner.
                            stack.setOrigin(Align.center);
                        }
                    }),
                    Actions.scaleTo(1.0f, 1.0f, 0.28f, Interpolation.swingOut)
            ));
        }
    }
}
