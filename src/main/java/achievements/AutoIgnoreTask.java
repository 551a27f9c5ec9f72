/*
 * Sends a delayed pass for a call prompt: OptionListener.onPass schedules this on the hand view.
 * In OTHER_OPTION_ID it clears the action panel and, if the player's option list exists, answers
 * with an option index equal to that list's size, one past every listed option. It then sets IDLE;
 * in any other state it only logs.
 */
package achievements;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

class AutoIgnoreTask implements Runnable {
    final OptionListener optionListener;
    AutoIgnoreTask(OptionListener optionListener) {
        this.optionListener = optionListener;
    }
    @Override public void run() {
        Gdx.app.log("playscreen", "autoIgnore");
        PlayActions ca = this.optionListener.playActions;
        switch (ca.turnState) {
            case OTHER_OPTION_ID:
                // Cancel
                PlayActions.getActionPanel(ca).reset();
                ArrayList options = (ArrayList)ca.pending.optionLists.get(ca.pending.callIndex);
                if(options==null) return;
                // Send cancel
                this.optionListener.dispatcher.onCall(ca.pending.callIndex, ca.pending.callTotal,
                        ca.pending.optionLists, options.size(), this.optionListener.playActions.pending.fromPlayer);
                this.optionListener.playActions.turnState = PlayActions.TurnState.IDLE;
                return;
        }
    }
}
