package achievements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.game.ScreenStackGame;

import app.mahjong.GameRecord;
import app.mahjong.PlayRecord;
import app.mahjong.RoundListener;
import app.mahjong.ui.DoraTile;
import app.mahjong.ui.MascotActor;
import app.screen.BaseScreen;
import app.screen.ResultScreen;
import app.ui.ActionPanel;
import app.ui.HandView;

import mahjong.ActionType;
import mahjong.Player;
import mahjong.Table2;
import mahjong.Tile;

/**
 * Button handler for the action panel. Every button reads and writes the state and cached options
 * on playActions, so it acts on whichever callback ran last.
 */
class OptionListener implements ActionPanel.ActionListener {
    final PlayActions playActions;
    final MascotActor l;
    final RoundListener cc;
    final HandView b;
    final Table2 s;

    OptionListener(PlayActions ca, MascotActor l,
                   RoundListener c, HandView b, Table2 s) {
        this.playActions = ca;
        this.l = l;
        this.cc = c;
        this.b = b;
        this.s = s;
    }

    @Override
    public void onRon(Tile i) {
        ResourceManager.sounds.stopAll();
        if (l != null) l.showSmile();
        // Only SELF_OPTION and OTHER_OPTION_ID send a win. The prompt below is shown in every
        // state, and turnState is not changed here.
        switch (playActions.turnState) {
            case SELF_OPTION:

                int optionid = PlayActions.findCallIndex(playActions,
                        playActions.pending.selfHand,
                        ActionType.WIN);

                cc.onDiscard(playActions.pending.selfHand, playActions.pending.seatIndex,
                        playActions.pending.optionIndex, playActions.pending.discardedTile,
                        optionid, i);
                break;

            case OTHER_OPTION_ID:
                ArrayList options = (ArrayList) playActions.pending.optionLists.get(
                        playActions.pending.optionId);
                optionid = PlayActions.findCallIndex(playActions, options, ActionType.WIN);
                cc.onCall(playActions.pending.optionId, playActions.pending.actionSeat,
                        playActions.pending.optionLists, optionid, playActions.pending.optionIndex);
                break;
        }

        PlayActions.getTable(playActions).showOkPrompt(0);
    }

    @Override
    public void onPass() {
        // The pass is delayed 0.2 seconds through the hand view's actions. AutoIgnoreTask checks
        // the state again when it runs, so a pass overtaken by a state change does nothing.
        b.addAction(Actions.delay(0.2f, Actions.run(new AutoIgnoreTask(this))));
    }


    @Override
    public void onChow(Tile a,
                       Tile b, Tile optionToFind) {
        ResourceManager.sounds.stopAll();
        Gdx.app.log("guiinput", "chii=" + playActions.turnState);
        ArrayList v;
        switch (playActions.turnState) {
            case OTHER_OPTION_ID:
                v = (ArrayList) playActions.pending.optionLists.get(playActions.pending.optionId);
                int optionid = PlayActions.findCallIndex(playActions, v, ActionType.CHII);

                // 把点击过的牌加入
                ArrayList i = new ArrayList();
                i.add(a);
                i.add(b);
                this.b.applyDiscardFilter(i);
                Gdx.app.log("guiinput", "OTHER_OPTION_ID" + a + b);

                // 记录下选择的两张牌--待之后选择吃牌形式的时候来用
                PlayActions.setChiiTileA(playActions, a);
                PlayActions.setChiiTileB(playActions, b);

                // send
                cc.onCall(playActions.pending.optionId, playActions.pending.actionSeat,
                        playActions.pending.optionLists, optionid, playActions.pending.optionIndex);

                break;
        }
    }

    @Override
    public void onPong(Tile tile) {
        ResourceManager.sounds.stopAll();
        Gdx.app.log("guiinput", "pon=" + playActions.turnState);
        int optionid = 0;

        switch (playActions.turnState) {
            case OTHER_OPTION_ID:
                ArrayList options = (ArrayList) playActions.pending.optionLists.get(playActions.pending.optionId);
                optionid = PlayActions.findCallIndex(playActions, options, ActionType.PON);
                cc.onCall(playActions.pending.optionId, playActions.pending.actionSeat,
                        playActions.pending.optionLists, optionid, playActions.pending.optionIndex);

                // A pon filters two copies where a kan filters three. Here the filter is applied
                // after the call is sent; in onChow it is applied before.
                ArrayList i = new ArrayList();
                i.add(tile);
                i.add(tile);
                this.b.applyDiscardFilter(i);
                break;
        }
    }

    @Override
    public void onTing(ArrayList l1) {
        ResourceManager.sounds.stopAll();
        if (l != null) l.showConfident();
        // Marks the hand ready, so the next discard by tile click or cancel declares riichi first.
        b.setReady(true);

        this.b.applyCallFilter(l1);
    }

    @Override
    public void onKong(Tile optionToFind, boolean i) {
        ResourceManager.sounds.stopAll();
        Gdx.app.log("guiinput", "kan=" + playActions.turnState);
        switch (playActions.turnState) {
            case SELF_OPTION:
                ArrayList v = playActions.pending.selfHand;
                int optionid = PlayActions.findCallIndex(playActions, v, ActionType.KON);

                // The self kan sends -1 where the other self actions send pending.optionIndex. The
                // log below reads v.get(0), so the option list must not be empty.
                cc.onDiscard(playActions.pending.selfHand, playActions.pending.seatIndex,
                        -1, playActions.pending.discardedTile, optionid, optionToFind);

                Gdx.app.log("guiinput", "optionid=" + optionid + "," + v.get(0));
                ArrayList options = new ArrayList();
                options.add(optionToFind);
                options.add(optionToFind);
                options.add(optionToFind);

                this.b.applyDiscardFilter(options);
                break;

            case OTHER_OPTION_ID:
                options = (ArrayList) playActions.pending.optionLists.get(playActions.pending.optionId);
                optionid = PlayActions.findCallIndex(playActions, options, ActionType.KON);
                cc.onCall(playActions.pending.optionId, playActions.pending.actionSeat,
                        playActions.pending.optionLists, optionid, playActions.pending.optionIndex);

                Gdx.app.log("guiinput", "optionid=" + optionid + "," + options.get(0));
                ArrayList v1 = new ArrayList();
                v1.add(optionToFind);
                v1.add(optionToFind);
                v1.add(optionToFind);

                this.b.applyDiscardFilter(v1);
                break;
        }
    }

    @Override
    public void onClose() {
        ResourceManager.sounds.stopAll();
        // Clearing ready here makes a later discard skip the riichi declaration.
        b.enableTiles();
        b.selectLastTile();
        b.setReady(false);
    }

    @Override
    public void onCancel() {
        ResourceManager.sounds.stopAll();
        Player player = PlayActions.getSeats(playActions).getPlayer(0);
        Gdx.app.log("guiinput", "cancel=" + playActions.turnState);
        switch (playActions.turnState) {
            case SELF_OPTION:

                PlayActions.runRiichi(playActions, player);

                // 获取最近的选择
                int selectedEntry = b.getSelectedIndex();
                DoraTile userChoice = b.getTile(selectedEntry);
                // With no tile selected, nothing is sent and the state stays SELF_OPTION.
                if (userChoice == null) break;
                Tile tile = userChoice.getDora();

                // 发送最终操作
                int optionid = playActions.pending.selfHand.size();
                cc.onDiscard(playActions.pending.selfHand, playActions.pending.seatIndex,
                        playActions.pending.optionIndex, playActions.pending.discardedTile,
                        optionid, tile);
                playActions.turnState = PlayActions.TurnState.IDLE;
                break;
            case OTHER_OPTION_ID:
                PlayActions.getTable(playActions).reset();
                ArrayList options = (ArrayList) playActions.pending.optionLists
                        .get(playActions.pending.optionId);
                if (options == null) break;
                cc.onCall(playActions.pending.optionId, playActions.pending.actionSeat,
                        playActions.pending.optionLists, options.size(), playActions.pending.optionIndex);
                break;
            case OTHER_OPTION_DROP:

                selectedEntry = b.getSelectedIndex();
                userChoice = b.getTile(selectedEntry);
                // With no tile selected, nothing is sent and the state stays OTHER_OPTION_DROP.
                if (userChoice == null) break;
                tile = userChoice.getDora();
                cc.onWin(tile,
                        playActions.pending.meldInfo, playActions.pending.chiiTiles,
                        playActions.pending.chiiCount);
                playActions.turnState = PlayActions.TurnState.IDLE;
                break;
        }
    }

    /**
     * There is no state check, so pending.selfHand must already be set by onHandChange. The tile
     * sent is the player's drawn tile, not the selected one.
     */
    @Override
    public void onTsumo() {
        // 获取自己摸的牌
        Tile tile = PlayActions.getSeats(playActions).getPlayer(0).getDrawnTile();

        // 发送最终操作
        int optionid = playActions.pending.selfHand.size();
        cc.onDiscard(playActions.pending.selfHand, playActions.pending.seatIndex,
                playActions.pending.optionIndex, playActions.pending.discardedTile, optionid,
                tile);

        playActions.turnState = PlayActions.TurnState.IDLE;
    }

    @Override
    public void onChoose(int ind) {
        ResourceManager.sounds.stopAll();
        // -1 is ignored. Sounds are stopped and then paused before the result screen replaces the
        // current screen.
        if (ind == -1) return;

        ResourceManager.sounds.pause();

        // Show round result
        ((BaseScreen) ScreenStackGame.instance.getScreen()).replaceScreen(
                new ResultScreen(PlayActions.getSeats(playActions),
                        PlayActions.getTable(playActions).getChosenIndex(),
                        new MatchResultListener(this)));
    }

    @Override
    public void onDraw() {
        ResourceManager.sounds.stopAll();
        MahjongGame.logEventOnce("first_draw");
        // A drawn round stores s.getRiichiCount() as the riichi count, where MatchResultListener stores
        // 0. It then applies an all-zero result and ignores the return value, so a draw always
        // leads to a new MatchScreen and never the rank screen.
        GameRecord.getInstance().setRiichiCount(s.getRiichiCount());
        GameRecord.getInstance().applyRoundResult(0, 0, 0);
        PlayRecord.getInstance().recordRound(false);

        BaseScreen baseScreen = (BaseScreen) ScreenStackGame.instance.getScreen();
        // The current round is finished only when the screen on top is a MatchScreen.
        if (baseScreen instanceof MatchScreen) {
            ((MatchScreen) baseScreen).finishRound();
        }
        ScreenStackGame.showWithTransition(new MatchScreen(), true);
    }
}
