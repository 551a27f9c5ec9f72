/*
 * Plays the tutorial lessons end to end on the headless game, as a user would, and checks the
 * screens and records that follow. playLesson reads the lesson's script file and steps through its
 * pages. On each page it presses the button that the page's last MahjongAction calls for, or taps
 * the hand when there is none. tapHand and press surround each click with rendered time. The tests
 * cover every lesson of stages 0 and 1, the first-game onboarding reached from the home goal card,
 * and a practice round played until it ends.
 */
package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;

import app.game.Headless;
import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.GameRecord;
import app.mahjong.AchievementManager;
import app.screen.HomeScreen;
import app.screen.OnboardingCompleteScreen;
import app.screen.PlayScreen;
import app.screen.ResultScreen;
import app.screen.TutorialCompleteScreen;
import app.screen.TutorialScreen;
import tutorial.script.MahjongAction;
import tutorial.script.Page;
import tutorial.script.Scenario;
import tutorial.script.TutorialRegistry;

public class LessonTest {
    /**
     * Renders 2.5 seconds before the tap and half a second after; the hand is the first visible
     * actor named hand.
     */
    private static void tapHand(MahjongGame game) {
        Headless.run(game, 2.5f);
        Actor hand = Headless.first(game, a -> "hand".equals(a.getName()));
        assertNotNull(hand);
        Headless.click(hand);
        Headless.run(game, 0.5f);
    }

    /**
     * Renders 1.5 seconds on each side of the click, so the button has appeared and its effect has
     * played out.
     */
    private static void press(MahjongGame game, String text) {
        Headless.run(game, 1.5f);
        Headless.click(game, text);
        Headless.run(game, 1.5f);
    }

    /**
     * Plays the open lesson as a user does, page by page: the button its page asks for, or the
     * hand to go on, until the lesson leaves its screen.
     */
    private static void playLesson(MahjongGame game, String name) {
        Object screen = game.getScreen();
        // The Scenario is read from the same internal file name the entry gives, and its pages are
        // walked in step with the screen.
        Scenario lesson = new Json().fromJson(Scenario.class, Gdx.files.internal(name));
        for (Page page = lesson.nextPage(); page != null; page = lesson.nextPage()) {
            MahjongAction action = null;
            // If a page holds several MahjongActions, the last one decides what to press.
            for (Object o : page.getActions()) {
                if (o instanceof MahjongAction) action = (MahjongAction) o;
            }
            if (action == null) {
                tapHand(game);
                continue;
            }
            switch (action.getActionType()) {
                case DROP: press(game, "Discard"); break;
                case IGNORE: press(game, "Pass"); break;
                case PON: press(game, "Pon"); break;
                case CHI: press(game, "Chi"); break;
                case KON: press(game, "Kan"); break;
                case TING: press(game, "Riichi"); break;
                case WIN:
                    // After riichi the chosen discard goes out and the table plays on by itself.
                    for (int i = 0; i < 40 && !Headless.pressButton(game, "Ron") && !Headless.pressButton(game, "Tsumo"); i++) {
                        Headless.pressButton(game, "Discard");
                        Headless.run(game, 0.5f);
                    }
                    Headless.run(game, 3);
                    press(game, "Next");
                    break;
            }
        }
        Headless.run(game, 3);
        // The lesson file name is the failure message, so a lesson that never leaves its screen
        // names itself.
        assertNotSame(name, screen, game.getScreen());
    }

    /** Every lesson of the list, stage 0 then stage 1, opens from it, ends and earns its star. */
    @Test
    public void everyListedLessonPlaysToItsEndAndEarnsItsStar() {
        MahjongGame game = Headless.start();
        // Stage 1's entries are appended to stage 0's list, and together the two stages hold 15
        // lessons.
        ArrayList entries = TutorialRegistry.findEntriesByStage(0);
        entries.addAll(TutorialRegistry.findEntriesByStage(1));
        assertEquals(15, entries.size());
        for (Object o : entries) {
            TutorialRegistry.TutorialEntry entry = (TutorialRegistry.TutorialEntry) o;
            Headless.click(game, "Learn");
            assertTrue(game.getScreen() instanceof TutorialScreen);
            // Each lesson is opened by its localized title on the lesson list.
            Headless.click(game, ResourceManager.getString(entry.titleKey));
            assertTrue(game.getScreen() instanceof LessonScreen);
            playLesson(game, entry.fileName);
            assertTrue(entry.fileName, game.getScreen() instanceof TutorialCompleteScreen);
            assertTrue(GameRecord.getInstance().isTutorialRewardClaimed(entry.fileName));
            Headless.click(game, "Next");
            assertTrue(game.getScreen() instanceof HomeScreen);
        }
        // Starting from fresh records, 15 lessons yield 15 stars, one for each.
        assertEquals(15, AchievementManager.getInstance().getStars());
    }

    @Test
    public void firstGameFromTheGoalCardCompletesOnboarding() {
        MahjongGame game = Headless.start();
        Headless.click(game, "First game");
        assertTrue(game.getScreen() instanceof LessonScreen);
        playLesson(game, "tutorial-first-game.txt");
        assertTrue(game.getScreen() instanceof OnboardingCompleteScreen);
        assertTrue(GameRecord.getInstance().isOnboardingCompleted());
        // Completing onboarding adds one star to the fresh total.
        assertEquals(1, AchievementManager.getInstance().getStars());
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof HomeScreen);
    }

    @Test
    public void practiceRoundAfterALessonPlaysOnToItsEnd() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Learn");
        Headless.click(game, "Basic yaku");
        // A lesson table that runs out of tiles opens the practice round.
        Headless.screen(game).pushScreen(new PlayScreen());
        game.render();
        assertTrue(game.getScreen() instanceof PlayScreen);
        // Pausing with || and then resuming must come back to the same practice screen.
        Headless.click(game, "||");
        Headless.click(game, "Resume");
        assertTrue(game.getScreen() instanceof PlayScreen);
        // Discard or pass on every turn: a whole wall of discards fits the table. The round ends
        // in a win, with its result, or in the draw at the wall's end, which deals a new round.
        Object round = game.getScreen();
        // Each turn renders half a second, then presses only the first button shown, in the order
        // Tsumo, Ron, Draw, Discard, Pass. The limit of 400 turns bounds the loop.
        for (int turn = 0; turn < 400 && game.getScreen() == round; turn++) {
            Headless.run(game, 0.5f);
            for (String text : new String[] {"Tsumo", "Ron", "Draw", "Discard", "Pass"}) {
                if (Headless.pressButton(game, text)) break;
            }
        }
        assertNotSame(round, game.getScreen());
        // A win ends on its result screen, while a drawn wall deals a new PlayScreen, so either
        // screen counts as an end.
        assertTrue(game.getScreen() instanceof ResultScreen || game.getScreen() instanceof PlayScreen);
    }
}
