/*
 * Shows the outcome of a round for one seat of a Table2. RuleManager first evaluates that player's
 * hand. If the hand is not a win, the screen shows only an error code and a Back button. Otherwise
 * it builds a scrollable report: a banner, the hand, the yaku list with help popups, fu, han and
 * points, the dora, and, for four players, a score table. The four-player case also writes results
 * into PlayRecord, AchievementManager and GameRecord, so constructing the screen has lasting side
 * effects. NEXT hands the payments to a ResultListener or pops the screen. Sharing spans two
 * frames: the click hides the buttons, and render captures the screenshot afterwards.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.game.MahjongGame;
import app.game.PlatformServices;
import app.game.ResourceManager;
import app.game.ScreenStackGame;
import app.game.ShareUtil;
import app.billing.Entitlements;
import app.mahjong.AchievementManager;
import app.mahjong.GameRecord;
import app.mahjong.PlayRecord;
import app.mahjong.PlayerScore;
import app.mahjong.ui.DiscardHandTable;
import app.mahjong.ui.DoraPanel2;
import app.mahjong.ui.Effects;
import app.mahjong.ui.RateDialog;
import app.mahjong.ui.Side;
import app.mahjong.ui.UpgradePrompt;
import achievements.AchievementUnlockScreen;
import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;

public class ResultScreen extends BaseScreen {

    /** Callback invoked when the player presses NEXT. */
    public interface ResultListener {
        /**
         * Receives the winner's gain and the two payment amounts, read from RuleManager at the
         * moment NEXT is pressed.
         */
        void onRoundFinished(int winPoint, int dealerPayment, int otherPayment);
    }

    private ResultListener listener;
    /**
     * Raw list of unlocked achievement id strings. It is filled only when seat 0 wins a
     * four-player round, and is read when NEXT is pressed.
     */
    private ArrayList achievements;
    /**
     * Set when the daily challenge is claimed. NEXT then shows DailyChallengeScreen instead of the
     * achievement screen.
     */
    private boolean dailyChallengeDone = false;
    /**
     * Kept in a field so the share click can hide the row and render can show it again.
     */
    private Table buttonRow;
    /**
     * Set by the share click and consumed by render on a later frame, so the captured image is a
     * frame drawn without buttons.
     */
    private boolean shareRequested;

    public ResultScreen(Table2 table, int playerNumber) {
        // With a null listener there is no share button and no rate prompt, and NEXT simply pops
        // the screen.
        this(table, playerNumber, null);
    }

    @Override
    public void render(float delta) {
        // The frame is drawn first, so the screenshot below captures the current stage with the
        // button row already hidden.
        super.render(delta);
        if (shareRequested) {
            // The flag is cleared before the capture, so a failing capture is not retried on every
            // frame.
            shareRequested = false;
            try {
                String path = ShareUtil.saveScreenshot("share/result.png").file().getAbsolutePath();
                MahjongGame.shareImage(path, buildShareText());
            } catch (Throwable t) {
                Gdx.app.error("CalculateScreen", "share capture failed", t);
            }
            // The buttons come back whether or not the capture succeeded.
            if (buttonRow != null) buttonRow.setVisible(true);
        }
    }

    public ResultScreen(Table2 table, int playerNumber, ResultListener listener) {
        super(960, 1280);
        this.listener = listener;
        Player player = table.getPlayer(playerNumber);

        // reset and setup must run before isWin and before every RuleManager getter
        // below, since those read the state these two calls leave.
        RuleManager.getInstance().reset();
        RuleManager.getInstance().setup(player,table);
        // A false result sends the screen to the error view. Every later RuleManager read assumes
        // a winning hand has been evaluated.
        boolean finished = RuleManager.getInstance().isWin();

        Table table_bg = new Table();
        table_bg.setFillParent(true);
        stage.addActor(table_bg);

        Image bg_image = new Image(ResourceManager.getRegion("white"));
        bg_image.setColor(0.12890625f,0.46484375f,0.0f,1.0f);
        bg_image.setFillParent(true);
        table_bg.addActor(bg_image);

        // Second layer over the flat green: the skin's "bg" nine-patch, also filling the whole
        // background table.
        bg_image = new Image(ResourceManager.skin.getPatch("bg"));
        bg_image.setFillParent(true);
        table_bg.addActor(bg_image);

        if(!finished) {
            int error = RuleManager.getInstance().getResultCode();
            Gdx.app.log("calcscreen","error code="+error);
            Gdx.app.log("calcscreen",""+player);
            addErrorView(table_bg,error);

            // Returning here skips all recording, prompts and the button row. Only the error text
            // and its Back button remain.
            return;
        }

        MahjongGame.logEvent("score_screen_view");
        // Seat 0 is the local player. This flag gates the count-up, the fade-ins and the win
        // celebration. It is independent of the winner index that GameRecord reports further down.
        boolean playerIsWinner=(playerNumber==0);

        Table scroll_table = new Table();

        // --- Staggered entrance delay counter (seconds) ---
        float d = 0.15f;
        // d is the base delay and step the gap between yaku rows. Later panels are timed after the
        // last row.
        float step = 0.09f;

        // --- Result banner panel (background + portrait + title + point) ---
        Table banner_table_bg = createPanel(0.04f, 0.18f, 0.12f, 0.88f);
        Image portrait = new Image(ResourceManager.spriteAtlas.findRegion(ResourceManager.getCharacterSprite(playerNumber,false)));
        Label banner_label = new Label(ResourceManager.getString("UI_RESULT"), ResourceManager.skin.get("button",Label.LabelStyle.class));
        banner_label.setAlignment(Align.center);
        banner_label.setFontScale(1.15f);

        Label point_label = new Label(ResourceManager.getString("POINT") + ":" + RuleManager.getInstance().formatPayment(), ResourceManager.skin.get("button",Label.LabelStyle.class));
        point_label.setAlignment(Align.center);

        if (playerIsWinner) {
            // Count up the point number from 0
            String prefix = ResourceManager.getString("POINT") + ":";
            String pointStr = RuleManager.getInstance().formatPayment();
            // Only an all-digit payment string is animated from 0. Any other format keeps the
            // static text already set on the label.
            if (pointStr != null && pointStr.matches("\\d+")) {
                int target = Integer.parseInt(pointStr);
                point_label.setText(prefix + "0");
                Effects.countUp(point_label, prefix, target, 0.8f, 0.1f);
            }
        }

        Table banner_text_table = new Table();
        banner_text_table.add(banner_label).expandX().fillX().row();
        banner_text_table.add(point_label).padTop(10).expandX().fillX().row();

        banner_table_bg.add(portrait).size(150f).pad(10,30,10,30);
        banner_table_bg.add(banner_text_table).expand().fill().pad(10);
        scroll_table.add(banner_table_bg).height(185f).expandX().fillX().pad(35, 45, 15, 45).row();
        // --- End banner ---

        Table hand_table_bg = createPanel(0.95f, 0.86f, 0.62f, 0.92f);
        DiscardHandTable hand_table = new DiscardHandTable(player, Side.BOTTOM, null);
        hand_table_bg.add(hand_table).expandX().fillX().pad(20).row();
        scroll_table.add(hand_table_bg).height(180).expandX().fillX().pad(0, 45, 15, 45).row();

        // Yaku section
        Table yaku = createPanel(0.06f, 0.22f, 0.15f, 0.90f);
        Label yaku_label = new Label(ResourceManager.getString("UI_Yaku_List"), ResourceManager.skin.get("button",Label.LabelStyle.class));
        yaku_label.setFontScale(0.65f);
        yaku.add(yaku_label).left().pad(18, 24, 8, 24).expandX().row();

        final String[] yakus = RuleManager.getInstance().getYakuNames();
        int count = 0;
        for (int i = 0; i < yakus.length; i++) {
            // After the loop, count equals yakus.length. It places the later panels after the last
            // row. With three yaku, the rows fade in at 0.15, 0.24 and 0.33 s, the fu panel at
            // 0.15 + 3 × 0.09 + 0.20 = 0.62 s, the dora at 0.72 s and the score table at 0.82 s.
            count++;
            StringBuilder builder = new StringBuilder();
            builder.append(yakus[i]);
            // The HAN suffix is added only while getHan() is below getLimit(); at or above the
            // limit the names are shown bare.
            if(RuleManager.getInstance().getHan() < RuleManager.getInstance().getLimit())
                builder.append(ResourceManager.getString("HAN"));
            Label yaku_name_label = new Label( builder.toString(), ResourceManager.skin);
            // The raw name, without the HAN suffix, is captured for the help lookup. This lets its
            // prefix be compared against the localized yaku labels.
            final String yakuName = yakus[i];
            Button help_button = new Button(ResourceManager.skin.get("hand", Button.ButtonStyle.class));
            Table row = new Table();
            row.add(yaku_name_label).pad(0, 0, 0, 10).left();
            row.add(help_button).pad(0, 0, 0, 10).size(48).expandX().left();
            yaku.add(row).pad(0, 24, 4, 24).expandX().fillX().row();
            // Staggered fade-in per yaku row
            if (playerIsWinner) fadeInAfter(row, d + i * step);
            help_button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Lines are matched by the prefix of the localized label, and the first
                    // YakuListScreen.yakuNames entry that matches wins. With no match the tap
                    // does nothing.
                    for (int j = 0; j < YakuListScreen.yakuNames.length; j++) {
                        if (yakuName.startsWith(ResourceManager.getYakuLabel(YakuListScreen.yakuNames[j]))) {
                            Gdx.app.log("calcscreen", "yaku:" + YakuListScreen.yakuNames[j]);
                            showYakuPopup(YakuListScreen.yakuNames[j]);
                            return;
                        }
                    }
                }
            });
        }
        scroll_table.add(yaku).expandX().fillX().pad(0, 45, 15, 45).row();

        // Fu·Han row
        // FU/HAN panel height: 92f (fixed)
        float fuHanHeight = 92f;
        Table fu_table = createPanel(0.95f, 0.86f, 0.62f, 0.92f);
        Label point_name_label = new Label(ResourceManager.getString("POINT") + ":" + RuleManager.getInstance().formatPayment(), ResourceManager.skin.get("dark-green-small",Label.LabelStyle.class));
        Label fu_name_label = new Label(ResourceManager.getString("FU") + ":" + RuleManager.getInstance().getFu(), ResourceManager.skin.get("dark-green-small",Label.LabelStyle.class));
        Label han_name_label = new Label(ResourceManager.getString("HAN") + ":" + RuleManager.getInstance().getHan(), ResourceManager.skin.get("dark-green-small",Label.LabelStyle.class));
        fu_table.add(point_name_label).pad(18).expandX();
        fu_table.add(fu_name_label).pad(18).expandX();
        fu_table.add(han_name_label).pad(18).expandX().row();
        scroll_table.add(fu_table).height(fuHanHeight).expandX().fillX().pad(0, 45, 12, 45).row();
        // Fades in after the yaku rows, so the sequence reads as list first, then totals.
        if (playerIsWinner) fadeInAfter(fu_table, d + count * step + 0.20f);

        Table dora_table_bg = createPanel(0.04f, 0.18f, 0.12f, 0.75f);
        dora_table_bg.add(new DoraPanel2(table)).pad(10).expandX().left().row();
        scroll_table.add(dora_table_bg).height(105).expandX().fillX().pad(0, 45, 12, 45).row();
        if (playerIsWinner) fadeInAfter(dora_table_bg, d + count * step + 0.30f);

        // Only exactly four players get the score table. Recording, achievements and the daily
        // challenge all happen inside this branch, so other counts record nothing here.
        int player_number = table.getPlayerCount();
        if (player_number == 4) {
            Table player_table = createPanel(0.06f, 0.22f, 0.15f, 0.84f);
            Label header_name_label = new Label(ResourceManager.getString("UI_Name"), ResourceManager.skin);
            Label header_previous_point_label = new Label(ResourceManager.getString("UI_Previous_Score"), ResourceManager.skin);
            Label header_delta_point_label = new Label(ResourceManager.getString("UI_Delta"), ResourceManager.skin);
            Label header_current_point_label = new Label(ResourceManager.getString("UI_New_Score"), ResourceManager.skin);
            player_table.add(header_name_label).pad(8);
            player_table.add(header_previous_point_label).pad(8);
            player_table.add(header_delta_point_label).pad(8);
            player_table.add(header_current_point_label).pad(8).row();
            int winPoint = RuleManager.getInstance().getWinPoint();
            int dealerPayment = RuleManager.getInstance().getPayment(true);
            int otherPayment = RuleManager.getInstance().getPayment(false);
            int winnerNumber = GameRecord.getInstance().getWinnerIndex();
            // A negative loser index is treated below as "no single payer", meaning every other
            // player pays.
            int loserNumber = GameRecord.getInstance().getLoserIndex();
            int roundSeatNumber = GameRecord.getInstance().getRoundSeat();

            // Winner index 0 is the seat labelled UI_You. A win is recorded with its yaku, han and
            // points. Any other outcome records a round, flagging whether seat 0 was the one who
            // paid.
            if (winnerNumber == 0) {
                MahjongGame.logEventOnce("first_win");
                PlayRecord.getInstance().recordWin(
                        RuleManager.getInstance().getYakuIds(), RuleManager.getInstance().getHan(), winPoint);
                achievements = AchievementManager.getInstance().checkRoundAchievements(
                        winPoint, RuleManager.getInstance().getHan(), RuleManager.getInstance().getYakuIds());
                // 今日のチャレンジ達成 (5局以上 × 指定役で和了)
                if (PlayRecord.getInstance().getTotalRound() >= 5
                        && hasYaku(yakus, GameRecord.getInstance().getDailyChallengeYaku())
                        && GameRecord.getInstance().claimDailyChallenge()) {
                    AchievementManager am = AchievementManager.getInstance();
                    am.setStars(am.getStars() + 1);
                    am.save();
                    dailyChallengeDone = true;
                    HomeScreen.goalAnimationPending = true;
                    MahjongGame.logEvent("daily_challenge_complete");
                }
                // Unlocked ids are only logged here. The list itself reaches
                // AchievementUnlockScreen when NEXT is pressed.
                int ai_size = achievements.size();
                int ai_index;
                for (ai_index = 0; ai_index < ai_size; ai_index++) {
                    String id = (String) (achievements.get(ai_index));
                    Gdx.app.log("achieve single", "unlocked:" + id);
                }
            } else {
                MahjongGame.logEventOnce("first_loss");
                PlayRecord.getInstance().recordRound(loserNumber == 0);
            }
            for (int i = 0; i < player_number; i++) {
                PlayerScore player_score = GameRecord.getInstance().getPlayers().get(i);
                Label name_label;
                String s = "UI_PLAYER_";
                s += player_score.getNameId();
                if (i == 0)
                    s = "UI_You";
                name_label = new Label(ResourceManager.getString(s), ResourceManager.skin);
                int previous_point = player_score.getPoints();
                int delta_point = 0;
                // The winner gains winPoint. When a loser distinct from the winner exists, only
                // that player pays: dealerPayment if seated at roundSeat, otherPayment otherwise.
                // With no such loser, every other player pays. Example: winner 2, loser -1,
                // roundSeat 0, dealerPayment 2000, otherPayment 1000 gives player 0 -2000 and
                // players 1 and 3 -1000 each.
                if (i == winnerNumber) {
                    delta_point = winPoint;
                } else if (loserNumber >= 0 && loserNumber != winnerNumber) {
                    if (i == loserNumber) {
                        if (i != roundSeatNumber) {
                            delta_point = -otherPayment;
                        } else {
                            delta_point = -dealerPayment;
                        }
                    }
                } else {
                    if (i != roundSeatNumber) {
                        delta_point = -otherPayment;
                    } else {
                        delta_point = -dealerPayment;
                    }
                }
                // The new score is computed for display only. This loop does not write it back to
                // PlayerScore.
                int current_point = previous_point + delta_point;
                Label previous_point_label = new Label("" + previous_point, ResourceManager.skin);
                Label delta_point_label = new Label("" + delta_point, ResourceManager.skin);
                Label current_point_label = new Label("" + current_point, ResourceManager.skin);
                player_table.add(name_label).pad(10);
                player_table.add(previous_point_label).pad(10);
                player_table.add(delta_point_label).pad(10);
                player_table.add(current_point_label).pad(10).row();
            }
            scroll_table.add(player_table).pad(0, 45, 12, 45).expandX().fillX().row();
            if (playerIsWinner) fadeInAfter(player_table, d + count * step + 0.40f);
        }

        ScrollPane scrollPane = new ScrollPane(scroll_table);
        // Horizontal scrolling is disabled and vertical scrolling allowed, so a long yaku list
        // scrolls while the panels keep the viewport width.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setOverscroll(false,false);
        scrollPane.setFadeScrollBars(false);
        table_bg.add(scrollPane).expand().fill().row();

        float button_width = 300f;
        Button next_button = new TextButton(ResourceManager.getString("UI_Next"),ResourceManager.skin);
        next_button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener == null) {
                    // No listener: just close this screen
                    popScreen();
                } else {
                    // Payments are read again from the RuleManager singleton when the button is
                    // clicked. The values therefore depend on its state still matching this hand.
                    int winPoint = RuleManager.getInstance().getWinPoint();
                    int dealerPayment = RuleManager.getInstance().getPayment(true);
                    int otherPayment = RuleManager.getInstance().getPayment(false);
                    listener.onRoundFinished(winPoint, dealerPayment, otherPayment);
                    // The daily challenge celebration takes precedence. When it is shown, the
                    // achievement screen is not opened from this click.
                    if (dailyChallengeDone) {
                        // 祝賀画面へ差し替え
                        replaceScreen(new DailyChallengeScreen());
                    } else if (achievements != null && achievements.size() > 0) {
                        AchievementUnlockScreen screen = new AchievementUnlockScreen(achievements);
                        replaceScreen(screen);
                    }
                }
            }
        });
        boolean firstWinCelebrated = false;
        if (playerIsWinner) {
            boolean wasCelebrated = GameRecord.getInstance().isFirstWinCelebrated();
            // true only the first time seat 0 wins, before GameRecord's flag is set. It is used to
            // hide the store button on that celebratory result.
            firstWinCelebrated = !wasCelebrated;
            int han = RuleManager.getInstance().getHan();
            String banner;
            // Han at or above the limit gives the yakuman banner, han of at least 5 below the
            // limit gives the big-win banner, and anything else the plain one. Example: with a
            // limit of 13, 6 han selects UI_WIN_BIG.
            if (han >= RuleManager.getInstance().getLimit()) {
                banner = ResourceManager.getString("UI_WIN_YAKUMAN");
            } else if (han >= 5) {
                banner = ResourceManager.getString("UI_WIN_BIG");
            } else {
                banner = ResourceManager.getString("UI_WIN");
            }
            Effects.showFirstWinDialog(getStage(), banner, firstWinCelebrated,
                    ResourceManager.getString("UI_FIRST_WIN_TITLE"), ResourceManager.getString("UI_FIRST_WIN_DES"));
            if (!wasCelebrated) {
                MahjongGame.logEvent("first_win_celebration");
                // The flag is set right after the dialog, so the first-win texts are passed as the
                // first win only once.
                GameRecord.getInstance().setFirstWinCelebrated(true);
                HomeScreen.goalAnimationPending = true;
            }
        }

        // The store button appears for non-premium users, except on the first-win celebration.
        boolean showStore = !Entitlements.getInstance().isPremium() && !firstWinCelebrated;
        // Example: a non-premium user, not on a first win, with a listener, gets NEXT, SHARE and
        // STORE. That makes three buttons, so each shrinks from 300 to 220 wide to fit the row.
        int buttonCount = 1 + (listener != null ? 1 : 0) + (showStore ? 1 : 0);
        if (buttonCount >= 3) {
            button_width = 220f;
        }
        Table button_table = new Table();
        buttonRow = button_table;
        button_table.add(next_button).width(button_width).height(95f).pad(0,8,0,8);
        if (listener != null) {
            Button share_button = new TextButton(ResourceManager.getString("UI_SHARE"), ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
            share_button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ResourceManager.sounds.playClick();
                    MahjongGame.logEvent("result_share");
                    // Hide the buttons and share on the next render
                    buttonRow.setVisible(false);
                    shareRequested = true;
                }
            });
            button_table.add(share_button).width(button_width).height(95f).pad(0,8,0,8);
        }
        if (showStore) {
            Button upgrade_button = new TextButton(ResourceManager.getString("UI_STORE_TITLE"), ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
            upgrade_button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ResourceManager.sounds.playClick();
                    MahjongGame.logEvent("iap_paywall_view_score");
                    replaceScreen(new StoreScreen());
                }
            });
            button_table.add(upgrade_button).width(button_width).height(95f).pad(0,8,0,8);
        }
        table_bg.add(button_table).pad(10,0,25,0).expandX().row();

        // 無料ユーザー向けのトリガー
        if (showStore) {
            // With no platform services, none of the review request, the ad-count increment or the
            // upgrade prompt happen.
            PlatformServices ps = ScreenStackGame.instance.getPlatform();
            if (ps != null) {
                ps.requestReview();
                GameRecord.getInstance().incrementAdShownCount();
                UpgradePrompt.maybeShowUpgradePrompt(getStage(), new UpgradePrompt.Callback() {
                    @Override
                    public void onConfirm() {
                        MahjongGame.logEvent("iap_paywall_view_prompt");
                        replaceScreen(new StoreScreen());
                    }
                });
            }
        }

        // Rate-app prompt, only when a listener is set.
        if (listener != null) {
            // Every listener-driven result counts as a game played. The rate prompt is considered
            // only on a win where the store offer was not shown, so the two prompts never stack.
            RateDialog.recordGamePlayed();
            if (playerIsWinner && !showStore) {
                // Only when the upgrade prompt was not shown
                RateDialog.maybeShowPrompt(getStage(), new RateDialog.Callback() {
                    @Override
                    public void onAccept() { MahjongGame.flushEvents(); }
                });
            }
        }
    }

    /**
     * Display the help
     */
    private void showYakuPopup(String yaku_index) {
        // yaku_index is an entry of YakuListScreen.yakuNames. It is turned into the localized
        // title and its tutorial text.
        final String yaku = ResourceManager.getYakuLabel(yaku_index);
        final String description = ResourceManager.getTutorialText(yaku_index);

        final Window window = new Window("", ResourceManager.skin.get("mydark", Window.WindowStyle.class));
        window.setTouchable(Touchable.enabled);
        // A tap anywhere on the window removes it. Each help tap adds a new window, so repeated
        // taps stack popups that each close on their own tap.
        window.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                window.remove();
            }
        });
        Label label = new Label( yaku, ResourceManager.skin.get("button", Label.LabelStyle.class));
        Label label_des = new Label(description, ResourceManager.skin.get("default", Label.LabelStyle.class));
        label_des.setWrap(true);

        Image image = new Image(ResourceManager.spriteAtlas.findRegion(ResourceManager.getCharacterNormalSprite(0)));
        Table right_table = new Table();
        window.add(image).size(96 * 2f).pad(15f);
        right_table.add(label).expandX().left().pad(15f).row();
        right_table.add(label_des).expandX().fillX().left().pad(15f).row();

        window.add(right_table).expand().fill();

        // A full-width band 320 high. In scene2d y is the bottom edge, so the band starts at 30%
        // of the stage height.
        window.setBounds(0, stage.getHeight() * 0.3f, stage.getWidth(), 320);
        this.stage.addActor(window);
    }

    /**
     * Displays the error code
     */
    private void addErrorView(Table scroll_table, int error)
    {
        String errorList[]={ResourceManager.getString("ERROR_1"),ResourceManager.getString("ERROR_2"),ResourceManager.getString("ERROR_3"),
                ResourceManager.getString("ERROR_4"),ResourceManager.getString("ERROR_5"),ResourceManager.getString("ERROR_6")};
        Label error_label = new Label(ResourceManager.getString("ERROR_CODE")+error, ResourceManager.skin);
        // Codes 1 to 6 map to ERROR_1 to ERROR_6 through error - 1, so code 1 reads index 0. A
        // code outside 1 to 6 throws ArrayIndexOutOfBoundsException.
        Label text_error_label = new Label(errorList[error-1], ResourceManager.skin);
        scroll_table.add(error_label).pad(100).expandX().fillX().row();
        scroll_table.add(text_error_label).pad(100).expandX().fillX().row();

        Button back_button = new TextButton(ResourceManager.getString("UI_Back"),ResourceManager.skin);
        scroll_table.add(back_button).size(240,90).pad(100).expandX().row();
        back_button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Back pops the screen without calling the listener.
                popScreen();
            }
        });
    }

    /**
     * Conveniences function for building background panels
     */
    private Table createPanel(float r, float g, float b, float a)
    {
        Table panel = new Table();
        Image bg=new Image(ResourceManager.getRegion("white"));
        bg.setColor(r,g,b,a);
        bg.setFillParent(true);
        // The background is a fill-parent child, not a cell. It spans the panel's laid-out size
        // while the caller adds content cells on top.
        panel.addActor(bg);
        return panel;
    }

    /**
     * Build the share text: translated message + hand summary + store url.
     */
    private String buildShareText() {
        StringBuilder sb = new StringBuilder();
        // The order is: translated message, then a point/han line when the payment label is
        // non-empty, then at most the first three yaku joined by a middle dot, and always the
        // store URL last. Example: five yaku lines give only the first three.
        sb.append(ResourceManager.getString("UI_RESULT_SHARE_TEXT"));
        try {
            String label = RuleManager.getInstance().formatPayment();
            int han = RuleManager.getInstance().getHan();
            if (label != null && label.length() > 0) {
                sb.append('\n').append(ResourceManager.getString("POINT")).append(':').append(label)
                  .append("  ").append(ResourceManager.getString("HAN")).append(':').append(han);
            }
            String[] names = RuleManager.getInstance().getYakuNames();
            if (names != null && names.length > 0) {
                sb.append('\n');
                int n = Math.min(names.length, 3);
                for (int i = 0; i < n; i++) {
                    if (i > 0) sb.append(" \u00b7 ");
                    sb.append(names[i]);
                }
            }
        } catch (Throwable ignored) {
            // hand summary is best-effort only
        }
        // Outside the try, so the URL is appended even when the hand summary failed.
        sb.append('\n').append(ShareUtil.getStoreUrl());
        return sb.toString();
    }

    /** True if any displayed yaku line belongs to the given yaku literal. */
    private boolean hasYaku(String[] names, String yakuLiteral) {
        // Uses the same prefix test as the help buttons. A displayed line may carry a HAN suffix
        // after the label, so exact equality would miss it.
        String label = ResourceManager.getYakuLabel(yakuLiteral);
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith(label)) return true;
        }
        return false;
    }

    /**
     * Start an element invisible and fade it in after {@code delay} seconds.
     */
    private void fadeInAfter(Actor actor, float delay) {
        // Alpha is zeroed at once so the actor stays hidden through the delay. It then fades to
        // full over 0.3 s. Example: a delay of 0.24 shows the row fully at 0.54 s.
        actor.getColor().a = 0f;
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(0.3f)));
    }
}
