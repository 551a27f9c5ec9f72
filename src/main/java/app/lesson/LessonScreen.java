/*
 * Runs a scripted lesson. The constructor loads a Scenario from JSON, builds a top and a bottom
 * talk panel, a game area holding a MiniGamePanel and a side image, and a back button, then shows
 * the first page. Each showCurrentStep call takes the next Page and passes the screen to each of
 * its ScriptActions, which call back into applyActorState, applyStepVisibility or showMessage. A
 * page advances when the mini game accepts a move or the hand image in a panel is clicked. When no
 * pages remain, the screen records completion, may award a star, and leaves.
 */
package app.lesson;

import tutorial.script.ScriptAction;
import tutorial.script.ImageAction;
import tutorial.script.MahjongAction;
import tutorial.script.MessageAction;
import tutorial.script.Page;
import tutorial.script.Scenario;
import tutorial.script.TutorialRegistry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.AchievementManager;
import app.mahjong.GameRecord;
import app.mahjong.WaitState;
import app.mahjong.ui.PortraitView;
import app.screen.BaseScreen;
import app.screen.OnboardingCompleteScreen;
import app.screen.TutorialCompleteScreen;
import app.ui.PopupWarnings;
import game.mahjong.ui.MiniGamePanel;

public class LessonScreen extends BaseScreen {
    /**
     * One height serves both panels, and the game area's bounds are derived from it.
     */
    private float panelHeight = 320;
    private String lessonPath;
    private Scenario lesson;
    Table topPanel, bottomPanel;
    private MiniGamePanel miniActor;
    private float actorX;
    private float actorY;
    private float actorWidth;
    private float actorHeight;
    Image sideImage;

    public LessonScreen(String lessonPath) {
        super(960, 1600);
        this.lessonPath = lessonPath;
        // lesson_start is logged on every construction, while first_match_start goes through
        // logEventOnce and only for the two tutorial paths.
        MahjongGame.logEvent("lesson_start");
        if (isTutorialLesson()) {
            MahjongGame.logEventOnce("first_match_start");
        }
        //add background
        Image bgImage = new Image(ResourceManager.tileAtlas.findRegion("background"));
        bgImage.setScaling(Scaling.fillY);
        bgImage.setFillParent(true);
        stage.addActor(bgImage);

        Image actorBackground = new Image(ResourceManager.getRegion("white"));
        // A translucent tint at alpha 0.5, placed behind the game area.
        actorBackground.setColor( 0.12890625f, 0.46484375f, 0.f, 0.5f);

        //load game scenario
        FileHandle scenarioFile = Gdx.files.internal(lessonPath);
        // The scenario must be loaded before the MiniGamePanel is built from its presets and
        // before showCurrentStep reads pages.
        this.lesson = new Json().fromJson(Scenario.class, scenarioFile);

        //add panels
        bottomPanel = buildPanel("", 0);
        stage.addActor(bottomPanel);
        // The stage's y axis points up, so bottomPanel sits at the bottom edge (0 to 320).
        bottomPanel.setPosition(0, 0);

        topPanel = buildPanel("", 3);
        stage.addActor(topPanel);
        // topPanel sits at the top edge: 1600 - 320 = 1280 to 1600.
        topPanel.setPosition(0, 1600 - panelHeight);

        //add actor
        miniActor = new MiniGamePanel(this.lesson.buildPresets());
        miniActor.setListener(new MiniGamePanel.GameListener() {
            // This flag lives in the listener, so the furiten warning appears at most once per
            // screen.
            boolean furitenShown = false;
            @Override
            public void onAccept() {
                Gdx.app.log("mini actor", "next page");
                // The next page arrives one second after an accepted move, as an action on
                // miniActor.
                miniActor.addAction(Actions.delay(1, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showCurrentStep();
                    }
                })));

                if (!furitenShown && miniActor.getHand() == WaitState.FURITEN_PASS_ON) {
                    PopupWarnings.showFuritenWarning(stage);
                    furitenShown = true;
                }
            }

            @Override
            public void onAutoIgnore() {
                // Shown when the mini game reports an ignored action; the page does not advance.
                PopupWarnings.showWarningDialog(stage, ResourceManager.getString("UI_WRONG_ACTION"), //wrong action
                        ResourceManager.getString("UI_WRONG_ACTION_MSG"));
            }

        });


        actorX = 40;
        actorY = panelHeight + 40;
        actorWidth = 880;
        // 1600 - 2*320 - 80 = 880, so the area spans y 360 to 1240, leaving a 40-unit gap next to
        // each panel.
        actorHeight = 1600 - panelHeight*2 - 80;
        actorBackground.setBounds(40, actorY, 880, actorHeight);
        stage.addActor(actorBackground);
        miniActor.setBounds(actorX, actorY, actorWidth, actorHeight);

        stage.addActor(miniActor);

        // The side image shares the game area's bounds and is added later, so it is drawn above
        // miniActor.
        sideImage = new Image();
        sideImage.setBounds(actorX, actorY, actorWidth, actorHeight);
        sideImage.setScaling(Scaling.fillX);

        stage.addActor(sideImage);
        // Both views start hidden until an ImageAction shows one of them.
        sideImage.setVisible(false);
        miniActor.setVisible(false);
        miniActor.setOverlayAlpha(0.5f);
        miniActor.setPhase(MiniGamePanel.Phase.STEP);
        // add back button
        TextButton backButton = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        backButton.setBounds(20, 1600-100, 200, 80);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                showExitDialog();
            }
        });
        // Added after the panels, so the button is drawn over topPanel at y 1500.
        stage.addActor(backButton);

        // Called last, because showCurrentStep looks up the panels' labels by name and needs every
        // actor to exist.
        showCurrentStep();

    }

    /**
     * Returns true only on the first completion of a lessonPath: it adds one star, saves, then
     * marks the reward claimed. Later calls return false and give no star.
     */
    private boolean markLessonDone() {
        if (GameRecord.getInstance().isTutorialRewardClaimed(lessonPath)) {
            return false;
        }
        AchievementManager mgr = AchievementManager.getInstance();
        mgr.setStars(mgr.getStars() + 1);
        mgr.save();
        GameRecord.getInstance().setTutorialRewardClaimed(lessonPath, true);
        return true;
    }

    private boolean isTutorialLesson() {
        // Exact string match on the path, so any other path is not treated as a tutorial.
        return "tutorial-first-game.txt".equals(lessonPath) || "tutorialmine.txt".equals(lessonPath);
    }

    private boolean isMineLesson() {
        return TutorialRegistry.isEntryEnabled(lessonPath);
    }

    /**
     * Both labels are cleared first, so a page that writes to only one panel leaves the other
     * empty.
     */
    private void showCurrentStep() {
        bottomPanel.addAction(Actions.fadeIn(0.25f));
        topPanel.addAction(Actions.fadeIn(0.25f));
        // clear panels
        topPanel.<Label>findActor("message").setText("");
        bottomPanel.<Label>findActor("message").setText("");

        // nextPage moves the scenario forward; null means the lesson has ended.
        Page step = lesson.nextPage();
        if (step == null){
            MahjongGame.logEvent("lesson_complete");
            // Tutorial lessons are checked first. markLessonDone runs only for mine lessons
            // because of the short-circuit, and an already claimed mine lesson falls through to
            // fadeOutAndPop.
            if (isTutorialLesson()) {
                GameRecord.getInstance().setOnboardingCompleted(true);
                MahjongGame.logEvent("first_game_tutorial_complete");
                MahjongGame.logEvent("onboarding_complete");
                // The onboarding star is given only once, guarded by its own claimed flag.
                if (!GameRecord.getInstance().isOnboardingRewardClaimed()) {
                    AchievementManager mgr = AchievementManager.getInstance();
                    mgr.setStars(mgr.getStars() + 1);
                    mgr.save();
                    GameRecord.getInstance().setOnboardingRewardClaimed(true);
                }
                fadeOut(new Runnable() {
                    @Override
                    public void run() {
                        pushScreen(new OnboardingCompleteScreen());
                    }
                });
            } else if (isMineLesson() && markLessonDone()) {
                fadeOut(new Runnable() {
                    @Override
                    public void run() {
                        pushScreen(new TutorialCompleteScreen());
                    }
                });
                return;
            } else {
                fadeOutAndPop();
            }

            return;
        }

        ArrayList<ScriptAction> actions = step.getActions();
        // Actions are applied in list order, so with two messages for the same panel, the later
        // one's text wins.
        for(ScriptAction action : actions) {
            action.accept(this);
        }

        // The game accepts touches only on pages that contain a mahjong action.
        if (step.hasMahjongAction()) {
            miniActor.setTouchable(Touchable.enabled);
            Gdx.app.log("mini actor", "actor enabled");
        } else {
            miniActor.setTouchable(Touchable.disabled);
            Gdx.app.log("mini actor", "actor disabled");
        }

        miniActor.resume();
    }

    private void showExitDialog() {

        final Window dialog = new Window("", ResourceManager.skin.get("mydark", Window.WindowStyle.class));
        Label titleLabel = new Label(ResourceManager.getString("UI_LESSON_EXIT_TITLE"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        Label messageLabel = new Label(ResourceManager.getString("UI_LESSON_EXIT_MSG"), ResourceManager.skin.get("default", Label.LabelStyle.class));
        messageLabel.setWrap(true);

        TextButton closeButton = new TextButton(ResourceManager.getString("UI_CANCEL"), ResourceManager.skin);
        TextButton exitBtn = new TextButton(ResourceManager.getString("UI_Quit"), ResourceManager.skin);

        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                dialog.remove();
            }
        });

        exitBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                dialog.remove();
                MahjongGame.logEvent("lesson_exit");
                // Quitting pops the screen at once, with no fade and no completion record.
                popScreen();
            }
        });

        Table content = new Table();
        content.add(titleLabel).pad(20, 30, 10, 30).row();
        content.add(messageLabel).width(624).pad(10, 30, 20, 30).row();
        // Buttons row
        Table buttonRow = new Table();
        buttonRow.add(closeButton).size(220, 80).pad(10);
        buttonRow.add(exitBtn).size(220, 80).pad(10);
        content.add(buttonRow).row();

        dialog.add(content).expand().fill();
        // Centered: (960-768)/2 = 96 and (1600-576)/2 = 512.
        dialog.setBounds(96, 512, 768, 576);
        stage.addActor(dialog);
    }

    /**
     * The children named "message", "scroll" and "hand" are later found by name, so those names
     * must stay in step with showCurrentStep and showMessage.
     */
    Table buildPanel(String talk, int character) {

        Table panel = new Table();
        panel.setBackground(new TextureRegionDrawable(ResourceManager.tileAtlas.findRegion("talk")));
        // Every panel is built at the origin; the constructor moves each one into place
        // afterwards.
        panel.setBounds(0,0, 960, panelHeight);

        PortraitView portrait = new PortraitView(ResourceManager.getCharacterName(character));
        Image hand = new Image(ResourceManager.spriteAtlas.findRegion("hand"));
        hand.setName("hand");
        // The pulse repeats every 2 seconds: 0.5 s grow, 0.5 s hold, 0.5 s shrink, 0.5 s hold.
        hand.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.5f),
                Actions.delay(0.5f),
                Actions.scaleTo(1.0f, 1.0f, 0.5f),
                Actions.delay(0.5f)
        )));

        panel.add(portrait).size(200).left().pad(20);
        Label label = new Label(talk, ResourceManager.skin.get("button", Label.LabelStyle.class));
        ScrollPane pane = new ScrollPane(label);
        pane.setName("scroll");

        pane.setScrollingDisabled(true,false);
        panel.add(pane).expand().fill().left().pad(20);
        label.setWrap(true);
        // The text starts transparent and fades in over 1 second.
        label.setColor(1, 1, 1, 0);
        label.addAction(Actions.fadeIn(1));
        label.setName("message");

        // addActor rather than add keeps the hand outside the table layout, so showMessage
        // positions it directly with setBounds.
        panel.addActor(hand);
        hand.setVisible(false);
        // Clicking the hand moves to the next page, just as an accepted game move does.
        hand.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showCurrentStep();
            }
        });
        return panel;
    }


    public void applyActorState(MahjongAction stepModel) {
        miniActor.setPendingAction(stepModel.getActionType(), stepModel.getTargetTile0(), stepModel.getTargetTile1());
    }

    /**
     * The region name "game" selects the MiniGamePanel; any other name is looked up in the sprite
     * atlas for the side image.
     */
    public void applyStepVisibility(ImageAction stepModel) {
        String regionName = stepModel.getRegionName();
        boolean toShow = stepModel.isToShow();
        float delay = stepModel.getMessageDelay();
        boolean isGame = regionName.equals("game");

        // Showing one view hides the other immediately. A hide only fades alpha and leaves the
        // visibility flags unchanged.
        if (toShow) {
            if (isGame) {
                sideImage.setVisible(false);
                miniActor.setVisible(true);
            } else {
                sideImage.setVisible(true);
                miniActor.setVisible(false);
            }
        }

        if (isGame) {
            if (toShow) {
                // Alpha is zeroed before the delayed fade-in so the view does not show at full
                // strength during the delay.
                miniActor.setColor(1,1,1,0);
                miniActor.addAction(Actions.delay(delay, Actions.fadeIn(0.25f)));

            } else {
                miniActor.addAction(Actions.delay(delay,Actions.fadeOut(0.25f)));

            }
        } else {
            if (toShow) {
                sideImage.setColor(1,1,1,0);
                sideImage.setDrawable(new TextureRegionDrawable(ResourceManager.spriteAtlas.findRegion(regionName)));
                sideImage.addAction(Actions.delay(delay, Actions.fadeIn(0.25f)));

            } else {
                sideImage.addAction(Actions.delay(delay,Actions.fadeOut(0.25f)));
            }
        }
    }


    public void showMessage(MessageAction stepModel) {
        Table panel;
        // Position 0 uses topPanel, at the top edge. Any other value uses bottomPanel.
        if(stepModel.getMessagePosition() == 0) {
            panel = topPanel;
        } else {
            panel = bottomPanel;
        }
        Label label = panel.<Label>findActor("message");
        // The label stays transparent until the message delay has passed, then fades in over 0.5
        // s.
        label.setColor(1,1,1,0);
        ScrollPane scrollPane = panel.findActor("scroll");
        scrollPane.setScrollY(0);
        // A fling time of 0 stops any fling still running from the previous message.
        scrollPane.fling(0,0,0);
        label.addAction(Actions.delay(stepModel.getMessageDelay(),
                Actions.sequence(Actions.fadeIn(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // libGDX's fling takes (flingTime, velocityX, velocityY), so this value is
                        // a duration: maxY 50 gives 5 s, and maxY 200 gives 20, capped to 9 s. The
                        // fling only happens when the text overflows.
                        float fling = scrollPane.getMaxY() / 10;
                        if (fling > 9.f) {
                            fling = 9.f;
                        }
                        if (scrollPane.getMaxY() != 0)
                                scrollPane.fling(fling, 0, -10);
                    }
                }))));

        String msg = ResourceManager.getString(stepModel.getMessage());
        // A trailing ">" asks for the hand and is stripped, so "Tap here>" is shown as "Tap here".
        boolean showHand = msg.endsWith(">");
        label.setText(showHand ? msg.substring(0, msg.length()-1) : msg );
        label.invalidate();
        PortraitView portrait = panel.findActor("portrait");
        if (portrait != null) {
            // The expression changes and the portrait shakes only for a non-null, non-empty
            // expression.
            if (stepModel.getPortraitExpression() != null && stepModel.getPortraitExpression().length() > 0) {
                portrait.setCharacter(stepModel.getPortraitExpression());
                portrait.shake();
            }
        }
        // Only position 1 touches the hand; another non-zero position also uses bottomPanel but
        // leaves its hand alone.
        if(stepModel.getMessagePosition() == 1) {
            Image hand = panel.findActor("hand");
            // Hidden first, and a show still pending from the previous message dropped, so a hand
            // from that message does not linger.
            hand.setVisible(false);
            for (Action pending : hand.getActions().toArray(Action.class))
                if (pending instanceof DelayAction) hand.removeAction(pending);
            if (showHand) {
                // Bottom-right corner: x = 960 - 96 - 20 = 844, y = 20, size 96.
                hand.setBounds(panel.getWidth()-96 - 20, 20, 96, 96);

                // This DelayAction is the pending show that the next position-1 message removes.
                hand.addAction(Actions.delay(2.0f,Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hand.setVisible(true);
                    }
                })));
            }
        }
    }
}
