/*
 * Exercises the Wwyd flow: answering today's question, sharing it, browsing the list, and the
 * streak and play-order rules. Progress and daily state live in preferences, so an answer in one
 * step shows up on later screens and in a newly built HomeScreen. The streak test writes the
 * wwyd-daily preferences directly to set up yesterday's and earlier days' state.
 */
package com.pelvivex.jpmahjong.wwyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Clipboard;

import app.game.Headless;
import app.game.MahjongGame;
import app.mahjong.ui.DoraTile;
import app.screen.HomeScreen;
import app.screen.WwydListScreen;
import app.screen.WwydScreen;
import mahjong.Tile;

public class WwydTest {
    private static void answer(MahjongGame game, String code) {
        // An option is a tile whose table takes clicks.
        Tile tile = WwydLogic.parseTile(code);
        Headless.click(Headless.first(game,
                a -> a instanceof DoraTile && ((DoraTile) a).getTile() == tile && !a.getParent().getListeners().isEmpty()));
        game.render();
    }

    @Test
    public void dailyQuestionListAndProgressFollowTheAnswers() {
        MahjongGame game = Headless.start();
        WwydPack pack = WwydBank.loadDefault();
        // Today's question is found the same way the screen finds it, so the test knows the
        // correct answer.
        WwydQuestion today = pack.questions.get(WwydDaily.todayQuestionIndex(pack));
        Headless.click(game, "Daily question");
        assertTrue(game.getScreen() instanceof WwydScreen);
        answer(game, today.correct);
        assertNotNull(Headless.find(game, "Correct!"));
        assertTrue(WwydProgress.isSolved(today.id));
        assertTrue(WwydDaily.isTodayDone());
        assertEquals(1, WwydDaily.getStreak());

        // The headless backend has no clipboard; this one stands for the desktop's.
        Clipboard clipboard = new Clipboard() {
            String contents;

            public boolean hasContents() {
                return contents != null;
            }

            public String getContents() {
                return contents;
            }

            public void setContents(String text) {
                contents = text;
            }
        };
        // Spying keeps every other Gdx.app call going to the headless application; only
        // getClipboard is replaced.
        Gdx.app = spy(Gdx.app);
        doReturn(clipboard).when(Gdx.app).getClipboard();
        Headless.click(game, "Share");
        // The shared text starts with the question id and a check mark for a correct answer.
        assertTrue(Gdx.app.getClipboard().getContents().startsWith("Daily question " + today.id + " \u2705"));

        Headless.click(game, "More questions");
        assertTrue(game.getScreen() instanceof WwydListScreen);
        assertNotNull(Headless.find(game, "Solved 1 / " + pack.questions.size));
        // Modulo size wraps past the last question; with two or more questions this differs from
        // today's.
        WwydQuestion other = pack.questions.get((WwydDaily.todayQuestionIndex(pack) + 1) % pack.questions.size);
        // List buttons are labelled with 1-based positions; indexOf with true compares by
        // identity.
        Headless.click(game, Integer.toString(pack.questions.indexOf(other, true) + 1));
        assertTrue(game.getScreen() instanceof WwydScreen);
        // Picks whichever of the first two options is not the correct one.
        String wrong = other.options.get(0).equals(other.correct) ? other.options.get(1) : other.options.get(0);
        answer(game, wrong);
        assertNotNull(Headless.find(game, "Not this time."));
        assertTrue(WwydProgress.isTried(other.id));
        assertFalse(WwydProgress.isSolved(other.id));
        Headless.click(game, "Back");
        assertTrue(game.getScreen() instanceof WwydListScreen);

        // A newly built HomeScreen reads the saved daily state, so its label shows today as done.
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), "Daily question  \u2022  done"));
    }

    @Test
    public void streakGrowsOnConsecutiveDaysAndBreaksOnAMissOrAGap() {
        Headless.start();
        Preferences prefs = Gdx.app.getPreferences("wwyd-daily");
        long today = WwydDaily.todayNumber();
        // Streak and best at 4, last extended yesterday.
        prefs.putLong("streakDay", today - 1).putInteger("streak", 4).putInteger("best", 4).flush();
        assertEquals(5, WwydDaily.recordResult(true));
        // A second result on the same day changes nothing, even a wrong one.
        assertEquals(5, WwydDaily.recordResult(false));
        assertEquals(5, WwydDaily.getBestStreak());

        // Done yesterday but last extended two days ago: the gap breaks the streak.
        prefs.putLong("doneDay", today - 1).putLong("streakDay", today - 2).putInteger("streak", 5).flush();
        assertEquals(0, WwydDaily.getStreak());
        assertEquals(1, WwydDaily.recordResult(true));
        // Moving doneDay back to yesterday lets today be answered again; a miss then gives 0.
        prefs.putLong("doneDay", today - 1).flush();
        assertEquals(0, WwydDaily.recordResult(false));
        // Best survives both resets.
        assertEquals(5, WwydDaily.getBestStreak());
    }

    @Test
    public void dayIndexCyclesAndPlayOrderMustNameEveryQuestionOnce() {
        Headless.start();
        WwydPack pack = WwydBank.load("data/wwyd/uzaku_001_030.json");
        // Day 5 × size + 2 wraps to index 2.
        assertEquals(2, WwydDaily.questionIndexFor(pack, 5L * pack.questions.size + 2));
        String first = pack.questions.get(0).id;
        pack.playOrder = new String[] {"Q002", "Q001", "Q003", "Q004", "Q004"};
        // Q004 appears twice and Q005 is absent, so the order is rejected and the questions keep
        // their order.
        assertFalse(pack.applyPlayOrder());
        assertEquals(first, pack.questions.get(0).id);
        pack.playOrder = new String[] {"Q005", "Q004", "Q003", "Q002", "Q001"};
        assertTrue(pack.applyPlayOrder());
        assertEquals("Q005", pack.questions.get(0).id);
    }
}
