/*
 * Decides what follows a round once the result screen reports its payments. The riichi count is
 * cleared, the round result is applied to the shared GameRecord, and the boolean that call returns
 * picks the next screen. On game over, achievements are checked, a RankScreen listing the unlocked
 * names is shown and the record is reset; otherwise a fresh MatchScreen is shown.
 */
package achievements;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

import app.mahjong.AchievementManager;
import app.mahjong.GameRecord;
import app.game.ScreenStackGame;
import app.screen.BaseScreen;
import app.screen.ResultScreen;

class MatchResultListener implements ResultScreen.ResultListener {
    final OptionListener optionListener;
    MatchResultListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }
    @Override public void onRoundFinished(int winPoint, int dealerPayment, int otherPayment) {
        // Reset to new turn

        GameRecord.getInstance().setRiichiCount(0);

        // 如果为最终步，则展示最终页面
        boolean gameOver = GameRecord.getInstance().applyRoundResult(winPoint, dealerPayment, otherPayment);
        if(gameOver) {

            // 从成绩管理器中获取
            ArrayList<String> unlocked = AchievementManager.getInstance().checkGameAchievements();
            // Show final results (rank screen for end-of-game)
            BaseScreen baseScreen = (BaseScreen) ScreenStackGame.instance.getScreen();
            // The rank screen is pushed over the current screen, while the other branch switches
            // to a new MatchScreen with a transition.
            baseScreen.pushScreen(new RankScreen(unlocked));
            GameRecord.getInstance().resetGame();

            for (String a : unlocked) {
                Gdx.app.log("achieve match", "unlocked:" + a);
            }
        }else {
            ScreenStackGame.showWithTransition(new MatchScreen(), true);
        }
    }
}
