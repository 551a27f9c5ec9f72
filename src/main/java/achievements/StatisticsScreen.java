/*
 * Builds a read-only statistics page from PlayRecord, with thin dividers between its sections. It
 * shows a round and match summary grid, fan and score averages and highs, and a scrollable count
 * per yaku. Every figure is read once in the constructor, so the numbers change only when a new
 * screen is built. The Back and Achievements buttons push other screens.
 */
package achievements;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.game.ResourceManager;

import app.mahjong.PlayRecord;

import app.screen.BaseScreen;
import app.screen.HomeScreen;

import mahjong.RuleManager;

public class StatisticsScreen extends BaseScreen {

    public StatisticsScreen() {
        super(960, 1600);

        Table table = new Table();
        table.setFillParent(true);

        Image grad = new Image(ResourceManager.getRegion("white"));
        grad.setColor(33f/256, 119f/256, 0f/256, 1);
        grad.setFillParent(true);
        stage.addActor(grad);
        stage.addActor(table);

        Label title = new Label(ResourceManager.getString("UI_Statistics"), ResourceManager.skin.get("button", Label.LabelStyle.class));
        title.setFontScale(2f);
        table.add(title).pad(100, 0, 50, 0).expandX().fillX().row();
        title.setAlignment(Align.center);

        PlayRecord ra = PlayRecord.getInstance();
        int wins = ra.getWinRound();
        int loses = ra.getPayRound();
        int total = ra.getTotalRound();
        // The pattern "0.#" prints at most one decimal and drops a trailing zero: 37.5 stays
        // "37.5", 50.0 becomes "50" and 33.333 becomes "33.3".
        NumberFormat df = new DecimalFormat("0.#");

        // This is the win rate as a percent of total rounds, and a total of 0 shows 0 instead of
        // dividing. For example, 3 wins in 8 rounds gives 300 / 8 = 37.5, shown as "37.5%".
        String percent = df.format((total == 0) ? 0 : ((double) (wins * 100) / total));
        Label win = new Label(ResourceManager.getString("UI_Sta_Win"), ResourceManager.skin);
        Label lose = new Label(ResourceManager.getString("UI_Sta_Lose"), ResourceManager.skin);
        Label total2 = new Label(ResourceManager.getString("UI_Sta_Total"), ResourceManager.skin);

        Label rounds = new Label(ResourceManager.getString("UI_Sta_Hand"), ResourceManager.skin);

        Label winN = new Label(wins + "(" + percent + "%)", ResourceManager.skin);
        Label loseN = new Label(loses + "", ResourceManager.skin);
        Label totalN = new Label(total + "", ResourceManager.skin);
        // In this four-column grid the header row starts with an empty cell, so the column titles
        // line up above the counts while each row title takes the first column.
        Table layout = new Table();
        layout.add().pad(15);
        layout.add(win).pad(15);
        layout.add(lose).pad(15);
        layout.add(total2).pad(15).row();
        layout.add(rounds).pad(15);
        layout.add(winN).pad(15);
        layout.add(loseN).pad(15);
        layout.add(totalN).pad(15).row();

        // wins and total are reused for whole games; the round values are already fixed in their
        // labels.
        wins = ra.getWinGame();
        total = ra.getTotalGame();

        Label match = new Label(ResourceManager.getString("UI_Sta_Match"), ResourceManager.skin);

        Label winN2 = new Label(wins + "", ResourceManager.skin);
        Label totalN2 = new Label(total + "", ResourceManager.skin);
        layout.add(match).pad(15);
        layout.add(winN2).pad(15);
        // The empty cell keeps the match total under the total column, and no match losses are
        // shown.
        layout.add().pad(15);
        layout.add(totalN2).pad(15).row();

        table.add(layout).pad(15).row();
        addDivider(table);

        ArrayList<Integer> fans = ra.getFans();
        // One pass finds both the maximum and the sum, and the sum is divided by the count only
        // for a non-empty list, so no data shows 0. For example, fans 2, 3 and 5 give a max of 5
        // and an average of 10 / 3, shown as "3.3".
        float fanAverage = 0;
        int maxFan = 0;
        for (int i = 0; i < fans.size(); i++) {
            if (maxFan < fans.get(i)) maxFan = fans.get(i);
            fanAverage += fans.get(i);
        }
        if (fans.size() > 0) fanAverage /= fans.size();

        ArrayList<Integer> scores = ra.getScores();
        float scoreAverage = 0;
        // maxScore starts at 0, so if the list is empty or every score is below zero the high
        // column shows 0.
        int maxScore = 0;
        for (int i = 0; i < scores.size(); i++) {
            if (maxScore < scores.get(i)) maxScore = scores.get(i);
            scoreAverage += scores.get(i);
        }
        if (scores.size() > 0) scoreAverage /= scores.size();

        Label avg = new Label(ResourceManager.getString("UI_Sta_Average"), ResourceManager.skin);
        Label max = new Label(ResourceManager.getString("UI_Sta_High"), ResourceManager.skin);

        Label fan = new Label(ResourceManager.getString("UI_Sta_Fan"), ResourceManager.skin);
        Label score = new Label(ResourceManager.getString("UI_Sta_Score"), ResourceManager.skin);

        // This three-column grid follows the same style: a blank corner, then Average and High
        // headers, then one row each for fan and score.
        Table divider_table = new Table();
        divider_table.add().pad(15);
        divider_table.add(avg).pad(15);
        divider_table.add(max).pad(15).row();
        String favg = df.format(fanAverage);
        String savg = df.format(scoreAverage);
        Label label_fanAve = new Label(favg, ResourceManager.skin);
        Label label_fanMax = new Label(maxFan + "", ResourceManager.skin);
        Label label_scoreAve = new Label(savg, ResourceManager.skin);
        Label label_scoreMax = new Label(maxScore + "", ResourceManager.skin);

        divider_table.add(fan).pad(15);
        divider_table.add(label_fanAve).pad(15);
        divider_table.add(label_fanMax).pad(15).row();

        divider_table.add(score).pad(15);
        divider_table.add(label_scoreAve).pad(15);
        divider_table.add(label_scoreMax).pad(15).row();
        table.add(divider_table).pad(15).row();
        addDivider(table);

        int[] yakuCount = ra.getYakuCounts();

        Label yaku = new Label(ResourceManager.getString("UI_Sta_Yaku"), ResourceManager.skin);
        table.add(yaku).pad(15).row();

        Table yakuTable = new Table();
        // The yaku list sits in a scroll pane that takes the expanded remaining height, so a long
        // list scrolls within the space left above the buttons.
        ScrollPane yakuScroll = new ScrollPane(yakuTable);
        table.add(yakuScroll).padBottom(15).expand().fill().row();

        RuleManager rule = RuleManager.getInstance();
        rule.reset();
        // The length of the count array decides how many rows appear. Each index i is labelled by
        // RuleManager.yakuName(i).
        for (int i = 0; i < yakuCount.length; i++) {
            String yakuname = RuleManager.yakuName(i);
            int count = yakuCount[i];

            Label yakui = new Label(yakuname, ResourceManager.skin);
            Label counti = new Label(count + "", ResourceManager.skin);
            yakuTable.add(yakui).pad(15);
            yakuTable.add(counti).pad(15).row();
        }

        TextButton back = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pushScreen(new HomeScreen());
            }

        });

        TextButton achievements = new TextButton(ResourceManager.getString("UI_Sta_Achieve"), ResourceManager.skin);
        achievements.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pushScreen(new AchievementsScreen());
            }

        });

        Table buttonLine = new Table();
        table.add(buttonLine).height(150).expandX().fillX().row();
        // Both buttons expand across the row, so they split its width evenly; the bottom padding
        // of 100 keeps them clear of the screen edge.
        buttonLine.add(achievements).size(320, 120).pad(15, 0, 100, 0).expandX();
        buttonLine.add(back).size(320, 120).pad(15, 0, 100, 0).expandX().row();

    }

    private void addDivider(Table table) {
        Actor divider = new Image(ResourceManager.getRegion("white"));
        divider.setColor(0, 0, 0, 1);

        table.add(divider).expandX().fillX().pad(0, 100, 0, 100).height(2).row();
    }

}
