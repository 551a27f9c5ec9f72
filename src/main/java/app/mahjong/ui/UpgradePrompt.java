/*
 * Decides when to offer the in-app upgrade and builds its dialog. maybeShowUpgradePrompt reads the
 * counters in GameRecord, records the prompt and the current ad total, and then calls
 * showUpgradePrompt. That method adds a window with a message, a buy button and a decline button
 * to the stage. Buy removes the window and then calls the callback, while decline only removes it.
 */
package app.mahjong.ui;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.GameRecord;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Upgrade (in-app purchase) prompt, shown after enough ads have been seen.
 */
public abstract class UpgradePrompt{

    /**
     * The callback may be null; the buy handler checks for this before calling it.
     */
    public interface Callback{
        /** Called after the user taps the buy button and the dialog is removed. */
        void onConfirm();
    }




    /**
     * The window spans 80% of the stage width with a 10% margin on each side. It reaches from 38%
     * to 74% of the stage height, measured from the bottom.
     */
    private static void showUpgradePrompt( final Stage stage, final Callback callback
    ) {

        MahjongGame.logEvent("iap_upgrade_prompt_shown");

        final Window dialog = new Window("", ResourceManager.skin
                .get("mydark", Window.WindowStyle.class));

        Label.LabelStyle labelStyle = ResourceManager.skin.get("default", Label.LabelStyle.class);

        Label label = new Label(ResourceManager.getString("UI_UPGRADE_PROMPT_MSG"), labelStyle);

        label.setWrap(true);

        label.setFontScale(2);

        TextButton buyButton = new TextButton(ResourceManager.getString("UI_STORE_BUY"), ResourceManager.skin);

        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                ResourceManager.sounds.playClick();

                MahjongGame.logEvent("iap_upgrade_prompt_accept");

                // The window is removed before the callback runs, so the callback sees the stage
                // without it.
                dialog.remove();
                if(callback != null){
                    callback.onConfirm();
                }

            }
        });

        // The decline button reuses the "UI_RATE_NO" string from the rate prompt.
        TextButton declineButton = new TextButton(ResourceManager.getString("UI_RATE_NO"), ResourceManager.skin);

        declineButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){

                ResourceManager.sounds.playClick();

                MahjongGame.logEvent("iap_upgrade_prompt_dismiss");

                dialog.remove();
            }
        });
        // The message spans both button columns, and an empty 30-pixel row pads the bottom.
        dialog.add(label).colspan(2).expand().fill().pad(30).row();
        dialog.add(buyButton).size(300, 90).pad(30);
        dialog.add(declineButton).size(300, 90).pad(30).row();
        dialog.add().colspan(2).height(30).row();
        float stageWidth = stage.getWidth();
        float stageHeight = stage.getHeight();
        dialog.setBounds(stageWidth * 0.1f, stageHeight * 0.38f, stageWidth * 0.8f, stageHeight * 0.36f);
        stage.addActor(dialog);

    }

    /**
     * Shows the prompt modelessly on stage if all conditions are met:
     *
     * 1. GameRecord.isPremium() == false
     * 2. GameRecord.getUpgradePromptCount() < 3
     * 3. getAdShownCount() - getUpgradePromptAdCount() >= 3 for the first
     *    prompt, >= 5 for later ones
     */
    public static void maybeShowUpgradePrompt(final Stage stage, final Callback callback){

        GameRecord mgr = GameRecord.getInstance();

        //User is premium, skip
        if(mgr.isPremium()) return;
        //Already prompted 3 times, skip
        int promptCount = mgr.getUpgradePromptCount();
        if(promptCount >= 3) return;
        int totalAds = mgr.getAdShownCount();

        // Counts the ads shown since the last prompt. With a total of 7 and a stored count of 2,
        // this gives 5.
        int adsSinceLastSession = totalAds - mgr.getUpgradePromptAdCount();
        int required = promptCount == 0 ? 3 : 5;
        if(adsSinceLastSession < required) return;

        // Both counters are saved before the window appears, so a prompt counts even if it is
        // dismissed. After a first prompt at 3 ads, the next needs a total of at least 8 and the
        // third at least 13. After that, the count of 3 stops all prompts.
        mgr.incrementUpgradePromptCount();
        mgr.setUpgradePromptAdCount(totalAds);

        showUpgradePrompt(stage, callback);

    }
    

}
