/*
 * Turns action panel buttons into answers for the round dispatcher. Each handler reads the shared
 * PlayActions turnState and pending options and finds the wanted ActionType's index in the current
 * option list with PlayActions.findCallIndex. It sends that index to onSelfOption when acting on
 * the player's own turn, or to onCall when answering another player's discard. After a call, the
 * hand view gets a discard filter with the tiles the call uses. The switches have no default, so a
 * state a handler does not list sends nothing.
 */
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
 * Shares the dispatcher, hand view and table that PlayActions holds, and reads and writes
 * playActions.turnState and playActions.pending directly.
 */
class OptionListener implements ActionPanel.ActionListener {
    final PlayActions playActions;
    final MascotActor mascot;
    final RoundListener dispatcher;
    final HandView handView;
    final Table2 table;

    OptionListener(PlayActions playActions, MascotActor mascot,
                   RoundListener dispatcher, HandView handView, Table2 table) {
        this.playActions = playActions;
        this.mascot = mascot;
        this.dispatcher = dispatcher;
        this.handView = handView;
        this.table = table;
    }

    /**
     * Handles both a self-drawn win (SELF_OPTION, searching selfOptions) and a win on another
     * player's discard (OTHER_OPTION_ID, searching that player's list). The OK prompt is shown in
     * every state, even when nothing was sent. If WIN is not in the list, findCallIndex returns -1
     * and that -1 is sent.
     */
    @Override
    public void onRon(Tile tile) {
        ResourceManager.sounds.stopAll();
        if (mascot != null) mascot.showSmile();
        switch (playActions.turnState) {
            case SELF_OPTION:

                int optionid = PlayActions.findCallIndex(playActions,
                        playActions.pending.selfOptions,
                        ActionType.WIN);

                dispatcher.onSelfOption(playActions.pending.selfOptions, playActions.pending.seatIndex,
                        playActions.pending.fromPlayer, playActions.pending.selfDrawnTile,
                        optionid, tile);
                break;

            case OTHER_OPTION_ID:
                // pending.callIndex picks this player's list out of the lists stored by
                // onCallOptions or onChooseChiiForm.
                ArrayList options = (ArrayList) playActions.pending.optionLists.get(
                        playActions.pending.callIndex);
                optionid = PlayActions.findCallIndex(playActions, options, ActionType.WIN);
                dispatcher.onCall(playActions.pending.callIndex, playActions.pending.callTotal,
                        playActions.pending.optionLists, optionid, playActions.pending.fromPlayer);
                break;
        }

        PlayActions.getActionPanel(playActions).showOkPrompt(0);
    }

    @Override
    public void onPass() {
        // The pass runs 0.2 seconds later as a hand view action, so it happens in the scene's act
        // loop rather than inside the button click.
        handView.addAction(Actions.delay(0.2f, Actions.run(new AutoIgnoreTask(this))));
    }


    /**
     * Only OTHER_OPTION_ID sends anything. The clicked tiles a and b must be stored before
     * onChooseChiiForm runs, since it compares them by reference with each candidate chow form.
     */
    @Override
    public void onChow(Tile a,
                       Tile b, Tile called) {
        ResourceManager.sounds.stopAll();
        Gdx.app.log("guiinput", "chii=" + playActions.turnState);
        ArrayList v;
        switch (playActions.turnState) {
            case OTHER_OPTION_ID:
                v = (ArrayList) playActions.pending.optionLists.get(playActions.pending.callIndex);
                int optionid = PlayActions.findCallIndex(playActions, v, ActionType.CHII);

                // 把点击过的牌加入
                ArrayList filter = new ArrayList();
                filter.add(a);
                filter.add(b);
                handView.applyDiscardFilter(filter);
                Gdx.app.log("guiinput", "OTHER_OPTION_ID" + a + b);

                // 记录下选择的两张牌--待之后选择吃牌形式的时候来用
                PlayActions.setChiiTileA(playActions, a);
                PlayActions.setChiiTileB(playActions, b);

                // send
                dispatcher.onCall(playActions.pending.callIndex, playActions.pending.callTotal,
                        playActions.pending.optionLists, optionid, playActions.pending.fromPlayer);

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
                ArrayList options = (ArrayList) playActions.pending.optionLists.get(playActions.pending.callIndex);
                // Unlike onChow, the filter is applied after onCall. It lists the called tile
                // twice, once for each matching tile a pon uses.
                optionid = PlayActions.findCallIndex(playActions, options, ActionType.PON);
                dispatcher.onCall(playActions.pending.callIndex, playActions.pending.callTotal,
                        playActions.pending.optionLists, optionid, playActions.pending.fromPlayer);

                ArrayList filter = new ArrayList();
                filter.add(tile);
                filter.add(tile);
                handView.applyDiscardFilter(filter);
                break;
        }
    }

    /**
     * Declaring ready sends nothing by itself: it marks the hand view ready and limits selection
     * to options. Riichi is only declared later by runRiichi, when a discard is chosen in
     * SELF_OPTION by a tile click or onCancel.
     */
    @Override
    public void onTing(ArrayList options) {
        ResourceManager.sounds.stopAll();
        if (mascot != null) mascot.showConfident();
        handView.setReady(true);

        handView.applyCallFilter(options);
    }

    @Override
    public void onKong(Tile tile, boolean fromHand) {
        ResourceManager.sounds.stopAll();
        Gdx.app.log("guiinput", "kan=" + playActions.turnState);
        // Both branches give the hand view a filter that lists the kan tile three times. The
        // fromHand flag plays no part in the choice.
        switch (playActions.turnState) {
            case SELF_OPTION:
                ArrayList v = playActions.pending.selfOptions;
                int optionid = PlayActions.findCallIndex(playActions, v, ActionType.KON);

                // The self kan sends -1 where the other self actions send pending.fromPlayer. The
                // log below reads v.get(0), so the option list must not be empty.
                dispatcher.onSelfOption(playActions.pending.selfOptions, playActions.pending.seatIndex,
                        -1, playActions.pending.selfDrawnTile, optionid, tile);

                Gdx.app.log("guiinput", "optionid=" + optionid + "," + v.get(0));
                ArrayList options = new ArrayList();
                options.add(tile);
                options.add(tile);
                options.add(tile);

                handView.applyDiscardFilter(options);
                break;

            case OTHER_OPTION_ID:
                options = (ArrayList) playActions.pending.optionLists.get(playActions.pending.callIndex);
                optionid = PlayActions.findCallIndex(playActions, options, ActionType.KON);
                dispatcher.onCall(playActions.pending.callIndex, playActions.pending.callTotal,
                        playActions.pending.optionLists, optionid, playActions.pending.fromPlayer);

                Gdx.app.log("guiinput", "optionid=" + optionid + "," + options.get(0));
                ArrayList filter = new ArrayList();
                filter.add(tile);
                filter.add(tile);
                filter.add(tile);

                handView.applyDiscardFilter(filter);
                break;
        }
    }

    /**
     * Undoes onTing: tiles can be selected again, the last tile is selected, and the ready flag is
     * cleared so that runRiichi will not declare riichi.
     */
    @Override
    public void onClose() {
        ResourceManager.sounds.stopAll();
        handView.enableTiles();
        handView.selectLastTile();
        handView.setReady(false);
    }

    /**
     * Cancel means different things by state. In SELF_OPTION it discards the selected tile,
     * confirming riichi first if the hand view is ready. In OTHER_OPTION_ID it declines the call.
     * In OTHER_OPTION_DROP it discards the selected tile after a call.
     */
    @Override
    public void onCancel() {
        ResourceManager.sounds.stopAll();
        Player player = PlayActions.getTable(playActions).getPlayer(0);
        Gdx.app.log("guiinput", "cancel=" + playActions.turnState);
        switch (playActions.turnState) {
            case SELF_OPTION:

                PlayActions.runRiichi(playActions, player);

                // 获取最近的选择
                int selectedEntry = handView.getSelectedIndex();
                DoraTile userChoice = handView.getTile(selectedEntry);
                // With no tile selected, nothing is sent and the state stays SELF_OPTION, but
                // runRiichi above has already run.
                if (userChoice == null) break;
                Tile tile = userChoice.getTile();

                // 发送最终操作
                int optionid = playActions.pending.selfOptions.size();
                dispatcher.onSelfOption(playActions.pending.selfOptions, playActions.pending.seatIndex,
                        playActions.pending.fromPlayer, playActions.pending.selfDrawnTile,
                        optionid, tile);
                playActions.turnState = PlayActions.TurnState.IDLE;
                break;
            case OTHER_OPTION_ID:
                PlayActions.getActionPanel(playActions).reset();
                ArrayList options = (ArrayList) playActions.pending.optionLists
                        .get(playActions.pending.callIndex);
                if (options == null) break;
                // The answer is options.size(), as in AutoIgnoreTask, but here turnState is left
                // at OTHER_OPTION_ID.
                dispatcher.onCall(playActions.pending.callIndex, playActions.pending.callTotal,
                        playActions.pending.optionLists, options.size(), playActions.pending.fromPlayer);
                break;
            case OTHER_OPTION_DROP:

                selectedEntry = handView.getSelectedIndex();
                userChoice = handView.getTile(selectedEntry);
                // With no tile selected, nothing is sent and the state stays OTHER_OPTION_DROP.
                if (userChoice == null) break;
                tile = userChoice.getTile();
                dispatcher.onCallDiscard(tile,
                        playActions.pending.callType, playActions.pending.chiiTiles,
                        playActions.pending.caller);
                playActions.turnState = PlayActions.TurnState.IDLE;
                break;
        }
    }

    /**
     * There is no state check, so pending.selfOptions must already be set by onSelfOptions. The
     * tile sent is the player's drawn tile, not the selected one.
     */
    @Override
    public void onTsumo() {
        // 获取自己摸的牌
        Tile tile = PlayActions.getTable(playActions).getPlayer(0).getDrawnTile();

        // 发送最终操作
        int optionid = playActions.pending.selfOptions.size();
        // Both pending.selfDrawnTile and the table's drawn tile are sent, the latter as the chosen
        // tile. The option index is the same past-the-end value the discard paths use.
        dispatcher.onSelfOption(playActions.pending.selfOptions, playActions.pending.seatIndex,
                playActions.pending.fromPlayer, playActions.pending.selfDrawnTile, optionid,
                tile);

        playActions.turnState = PlayActions.TurnState.IDLE;
    }

    /**
     * An index of -1 only silences sounds. Any other value pauses sounds and replaces the current
     * screen with a ResultScreen. The index itself is not passed on: that screen gets the action
     * panel's chosen index and a MatchResultListener for what comes next.
     */
    @Override
    public void onChoose(int index) {
        ResourceManager.sounds.stopAll();
        if (index == -1) return;

        ResourceManager.sounds.pause();

        // Show round result
        ((BaseScreen) ScreenStackGame.instance.getScreen()).replaceScreen(
                new ResultScreen(PlayActions.getTable(playActions),
                        PlayActions.getActionPanel(playActions).getChosenIndex(),
                        new MatchResultListener(this)));
    }

    @Override
    public void onDraw() {
        ResourceManager.sounds.stopAll();
        MahjongGame.logEventOnce("first_draw");
        // A drawn round stores table.getRiichiCount() as the riichi count, where
        // MatchResultListener stores 0. It then applies an all-zero result and ignores the return
        // value, so a draw always leads to a new MatchScreen and never the rank screen.
        GameRecord.getInstance().setRiichiCount(table.getRiichiCount());
        GameRecord.getInstance().applyRoundResult(0, 0, 0);
        PlayRecord.getInstance().recordRound(false);

        // finishRound runs only if the current screen is a MatchScreen, and a new MatchScreen is
        // shown either way.
        BaseScreen baseScreen = (BaseScreen) ScreenStackGame.instance.getScreen();
        if (baseScreen instanceof MatchScreen) {
            ((MatchScreen) baseScreen).finishRound();
        }
        ScreenStackGame.showWithTransition(new MatchScreen(), true);
    }
}
