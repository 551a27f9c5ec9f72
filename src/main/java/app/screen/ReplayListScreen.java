/*
 * Lists the saved replays that ReplayStore reports, one colored button per replay, and opens the
 * chosen one in ReviewScreen. The constructor builds only the fixed layout: title, an empty
 * scrollable listTable and a back button. Each time the screen is shown, show calls refreshList,
 * which rebuilds listTable from the store. resultCategory turns each replay's metadata into a code
 * from 0 to 3, and both colorFor and rowLabel use that code, so a row's color and its result text
 * always agree.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.pelvivex.jpmahjong.replay.GameReplay;
import com.pelvivex.jpmahjong.replay.ReplayStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.game.ResourceManager;

/**
 * 牌谱列表画面。显示已存储的牌谱，选择项目以转到回顾画面。
 * 存储完全由
 * {@link ReplayStore} 完成。
 */
public class ReplayListScreen extends BaseScreen {

    private final ReplayStore replayStore = new ReplayStore();
    /**
     * Formats savedAtMillis as month-day and hour:minute in the default locale for the row label.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /** 列表内容动态更新的区域。 */
    private Table listTable;

    public ReplayListScreen() {
        super(960, 1600);

        Widget tableBg = new Image(ResourceManager.tileAtlas.findRegion("table-felt"));
        tableBg.setFillParent(true);
        stage.addActor(tableBg);

        Table root = new Table();
        root.setFillParent(true);
        root.top();
        stage.addActor(root);

        root.add(new Label(ResourceManager.getString("UI_REVIEW"), ResourceManager.skin)).pad(30f).row();

        listTable = new Table();
        listTable.top();
        ScrollPane scroll = new ScrollPane(listTable);
        // Only vertical scrolling is allowed, so rows keep the 840-wide layout instead of panning
        // sideways.
        scroll.setScrollingDisabled(true, false);
        scroll.setFadeScrollBars(false);
        root.add(scroll).expand().fill().width(880f).row();

        TextButton back = new TextButton(ResourceManager.getString("UI_Quit"), ResourceManager.skin);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                // Goes back to whatever screen pushed this one.
                popScreen();
            }
        });
        root.add(back).size(300f, 100f).pad(20f).row();
    }

    /**
     * 读取选中的牌谱，安全加载并转到回顾画面。
     * 即使发生异常也会阻止应用本身终止。
     */
    private void openReplay(String id) {
        try {
            GameReplay replay = replayStore.load(id);
            // A replay with no rounds is rejected here, so ReviewScreen is only built when at
            // least one round exists.
            if (replay == null || replay.rounds == null || replay.rounds.isEmpty()) {
                Gdx.app.error("ReplayListScreen", "replay empty or unreadable: " + id);
                return;
            }
            replaceScreen(new ReviewScreen(replay));
        } catch (Throwable t) {
            Gdx.app.error("ReplayListScreen", "open replay failed: " + id, t);
        }
    }

    /**
     * 结果分类代码。 0 GUI和牌 1 GUI放铳 2 其他和牌 3 流局（无和牌者）
     */
    private int resultCategory(ReplayStore.ReplayMeta meta) {
        int gui = meta.guiPlayerIndex;
        String last = meta.lastResult != null ? meta.lastResult : "";
        // The guiPlayerIndex checks run first, so a win or deal-in by that seat wins over the draw
        // test; a negative index skips both. Example: gui 2, winnerSeat 0, loserSeat 2 gives 1;
        // gui -1, winnerSeat 1 gives 2.
        if (gui >= 0 && meta.winnerSeat == gui) return 0;
        if (gui >= 0 && meta.loserSeat == gui) return 1;
        // A null lastResult counts as "", so only winnerSeat < 0 can then mark a draw.
        if ("EXHAUSTIVE_DRAW".equals(last) || "ABORT".equals(last) || meta.winnerSeat < 0) return 3;
        return 2;
    }

    /** 按结果分类给项目标签赋予颜色。 */
    private Color colorFor(ReplayStore.ReplayMeta meta) {
        switch (resultCategory(meta)) {
            case 0:  return new Color(1.0f, 0.78f, 0.12f, 1f);   // win: gold
            case 1:  return new Color(1.0f, 0.42f, 0.38f, 1f);   // deal-in: red
            case 2:  return new Color(1.0f, 0.72f, 0.45f, 1f);   // other win: orange
            default: return new Color(0.86f, 0.9f, 0.86f, 1f);   // draw: grey
        }
    }

    /** 按已存储的牌谱重建列表。 */
    private void refreshList() {
        // Clearing first keeps rows from piling up, because show calls this every time the screen
        // appears.
        listTable.clearChildren();
        Array<ReplayStore.ReplayMeta> metas;
        try {
            metas = replayStore.list();
        } catch (Throwable t) {
            Gdx.app.error("ReplayListScreen", "list failed", t);
            // If listing fails, the list falls through to the "-" placeholder rather than leaving
            // the screen blank.
            metas = new Array<>();
        }
        if (metas.size == 0) {
            listTable.add(new Label("-", ResourceManager.skin)).pad(40f).row();
            return;
        }
        for (final ReplayStore.ReplayMeta meta : metas) {
            TextButton row = new TextButton(rowLabel(meta), ResourceManager.skin);
            row.getLabel().setColor(colorFor(meta));
            row.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ResourceManager.sounds.playClick();
                    // meta is final so each listener opens the replay of its own row.
                    openReplay(meta.id);
                }
            });
            listTable.add(row).width(840f).height(110f).pad(8f).row();
        }
    }

    /** 列表项目表示（日期和时间＋战绩（和牌/放铳/其他和牌/流局））。 */
    private String rowLabel(ReplayStore.ReplayMeta meta) {
        String date = dateFormat.format(new Date(meta.savedAtMillis));
        String result;
        switch (resultCategory(meta)) {
            case 0:  result = ResourceManager.getString("UI_REVIEW_WON");    break;
            case 1:  result = ResourceManager.getString("UI_REVIEW_DEALIN"); break;
            case 2:  result = ResourceManager.getString("UI_REVIEW_LOST");   break;
            default: result = ResourceManager.getString("UI_DRAW");          break;
        }
        return date + "   " + result;
    }

    @Override
    public void show() {
        super.show();
        // Rebuilding on each show picks up replays saved since the screen was created.
        refreshList();
    }
}
