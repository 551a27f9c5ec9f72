/*
 * Builds the options menu as a full-screen table. Its checkboxes take their starting state from
 * the sound manager and GameRecord and write each change straight back. It also holds an avatar
 * chooser and buttons that leave this screen or open others. A single building flag stays true for
 * the whole constructor, so the listeners ignore the change events fired while boxes receive their
 * stored values; it is cleared only as the last step. show() rechecks the ad-free entitlement to
 * hide the store button.
 */
package achievements;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.MahjongGame;
import app.game.ResourceManager;

import app.mahjong.GameRecord;

import app.mahjong.ui.DoraTile;

import app.screen.BaseScreen;
import app.screen.StoreScreen;
import app.screen.YakuListScreen;

import app.billing.Entitlements;

public class OptionsScreen extends BaseScreen {
    /**
     * Set false by the first Resume or Reset click and never set back in the shown code, so a
     * second click on either, such as a fast double tap before the screen changes, does nothing.
     */
    private boolean buttonsEnabled = true;
    /**
     * True while the constructor runs; every ChangeListener returns early while it is set, because
     * setChecked fires change events that would otherwise play a click and rewrite the same stored
     * setting during setup.
     */
    private boolean building = true;
    /**
     * Kept as a field so show() can hide it after construction.
     */
    private TextButton storeButton;

    public OptionsScreen() {
        super(960, 1600);

        Table table = new Table();
        stage.addActor(table);
        table.setFillParent(true);

        // A white region tinted by setColor and stretched over the table serves as the plain
        // background; it is added as an actor rather than a cell, so it takes no part in the table
        // layout.
        Image grad = new Image(ResourceManager.getRegion("white"));
        grad.setColor(33f/256, 119f/256, 0f/256, 1);
        grad.setFillParent(true);
        table.addActor(grad);

        final CheckBox sound = new CheckBox(ResourceManager.getString("UI_Audio"), ResourceManager.skin);
        sound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (building) return;
                ResourceManager.sounds.playClick();
                ResourceManager.sounds.setSoundEnabled(sound.isChecked());
            }
        });
        // The initial value is set after the listener is attached, so this call does fire the
        // listener; the building guard is what stops it from writing the value back.
        sound.setChecked(ResourceManager.sounds.isSoundEnabled());

        final CheckBox music = new CheckBox(ResourceManager.getString("UI_Music"), ResourceManager.skin);
        music.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (building) return;
                ResourceManager.sounds.playClick();
                ResourceManager.sounds.setMusicEnabled(music.isChecked());
            }
        });
        music.setChecked(ResourceManager.sounds.isMusicEnabled());

        final CheckBox english = new CheckBox(ResourceManager.getString("UI_ENGLISH_TITLE"), ResourceManager.skin);
        english.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (building) return;
                ResourceManager.sounds.playClick();
                GameRecord.getInstance().setEnglishTile(english.isChecked());
            }
        });
        english.setChecked(GameRecord.getInstance().isEnglishTile());

        final CheckBox tileLabel = new CheckBox(ResourceManager.getString("UI_TILE_LABEL_TITLE"), ResourceManager.skin);
        tileLabel.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (building) return;
                ResourceManager.sounds.playClick();
                GameRecord.getInstance().setShowTileLabel(tileLabel.isChecked());
                // The generation bump runs after the new value is stored, so whatever it triggers
                // already sees the updated setting.
                DoraTile.bumpGeneration();
            }
        });
        tileLabel.setChecked(GameRecord.getInstance().isShowTileLabel());

        final Label tileLabelDesc = new Label(ResourceManager.getString("UI_TILE_LABEL_DES"), ResourceManager.skin);
        final Label englishDesc = new Label(ResourceManager.getString("UI_ENGLISH_TITLE_DES"), ResourceManager.skin);
        final Label avatarDesc = new Label(ResourceManager.getString("UI_AVATAR_OPTION_DES"), ResourceManager.skin);
        final Label dropDesc = new Label(ResourceManager.getString("UI_DROP_TILE_OPTION_DES"), ResourceManager.skin);


        // Double tap and swipe are two views of one stored boolean: doubleCheck writes it as is
        // and swipeCheck writes its negation, and both start from the same value, so exactly one
        // starts checked.
        final CheckBox doubleCheck = new CheckBox(ResourceManager.getString("UI_DOUBLE_TAP"), ResourceManager.skin);
        final CheckBox swipeCheck = new CheckBox(ResourceManager.getString("UI_SWIPE"), ResourceManager.skin);

        
        doubleCheck.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (building) return;
                GameRecord.getInstance().setDoubleTapEnabled(doubleCheck.isChecked());
                ResourceManager.sounds.playClick();
            }
        });
        doubleCheck.setChecked(GameRecord.getInstance().isDoubleTapEnabled());

        swipeCheck.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (building) return;
                // Through the button group, checking swipe also unchecks doubleCheck, so both
                // listeners run and both store false; checking double tap stores true the same
                // way.
                GameRecord.getInstance().setDoubleTapEnabled(!swipeCheck.isChecked());
                ResourceManager.sounds.playClick();
            }
        });
        swipeCheck.setChecked(!GameRecord.getInstance().isDoubleTapEnabled());

        // With both the minimum and maximum at one, the group keeps exactly one of the two boxes
        // checked, so clicking the already checked box does not clear it.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(doubleCheck, swipeCheck);
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);



        // One row holds the input description and both input choices side by side.
        Table separator1 = new Table();
        separator1.add(dropDesc).height(80).pad(10);
        separator1.add(swipeCheck).height(80).pad(10);
        separator1.add(doubleCheck).height(80).pad(10);

        TextButton resume = new TextButton(ResourceManager.getString("UI_Resume"), ResourceManager.skin);
        resume.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!buttonsEnabled) return;

                // The flag is cleared before popScreen, so the guard is already closed if another
                // click arrives while the screen is leaving.
                buttonsEnabled = false;
                popScreen();

                ResourceManager.sounds.playClick();
            }
        });

        TextButton reset = new TextButton(ResourceManager.getString("UI_Reset"), ResourceManager.skin);
        reset.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!buttonsEnabled) return;

                buttonsEnabled = false;
                // The order is popScreen, then the click, then resetGame, then a fresh
                // MatchScreen, so the new match is built only after the record has been reset.
                popScreen();

                ResourceManager.sounds.playClick();
                GameRecord.getInstance().resetGame();
                pushScreen(new MatchScreen());
            }
        });

        TextButton quit = new TextButton(ResourceManager.getString("UI_Quit"), ResourceManager.skin);
        quit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Quit does not check the buttonsEnabled guard and exits the application directly.
                ResourceManager.sounds.playClick();

                Gdx.app.exit();
            }
        });

        TextButton yaku = new TextButton(ResourceManager.getString("UI_Yaku_List"), ResourceManager.skin);
        yaku.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();

                // The yaku list is pushed on top of this screen and leaves buttonsEnabled
                // unchanged.
                pushScreen(new YakuListScreen());
            }
        });

        // Store Button
        storeButton = new TextButton(ResourceManager.getString("UI_STORE_BUY"), ResourceManager.skin);
        storeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();

                MahjongGame.logEvent("iap_paywall_view_pause");

                // Unlike the yaku button, the store replaces this screen instead of being pushed
                // on top of it, and the event is logged first.
                replaceScreen(new StoreScreen());
            }
        });
        // 只对未免广告用户显示
        storeButton.setVisible(!Entitlements.getInstance().isAdFree());

        // Debug 重置按钮 (仅桌面端)
        TextButton debugResetOnboarding = new TextButton("Debug Reset Onboarding", ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
        // Each of these three buttons changes a single GameRecord entry and leaves the screen
        // open.
        debugResetOnboarding.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                GameRecord.getInstance().resetOnboarding();
            }
        });

        TextButton debugResetDaily = new TextButton("Debug Reset Daily", ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
        debugResetDaily.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                GameRecord.getInstance().resetDailyChallenge();
            }
        });

        TextButton debugResetFirstWin = new TextButton("Debug Reset First Win", ResourceManager.skin.get("small", TextButton.TextButtonStyle.class));
        debugResetFirstWin.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ResourceManager.sounds.playClick();
                GameRecord.getInstance().setFirstWinCelebrated(false);
            }
        });

        // These are the avatar choices for ids 0 and 4, each a table holding a sprite, a title and
        // a checkbox named "check".
        Group buttonH1 = createPlayerPanel(0);
        Group buttonH2 = createPlayerPanel(4);

        ButtonGroup panelGroup = new ButtonGroup();
        // findActor finds the box by the name set in createPlayerPanel; only the checkbox gets
        // that name, so the cast matches.
        panelGroup.add((CheckBox) buttonH1.findActor("check"));
        panelGroup.add((CheckBox) buttonH2.findActor("check"));
        panelGroup.setMinCheckCount(1);
        panelGroup.setMaxCheckCount(1);

        Table panes = new Table();
        panes.add(buttonH1).size(256).pad(16);
        panes.add(buttonH2).size(256).pad(16);

        // Rows are added top to bottom in this order; each description label sits under its
        // checkbox with no top padding, so the pair reads as one block.
        table.add(sound).size(360, 80).pad(15).row();
        table.add(music).size(360, 80).pad(15).row();
        table.add(separator1).height(80).pad(15).expandX().fillX().center().row();
        table.add(english).size(420, 80).pad(15, 15, 0, 15).row();
        table.add(englishDesc).height(20).expandX().pad(0, 15, 15, 15).row();
        table.add(tileLabel).size(420, 80).pad(15, 15, 0, 15).row();
        table.add(tileLabelDesc).height(20).expandX().pad(0, 15, 15, 15).row();
        table.add(panes).height(324).expandX().pad(0, 15, 15, 15).row();
        table.add(avatarDesc).height(20).expandX().pad(0, 15, 15, 15).row();


        // The large top padding separates the navigation buttons from the settings above them.
        table.add(yaku).size(320, 100).pad(120, 15, 15, 15).row();
        table.add(storeButton).size(320, 100).pad(15).row();

        // Debug 重置按钮 (仅桌面端)
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            // Only on desktop do the three reset buttons get cells; on other platforms they are
            // built but never placed in the table.
            table.add(debugResetOnboarding).size(360, 70).pad(8).row();
            table.add(debugResetDaily).size(360, 70).pad(8).row();
            table.add(debugResetFirstWin).size(360, 70).pad(8).row();
        }

        // Resume, Reset and Quit share one bottom row.
        Table buttons = new Table();
        buttons.add(resume).size(300, 100).pad(10);

        buttons.add(reset).size(300, 100).pad(10);
        buttons.add(quit).size(300, 100).pad(10);
        table.add(buttons).pad(15);

        // Cleared last, after every setChecked and group add, so only user changes from here on
        // reach the listeners.
        building = false;
    }

    /**
     * Builds one avatar choice for playerId, looking up the sprite and title from that id. The
     * checkbox is named "check" so the caller can find it. The listener stores playerId only when
     * its box becomes checked, so the box the group unchecks at the same moment writes nothing.
     * Setting the initial state here also fires the listener, and building suppresses that.
     */
    private Table createPlayerPanel(int playerId) {
        Table panel = new Table();

        String name = ResourceManager.getCharacterNormalSpriteAt(playerId);
        Image player = new Image(ResourceManager.spriteAtlas.findRegion(name));

        final CheckBox check = new CheckBox("", ResourceManager.skin);
        check.setName("check");
        check.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (check.isChecked() && !building) {
                    ResourceManager.sounds.playClick();
                    GameRecord.getInstance().setAvatarImageOption(playerId);
                }
            }
        });
        check.setChecked(GameRecord.getInstance().getAvatarImageOption() == playerId);

        // The title key is built from the id; for example, playerId 4 reads "UI_PLAYER_4".
        Label title = new Label(ResourceManager.getString("UI_PLAYER_" + playerId), ResourceManager.skin);

        panel.add(player).size(192).pad(15, 15, 0, 15).row();
        panel.add(title).expandX().pad(0, 15, 15, 15).row();
        panel.add(check).size(32).pad(15).row();

        return panel;
    }

    @Override
    public void show() {
        // The base show runs first; the entitlement is then rechecked on every show, so an ad-free
        // status gained after construction hides the button, and this path never shows it again.
        super.show();

        // 如果已经免广告,隐藏store按钮
        if (storeButton != null && Entitlements.getInstance().isAdFree()) {
            storeButton.setVisible(false);
        }
    }
}
