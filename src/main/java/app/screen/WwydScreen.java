/*
 * Runs a quiz screen over the questions of one pack, one question at a time. For each question it
 * shows a tile hand, a row of tile options, and, once a tile is picked, a result line, an
 * explanation and the book answer tile. The constructor builds the widget tree once with buildUi
 * and then opens the clamped start question. After that, showQuestion resets the screen for a
 * question, an option click goes to submitAnswer, and the next button goes to showNextOrFinish.
 * The state they share is questionIndex, answered, correctCount and lastCorrect, and the anonymous
 * listeners read it through the package-private accessors. Daily mode adds streak tracking and a
 * share button, and leaves for the list screen instead of moving to the next question.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.jpmahjong.wwyd.WwydDaily;
import com.pelvivex.jpmahjong.wwyd.WwydLogic;
import com.pelvivex.jpmahjong.wwyd.WwydPack;
import com.pelvivex.jpmahjong.wwyd.WwydProgress;
import com.pelvivex.jpmahjong.wwyd.WwydQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.MascotActor;
import app.mahjong.ui.TileState;
import mahjong.Tile;

/** What Would You Do? 問題の出題Screen(牌姿表示 + 選択肢). */
public class WwydScreen extends BaseScreen {
    private final WwydPack pack;
    /**
     * Daily mode changes the title text, the next button's label, the logged event names and
     * whether the share button appears, and makes the next button leave the screen instead of
     * advancing.
     */
    private final boolean daily;

    /**
     * Index into pack.questions of the question on screen. Only showQuestion sets it.
     */
    private int questionIndex;
    /**
     * Counts correct picks for as long as this screen exists. showQuestion never resets it, so it
     * feeds both the running progress text and the final score.
     */
    private int correctCount;
    /**
     * True from the first pick until the next showQuestion call. It makes option clicks count once
     * per question and tells resize whether the expanded layout should be applied again.
     */
    private boolean answered;
    /**
     * Result of the most recent pick, which the share listener reads.
     */
    private boolean lastCorrect;

    private Table rootTable;
    private Table contentTable;
    /**
     * Cell holding the result column, kept so collapseLayout and expandLayout can switch whether
     * it grows.
     */
    private Cell contentCell;
    /**
     * Cell of the explanation pane, kept so its height can drop to zero while no answer is shown.
     */
    private Cell scrollCell;
    private Label progressLabel;
    private Label promptLabel;
    private Label resultLabel;
    private Table handTable;
    private Table optionsTable;

    // 解説表示区
    private ScrollPane explanationPane;
    private Table explanationContent;
    private Label explanationLabel;

    // 解説末尾の「正解は○○」表記(文字 + 実物の牌)的一行
    private Table answerRow;
    private Label answerLabel;

    private TextButton nextButton;
    private TextButton shareButton;
    private MascotActor mascot;

    /**
     * Starts in normal pack mode, without daily behaviour.
     */
    public WwydScreen(WwydPack pack, int startIndex) {
        this(pack, startIndex, false);
    }

    public WwydScreen(WwydPack pack, int startIndex, boolean daily) {
        super(960, 1600);
        this.pack = pack;
        this.daily = daily;
        MahjongGame.logEvent(daily ? "wwyd_daily_start" : "wwyd_start");
        // The UI has to exist before showQuestion, because showQuestion writes into these labels
        // and tables.
        buildUi();
        // Clamps the start index into range: with 5 questions, -2 becomes 0 and 9 becomes 4.
        if (startIndex < 0) {
            startIndex = 0;
        }
        int last = pack.questions.size;
        if (startIndex >= last) {
            startIndex = last - 1;
        }
        showQuestion(startIndex);
    }

    /**
     * Creates every widget once. Later methods only change text, visibility, children and cell
     * sizing. The layout is a back button row above contentTable, which stacks the mascot and text
     * row, the hand, the options, and a result column with the result label, explanation pane and
     * buttons.
     */
    private void buildUi() {
        rootTable = new Table();
        rootTable.setFillParent(true);
        rootTable.top().left();
        stage.addActor(rootTable);

        Image bg = new Image(ResourceManager.getRegion("white"));
        // Tints the plain white region to a solid green. It is added as a plain child rather than
        // a cell, so setFillParent sizes it to the root table instead of the table layout placing
        // it.
        bg.setColor(0.12890625f, 0.46484375f, 0f, 1f);
        bg.setFillParent(true);
        rootTable.addActor(bg);

        Label.LabelStyle labelStyle = ResourceManager.skin.get("button", Label.LabelStyle.class);

        TextButton backButton = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });

        progressLabel = new Label("", labelStyle);
        progressLabel.setAlignment(Align.center);

        promptLabel = new Label(ResourceManager.getString("UI_WWYD_PROMPT"), labelStyle);
        promptLabel.setAlignment(Align.left);
        promptLabel.setWrap(true);

        mascot = new MascotActor();
        mascot.setTouchable(Touchable.disabled);

        handTable = new Table();

        optionsTable = new Table();

        resultLabel = new Label("", labelStyle);
        resultLabel.setAlignment(Align.center);
        resultLabel.setVisible(false);

        explanationLabel = new Label("", labelStyle);
        explanationLabel.setWrap(true);
        explanationLabel.setAlignment(Align.topLeft);

        // Kept in a field because submitAnswer clears answerRow and adds this same label back in
        // front of the answer tile.
        answerLabel = new Label(ResourceManager.getString("UI_WWYD_ANSWER"), labelStyle);
        answerLabel.setAlignment(Align.left);
        answerRow = new Table();
        answerRow.left();
        answerRow.add(answerLabel).padRight(12f);
        answerRow.setVisible(false);

        explanationContent = new Table();
        explanationContent.top().left();
        explanationContent.add(explanationLabel).width(864f).pad(12f, 16f, 8f, 16f).row();
        explanationContent.add(answerRow).left().pad(4f, 16f, 12f, 16f).row();

        explanationPane = new ScrollPane(explanationContent, ResourceManager.skin);
        // Scroll bars stay shown so a long explanation visibly scrolls inside its cell.
        explanationPane.setFadeScrollBars(false);
        explanationPane.setVisible(false);

        nextButton = new TextButton(
                ResourceManager.getString(daily ? "UI_WWYD_MORE" : "UI_WWYD_NEXT"), ResourceManager.skin);
        nextButton.setVisible(false);
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                showNextOrFinish();
            }
        });

        shareButton = new TextButton(ResourceManager.getString("UI_WWYD_SHARE"), ResourceManager.skin);
        shareButton.setVisible(false);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                MahjongGame.logEvent("wwyd_daily_share");
                // The button only becomes visible after an answer, so by then lastCorrect and the
                // streak stored by recordResult belong to the current question.
                WwydQuestion currentQuestion = getPack().questions.get(getQuestionIndex());
                MahjongGame.copyToClipboard(WwydDaily.buildShareText(currentQuestion, isLastCorrect(), WwydDaily.getStreak()));
            }
        });

        rootTable.add(backButton).size(200f, 80f).left().pad(8f, 16f, 0f, 16f).row();

        contentTable = new Table();
        contentTable.top().left();
        rootTable.add(contentTable).expand().fill().pad(0f, 16f, 12f, 16f).row();

        // マスコットキャラを題面横に配置(左マスコット + 右テキスト)
        Table topRow = new Table();
        topRow.top().left();
        topRow.add(mascot).size(148f, 148f).top().pad(4f, 8f, 8f, 0f);

        Table textColumn = new Table();
        textColumn.top().left();
        textColumn.add(progressLabel).expandX().fillX().padTop(4f).row();
        textColumn.add(promptLabel).width(724f).pad(8f, 8f, 8f, 0f).row();
        topRow.add(textColumn).expandX().fillX().top().left();

        contentTable.add(topRow).expandX().fillX().row();
        contentTable.add(handTable).pad(8f).row();
        contentTable.add(optionsTable).pad(12f).row();

        Table resultColumn = new Table();
        resultColumn.top().left();
        contentCell = contentTable.add(resultColumn).growX().padTop(8f);
        contentTable.row();
        resultColumn.add(resultLabel).expandX().fillX().pad(8f, 0f, 4f, 0f).row();
        // Starts at zero height so the hidden pane takes up no space before the first answer.
        scrollCell = resultColumn.add(explanationPane).width(896f).height(0f);
        resultColumn.row();

        Table bottomRow = new Table();
        bottomRow.add(shareButton).size(260f, 90f).pad(12f, 0f, 0f, 12f);
        bottomRow.add(nextButton).size(260f, 90f).pad(12f, 12f, 0f, 0f);
        resultColumn.add(bottomRow).row();
    }

    /**
     * Turns off expand and fill so the result column shrinks to its content, and zeroes the pane's
     * height. invalidateHierarchy makes the tables lay out again with the new cell settings.
     */
    private void collapseLayout() {
        contentCell.expand(false, false).fill(false, false);
        scrollCell.height(0f).minHeight(0f).expand(false, false).fill(false, false);
        contentTable.invalidateHierarchy();
    }

    /**
     * Lets the result column take the remaining space and gives the explanation pane at least 220
     * units of height, so text has room to scroll.
     */
    private void expandLayout() {
        contentCell.expand().fill();
        scrollCell.minHeight(220f).expand().fill();
        contentTable.invalidateHierarchy();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The expanded sizing is applied again after a resize only while an explanation is on
        // screen. Otherwise the collapsed settings stay.
        if (answered && explanationPane.isVisible()) {
            expandLayout();
        }
    }

    /**
     * Resets the screen for one question: it stores the index, clears answered, rebuilds the
     * title, hides every result widget, collapses the layout, sets the mascot to thinking, and
     * rebuilds the hand and option tile actors from scratch.
     */
    private void showQuestion(int index) {
        questionIndex = index;
        answered = false;

        WwydQuestion question = pack.questions.get(questionIndex);
        if (daily) {
            String title = ResourceManager.getString("UI_WWYD_DAILY_TITLE") + "  " + question.id;
            int streak = WwydDaily.getStreak();
            if (streak > 0) {
                title += "  •  " + String.format(ResourceManager.getString("UI_WWYD_DAILY_STREAK"), streak);
            }
            progressLabel.setText(title);
        } else {
            // The question number is 1-based. With questionIndex 2 in a 10-question pack and 1
            // correct so far, the arguments are "3", 10 and 1.
            progressLabel.setText(String.format(
                    ResourceManager.getString("UI_WWYD_PROGRESS"),
                    String.valueOf(questionIndex + 1), pack.questions.size, correctCount));
        }
        promptLabel.setText(ResourceManager.getString("UI_WWYD_PROMPT"));

        resultLabel.setVisible(false);
        explanationPane.setVisible(false);
        answerRow.setVisible(false);
        nextButton.setVisible(false);
        shareButton.setVisible(false);
        collapseLayout();
        playIdleAnimation();

        // 手牌表示
        handTable.clearChildren();
        ArrayList<Tile> hand = WwydLogic.parseTiles(question.hand);
        // Hands are sorted by ascending tile value unless the question is tagged "book". A null
        // tag list counts as untagged, so such hands are sorted too.
        if (question.tags == null || !question.tags.contains("book")) {
            Collections.sort(hand, new Comparator<Tile>() {
                @Override
                public int compare(Tile a, Tile b) {
                    return a.getValue() - b.getValue();
                }
            });
        }
        for (int i = 0; i < hand.size(); i++) {
            Tile tile = hand.get(i);
            DoraTile tileActor = new DoraTile(tile, TileState.X_STAND_OPEN, false);
            tileActor.setTouchable(Touchable.disabled);
            handTable.add(tileActor).size(50f, 84f).pad(2f);
        }

        // 選択肢
        optionsTable.clearChildren();
        for (int i = 0; i < question.options.size; i++) {
            // Each listener captures its own option code. The isAnswered check drops clicks after
            // the first pick until showQuestion builds a new set of options.
            final String code = question.options.get(i);
            Tile tile = WwydLogic.parseTile(code);
            Table optionTable = new Table();
            optionTable.setTouchable(Touchable.enabled);
            optionTable.add(new DoraTile(tile, TileState.X_STAND_OPEN, false)).size(58f, 96f);
            optionTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (!isAnswered()) {
                        handleOptionClick(code);
                    }
                }
            });
            optionsTable.add(optionTable).pad(10f);
        }
    }

    private void handleOptionClick(String code) {
        submitAnswer(code);
    }

    /**
     * Every pick is recorded as tried before it is judged, and only a pick that isBookAnswer
     * accepts marks the question solved and raises correctCount. The answer tile shown below comes
     * from question.correct, separate from that check.
     */
    private void submitAnswer(String code) {
        answered = true;
        WwydQuestion question = pack.questions.get(questionIndex);

        WwydProgress.markTried(question.id);

        lastCorrect = WwydLogic.isBookAnswer(question, code);
        if (lastCorrect) {
            WwydProgress.markSolved(question.id);
            correctCount++;
            resultLabel.setText(ResourceManager.getString("UI_WWYD_CORRECT"));
            resultLabel.setColor(0.55f, 0.95f, 0.60f, 1f);
            playCorrectAnimation();
        } else {
            resultLabel.setText(ResourceManager.getString("UI_WWYD_WRONG"));
            resultLabel.setColor(1f, 0.55f, 0.55f, 1f);
            playWrongAnimation();
        }
        resultLabel.setVisible(true);

        // 解説文(发言)
        String explanation = ResourceManager.getString(question.explainKey);
        Tile correctTile = WwydLogic.parseTile(question.correct);

        explanationLabel.setText(explanation);

        // 「■ ○○」の文字 + 实物牌表记 (字串定数 UI_WWYD_ANSWER)
        answerRow.clearChildren();
        answerRow.add(answerLabel).padRight(12f);
        DoraTile correctTileActor = new DoraTile(correctTile, TileState.X_STAND_OPEN, false);
        correctTileActor.setTouchable(Touchable.disabled);
        answerRow.add(correctTileActor).size(58f, 96f);
        answerRow.setVisible(true);

        explanationPane.setVisible(true);
        // Resets the scroll so the new explanation starts from its top.
        explanationPane.setScrollY(0f);

        nextButton.setVisible(true);

        // 每日一题:更新连胜,展示分享按钮和带连胜信息的标题
        if (daily) {
            // recordResult returns the updated streak, so the title built here shows the count
            // after this answer. showQuestion instead showed the streak stored before it.
            int streak = WwydDaily.recordResult(lastCorrect);
            shareButton.setVisible(true);
            String title = ResourceManager.getString("UI_WWYD_DAILY_TITLE") + "  " + question.id;
            if (streak > 0) {
                title += "  •  " + String.format(ResourceManager.getString("UI_WWYD_DAILY_STREAK"), streak);
            }
            progressLabel.setText(title);
        }

        // Expands only after the content is filled in, so the relayout measures the new text and
        // tile.
        expandLayout();

        if (daily) {
            MahjongGame.logEvent(lastCorrect ? "wwyd_daily_correct" : "wwyd_daily_wrong");
        } else if (lastCorrect) {
            MahjongGame.logEvent("wwyd_correct");
        } else {
            MahjongGame.logEvent("wwyd_wrong");
        }
    }

    private void playCorrectAnimation() {
        mascot.clearActions();
        mascot.showSmile();
        mascot.shake();
    }

    /**
     * Picks the mascot face from the share of correct answers. 8 of 10 (0.8) smiles, 5 of 10 (0.5)
     * looks confident, 4 of 10 looks sad, and a total of zero shows the normal face without
     * dividing.
     */
    private void playScoreAnimation(int correct, int total) {
        mascot.clearActions();
        if (total <= 0) {
            mascot.showNormal();
            return;
        }
        float rate = (float) correct / (float) total;
        if (rate >= 0.8f) {
            mascot.showSmile();
        } else if (rate >= 0.5f) {
            mascot.showConfident();
        } else {
            mascot.showSad();
        }
    }

    private void playIdleAnimation() {
        mascot.clearActions();
        mascot.showThinking();
    }

    private void playWrongAnimation() {
        mascot.clearActions();
        mascot.showSad();
    }

    /**
     * In daily mode the next button always leaves for the list screen. Otherwise the pack finishes
     * once the shown question is the last one, for example index 9 of 10, and any earlier index
     * moves on by one.
     */
    private void showNextOrFinish() {
        if (daily) {
            // 每日一题:不出下一题,切换到列表画面
            MahjongGame.logEvent("wwyd_daily_more");
            replaceScreen(new WwydListScreen(pack));
            return;
        }
        if (questionIndex + 1 >= pack.questions.size) {
            MahjongGame.logEvent("wwyd_pack_complete");
            showFinished();
            return;
        }
        showQuestion(questionIndex + 1);
    }

    /**
     * Replaces the question with the final score in the prompt label and collapses the result
     * area. The share button needs no hiding here, because only daily mode shows it and daily mode
     * never reaches this method.
     */
    private void showFinished() {
        handTable.clearChildren();
        optionsTable.clearChildren();
        promptLabel.setText(String.format(
                ResourceManager.getString("UI_WWYD_FINISH"), correctCount, pack.questions.size));
        resultLabel.setVisible(false);
        explanationPane.setVisible(false);
        answerRow.setVisible(false);
        nextButton.setVisible(false);
        collapseLayout();
        playScoreAnimation(correctCount, pack.questions.size);
    }

    // @内部存取子(提供给内部类用)
    boolean isAnswered() {
        return answered;
    }

    boolean isLastCorrect() {
        return lastCorrect;
    }

    WwydPack getPack() {
        return pack;
    }

    int getQuestionIndex() {
        return questionIndex;
    }

}
