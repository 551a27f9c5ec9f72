/*
 * Shows a worked example of one yaku, named by the caller. A sample hand is built by calling the
 * YakuMaker method of the same name on player 0 of a fresh Table2. The shared RuleManager is then
 * reset and set up with that player and table before any result is read. A winning hand gets its
 * label, tutorial text, tiles, yaku names, payment, fu, han, dora and a Next button; a non-winning
 * hand gets only an error message and a Back button.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.jpmahjong.sim.YakuMaker;

import app.game.ResourceManager;
import app.mahjong.ui.DoraPanel;
import app.mahjong.ui.HandTable;
import app.mahjong.ui.Side;
import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YakuDetailScreen extends BaseScreen {

	/**
	 * name must match a public YakuMaker method that takes a Player and a Table2, and is also the
	 * key for the yaku label and the tutorial text.
	 */
	public YakuDetailScreen(String name) {
		super(960, 1280);

		Table table = new Table();
		table.setFillParent(true);
		stage.addActor(table);

		Image img = new Image(ResourceManager.getRegion("white"));
		img.setColor(0.12890625f, 0.46484375f, 0.0f, 1.0f);
		img.setFillParent(true);
		table.addActor(img);

		Table2 table2 = new Table2(1);
		Player player = table2.getPlayer(0);
		YakuMaker yakuMaker = new YakuMaker();
		try {
			// Builds the sample hand for the yaku by calling the YakuMaker method of the same name.
			Method method = YakuMaker.class.getMethod(name, mahjong.Player.class, Table2.class);
			method.invoke(yakuMaker, player, table2);
		} catch (NoSuchMethodException e) {
			// In each failure case the stack trace is printed and scoring goes on with whatever
			// state the player and table hold, so isWin decides which view appears.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// RuleManager is a shared singleton, so its earlier state is reset before this hand is set
		// up and scored.
		RuleManager.getInstance().reset();
		RuleManager.getInstance().setup(player, table2);
		// On a non-win the error view is built and the constructor returns, so none of the result
		// widgets or the Next button are added.
		if (!RuleManager.getInstance().isWin()) {
			int code = RuleManager.getInstance().getResultCode();
			Gdx.app.log("calcscreen", "error code=" + code);
			showError(table, code);
			return;
		}

		Label label = new Label(ResourceManager.getYakuLabel(name), ResourceManager.skin);
		label.setAlignment(Align.center);
		label.setFontScale(1.6f);
		table.add(label).pad(10f).expandX().fillX().row();

		Label label1 = new Label(ResourceManager.getTutorialText(name), ResourceManager.skin);
		label1.setAlignment(Align.left);
		label1.setWrap(true);
		label1.setFontScale(1.2f);
		table.add(label1).pad(10f, 10f, 100f, 10f).expandX().fillX().row();

		// The sample hand is drawn from the bottom-side view, using the same player object that
		// was scored.
		HandTable yakuReplay = new HandTable(player, Side.BOTTOM);
		table.add(yakuReplay).expandX().fillX().row();

		String[] yakuNames = RuleManager.getInstance().getYakuNames();
		for (int i = 0; i < yakuNames.length; i++) {
			StringBuilder s = new StringBuilder();
			s.append(yakuNames[i]);
			// The HAN suffix is appended only while getHan() is below getLimit(); otherwise the
			// name is shown alone.
			if (RuleManager.getInstance().getHan() < RuleManager.getInstance().getLimit()) {
				s.append(ResourceManager.getString("HAN"));
			}
			label = new Label(s.toString(), ResourceManager.skin);
			table.add(label).pad(10f).expandX().fillX().row();
		}

		// Every value below is read from the RuleManager state set by setup for this hand.
		label = new Label(ResourceManager.getString("POINT") + ":" + RuleManager.getInstance().formatPayment(),
				ResourceManager.skin);
		table.add(label).pad(10f).expandX().fillX().row();

		label = new Label(ResourceManager.getString("FU") + ":" + RuleManager.getInstance().getFu(),
				ResourceManager.skin);
		table.add(label).pad(10f).expandX().fillX().row();

		label = new Label(ResourceManager.getString("HAN") + ":" + RuleManager.getInstance().getHan(),
				ResourceManager.skin);
		table.add(label).pad(10f).expandX().fillX().row();

		DoraPanel doraPanel = new DoraPanel(table2);
		table.add(doraPanel).pad(10f).expandX().left().row();

		Button button = new TextButton(ResourceManager.getString("UI_Next"), ResourceManager.skin);
		table.add(button).size(240, 90).pad(100f).expandX().row();

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popScreen();
			}
		});
	}

	/**
	 * Shows the numeric code and a message chosen by position: code n shows ERROR_n, so code 3
	 * reads strs[2], which is ERROR_3.
	 */
	private void showError(Table table, int code) {
		String[] strs = {
				ResourceManager.getString("ERROR_1"),
				ResourceManager.getString("ERROR_2"),
				ResourceManager.getString("ERROR_3"),
				ResourceManager.getString("ERROR_4"),
				ResourceManager.getString("ERROR_5"),
				ResourceManager.getString("ERROR_6"),
		};
		Label label = new Label(ResourceManager.getString("ERROR_CODE") + code, ResourceManager.skin);
		table.add(label).pad(100f).expandX().fillX().row();

		label = new Label(strs[code - 1], ResourceManager.skin);
		table.add(label).pad(100f).expandX().fillX().row();

		Button button = new TextButton(ResourceManager.getString("UI_Back"), ResourceManager.skin);
		table.add(button).size(180f, 75f).pad(100f).expandX().row();

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popScreen();
			}
		});
	}
}
