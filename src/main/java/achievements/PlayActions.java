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
    private ActionPanel table;
    private RoundController tileSource;
    private Table2 seats;
    private HandView handPanel;
    private RoundListener sender;
    private MascotActor listener;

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
         * Each callback overwrites only its own fields, and nothing is ever cleared. A field the
         * latest callback did not set still holds an earlier value.
         */
        int seatIndex, optionIndex, optionId, actionSeat, kanCount, chiiCount;
        Tile discardedTile, drawnTile;
        CallType meldInfo;

        Tile[] chiiTiles;               // 缓存中的吃牌数组
        ArrayList optionLists;          // 缓存中的所有可行操作表
        ArrayList selfHand;
        PlayerAction meld;
    }

    TurnState turnState;                // 当前实际步骤
    PendingOptions pending;

    /**
     * 操作面板，牌局，座位，回调，手牌面板，吉祥物
     */
    public PlayActions(ActionPanel p, RoundController d, Table2 s,
                       RoundListener c, HandView h, MascotActor l) {
        this.turnState = TurnState.IDLE;
        this.pending = new PendingOptions();

        this.table = p;
        this.tileSource = d;
        this.seats = s;
        this.sender = c;
        this.handPanel = h;
        this.listener = l;

        h.setClickHandler(new HandView.TileSelectListener() {
            @Override
            public void onTileSelected(int i) {
                // Only SELF_OPTION and OTHER_OPTION_DROP act on a tile click. In every other state
                // the click is ignored.
                switch (turnState) {
                    case SELF_OPTION:
                        Player player = getSeats(PlayActions.this).getPlayer(0);
                        // Riichi is confirmed before the discard is sent. This does nothing unless
                        // the hand view is in its ready state.
                        runRiichi(PlayActions.this, player);
                        Tile tile = h.getTile(i).getDora();
                        // The choice index is one past the last option, e.g. 3 for a list of
                        // three. onCancel and onTsumo send the same value.
                        int x = pending.selfHand.size();
                        sender.onDiscard(pending.selfHand, pending.seatIndex,
                                pending.optionIndex, pending.discardedTile,
                                x, tile);
                        // Back to IDLE, so further clicks do nothing until the next callback.
                        turnState = TurnState.IDLE;
                        break;

                    case OTHER_OPTION_DROP:
                        Tile optionid = h.getTile(i).getDora();
                        sender.onWin(
                                optionid,
                                pending.meldInfo, pending.chiiTiles, pending.chiiCount);
                        turnState = TurnState.IDLE;
                        break;
                }
            }
        });

        p.setListener(
                new OptionListener(PlayActions.this, l, c, h, s));
    }

    static ActionPanel getTable(PlayActions ca) {
        return ca.table;
    }

    static Table2 getSeats(PlayActions ca) {
        return ca.seats;
    }

    static void setChiiTileA(PlayActions ca, Tile d) { ca.chiiTileA = d; }
    static void setChiiTileB(PlayActions ca, Tile d) {
        ca.chiiTileB = d;
    }

    // 立直确认：先检查手牌面板是否处于听牌选择状态，再设置立直标记和更新 UI。
    static void runRiichi(PlayActions ca, Player player) {
        ca.confirmRiichi(player);
    }

    static int findCallIndex(PlayActions ca, ArrayList l, ActionType optionToFind) {
        return ca.indexOfCall(l, optionToFind);
    }

    private void confirmRiichi(Player player) {
        // 提前判断是否可以立直
        if (!handPanel.isReady()) return;

        // 关闭听牌选择并踏入听牌状态
        handPanel.setReady(false);
        player.declareRiichi();

        // 标记立直
        table.setRiichi(true);
        MahjongGame.logEventOnce("first_riichi");
        Gdx.app.log("playscreen", "player ting confirmed:ack");
    }

    /**
     * The first match wins. The result is -1 when absent, and callers pass that -1 on unchanged.
     * Every element must be a PlayerAction.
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
        table.updateRiichi(player);
    }

    private void reportHand(Player player) {
        if (listener != null) {
            listener.reactTo(player.getHandStatus());
        }
    }

    /**
     * A WIN anywhere in the list takes precedence over reporting hand status. Without a mascot
     * nothing happens.
     */
    private void checkWinOrReport(ArrayList l, Player player) {
        if (listener == null) return;

        // 查询是否为胡
        for(Object i : l){
            if(((PlayerAction)i).getOption() == ActionType.WIN){
                listener.showSmile();
                return;
            }
        }

        // 其他情况下报告状态
        reportHand(player);
    }

    /**
     * 查询可行操作
     *
     * @param i 执行人seat
     * @param v 各方的可行操作列表
     */
    @Override
    public void onScoreChange(int i, int a, ArrayList v, int optionIndex) {
        // 存储重要参数
        pending.optionId = i;
        pending.actionSeat = a;
        pending.optionLists = v;
        pending.optionIndex = optionIndex;

        Player player = tileSource.getOtherPlayers()[i];
        Tile tileFromRiver = ((InputManager) sender).getDrawnTile();

        // 提供操作面板
        notifyTurn(seats.getPlayer(0));
        table.setVisible(true);
        // i indexes both v and the other players above, so it must be valid for both. Element i of
        // v must itself be an ArrayList.
        table.showCalls((ArrayList) v.get(i), false, tileFromRiver);
        turnState = TurnState.OTHER_OPTION_ID;
    }

    @Override
    public void onHandChange(ArrayList l, int seat, int scheme, Tile v) {
        // 存储重要参数
        pending.selfHand = l;
        pending.seatIndex = seat;
        pending.optionIndex = scheme;
        pending.discardedTile = v;

        // The state is set before the panel is shown: in riichi the panel answers at once, and
        // its answer leaves the state IDLE.
        turnState = TurnState.SELF_OPTION;
        // 提供操作面板
        notifyTurn(seats.getPlayer(0));
        table.showCalls(l, true, v);
        // Only seat 0, whose hand is shown in the hand view, gets a mascot reaction.
        if (seat == 0) {
            checkWinOrReport(l, seats.getPlayer(0));
        }
    }

    @Override
    public void onMeldChange(int a, int b, ArrayList getInfo, int c, CallType d, Tile[] v, int chiiCount, int j) {
        // 存储重要参数
        pending.optionId = a;
        pending.actionSeat = b;
        pending.optionLists = getInfo;
        pending.kanCount = c;
        pending.meldInfo = d;
        pending.chiiTiles = v;
        pending.chiiCount = chiiCount;
        pending.optionIndex = j;

        Tile tileFromRiver = ((InputManager) sender).getDrawnTile();

        // 提供操作面板
        notifyTurn(seats.getPlayer(0));
        // The panel is shown with no calls. The form is picked below and sent straight on, and
        // turnState is left unchanged. v must not be null, since its length is read.
        table.showCalls(new ArrayList(), false, tileFromRiver);
        Gdx.app.log("guiinput", "other option id: parameters " + Arrays.asList(pending.chiiTiles));

        // 查找与已选两张牌一致的吃牌形式，找不到时使用第一种
        int i = 0;
        // chiiTiles holds the forms as consecutive pairs: six tiles give forms 0 to 2, and an odd
        // last tile is ignored. Tiles are compared by reference, so only the same Tile objects
        // stored by onChow match.
        for (; i < pending.chiiTiles.length / 2; i++) {
            if (chiiTileA == pending.chiiTiles[2 * i] &&
                    chiiTileB == pending.chiiTiles[2 * i + 1]) {
                break;
            }
        }
        // When no pair matches, form 0 is used.
        if (i == pending.chiiTiles.length / 2) {
            i = 0;
        }
        Gdx.app.log("guiinput", "requestOtherOptionChiiInternal:chi:" + Arrays.asList(v) + "slect:" + i);
        sender.onDraw(pending.optionId, pending.actionSeat,
                pending.optionLists, pending.kanCount, pending.meldInfo,
                pending.chiiTiles, pending.chiiCount, i, pending.optionIndex);
    }

    /**
     * 当轮到自己摸一张牌的时候调用
     */
    @Override
    public void onTileReveal(int x, Tile v) {
        // DRAW_TILE holds only while onRiichi runs. Neither click handler acts on it, and the
        // state is IDLE again before this returns.
        turnState = TurnState.DRAW_TILE;

        // 存储重要参数
        pending.seatIndex = x;
        pending.drawnTile = v;

        // 提供操作输入
        table.showCancelOnly();

        // 通知继续
        sender.onRiichi(x, v);
        turnState = TurnState.IDLE;


        // 刷新手牌
        handPanel.animateNextRebuild();
        Player player = seats.getPlayer(0);
        if(x == 0){
            reportHand(player);
        }


        Gdx.app.log("guiinput", "requestTileToDrawInternal:" + v);
        Gdx.app.log("guiinput", "requestTileToDrawInternal:" + player);
    }

    /**
     * 当需要选择放铳时被调用
     *
     * @param meld      动作
     * @param meldInfo  动作信息
     * @param chiiTiles 吃牌信息
     * @param scheme    操作序号
     */
    @Override
    public void onTurnEnd(PlayerAction meld, CallType meldInfo, Tile[] chiiTiles, int chiiCount, int scheme) {
        // 存储重要参数
        pending.meld = meld;
        pending.meldInfo = meldInfo;
        pending.chiiTiles = chiiTiles;
        pending.chiiCount = chiiCount;
        pending.optionIndex = scheme;
        Tile lastTile = ((InputManager) sender).getDrawnTile();

        // 提供操作输入
        table.showCancelOnly();


        Player player = seats.getPlayer(0);

        // The next tile click or cancel sends onWin with the meldInfo, chiiTiles and chiiCount
        // stored here.
        turnState = TurnState.OTHER_OPTION_DROP;
    }
}
