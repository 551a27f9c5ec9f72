/*
 * Builds the home menu as a scene2d Table on a 960x1600 stage. From top to bottom it shows a title
 * bar with a pulsing rate button, an illustration with a flower overlay and three character
 * sprites, a goal card, the play and learn buttons, a bottom bar, the daily-question and review
 * buttons, and a store button for users who are not premium. Each button plays a click sound,
 * usually logs an event, and pushes its screen. The goal card's title, description and click
 * target follow one priority order: first win, then the first unclaimed primary tutorial, then the
 * daily challenge. When the static goalAnimationPending flag is true, render flies a star into the
 * card once, and show and hide resume and pause the overlay.
 */
package app.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.jpmahjong.wwyd.WwydBank;
import com.pelvivex.jpmahjong.wwyd.WwydDaily;
import com.pelvivex.jpmahjong.wwyd.WwydPack;

import achievements.AchievementsScreen;
import achievements.MatchScreen;
import achievements.StatisticsScreen;
import app.game.MahjongGame;
import app.game.ResourceManager;
import app.lesson.LessonScreen;
import app.mahjong.GameRecord;
import app.mahjong.PlayRecord;
import app.mahjong.ui.FlowerRainGroup;
import app.mahjong.ui.RateDialog;
import app.billing.Entitlements;
import tutorial.script.TutorialRegistry;

public class HomeScreen extends BaseScreen {
    /**
     * Static, so it can be raised while this screen does not yet exist or is not showing. The
     * first HomeScreen that renders with it set clears it and plays the animation.
     */
    public static boolean goalAnimationPending = false;

    /**
     * Per-instance guard, so an instance plays the animation at most once. If the static flag is
     * raised again after this instance has played, this instance ignores it and the flag stays
     * true until another HomeScreen renders.
     */
    private boolean goalAnimationPlayed = false;
    /**
     * Kept as a field so show and hide can resume and pause it.
     */
    private FlowerRainGroup stageOverlay;
    private Table goalCard;
    /**
     * Kept so the flying star's landing can bounce this icon.
     */
    private Image starIcon;
    /**
     * Stays null when the user is already premium at construction, which is why show checks it for
     * null.
     */
    private TextButton storeButton;

    public HomeScreen() {
        super(960, 1600);

        Table baseTable = new Table();
        baseTable.setFillParent(true);
        stage.addActor(baseTable);
        Gdx.app.log("home", "home screen initialize");

        Image bg = new Image(ResourceManager.getRegion("white"));
        bg.setColor(0.10f, 0.26f, 0.18f, 1f);
        bg.setFillParent(true);
        // Added with addActor rather than add, so it takes no layout cell. Because it fills the
        // parent and is added first, it draws behind every cell added later.
        baseTable.addActor(bg);

        // Secondary actions use the skin's "small" TextButton style through createSmallButton,
        // while play and learn use the default style.
        final Actor calculatorBtn = createSmallButton(ResourceManager.getString("UI_Calculate"));
        calculatorBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                pushScreen(new CalculatorScreen());
            }
        });

        final Actor myRecordBtn = createSmallButton(ResourceManager.getString("UI_My_Record"));
        myRecordBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                pushScreen(new StatisticsScreen());
            }
        });

        final Actor tutorialBtn = new TextButton(ResourceManager.getString("UI_Learn"), ResourceManager.skin);
        tutorialBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("home_learn_click");
                pushScreen(new TutorialScreen());
            }
        });

        final Actor playBtn = new TextButton(ResourceManager.getString("UI_Play"), ResourceManager.skin);
        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("home_play_click");
                pushScreen(new MatchScreen());
            }
        });

        final Actor achievementBtn = createSmallButton(ResourceManager.getString("UI_Achievements"));
        achievementBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                pushScreen(new AchievementsScreen());
            }
        });

        Label heroLabel = new Label(ResourceManager.getString("UI_HOME_TITLE"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        heroLabel.setFontScale(1.15f);
        heroLabel.setAlignment(Align.center);
        heroLabel.setWrap(true);
        // Loops forever, fading the title from its color to pale gold over 1.6s and back to white
        // over 1.6s, a 3.2s cycle.
        heroLabel.addAction(forever(sequence(
                color(new Color(1f, 0.93f, 0.62f, 1f), 1.6f),
                color(Color.WHITE, 1.6f)
        )));

        Label desLabel = new Label(ResourceManager.getString("UI_HOME_SUBTITLE"), ResourceManager.skin);
        desLabel.setAlignment(Align.center);
        desLabel.setFontScale(1.25f);
        desLabel.setWrap(true);

        Image ratingBtn = new Image(ResourceManager.spriteAtlas.findRegion("rate"));
        // Repeating 3s pulse: 1s up to 110%, a 0.5s hold, 1s back to 100%, then another 0.5s hold.
        ratingBtn.addAction(forever(sequence(
                scaleTo(1.1f, 1.1f, 1f),
                delay(0.5f),
                scaleTo(1f, 1f, 1f),
                delay(0.5f)
        )));
        ratingBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("rate_home");
                // Only onAccept is overridden here, and it flushes the logged events.
                RateDialog.showPrompt(getStage(), new RateDialog.Callback() {
                    @Override
                    public void onAccept() {
                        MahjongGame.flushEvents();
                    }
                });
            }
        });

        Table imageContainer = createColorPanel(0.95f, 0.86f, 0.62f, 0.92f);
        // A Stack layers children in add order: illustration at the bottom, flower overlay above
        // it, and the character group on top.
        final Stack stageStack = new Stack();
        Image bgImg = new Image(ResourceManager.findSprite("home"));
        bgImg.setScaling(Scaling.fill);
        bgImg.setColor(1f, 1f, 1f, 1f);
        stageOverlay = new FlowerRainGroup();
        // Disabled so the decorative overlay never takes touches.
        stageOverlay.setTouchable(Touchable.disabled);
        stageStack.add(bgImg);
        stageStack.add(stageOverlay);
        // A plain Group does not lay out its children, so the absolute bounds from addStarImage
        // hold, measured from the group's bottom-left corner.
        Group starGroup = new Group();
        // The arguments are x, y, square size and alpha. For example, this sprite sits at
        // (200,190), is 190 units wide and tall, and is drawn at 82% opacity.
        addStarImage(starGroup, ResourceManager.getCharacterNormalSprite(2), 200.0f, 190.0f, 190.0f, 0.82f);
        addStarImage(starGroup, ResourceManager.getCharacterNormalSprite(1), 70.0f, 190.0f, 210.0f, 0.9f);
        addStarImage(starGroup, ResourceManager.getCharacterNormalSprite(3), 650.0f, 135.0f, 220.0f, 0.88f);
        stageStack.add(starGroup);
        imageContainer.add(stageStack).expand().fill().row();

        Table heroTextBlock = new Table();
        heroTextBlock.add(heroLabel).expandX().fillX().row();
        heroTextBlock.add(desLabel).expandX().fillX().padTop(10f).row();

        Table heroBar = createColorPanel(0.04f, 0.18f, 0.12f, 0.82f);
        // Pads are given as top, left, bottom, right. The text takes the spare width, and the rate
        // button gets a fixed 112-unit cell.
        heroBar.add(heroTextBlock).expand().fill().pad(10f, 35f, 10f, 20f);
        heroBar.add(ratingBtn).size(112f).pad(0f, 30f, 0f, 10f);

        // The title bar has a 50-unit left pad and no right pad, so it runs to the right edge. The
        // illustration below is inset 50 units on both sides.
        baseTable.add(heroBar).height(190f).expandX().fillX().pad(24f, 50f, 0f, 0f).row();
        baseTable.add(imageContainer).height(480f).expandX().fillX().pad(0f, 50f, 18f, 50f).row();

        // Kept as a field because playGoalAnimation converts a point on it to stage coordinates.
        goalCard = createColorPanel(0.04f, 0.18f, 0.12f, 0.86f);
        // Title and description are read once here. show does not rebuild them, so they reflect
        // the records as they stood when this screen was built.
        Label goalTitle = new Label(getGoalTitle(), ResourceManager.skin.get("button", Label.LabelStyle.class));
        goalTitle.setFontScale(0.7f);
        Label goalDes = new Label(getGoalDescription(), ResourceManager.skin);
        goalDes.setWrap(true);
        starIcon = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        goalCard.add(starIcon).size(72f).pad(20f);
        Table goalTextBlock = new Table();
        goalTextBlock.add(goalTitle).expandX().left().row();
        goalTextBlock.add(goalDes).expandX().fillX().left().padTop(10f).row();
        goalCard.add(goalTextBlock).expand().fill().pad(10f);
        Label goScreen = new Label(ResourceManager.getString("UI_Go"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        goScreen.setFontScale(0.6f);
        goalCard.add(goScreen).pad(20f);
        // The whole card is the click target, including the icon and the "Go" label.
        goalCard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startGoalAction();
            }
        });
        baseTable.add(goalCard).height(180f).expandX().fillX().pad(0f, 50f, 20f, 50f).row();

        baseTable.add(playBtn).size(520f, 105f).pad(10f).row();
        baseTable.add(tutorialBtn).size(520f, 105f).pad(10f).row();

        Table bottomMenuBar = new Table();
        bottomMenuBar.add(calculatorBtn).size(240f, 80f).pad(8f);
        bottomMenuBar.add(myRecordBtn).size(240f, 80f).pad(8f);
        bottomMenuBar.add(achievementBtn).size(240f, 80f).pad(8f);

        baseTable.add(bottomMenuBar).pad(5f, 20f, 12f, 20f).row();

        // 每日一題按鈕
        String dailyTitle = ResourceManager.getString("UI_WWYD_DAILY_TITLE");
        // The "done" suffix wins over the streak. The streak is shown only when today is not done
        // and the streak is above 0: with a streak of 3, the localized pattern is formatted with 3
        // and appended after the bullet separator.
        if (WwydDaily.isTodayDone()) {
            dailyTitle += "  •  " + ResourceManager.getString("UI_WWYD_DAILY_DONE");
        } else {
            int streak = WwydDaily.getStreak();
            if (streak > 0) {
                // The localized pattern must hold exactly one integer-compatible format specifier,
                // or String.format throws.
                dailyTitle += "  •  " + String.format(ResourceManager.getString("UI_WWYD_DAILY_STREAK"), streak);
            }
        }
        Actor dailyWwydBtn = createSmallButton(dailyTitle);
        dailyWwydBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("home_daily_wwyd_click");
                // The pack and today's index are resolved at click time rather than at
                // construction, so they match the moment the button is pressed.
                WwydPack dailyWwydPack = WwydBank.loadDefault();
                int dailyWwydIdx = WwydDaily.todayQuestionIndex(dailyWwydPack);
                pushScreen(new WwydScreen(dailyWwydPack, dailyWwydIdx, true));
            }
        });
        baseTable.add(dailyWwydBtn).size(520f, 80f).pad(0f, 20f, 20f, 20f).row();

        Actor reviewBtn = createSmallButton(ResourceManager.getString("UI_REVIEW"));
        reviewBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("home_review_click");
                pushScreen(new ReplayListScreen());
            }
        });
        baseTable.add(reviewBtn).size(520f, 80f).pad(0f, 20f, 30f, 20f).row();

        // Premium status is checked only at construction. A user who buys later still has the
        // button until show hides it, and a user who is premium at start never gets one.
        if (!Entitlements.getInstance().isPremium()) {
            storeButton = createSmallButton(ResourceManager.getString("UI_STORE_TITLE"));
            storeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ResourceManager.sounds.playClick();
                    MahjongGame.logEvent("iap_paywall_view_home");
                    pushScreen(new StoreScreen());
                }
            });
            baseTable.add(storeButton).size(520f, 80f).pad(0f, 20f, 30f, 20f).row();
        }
    }

    /**
     * Places a square sprite at absolute bounds and sets its transparency through the alpha
     * channel of the tint.
     */
    private void addStarImage(Group group, String region, float x, float y, float size, float alpha) {
        Image star = new Image(ResourceManager.spriteAtlas.findRegion(region));
        star.setBounds(x, y, size, size);
        star.setColor(1f, 1f, 1f, alpha);
        group.addActor(star);
    }

    /**
     * The tinted background is added with addActor and fills the table, so it is not a layout cell
     * and sits behind the cells the caller adds.
     */
    private Table createColorPanel(float r, float g, float b, float a) {
        Table table = new Table();
        Image bg = new Image(ResourceManager.getRegion("white"));
        bg.setColor(r, g, b, a);
        bg.setFillParent(true);
        table.addActor(bg);
        return table;
    }

    private TextButton createSmallButton(String text) {
        return new TextButton(text, ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
    }

    /**
     * Uses the same priority as getGoalTitle and startGoalAction, so changing one branch means
     * changing all three. With zero wins and onboarding not completed, the first-win text is
     * shown. Once onboarding is completed, even with zero wins, the tutorial branch is tried.
     */
    private String getGoalDescription() {
        if (PlayRecord.getInstance().getWinRound() <= 0 && !GameRecord.getInstance().isOnboardingCompleted()) {
            return ResourceManager.getString("UI_HOME_GOAL_FIRST_WIN_DES");
        }

        String tutorialGoal = getActiveGoalDescription();
        if (tutorialGoal != null) {
            return tutorialGoal;
        }

        if (GameRecord.getInstance().isDailyChallengeCompleted()) {
            return ResourceManager.getString("UI_HOME_GOAL_DAILY_DONE_DES");
        }
        // The key is built from the daily yaku value as UI_HOME_GOAL_DAILY_<yaku>_DES, so every
        // value getDailyChallengeYaku can return needs a matching string.
        return ResourceManager.getString("UI_HOME_GOAL_DAILY_" + GameRecord.getInstance().getDailyChallengeYaku() + "_DES");
    }

    private String getGoalTitle() {
        if (PlayRecord.getInstance().getWinRound() <= 0 && !GameRecord.getInstance().isOnboardingCompleted()) {
            return ResourceManager.getString("UI_HOME_GOAL_FIRST_WIN");
        }

        String tutorialGoal = getActiveGoalTitle();
        if (tutorialGoal != null) {
            return tutorialGoal;
        }

        if (GameRecord.getInstance().isDailyChallengeCompleted()) {
            return ResourceManager.getString("UI_HOME_GOAL_DAILY_DONE");
        }
        // Same key scheme as the description but without the _DES suffix.
        return ResourceManager.getString("UI_HOME_GOAL_DAILY_" + GameRecord.getInstance().getDailyChallengeYaku());
    }

    /**
     * 回傳下一個必須完成的主線教學 fileName, 由 TutorialRegistry.getPrimaryEntries() 順序驅動.
     * 沒有可推進的主線回 null.
     */
    private String findActiveGoal() {
        GameRecord gameRecord = GameRecord.getInstance();

        // The list holds plain Objects and each one is cast, so an element that is not a
        // TutorialEntry throws ClassCastException. The goal is chosen by whether its reward is
        // claimed, not by any other completion state.
        for (Object item : TutorialRegistry.getPrimaryEntries()) {
            TutorialRegistry.TutorialEntry entry = (TutorialRegistry.TutorialEntry) item;
            if (!gameRecord.isTutorialRewardClaimed(entry.fileName)) {
                return entry.fileName;
            }
        }
        return null;
    }

    private String getActiveGoalDescription() {
        String fileName = findActiveGoal();
        // Looks the entry up again by its fileName. This relies on findEntry resolving every name
        // that getPrimaryEntries yields.
        return fileName == null ? null : ResourceManager.getString(TutorialRegistry.findEntry(fileName).descriptionKey);
    }

    private String getActiveGoalTitle() {
        String fileName = findActiveGoal();
        return fileName == null ? null : ResourceManager.getString(TutorialRegistry.findEntry(fileName).titleKey);
    }

    /**
     * The click target follows the same priority as the card text. It opens the fixed first-game
     * lesson, then the active tutorial file, and otherwise falls back to MatchScreen, the same
     * screen the Play button opens.
     */
    private void startGoalAction() {
        ResourceManager.sounds.playClick();
        MahjongGame.logEvent("goal_card_click");
        if (PlayRecord.getInstance().getWinRound() <= 0 && !GameRecord.getInstance().isOnboardingCompleted()) {
            MahjongGame.logEvent("first_game_tutorial_start");
            pushScreen(new LessonScreen("tutorial-first-game.txt"));
            return;
        }

        String activeGoal = findActiveGoal();
        if (activeGoal != null) {
            MahjongGame.logEvent("basic_yaku_tutorial_start");
            pushScreen(new LessonScreen(activeGoal));
            return;
        }

        MahjongGame.logEvent("daily_challenge_start");
        pushScreen(new MatchScreen());
    }

    private void playGoalAnimation() {
        if (goalCard == null) {
            return;
        }

        // Target point: 12% across and halfway up the card, where the star icon sits, in stage
        // coordinates. For an 860x180 card this is local (103.2, 90).
        Vector2 target = goalCard.localToStageCoordinates(new Vector2(goalCard.getWidth() * 0.12f, goalCard.getHeight() * 0.5f));
        Image flyingStar = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
        flyingStar.setSize(130f, 130f);
        flyingStar.setOrigin(Align.center);
        // 65 is half of the 130 size, so the star starts horizontally centered at 72% of the stage
        // height.
        flyingStar.setPosition(stage.getWidth() / 2f - 65f, stage.getHeight() * 0.72f);
        flyingStar.setTouchable(Touchable.disabled);
        stage.addActor(flyingStar);

        // Steps: 0.7s of moving, shrinking to 55% and one full spin, then a bounce on the card's
        // icon, a 0.18s fade, and removal. moveTo positions the bottom-left corner, hence the 65
        // offset; the scale is about the center origin, so the visible center lands on the target.
        flyingStar.addAction(sequence(
                parallel(
                        moveTo(target.x - 65f, target.y - 65f, 0.7f, Interpolation.pow2In),
                        scaleTo(0.55f, 0.55f, 0.7f),
                        rotateBy(360f, 0.7f)
                ),
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (starIcon != null) {
                            starIcon.setOrigin(Align.center);
                            starIcon.addAction(sequence(
                                    scaleTo(1.4f, 1.4f, 0.12f, Interpolation.swingOut),
                                    scaleTo(1f, 1f, 0.15f)
                            ));
                        }
                    }
                }),
                Actions.fadeOut(0.18f),
                removeActor()
        ));
    }

    @Override
    public void hide() {
        // The flower overlay is paused while this screen is hidden and resumed in show.
        if (stageOverlay != null) {
            stageOverlay.setPaused(true);
        }
        super.hide();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Both flags are set before the call, so the animation starts only once even though render
        // runs every frame.
        if (goalAnimationPending && !goalAnimationPlayed) {
            goalAnimationPlayed = true;
            goalAnimationPending = false;
            playGoalAnimation();
        }
    }

    @Override
    public void show() {
        super.show();

        // 重新顯示時恢復背景動畫
        if (stageOverlay != null) {
            stageOverlay.setPaused(false);
        }

        // 已購買時隱藏商店按鈕
        if (storeButton != null && Entitlements.getInstance().isPremium()) {
            storeButton.setVisible(false);
        }
    }
}
