/*
 * Runs one four-seat mahjong match screen. The constructor builds the table state, the round
 * controller, the shared message, the replay recorder and every view, then registers an input
 * handler for each seat. Each frame, render waits out a pause timer and then checks the input
 * dispatcher; when it is ready, processMessage copies its result into the shared message,
 * refreshes views, plays reactions and forwards the message to the recorder and the controller.
 * The controller then updates and its command passes through handleCommand, which stamps the
 * message type and hands the command to the dispatcher before execute runs. A round's replay is
 * saved once, when the round ends by a draw or a win.
 */
package achievements;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.ActionHandler;
import app.mahjong.CallType;
import app.mahjong.Command;
import app.mahjong.GameRecord;
import app.mahjong.InputManager;
import app.mahjong.Message;
import app.mahjong.RoundController;
import app.mahjong.WaitState;
import app.mahjong.ui.MascotActor;
import app.mahjong.ui.Side;
import app.screen.BaseScreen;
import app.ui.ActionPanel;
import app.ui.DoraIndicatorRow;
import app.ui.HandView;
import app.ui.InfoHud;
import app.ui.PopupWarnings;
import app.ui.ResultLabels;
import app.ui.RiverPanel;
import app.ui.SeatMeldPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelvivex.jpmahjong.replay.ReplayRecorder;
import com.pelvivex.jpmahjong.replay.ReplayStore;
import mahjong.Player;
import mahjong.Table2;
import mahjong.Tile;
import app.tracking.Stage2;

/**
 * 实际游戏界面，包含四家牌桌、牌池、动作按钮以及牌谱录制。
 *
 * <p>该类继承自 {@link BaseScreen}，负责主界面内容的拼装、逐帧状态同步、
 * 局面消息分发以及录谱。</p>
 */
public class MatchScreen extends BaseScreen {

    /**
     * Shows the remaining-tile count and round info; it is refreshed after each processed message
     * and again whenever option or after-discard commands arrive.
     */
    private InfoHud statusPanel;

    /**
     * 逐局牌谱录制器。
     *
     * <p>录制器在整个对局生命周期内复用，并通过 {@link ReplayRecorder#beginGame(Table2, int)} 初始化。</p>
     */
    private final ReplayRecorder replayRecorder = new ReplayRecorder();
    /**
     * Receives the finished replay in saveReplay; a null return from save is logged as a failure.
     */
    private final ReplayStore replayStore = new ReplayStore();

    /**
     * Never changed in this class, so it always indexes seat 0: the local mascot handed to
     * PlayActions, and the seat whose win skips the OK prompt in CMD_WIN.
     */
    private int dealerIndex = 0;

    /** 主动作条，交给 {@link PlayActions} 使用。 */
    private ActionPanel actionBar;

    /** 根表格，牌桌上的大部分actor都加入这里。 */
    private Table table = new Table();

    /** 四家手牌视图，索引顺序与 {@link Table2} 中的玩家顺序一致。 */
    private HandView[] handViews;

    /** 中央指示牌视图。 */
    private DoraIndicatorRow centerView;

    /** 四家副露与弃牌池视图。 */
    private RiverPanel[] riverViews;

    /** 四个座位显示的虚拟人物/头像。 */
    private MascotActor[] seatViews = new MascotActor[4];

    /** 流程延时剩余时间，单位秒。 */
    private float delayTimer = 0f;

    /**
     * Set the first time seat 0 discards while in TING_NO_YAKU and never cleared here, so the
     * no-yaku popup appears at most once per screen.
     */
    private boolean tingPromptShown = false;
    /**
     * Furiten state from the previous frame, kept by updateFuritenBadge so it can detect entering
     * and leaving furiten.
     */
    private boolean furitenActive = false;
    /** 振听提示是否已显示。 */
    private boolean furitenWarned = false;

    /**
     * Red label placed just above seat 0's mascot; it is visible only while seat 0 is furiten with
     * winning tiles and the round is not over.
     */
    private Label furitenBadge;
    /**
     * Set by CMD_END and CMD_WIN; once true, the furiten badge stays hidden.
     */
    private boolean roundOver = false;

    /** 输入分发器，按座位注册动作处理器。 */
    private InputManager actionDispatcher;

    /** 全局对局记录。 */
    private GameRecord record;

    /** 牌桌状态。 */
    private Table2 tableState;
    /** 回合流程控制。 */
    private RoundController roundFlow;
    /**
     * Shared across frames: handleCommand sets its type when a command goes to the dispatcher, and
     * processMessage later fills in the rest from the dispatcher and passes it on, so a type set
     * on one frame is read on a later one.
     */
    private Message messageBuffer;

    public MatchScreen() {
        // Delegates with a null stage to the constructor that builds the whole screen.
        this(null); // 调用另一个构造函数
    }

    /** 添加半透明背景块。 */
    private void addBackgroundPanel(float x, float y, float width, float height, float alpha) {
        Image panel = new Image(ResourceManager.getRegion("white"));
        // The colour tints the plain white region dark green; only alpha varies per call, for
        // example 0.34 behind the dora row.
        panel.setColor(0.02f, 0.10f, 0.07f, alpha);
        panel.setBounds(x, y, width, height);
        // Added to the root table, so it is hidden and faded in along with the table at round
        // start.
        table.addActor(panel);
    }

    /** 根据吃、碰、杠消息显示角色反应。 */
    private void applyCallHighlights(Message msg) {
        // Only option and after-discard messages carry a call worth reacting to; draws and other
        // types return here.
        if (msg.getType() != Message.MessageType.MSG_OPTION &&
            msg.getType() != Message.MessageType.MSG_OTHER) {
            return;
        }
        CallType type = msg.getCallType();
        if (type == CallType.CHI || type == CallType.PON) {
            showReactions(msg.getPlayer(), msg.getFromPlayer());
        } else if (type == CallType.KAN) {
            // A kan with no source seat, or from the caller's own hand, has no victim, so only the
            // caller reacts.
            int target = msg.getFromPlayer();
            if (target < 0 || target == msg.getPlayer()) {
                showReactions(msg.getPlayer(), -1);
            } else {
                showReactions(msg.getPlayer(), target);
            }
        } else if (type == CallType.ANKAN) {
            // A closed kan never has a victim seat.
            showReactions(msg.getPlayer(), -1);
        }
    }

    /** 更新和牌方与放铳方的角色表情。 */
    private void refreshSeatHighlights(int actor, int target) {
        // An actor outside 0..3 simply gets no smile, and a target outside that range gets no sad
        // face.
        if (actor >= 0 && actor < seatViews.length) {
            seatViews[actor].showSmile();
        }
        // Equal seats mean a self-drawn win, so all three other seats look sad: actor 2 with
        // target 2 saddens seats 0, 1 and 3. Otherwise only the discarder is saddened: actor 1
        // with target 3 saddens seat 3, and a negative target saddens nobody.
        if (target != actor) {
            if (target >= 0 && target < seatViews.length) {
                seatViews[target].showSad();
            }
        } else {
            for (int i = 0; i < seatViews.length; i++) {
                if (i != actor) {
                    seatViews[i].showSad();
                }
            }
        }
    }

    /** 扣减延时，仍在延时中时返回 true。 */
    private boolean tickDelay(float delta) {
        // Caps each step at one second so a single long frame cannot skip a whole pause: a timer
        // of 5 with a delta of 3 ends at 4, not 2. The timer may go negative, which also counts as
        // no pause.
        float dt = delta > 1f ? 1f : delta;
        delayTimer -= dt;
        return delayTimer > 0f;
    }

    /** 处理其他座位的消息并播放对应动画。 */
    private void handleOptionMessage() {
        // Plays sounds and meld animations for a message whose current player is not seat 0. The
        // outer switch uses the type stamped in handleCommand; the inner switches use the call
        // type copied from the dispatcher.
        switch (messageBuffer.getType()) {
            case MSG_DRAW:
                ResourceManager.sounds.playDraw();
                break;
            case MSG_OPTION: {
                CallType type = messageBuffer.getCallType();
                switch (type) {
                    case TING: {
                        int player = messageBuffer.getPlayer();
                        if (player == 0) {
                            MahjongGame.logEventOnce("first_riichi");
                        }
                        if (player >= 0 && player < seatViews.length) {
                            seatViews[player].showConfident();
                        }
                        Tile tile = messageBuffer.getDiscardTile();
                        SeatMeldPanel.getInstance(player).showRiichi(table, tile);
                        break;
                    }
                    case KAN: {
                        int actor = messageBuffer.getPlayer();
                        int origin = messageBuffer.getFromPlayer();
                        // Same victim rule as applyCallHighlights: without a distinct source seat,
                        // only the caller's mascot changes.
                        if (origin < 0 || origin == actor) {
                            showReactions(actor, -1);
                        } else {
                            showReactions(actor, origin);
                        }
                        Tile tile = messageBuffer.getTile();
                        SeatMeldPanel.getInstance(actor).showKong(table, tile);
                        break;
                    }
                    case ANKAN: {
                        int actor = messageBuffer.getPlayer();
                        showReactions(actor, -1);
                        Tile tile = messageBuffer.getTile();
                        SeatMeldPanel.getInstance(actor).showKong(table, tile);
                        break;
                    }
                    case WIN: {
                        int winner = messageBuffer.getPlayer();
                        // A win under MSG_OPTION passes the winner as both seats, which
                        // refreshSeatHighlights treats as self-drawn, saddening the other three.
                        refreshSeatHighlights(winner, winner);
                        Tile tile = messageBuffer.getTile();
                        SeatMeldPanel.getInstance(winner).showWinResult(table, tile, tableState);
                        break;
                    }
                    case DISCARD: {
                        if (messageBuffer.getPlayer() == 0) {
                            MahjongGame.logEventOnce("first_discard");
                        }
                        ResourceManager.sounds.playDiscard();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case MSG_OTHER: {
                CallType type = messageBuffer.getCallType();
                switch (type) {
                    case WIN: {
                        int winner = messageBuffer.getPlayer();
                        int discarder = messageBuffer.getFromPlayer();
                        // A win on another seat's discard saddens only that discarder.
                        refreshSeatHighlights(winner, discarder);
                        Tile tile = messageBuffer.getTile();
                        SeatMeldPanel.getInstance(winner).showWinResult(table, tile, tableState);
                        break;
                    }
                    case PON: {
                        int caller = messageBuffer.getPlayer();
                        int from = messageBuffer.getFromPlayer();
                        showReactions(caller, from);
                        Tile tile = messageBuffer.getTile();
                        SeatMeldPanel.getInstance(caller).showPung(table, tile);
                        break;
                    }
                    case CHI: {
                        int caller = messageBuffer.getPlayer();
                        int from = messageBuffer.getFromPlayer();
                        showReactions(caller, from);
                        Tile tile = messageBuffer.getTile();
                        Tile[] meldTiles = messageBuffer.getMeldTiles();
                        // The called tile is shown with the first two meld tiles, so getMeldTiles
                        // must hold at least two entries for a chi.
                        SeatMeldPanel.getInstance(caller).showChow(table, tile, meldTiles[0], meldTiles[1]);
                        break;
                    }
                    case KAN: {
                        int caller = messageBuffer.getPlayer();
                        int from = messageBuffer.getFromPlayer();
                        if (from < 0 || from == caller) {
                            showReactions(caller, -1);
                        } else {
                            showReactions(caller, from);
                        }
                        Tile tile = messageBuffer.getTile();
                        SeatMeldPanel.getInstance(caller).showKong(table, tile);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理流程控制器给出的命令。
     *
     * <p>命令包括摸牌、候选确认、其他玩家选择、流局与和牌。</p>
     */
    private void handleCommand(Command c) {
        // The action bar is shown only for commands addressed to seat 0, the local player. An idle
        // command leaves it as it is; a call offered to seat 0 or a win shows it too.
        if (c.getType() != Command.CommandType.CMD_NONE) {
            actionBar.setVisible(c.getPlayer() == 0);
        }
        switch (c.getType()) {
            case CMD_END: {//全无赢家流局。
                // Marks the round over, so updateFuritenBadge hides the badge on this same frame.
                roundOver = true;
                seatViews[dealerIndex].showNormal();
                // The draw ending is recorded before saving, so the saved replay includes it.
                replayRecorder.endRoundDraw(tableState);
                saveReplay();
                break;
            }
            case CMD_WIN: {
                roundOver = true;
                int from = c.getFromPlayer();
                int player = c.getPlayer();
                // The win is recorded and saved first; saveReplay marks the recorder finished, so
                // any later save attempt this round is skipped.
                replayRecorder.endRoundWin(tableState, player, from, c.getTile());
                saveReplay();
                GameRecord.getInstance().setWinnerLoser(player, from);
                Label result = ResultLabels.createResultLabel(true, getSeatDirection(player));
                table.addActor(result);
                // A self-draw, where from equals player, gives one winner label and three loser
                // labels: winner 1 gets RIGHT, and seats 0, 2 and 3 get BOTTOM, TOP and LEFT
                // losers. Otherwise only the discarder gets a loser label.
                if (from == player) {
                    // 自摸时其余三家都是输家
                    for (int i = 0; i < 4; i++) {
                        if (i == player) {
                            continue;
                        }
                        Label loser = ResultLabels.createResultLabel(false, getSeatDirection(i));

                        table.addActor(loser);
                    }
                } else {
                    Label loser = ResultLabels.createResultLabel(false, getSeatDirection(from));
                    table.addActor(loser);
                }
                String description = c.getFromPlayer() == c.getPlayer() ? "self draw" : "player(" + c.getFromPlayer() + ")";
                System.out.println("player(" + c.getPlayer() + ") win, from " + description);
                HandView hv = handViews[c.getPlayer()];
                hv.revealHand();
                refreshSeatHighlights(player, from);
                // A win by any seat other than dealerIndex forces the bar visible with an OK
                // prompt for that seat, overriding the visibility set above; a win by that seat
                // shows its win panel directly.
                if (dealerIndex != c.getPlayer()) {
                    actionBar.setVisible(true);
                    actionBar.showOkPrompt(c.getPlayer());
                } else {
                    SeatMeldPanel.getInstance(dealerIndex).showWinResult(table, c.getTile(), tableState);
                }
                break;
            }
            case CMD_DRAW: {//摸牌
                // The type is stamped before the dispatcher is called; processMessage reads it
                // once the dispatcher reports ready.
                messageBuffer.setType(Message.MessageType.MSG_DRAW);
                actionDispatcher.handleDraw(c.getPlayer(), c.getTile());
                replayRecorder.onDraw(c.getPlayer(), c.getTile());
                break;
            }
            case CMD_OPTION: {
                // Only the acting seat's hand is refreshed here; processMessage refreshes all four
                // hands later.
                HandView hv = handViews[c.getPlayer()];
                hv.refresh();
                // 更新剩余牌数
                statusPanel.showRound(tableState.getRemaining());
                messageBuffer.setType(Message.MessageType.MSG_OPTION);
                actionDispatcher.handleOption(c.getOptions(), c.getPlayer(), c.getFromPlayer(), c.getTile());
                break;
            }
            case CMD_OTHERS: {//其他玩家打牌后的选择
                // After another seat's discard, every hand and river is refreshed, and seat 0's
                // hand marks the tiles already used on the table.
                for (int i = 0; i < 4; i++) {
                    HandView hv = handViews[i];
                    hv.refresh();
                    RiverPanel rp = riverViews[i];
                    rp.refresh();

                }
                handViews[0].markUsedTiles(tableState.getUsedTiles());
                // 更新状态信息
                statusPanel.showRound(tableState.getRemaining());
                Player self = tableState.getPlayer(0);
                // The furiten prompt fires when a tile from another seat is one of seat 0's
                // winning tiles, provided seat 0 has any winning tiles at all.
                if (c.getPlayer() != 0) {
                    if (self.isWinTile(c.getTile()) && self.hasWinTiles()) {
                        showFuritenWarning();
                    }
                }
                messageBuffer.setType(Message.MessageType.MSG_OTHER);
                actionDispatcher.handleOthers(c.getCallOptions(), c.getPlayer(), c.getFromPlayer(), c.getTile());
                break;
            }
            default:
                break;
        }
    }

    /**
     * 把输入分发器的结果写入消息，并推进到 UI 与流程层。
     *
     * <p>该函数会刷新各视图，并按需展示自家提示、反应提示和录谱，
     * 返回 true 时启动下一个延时。</p>
     */
    private boolean processMessage() {
        // All three message types take the same path; any other type leaves the message
        // unprocessed and returns false, so render starts no pause.
        switch (messageBuffer.getType()) {
            case MSG_DRAW:
            case MSG_OPTION:
            case MSG_OTHER:
                for (int i = 0; i < 4; i++) {
                    HandView hv = handViews[i];
                    hv.refresh();
                    RiverPanel rp = riverViews[i];
                    rp.refresh();
                }
                centerView.refresh();
                statusPanel.refresh();
                handViews[0].markUsedTiles(tableState.getUsedTiles());
                // Copies the dispatcher's result into the shared message before any branch reads
                // it, so the reactions below see this turn's call type, tiles and seats.
                messageBuffer.setCallType(actionDispatcher.getCurrentOption());
                messageBuffer.setDrawnTile(actionDispatcher.getDrawnTile());
                messageBuffer.setDiscardTile(actionDispatcher.getDiscardTile());
                messageBuffer.setCurrentPlayer(actionDispatcher.getCurrentPlayer());
                messageBuffer.setPendingTiles(actionDispatcher.getPendingTiles());
                messageBuffer.setFromPlayer(actionDispatcher.getFromPlayer());
                // Messages from other seats play their sounds and meld animations. Seat 0's own
                // calls only change mascot faces, plus a no-yaku check when seat 0 discards.
                if (actionDispatcher.getCurrentPlayer() != 0) {
                    handleOptionMessage();
                } else {
                    applyCallHighlights(messageBuffer);
                    if (messageBuffer.getType() == Message.MessageType.MSG_OPTION && messageBuffer.getCallType()
                                                                                 == CallType.DISCARD) {
                        Player self = tableState.getPlayer(0);
                        WaitState status = self.getHandStatus();

                        if (!tingPromptShown && status == WaitState.TING_NO_YAKU) {
                            tingPromptShown = true;
                            seatViews[dealerIndex].reactTo(status);
                            PopupWarnings.showNoYakuWarning(stage);
                        }
                        Gdx.app.error("status", "" + status);
                    }
                }
                // The recorder gets the message first, then the controller, and then the ready
                // flag is cleared, so the same result is not processed again next frame unless the
                // dispatcher sets ready again.
                replayRecorder.onMessage(messageBuffer);
                roundFlow.onMessage(messageBuffer);
                actionDispatcher.setReady(false);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 尝试将本局牌谱写入 {@link ReplayStore}。
     */
    private void saveReplay() {
        // These guards make saving happen at most once per round: a second call, such as
        // finishRound after a win, only logs, and a round with no recorded events is never saved.
        if (replayRecorder.isFinished()) {
            Gdx.app.log("ReplayRecorder", "save skipped: already saved this round");
            return;
        }
        if (!replayRecorder.hasContent()) {
            Gdx.app.log("ReplayRecorder", "save skipped: no events recorded");
            return;
        }
        // The recorder is marked finished before analysis and saving, so a failed save is logged
        // but not retried.
        replayRecorder.markFinished();
        replayRecorder.analyze(tableState);
        if (replayStore.save(replayRecorder.getReplay()) == null) {
            Gdx.app.error("ReplayRecorder", "save failed");
        }
    }

    /** 启动标准的停顿时间。 */
    private void startDelay() {
        // A half-second pause after each processed message paces the turns.
        setDelay(0.5f);
    }

    /** 设置停顿时间。 */
    private void setDelay(float seconds) {
        delayTimer = seconds;
    }

    /** 显示振听提示。 */
    private void showFuritenWarning() {
        // The mascot reacts on every call, but the popup appears once per furiten spell. The first
        // spell ever offers the lesson, unless its tutorial reward was claimed or the lesson was
        // already offered; later spells show the plain warning.
        seatViews[dealerIndex].reactTo(WaitState.FURITEN_PASS_ON);
        if (furitenWarned) {
            return;
        }
        furitenWarned = true;
        GameRecord record = GameRecord.getInstance();
        if (record.isTutorialRewardClaimed("tutorial-furiten.txt") || record.isFuritenLessonPrompted()) {
            PopupWarnings.showFuritenWarning(stage);
            return;
        }
        record.setFuritenLessonPrompted(true);
        PopupWarnings.showFuritenLessonOffer(stage);
    }

    /** 切换鸣牌方与被鸣方的角色表情。 */
    private void showReactions(int caller, int from) {
        if (caller >= 0 && caller < seatViews.length) {
            seatViews[caller].setCharacterDelayed("confident", 2.5f, "normal");
        }
        if (from >= 0 && from < seatViews.length && from != caller) {
            seatViews[from].setCharacterDelayed("surprised", 2.5f, "normal");
        }
    }

    /** 显示开局横幅并淡入牌桌。 */
    private void showRoundStartBanner() {
        Label banner = new Label(record.getRoundLabel(), ResourceManager.skin.get("button", Label.LabelStyle.class));
        Container<Label> slide = new Container<Label>(banner);
        slide.setFillParent(true);
        stage.addActor(slide);
        banner.setFontScale(1.5f);
        slide.setScale(1.5f);
        // With a stage 960 wide, the container starts at x 960, just off the right edge. It
        // bounces left by 960 to x 0 in one second, holds for two seconds and fades over one,
        // ending four seconds in.
        float offset = -stage.getWidth();
        slide.setX(-offset);
        slide.addAction(Actions.sequence(
            Actions.moveBy(offset, 0f, 1f, Interpolation.bounce),
            Actions.delay(2f, Actions.fadeOut(1f))
        ));
        // The table starts fully transparent and fades in between one and three seconds, under the
        // banner.
        table.setColor(1, 1, 1, 0);
        table.addAction(Actions.delay(1f, Actions.fadeIn(2f)));
    }

    private void updateFuritenBadge() {
        // Runs on every unpaused frame; after the round ends, the badge stays hidden and no
        // warning fires.
        if (roundOver) {
            furitenBadge.setVisible(false);
            return;
        }
        Player self = tableState.getPlayer(0);
        // Furiten counts only while seat 0 has winning tiles.
        boolean furiten = self.isFuriten() && self.hasWinTiles();
        furitenBadge.setVisible(furiten);
        // Warns on entering furiten; leaving it clears furitenWarned so the next spell warns
        // again, and staying furiten does nothing.
        if (furiten && !furitenActive) {
            showFuritenWarning();
        } else if (!furiten && furitenActive) {
            furitenWarned = false;
        }
        furitenActive = furiten;
    }

    /** 以流局结束本局并保存牌谱。 */
    public void finishRound() {
        // Ends the round as a draw from outside this class; saveReplay skips the save if this
        // round was already saved.
        replayRecorder.endRoundDraw(tableState);
        saveReplay();
    }

    /**
     * 获取座位方向，供 UI 方向性控件定位内容使用。
     */
    public Side getSeatDirection(int seat) {
        // Maps a seat index to a screen side in the same order as handViews; seats outside 0..3
        // fall back to BOTTOM.
        switch (seat) {
            case 0: // 底部
                return Side.BOTTOM;
            case 1: // 右边
                return Side.RIGHT;
            case 2: // 顶部
                return Side.TOP;
            case 3: // 左边
                return Side.LEFT;
            default:
                return Side.BOTTOM;
        }
    }

    @Override
    public void render(float delta) {
        // The stage is drawn first, so animations keep playing while the pause timer holds back
        // game logic.
        super.render(delta);
        if (tickDelay(delta)) {
            return;
        }
        boolean processed = false;
        // A pending dispatcher result is processed before the controller updates, so the
        // controller sees that message on this same frame.
        if (actionDispatcher.isReady()) {

            processed = processMessage();
        }
        roundFlow.update(delta);
        if (actionDispatcher == null) {
            messageBuffer.clear();
        }
        // The current command is handled, which may pass it to the dispatcher, before execute runs
        // it.
        handleCommand(roundFlow.getCommand());
        roundFlow.execute();
        updateFuritenBadge();
        // The pause starts only after the command step, so this frame's command is still handled.
        if (processed) {
            startDelay();
        }
    }

    public MatchScreen(Stage2 customStage) {
        super(960, 1600);
        MahjongGame.logEventOnce("first_match_start");
        record = GameRecord.getInstance();

        // The felt is added to the stage before the table, so it is drawn behind every table actor
        // and does not fade with the table.
        table.setFillParent(true);
        Image felt = new Image(ResourceManager.tileAtlas.findRegion("table-felt"));
        felt.setFillParent(true);
        stage.addActor(felt);
        stage.addActor(table);

        // The table state comes first, because the controller, the recorder and the views bound to
        // its players all read it.
        tableState = new Table2(4);
        roundFlow = new RoundController(tableState);
        messageBuffer = new Message();
        replayRecorder.beginGame(tableState, dealerIndex);
        replayRecorder.beginRound(tableState);

        Player p0 = tableState.getPlayer(0);
        Player p1 = tableState.getPlayer(1);
        Player p2 = tableState.getPlayer(2);
        Player p3 = tableState.getPlayer(3);
        final HandView bottom = new HandView(p0, Side.BOTTOM);
        bottom.setBounds(10, 30, 876, 100);
        bottom.setTransform(true);
        bottom.setScale(1.075f);
        HandView right = new HandView(p1, Side.RIGHT);
        right.setBounds(880, 400, 80, 880);
        HandView top = new HandView(p2, Side.TOP);
        top.setBounds(84, 1500, 876, 100);
        HandView left = new HandView(p3, Side.LEFT);
        left.setBounds(10, 400, 80, 880);
        // The order bottom, right, top, left matches seats 0 to 3 and getSeatDirection. riverViews
        // below keeps the same order, although its panels are added in a different order.
        handViews = new HandView[]{bottom, right, top, left};

        // Mascot positions for seats 0 to 3; seat 0's entry also places the furiten badge.
        float[][] seatsPos = {{50, 150}, {560, 500}, {560, 1100}, {50, 1200}};
        Table seatLayer = new Table();
        seatLayer.setFillParent(true);
        table.addActor(seatLayer);
        for (int i = 0; i < 4; i++) {
            seatViews[i] = new MascotActor(ResourceManager.getCharacterNameForIndex(i));
            seatViews[i].setSize(200, 200);
            seatViews[i].setPosition(seatsPos[i][0], seatsPos[i][1]);
            seatLayer.addActor(seatViews[i]);
        }

        // 桌面半透明背景、中央指示牌与各家牌河。
        addBackgroundPanel(300, 785, 440, 145, 0.34f);
        centerView = new DoraIndicatorRow(tableState.getDeadWall());
        centerView.setBounds(330, 800, 420, 200);
        centerView.setTransform(true);
        centerView.setScale(0.8f);
        table.addActor(centerView);
        RiverPanel mBottom = new RiverPanel(Side.BOTTOM, p0);
        mBottom.setBounds(210, 150, 720, 200);
        table.addActor(mBottom);
        RiverPanel mRight = new RiverPanel(Side.RIGHT, p1);
        mRight.setBounds(720, 470, 160, 740);
        table.addActor(mRight);
        RiverPanel mLeft = new RiverPanel(Side.LEFT, p3);
        mLeft.setBounds(100, 470, 160, 740);
        table.addActor(mLeft);
        RiverPanel mTop = new RiverPanel(Side.TOP, p2);
        mTop.setBounds(210, 1270, 720, 200);
        table.addActor(mTop);
        riverViews = new RiverPanel[]{mBottom, mRight, mTop, mLeft};
        // Hands are added after the rivers, so they are drawn over them.
        table.addActor(bottom);
        table.addActor(right);
        table.addActor(top);
        table.addActor(left);

        actionBar = new ActionPanel();
        actionBar.right();
        actionBar.setBounds(0, 340, 960, 120);
        table.addActor(actionBar);

        furitenBadge = new Label(ResourceManager.getString("UI_INFO_FURITEN_BADGE"), ResourceManager.skin.get("default", Label.LabelStyle.class));
        furitenBadge.setColor(1f, 0.36f, 0.32f, 1f);

        // A mascot at (50, 150) that is 200 tall puts the badge at (60, 356), six units above the
        // mascot's top.
        furitenBadge.setPosition(seatsPos[0][0] + 10, seatsPos[0][1] + 200 + 6);
        furitenBadge.setVisible(false);
        table.addActor(furitenBadge);

        // 为四个座位注册动作处理器。
        actionDispatcher = new InputManager(roundFlow);
        // Seats 1 to 3 are played by ActionHandler. Seat 0 gets PlayActions with the action bar,
        // the bottom hand and the seat-0 mascot, so local input comes from the bar.
        actionDispatcher.setHandler(new ActionHandler(tableState, 1, actionDispatcher), 1);
        actionDispatcher.setHandler(new ActionHandler(tableState, 2, actionDispatcher), 2);
        actionDispatcher.setHandler(new ActionHandler(tableState, 3, actionDispatcher), 3);
        actionDispatcher.setHandler(new PlayActions(actionBar, roundFlow, tableState, actionDispatcher,
            bottom, seatViews[dealerIndex]), 0);

        // The banner also makes the table transparent and fades it back in.
        showRoundStartBanner();

        bottom.startRevealAnimation();
        right.startRevealAnimation();
        top.startRevealAnimation();
        left.startRevealAnimation();

        // 显示局信息/状态。
        statusPanel = new InfoHud(tableState);
        table.addActor(statusPanel);
        statusPanel.refresh();
        // Shows the starting count of remaining tiles before any command arrives.
        statusPanel.showRound(tableState.getRemaining());

        // 左上角的暂停按钮。
        Image optionsButton = new Image(ResourceManager.spriteAtlas.findRegion("btn-pause"));
        optionsButton.setSize(96, 96);
        // Places the button 10 units from the top-left corner: y is the stage height minus 96
        // minus 10.
        optionsButton.setBounds(10, stage.getHeight() - optionsButton.getHeight() - 10f, optionsButton.getWidth(),
            optionsButton.getHeight());
        table.addActor(optionsButton);
        optionsButton.addListener(new ClickListener() {
            @Override

            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                // Plays the click sound and replaces this screen with an OptionsScreen.
                replaceScreen(new OptionsScreen());
            }
        });
        ResourceManager.sounds.playMatchStart();
        // The bar stays hidden until a command addressed to seat 0 shows it.
        actionBar.setVisible(false);
        // A five-second first pause outlasts the four-second banner and the table fade, which ends
        // at three seconds, so play starts only after the intro.
        setDelay(5f);
    }
}
