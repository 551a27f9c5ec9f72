/*
 * Headless tests of the match flow and its pieces. They cover a round through to its result, the
 * seat names after the deal moves, and the pause menu's options with Resume and Reset. Two more
 * feed call lists from InputManager to mocked seats and replay touch gestures on a hand tile. Each
 * test begins with Headless.start(). A screen change made by a click shows only after the next
 * render, because ScreenStackGame defers it.
 */
package achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.Headless;
import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.ActionListener;
import app.mahjong.CallType;
import app.mahjong.GameRecord;
import app.mahjong.InputManager;
import app.mahjong.PlayRecord;
import app.mahjong.RoundController;
import app.mahjong.ui.Side;
import app.screen.ResultScreen;
import app.ui.HandView;
import mahjong.ActionType;
import mahjong.PlayerAction;
import mahjong.Table2;
import mahjong.Tile;

public class MatchTest {
    @Test
    public void roundsFollowOneAnotherThroughTheResult() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Play");
        // Kept to prove that the next round runs on a fresh MatchScreen, not the same one reused.
        Object first = game.getScreen();
        assertTrue(first instanceof MatchScreen);
        // A round ends in a win, whose OK opens the result, or in an exhaustive draw, whose Draw
        // button starts the next round at once.
        Headless.playRound(game);
        if (game.getScreen() instanceof ResultScreen) {
            Headless.run(game, 2);
            Headless.click(game, "Next");
        }
        assertTrue(game.getScreen() instanceof MatchScreen);
        assertNotSame(first, game.getScreen());
        // A finished round counts once in PlayRecord, whichever way it ended.
        assertEquals(1, PlayRecord.getInstance().getTotalRound());
    }

    @Test
    public void seatZeroKeepsItsOwnNameAfterTheDealMoves() {
        MahjongGame game = Headless.start();
        // Yuki, at seat 1, wins off seat 2, so seat 1 deals next and seat 0 sits north.
        GameRecord.getInstance().setWinnerLoser(1, 2);
        GameRecord.getInstance().applyRoundResult(1000, 1000, 0);
        Headless.click(game, "Play");
        Label north = (Label) Headless.first(game, a -> a instanceof Label
                && ((Label) a).getText().toString().contains(" North: "));
        // The assertion message carries the label's text, so a failure shows which name sat north.
        assertTrue(north.getText().toString(), north.getText().toString().startsWith("Alice North: "));
    }

    @Test
    public void pauseMenuSettingsPersistAndResumeReturnsToTheMatch() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Play");
        Object match = game.getScreen();
        // hit(50, 1550) picks the actor at that stage point, the control that opens the options;
        // render() is needed before the check because a new screen shows only at the next render.
        Headless.click(Headless.screen(game).getStage().hit(50, 1550, true));
        game.render();
        assertTrue(game.getScreen() instanceof OptionsScreen);

        Headless.click(game, "Music");
        Headless.click(game, "Swipe up");
        assertFalse(ResourceManager.sounds.isMusicEnabled());
        // The default of true makes this check fail when the setting was never written, not only
        // when it was written as true.
        assertFalse(Gdx.app.getPreferences("playmahjong-pref").getBoolean("isBackgroundOn", true));
        assertFalse(GameRecord.getInstance().isDoubleTapEnabled());

        Headless.click(game, "Resume");
        // assertSame: Resume must return to the very match screen that was paused.
        assertSame(match, game.getScreen());

        Headless.click(Headless.screen(game).getStage().hit(50, 1550, true));
        game.render();
        Headless.click(game, "Reset");
        assertTrue(game.getScreen() instanceof MatchScreen);
        // Reset, by contrast, must leave a new MatchScreen.
        assertNotSame(match, game.getScreen());
    }

    @Test
    public void aLaterSeatsDrawKeepsAnEarlierChi() {
        Headless.start();
        // Seat 0, the discarder, gets no handler; seats 1 to 3 get mocks.
        InputManager dispatcher = new InputManager(new RoundController(new Table2(4)));
        ActionListener[] seats = new ActionListener[4];
        for (int seat = 1; seat < 4; seat++) {
            seats[seat] = mock(ActionListener.class);
            // Each seat takes its first option.
            doAnswer(i -> {
                // Option index 0 is the first in each seat's list, so seat 1 picks chi and seat 2
                // picks DRAW.
                dispatcher.onCall(i.getArgument(0), i.getArgument(1), i.getArgument(2), 0, i.getArgument(3));
                return null;
            }).when(seats[seat]).onCallOptions(anyInt(), anyInt(), any(), anyInt());
            dispatcher.setHandler(seats[seat], seat);
        }
        PlayerAction chi = new PlayerAction();
        chi.setOption(ActionType.CHII, Tile.wan_2, Tile.wan_3);
        PlayerAction draw = new PlayerAction();
        draw.setOption(ActionType.DRAW);
        // Seat 0 discarded 1m on the last tile: seat 1 may chi it, seat 2 has only DRAW.
        dispatcher.handleOthers(new ArrayList(Arrays.asList(new ArrayList(Arrays.asList(chi)),
                new ArrayList(Arrays.asList(draw)), null)), 0, 0, Tile.wan_1);
        // Seat 1 must still be asked for its discard after the chi, as caller 1, even though seat
        // 2 answered after it with DRAW.
        verify(seats[1]).onChooseCallDiscard(any(), eq(CallType.CHI), any(), eq(1), anyInt());
    }

    @Test
    public void inSwipeModeATapThatDriftsUpOnlySelects() {
        Headless.start();
        GameRecord.getInstance().setDoubleTapEnabled(false);
        HandView.TileSelectListener discard = mock(HandView.TileSelectListener.class);
        Actor tile = new HandView(new Table2(4).getPlayer(0), Side.BOTTOM, discard).findActor("hai_0");
        InputEvent event = new InputEvent();
        event.setListenerActor(tile);
        for (EventListener l : tile.getListeners()) {
            // Each ClickListener on the tile receives both gestures; other listeners are skipped.
            if (!(l instanceof ClickListener)) continue;
            // A one-pixel drift, then a swipe of 40 pixels.
            for (float up : new float[] {51, 90}) {
                ((ClickListener) l).touchDown(event, 30, 50, 0, 0);
                ((ClickListener) l).touchDragged(event, 30, 50, 0);
                ((ClickListener) l).touchDragged(event, 30, up, 0);
                ((ClickListener) l).touchUp(event, 30, up, 0, 0);
            }
        }
        // Exactly one selection of index 0 across both gestures; a second call or none fails the
        // test.
        verify(discard, times(1)).onTileSelected(0);
    }
}
