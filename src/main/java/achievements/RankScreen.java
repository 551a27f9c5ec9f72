/*
 * Shows the final standings. Players from GameRecord are sorted, and each gets a row with rank
 * number, character sprite, name and points. The result is recorded in PlayRecord as soon as the
 * screen is built. The Next button leads home, going through an achievement unlock screen first
 * when unlocked names were passed in.
 */
package achievements;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;

import app.game.ResourceManager;

import app.mahjong.GameRecord;
import app.mahjong.PlayRecord;
import app.mahjong.PlayerScore;

import app.screen.BaseScreen;
import app.screen.HomeScreen;

public class RankScreen extends BaseScreen {

    public RankScreen(final ArrayList<String> unlocked) {
        super(960, 1600);

        Table table = new Table();
        table.setFillParent(true);

        Image grad = new Image(ResourceManager.getRegion("white"));
        grad.setColor(33f/256, 119f/256, 0f/256, 1);
        grad.setFillParent(true);
        stage.addActor(grad);
        stage.addActor(table);

        Label title = new Label(ResourceManager.getString("UI_RANK_TITLE"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        title.setFontScale(2f);
        table.add(title).pad(100).expand().fill().row();
        title.setAlignment(Align.center);

        ArrayList<PlayerScore> ranks = GameRecord.getInstance().getPlayers();
        // Sorts in place using PlayerScore's own ordering; the first element after sorting is
        // treated as first place.
        Collections.sort(ranks);

        Table ranktable = new Table();
        table.add(ranktable).padBottom(100).expand().fill().row();

        PlayRecord ra = PlayRecord.getInstance();
        // This is recorded in the constructor, so each RankScreen built counts one game. The flag
        // is whether the top entry has name id 0, and an empty list would throw here.
        ra.recordGame(ranks.get(0).getNameId() == 0);

        for (int i = 0; i < ranks.size(); i++) {
            PlayerScore score = ranks.get(i);
            Image profile = new Image(ResourceManager.findSprite(ResourceManager.getCharacterSprite(score.getNameId(), true)));
            profile.setSize(128f, 128f);

            // Rank labels count from one, so index 0 shows "1".
            Label number = new Label((i + 1) + "", ResourceManager.skin);
            Label name = new Label(score.getName(), ResourceManager.skin);
            Label pts = new Label(score.getPoints() + ResourceManager.getString("UI_PTS"), ResourceManager.skin.get("button", Label.LabelStyle.class));
            ranktable.add(number).pad(15);
            ranktable.add(profile).size(128f, 128f).pad(15);
            ranktable.add(name).pad(15);
            ranktable.add(pts).pad(15).row();

        }

        TextButton next = new TextButton(ResourceManager.getString("UI_Next"), ResourceManager.skin);
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // HomeScreen is pushed first. With a non-empty unlocked list it is then replaced
                // by the unlock screen, while a null or empty list leaves home in place.
                pushScreen(new HomeScreen());

                if (unlocked != null && unlocked.size() > 0) {
                    replaceScreen(new AchievementUnlockScreen(unlocked));
                }
            }

        });
        table.add(next).size(240, 90).padBottom(100).expand().row();

    }
}
