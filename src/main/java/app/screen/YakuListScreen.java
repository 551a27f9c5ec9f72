/*
 * Lists each name in yakuNames as a numbered, clickable row in a scroll pane that only scrolls
 * vertically, with a title above and a back button below. The title and each row fade in one after
 * another, using rowCount as a shared counter for the stagger. Clicking a row replaces this screen
 * with a YakuDetailScreen for that name, while the back button pops this screen.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;

public class YakuListScreen extends BaseScreen {
    private static final Color titleColor = new Color(1.0f, 0.85f, 0.40f, 1.0f);
    private static final Color dimColor = new Color(0, 0, 0, 0.34f);
    /**
     * The array order sets the numbers shown, from 1 for the first entry to 46 for the last. Each
     * entry is passed to getYakuLabel for the row text and to YakuDetailScreen as is.
     */
    public static String[] yakuNames = {"RIICHI", "DOUBLERIICHI", "IPPATU", "TUMO", "TANYAO", "PINFU", "IIPEIKOU", "BAKAZE", "JIKAZE",
            "HAKU", "HATU", "TYUN", "RINSYAN", "TYANKAN", "HAITEITUMO", "HOUTEIRON", "SANSYOKUDOUJYUN", "ITTUU", "TYANTA", "TIITOITU",
            "TOITOI", "SANANKOU", "HONROUTOU", "SANSYOKUDOUKOU", "SANKANTU", "SYOUSANGEN", "HONITU", "JYUNTYANTA", "RYANPEIKOU", "TINITU",
            "NAGASHIMANGAN", "TENHOU", "TIIHOU", "KOKUSHI", "KOKUSHI13", "TYUUREN", "TYUUREN9", "SUUANKOU", "SUUANKOUTANKI", "DAISUUSII",
            "SYOUSUUSII", "DAISANGEN", "TUUIISOU", "TINROUTOU", "RYUUIISOU", "SUUKANTU"};
    /**
     * Counts the actors passed to animateIn; each call takes the current value as its stagger
     * slot.
     */
    private int rowCount = 0;

    public YakuListScreen() {
        super(960, 1600);
        Table root = new Table();
        root.setFillParent(true);
        stage.addActor(root);
        Image background = new Image(ResourceManager.getRegion("white"));
        background.setColor(0.12890625f, 0.46484375f, 0.00f, 1.0f);
        background.setFillParent(true);
        root.addActor(background);

        Label.LabelStyle titleStyle = ResourceManager.skin.get("button", Label.LabelStyle.class);
        Label title = new Label(ResourceManager.getString("UI_Yaku_List"), titleStyle);
        title.setColor(titleColor);
        title.setAlignment(Align.center);
        root.add(title).expandX().fillX().pad(34, 50, 10, 50).row();
        animateIn(title);

        Table contentTable = new Table();
        // Incremented before use, so numbering starts at 1.
        int i = 0;
        for (String yakuname : yakuNames) {
            i++;
            Stack row = createYakuRow(i, yakuname);
            contentTable.add(row).expandX().fillX().pad(8, 40, 8, 40).row();
            animateIn(row);
        }

        ScrollPane scrollPane = new ScrollPane(contentTable, ResourceManager.skin);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        root.add(scrollPane).expand().fill().padTop(6).row();

        TextButton backButton = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                popScreen();
            }
        });
        root.add(backButton).size(240, 90).pad(15).row();
    }

    private void animateIn(Actor actor) {
        // Delay is slot times 0.04 seconds: the title gets 0, the first row 0.04 and the 46th row
        // 1.84 seconds.
        final float delay = rowCount++ * 0.04f;
        // Alpha starts at 0 so the actor stays invisible until its fade begins.
        actor.getColor().a = 0;
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(0.3f)));

        // Only rows, which are Stacks, also scale from 0.96 to 1 with a swing-out. Transform must
        // be on for a group's scale to affect how it is drawn.
        if (actor instanceof Stack) {
            final Stack stack = (Stack) actor;
            stack.setTransform(true);
            stack.setScale(0.96f);
            // setOrigin(Align.center) uses the stack's size at the moment it runs, and that size
            // is zero at construction before layout. Running it inside the sequence after the
            // delay makes the scaling center on the laid-out row.
            stack.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                @Override
                public void run() {
                    stack.setOrigin(Align.center);
                }
            }), Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut)));
        }
    }

    private Stack createYakuRow(int i, String yakuName) {
        Image rowBg = new Image(ResourceManager.getRegion("white"));
        rowBg.setColor(dimColor);

        Label number = new Label(String.valueOf(i), ResourceManager.skin.get("button", Label.LabelStyle.class));
        number.setColor(titleColor);
        number.setFontScale(0.80f);
        number.setAlignment(Align.center);

        Label name = new Label(ResourceManager.getYakuLabel(yakuName), ResourceManager.skin.get("button", Label.LabelStyle.class));
        name.setFontScale(0.85f);
        name.setWrap(true);

        TextButton detail = new TextButton(ResourceManager.getString("UI_Detail"), ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
        // Not touchable, so taps on it reach the row's click listener instead of the button.
        detail.setTouchable(Touchable.disabled);

        Table rowContent = new Table();
        rowContent.add(number).width(56).pad(10, 18, 10, 4);
        rowContent.add(name).expandX().fillX().left().pad(10, 6, 10, 6);
        rowContent.add(detail).width(140).height(70).pad(10, 6, 10, 14).right();

        // The Stack draws rowBg under rowContent, both sized to the row.
        Stack row = new Stack();
        row.add(rowBg);
        row.add(rowContent);
        row.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                // The captured name picks the detail screen. replaceScreen is used here, while the
                // back button uses popScreen.
                replaceScreen(new YakuDetailScreen(yakuName));
            }
        });
        return row;
    }
}
