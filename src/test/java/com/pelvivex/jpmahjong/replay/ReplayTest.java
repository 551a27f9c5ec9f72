/*
 * Covers recording, storing and reviewing replays. A played round is recorded by ReplayRecorder
 * into a GameReplay, which ReplayStore saves under the local replays directory; the @Before method
 * deletes that directory so each test starts with an empty store. Tests either play a real round
 * through the UI or feed Message objects straight into a recorder. From the review list the
 * screens lead to a review, its share image and the replay player.
 */
package com.pelvivex.jpmahjong.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.game.Headless;
import app.game.MahjongGame;
import app.mahjong.CallType;
import app.mahjong.Message;
import app.screen.ReplayListScreen;
import app.screen.ReplayScreen;
import app.screen.ReviewScreen;
import mahjong.Table2;
import mahjong.Tile;

public class ReplayTest {
    private MahjongGame game;

    @Before
    public void start() {
        game = Headless.start();
        // Deleting after start means each test begins with no saved replays, so list sizes and
        // first() count only its own saves.
        Gdx.files.local("replays").deleteDirectory();
    }

    /** Plays a round from "Play" on the match screen, which saves its replay; returns the replay's id. */
    private String playRound() {
        Headless.click(game, "Play");
        Headless.playRound(game);
        // With the store emptied beforehand, the first listed replay is the one this round saved.
        return new ReplayStore().list().first().id;
    }

    @Test
    public void roundIsRecordedInOrderAndLoadsAsSaved() {
        ReplayStore store = new ReplayStore();
        RoundReplay round = store.load(playRound()).rounds.get(0);
        assertEquals(ReplayEvent.EventType.DRAW, round.events.get(0).type);
        // A draw is followed by that seat's discard, riichi or win; a discard by the next seat's
        // draw, a win on it or a pon; a pon by the caller's discard.
        for (int i = 0; i + 1 < round.events.size(); i++) {
            // Each event is paired with its successor; the loop bound stops before the last event,
            // which has none.
            ReplayEvent event = round.events.get(i);
            ReplayEvent next = round.events.get(i + 1);
            if (event.type == ReplayEvent.EventType.DRAW || event.type == ReplayEvent.EventType.PON) {
                assertEquals(event.seat, next.seat);
            } else {
                assertTrue(event.type == ReplayEvent.EventType.DISCARD || event.type == ReplayEvent.EventType.RIICHI);
                // Seats wrap modulo 4, so a discard by seat 3 is followed by seat 0's draw.
                assertTrue(next.type == ReplayEvent.EventType.RON || next.type == ReplayEvent.EventType.PON
                        || next.seat == (event.seat + 1) % 4);
            }
        }
        assertNotNull(round.result);
        assertEquals(1, store.list().size);
    }

    @Test
    public void aKanIsRecordedOnceThoughTheDrawAfterItStillCarriesIt() {
        ReplayRecorder recorder = new ReplayRecorder();
        Table2 table = new Table2(4);
        recorder.beginGame(table, 0);
        recorder.beginRound(table);
        Message kan = new Message();
        kan.setType(Message.MessageType.MSG_OPTION);
        kan.setCallType(CallType.KAN);
        kan.setCurrentPlayer(1);
        kan.setFromPlayer(-1);
        kan.setDrawnTile(Tile.pin_5);
        recorder.onMessage(kan);
        // The same message is retyped as the replacement draw while still carrying CallType.KAN,
        // which the recorder must not count a second time.
        kan.setType(Message.MessageType.MSG_DRAW);
        kan.setDrawnTile(Tile.sou_2);
        recorder.onMessage(kan);
        int kans = 0;
        for (ReplayEvent e : recorder.getReplay().rounds.get(0).events) {
            if (e.type == ReplayEvent.EventType.KAN) kans++;
        }
        assertEquals(1, kans);
    }

    @Test
    public void storeKeepsTheNewestTen() throws InterruptedException {
        ReplayStore store = new ReplayStore();
        ReplayRecorder recorder = new ReplayRecorder();
        recorder.beginGame(new Table2(4), 0);
        recorder.beginRound(new Table2(4));
        GameReplay replay = recorder.getReplay();
        for (int i = 0; i < 12; i++) {
            store.save(replay);
            // The 2 ms pause puts each save in a different millisecond, so the saves are not
            // expected to collide.
            Thread.sleep(2);
        }
        // Twelve saves leave MAX_KEPT.
        assertEquals(ReplayStore.MAX_KEPT, store.list().size);
    }

    @Test
    public void reviewListOpensTheReviewItsReplayAndShare() {
        playRound();
        // A fresh game reads the saved replay back from local files for the list.
        game = Headless.start();
        Headless.click(game, "Review");
        assertTrue(game.getScreen() instanceof ReplayListScreen);
        // A row of the list reads "date   result".
        Headless.click(Headless.first(game, a -> a instanceof TextButton && ((TextButton) a).getText().toString().contains("   ")));
        game.render();
        assertTrue(game.getScreen() instanceof ReviewScreen);

        Headless.click(game, "Share");
        // One second gives the share image time to be written.
        Headless.run(game, 1);
        assertTrue(Gdx.files.local("share/review.png").exists());

        Headless.click(game, "Replay");
        assertTrue(game.getScreen() instanceof ReplayScreen);
        Headless.click(game, ">|");
        // ">|" jumps to the end and "X" closes the player, back to the review.
        Headless.click(game, "X");
        assertTrue(game.getScreen() instanceof ReviewScreen);
    }
}
