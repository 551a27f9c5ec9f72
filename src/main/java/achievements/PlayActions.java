/*
 * Keeps the local player's side of a round in step with the round logic. Each ActionListener
 * callback stores its arguments in pending, shows the matching buttons on the action panel, and
 * sets turnState to say which answer is expected. Answers come back along two paths that read the
 * same pending fields and turnState: the hand view click handler set in the constructor, and
 * OptionListener on the action panel. Both send their answers through the dispatcher. The static
 * accessors let OptionListener reach the private fields.
 */
package achievements;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Arrays;

import app.mahjong.ActionListener;
import app.mahjong.CallType;
import app.mahjong.InputManager;
import app.mahjong.RoundController;
import app.mahjong.RoundListener;
import app.mahjong.ui.MascotActor;
import app.ui.ActionPanel;
import app.ui.HandView;
import app.game.MahjongGame;

import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.Table2;
import mahjong.Tile;

/**
 * 实际麻将操作类
 * 处理自己和其他方的可行操作，并把选择结果发送给回调
 */
public class PlayActions implements ActionListener {

    /**
     * 吃牌时选择的两张牌，在选择吃牌形式时使用
     * 若为null，则表示没有选择的牌
     */
    private Tile chiiTileA, chiiTileB;

    /**
     * 画面上的面板和表
     */
    private ActionPanel actionPanel;
    /**
     * Used only in onCallOptions, to look up the other player whose discard is being answered.
     */
    private RoundController controller;
    private Table2 table;
    private HandView handPanel;
    /**
     * Receives every answer. onCallOptions and onChooseChiiForm also cast it to InputManager to
     * read the tile shown with the calls, so it must be one.
     */
    private RoundListener dispatcher;
    private MascotActor mascot;

    /**
     * 标注当前的状态
     */
    enum TurnState {
        IDLE,                   // 没有接下来动作
        DRAW_TILE,              // 请求选择摸一张牌
        SELF_OPTION,            // 等待自己捨牌
        OTHER_OPTION_ID,        // 选择执行何种操作（pon, chii, kong, win, pass）
        OTHER_OPTION_DROP,      // 放铳可选择
        OTHER_OPTION_CHII,      // 在吃多种形式的时候需要选择具体形式
    }

    /**
     * 缓存中的操作参数
     */
    static class PendingOptions {
        /**
         * Each callback overwrites only the fields it needs, so a field can still hold a value
         * from an earlier callback. callIndex, callTotal and optionLists come from onCallOptions
         * or onChooseChiiForm; seatIndex comes from onSelfOptions or onDrawTile.
         */
        int seatIndex, fromPlayer, callIndex, callTotal, chosenOption, caller;
        Tile selfDrawnTile, drawnTile;
        CallType callType;

        Tile[] chiiTiles;               // 缓存中的吃牌数组
        ArrayList optionLists;          // 缓存中的所有可行操作表
        ArrayList selfOptions;
        PlayerAction callAction;
    }

    /**
     * Package-private so that OptionListener and AutoIgnoreTask can read it and set it back to
     * IDLE.
     */
    TurnState turnState;                // 当前实际步骤
    PendingOptions pending;

    /**
     * 操作面板，牌局，座位，回调，手牌面板，吉祥物
     */
    public PlayActions(ActionPanel actionPanel, RoundController controller, Table2 table,
                       RoundListener dispatcher, HandView handPanel, MascotActor mascot) {
        this.turnState = TurnState.IDLE;
        this.pending = new PendingOptions();

        this.actionPanel = actionPanel;
        this.controller = controller;
        this.table = table;
        this.dispatcher = dispatcher;
        this.handPanel = handPanel;
        this.mascot = mascot;

        // Clicks act only in SELF_OPTION (a discard on the player's own turn, confirming riichi
        // first if the hand view is ready) and OTHER_OPTION_DROP (the discard after a call). Both
        // set IDLE, so a second click sends nothing more.
        handPanel.setClickHandler(new HandView.TileSelectListener() {
            @Override
            public void onTileSelected(int i) {
                switch (turnState) {
                    case SELF_OPTION:
                        Player player = getTable(PlayActions.this).getPlayer(0);
                        runRiichi(PlayActions.this, player);
                        // getTile(i) is not null-checked here, unlike in onCancel, so i must name
                        // a tile in the hand view.
                        Tile tile = handPanel.getTile(i).getTile();
                        int optionIndex = pending.selfOptions.size();
                        dispatcher.onSelfOption(pending.selfOptions, pending.seatIndex,
                                pending.fromPlayer, pending.selfDrawnTile,
                                optionIndex, tile);
                        turnState = TurnState.IDLE;
                        break;

                    case OTHER_OPTION_DROP:
                        Tile discard = handPanel.getTile(i).getTile();
                        dispatcher.onCallDiscard(
                                discard,
                                pending.callType, pending.chiiTiles, pending.caller);
                        turnState = TurnState.IDLE;
                        break;
                }
            }
        });

        // OptionListener gets this instance before the constructor returns, and reads pending and
        // turnState through it.
        actionPanel.setListener(
                new OptionListener(PlayActions.this, mascot, dispatcher, handPanel, table));
    }

    static ActionPanel getActionPanel(PlayActions ca) {
        return ca.actionPanel;
    }

    static Table2 getTable(PlayActions ca) {
        return ca.table;
    }

    static void setChiiTileA(PlayActions ca, Tile d) { ca.chiiTileA = d; }
    static void setChiiTileB(PlayActions ca, Tile d) {
        ca.chiiTileB = d;
    }

    // 立直确认：先检查手牌面板是否处于听牌选择状态，再设置立直标记和更新 UI。
    static void runRiichi(PlayActions ca, Player player) {
        ca.confirmRiichi(player);
    }

    /**
     * Returns -1 when optionToFind is not in the list; callers send that value on unchanged.
     */
    static int findCallIndex(PlayActions ca, ArrayList l, ActionType optionToFind) {
        return ca.indexOfCall(l, optionToFind);
    }

    private void confirmRiichi(Player player) {
        // 提前判断是否可以立直
        if (!handPanel.isReady()) return;

        // 关闭听牌选择并踏入听牌状态
        handPanel.setReady(false);
        // Clearing the ready flag first means a second call returns early and does not declare
        // riichi twice.
        player.declareRiichi();

        // 标记立直
        actionPanel.setRiichi(true);
        MahjongGame.logEventOnce("first_riichi");
        Gdx.app.log("playscreen", "player ting confirmed:ack");
    }

    /**
     * Returns the index of the first entry whose option is optionToFind, compared with ==; every
     * element must be a PlayerAction. For example, in [PON, CHII], CHII gives 1 and WIN gives -1.
     */
    private int indexOfCall(ArrayList l, ActionType optionToFind) {
        for(int i = 0; i < l.size(); i++){
            if(((PlayerAction)l.get(i)).getOption() == optionToFind){
                return i;
            }
        }
        return -1;
    }
    private void notifyTurn(Player player) {
        actionPanel.updateRiichi(player);
    }

    private void reportHand(Player player) {
        if (mascot != null) {
            mascot.reactTo(player.getHandStatus());
        }
    }

    /**
     * Does nothing without a mascot. A WIN anywhere in l shows the smile and skips the hand
     * report; otherwise the mascot reacts to the player's hand status.
     */
    private void checkWinOrReport(ArrayList l, Player player) {
        if (mascot == null) return;

        // 查询是否为胡
        for(Object i : l){
            if(((PlayerAction)i).getOption() == ActionType.WIN){
                mascot.showSmile();
                return;
            }
        }

        // 其他情况下报告状态
        reportHand(player);
    }

    /**
     * 查询可行操作
     *
     * @param index 执行人seat
     * @param lists 各方的可行操作列表
     */
    @Override
    public void onCallOptions(int index, int total, ArrayList lists, int fromPlayer) {
        // 存储重要参数
        pending.callIndex = index;
        pending.callTotal = total;
        pending.optionLists = lists;
        pending.fromPlayer = fromPlayer;

        Player player = controller.getOtherPlayers()[index];
        Tile tileFromRiver = ((InputManager) dispatcher).getDrawnTile();

        // 提供操作面板
        notifyTurn(table.getPlayer(0));
        actionPanel.setVisible(true);
        // index indexes both lists and the other players above, so it must be valid for both.
        // Element index of lists must itself be an ArrayList.
        actionPanel.showCalls((ArrayList) lists.get(index), false, tileFromRiver);
        // Set after the panel is shown. The call handlers in OptionListener and AutoIgnoreTask act
        // only in this state.
        turnState = TurnState.OTHER_OPTION_ID;
    }

    @Override
    public void onSelfOptions(ArrayList options, int seat, int fromPlayer, Tile drawnTile) {
        // 存储重要参数
        pending.selfOptions = options;
        pending.seatIndex = seat;
        pending.fromPlayer = fromPlayer;
        pending.selfDrawnTile = drawnTile;

        // The state is set before the panel is shown: in riichi the panel answers at once, and
        // its answer leaves the state IDLE.
        turnState = TurnState.SELF_OPTION;
        // 提供操作面板
        notifyTurn(table.getPlayer(0));
        actionPanel.showCalls(options, true, drawnTile);
        // Mascot reactions happen only for seat 0, the seat whose Player the panel uses.
        if (seat == 0) {
            checkWinOrReport(options, table.getPlayer(0));
        }
    }

    @Override
    public void onChooseChiiForm(int index, int total, ArrayList lists, int optionIndex, CallType callType, Tile[] tiles, int caller, int fromPlayer) {
        // 存储重要参数
        pending.callIndex = index;
        pending.callTotal = total;
        pending.optionLists = lists;
        pending.chosenOption = optionIndex;
        pending.callType = callType;
        pending.chiiTiles = tiles;
        pending.caller = caller;
        pending.fromPlayer = fromPlayer;

        Tile tileFromRiver = ((InputManager) dispatcher).getDrawnTile();

        // 提供操作面板
        notifyTurn(table.getPlayer(0));
        // The panel is shown with no calls. The form is picked below and sent straight on, and
        // turnState is left unchanged. tiles must not be null, since its length is read.
        actionPanel.showCalls(new ArrayList(), false, tileFromRiver);
        Gdx.app.log("guiinput", "other option id: parameters " + Arrays.asList(pending.chiiTiles));

        // 查找与已选两张牌一致的吃牌形式，找不到时使用第一种
        int i = 0;
        // The tiles are read in pairs: entries 2i and 2i+1 form one chow form, giving length/2
        // forms. With 6 tiles there are 3 forms; if chiiTileA and chiiTileB are the same objects
        // as tiles[2] and tiles[3], i ends at 1. If no pair matches, the loop ends at 3 and i
        // falls back to 0.
        for (; i < pending.chiiTiles.length / 2; i++) {
            if (chiiTileA == pending.chiiTiles[2 * i] &&
                    chiiTileB == pending.chiiTiles[2 * i + 1]) {
                break;
            }
        }
        if (i == pending.chiiTiles.length / 2) {
            i = 0;
        }
        Gdx.app.log("guiinput", "requestOtherOptionChiiInternal:chi:" + Arrays.asList(tiles) + "slect:" + i);
        // The form is sent at once with the stored values, so the player is never asked.
        // pending.chosenOption carries on the option index that led here.
        dispatcher.onChiiForm(pending.callIndex, pending.callTotal,
                pending.optionLists, pending.chosenOption, pending.callType,
                pending.chiiTiles, pending.caller, i, pending.fromPlayer);
    }

    /**
     * 当轮到自己摸一张牌的时候调用
     */
    @Override
    public void onDrawTile(int seat, Tile tile) {
        // DRAW_TILE holds only while onTileDrawn runs. Neither click handler acts on it, and the
        // state is IDLE again before this returns.
        turnState = TurnState.DRAW_TILE;

        // 存储重要参数
        pending.seatIndex = seat;
        pending.drawnTile = tile;

        // 提供操作输入
        actionPanel.showCancelOnly();

        // 通知继续
        dispatcher.onTileDrawn(seat, tile);
        turnState = TurnState.IDLE;


        // 刷新手牌
        handPanel.animateNextRebuild();
        Player player = table.getPlayer(0);
        // The mascot reports the hand only when the draw is for seat 0, after the dispatcher has
        // handled the tile.
        if(seat == 0){
            reportHand(player);
        }


        Gdx.app.log("guiinput", "requestTileToDrawInternal:" + tile);
        Gdx.app.log("guiinput", "requestTileToDrawInternal:" + player);
    }

    /**
     * 当需要选择放铳时被调用
     *
     * @param action     动作
     * @param callType   动作信息
     * @param chiiTiles  吃牌信息
     * @param fromPlayer 操作序号
     */
    @Override
    public void onChooseCallDiscard(PlayerAction action, CallType callType, Tile[] chiiTiles, int caller, int fromPlayer) {
        // 存储重要参数
        pending.callAction = action;
        pending.callType = callType;
        pending.chiiTiles = chiiTiles;
        pending.caller = caller;
        pending.fromPlayer = fromPlayer;

        // 提供操作输入
        actionPanel.showCancelOnly();

        // The next tile click or cancel sends onCallDiscard with the callType, chiiTiles and
        // caller stored here.
        turnState = TurnState.OTHER_OPTION_DROP;
    }
}
