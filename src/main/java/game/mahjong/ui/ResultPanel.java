/*
 * Shows the result of one player's hand in a Table2 as a full-screen panel over a green fill and a
 * background patch. It resets the RuleManager singleton and loads the player and game into it;
 * every figure shown is then read back from that shared state. If the hand is not a win, it logs
 * the result code and shows only the background. Otherwise it lists the hand, each yaku with a
 * help button, the points, fu, han and dora, and a score row when there are four players. A Next
 * button reports once to the listener and then removes itself.
 */
package game.mahjong.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.game.ResourceManager;
import app.mahjong.GameRecord;
import app.mahjong.ui.DiscardHandTable;
import app.mahjong.ui.DoraPanel2;
import app.mahjong.ui.Side;
import app.screen.YakuListScreen;
import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;

public class ResultPanel extends Table {
	/**
	 * May be null; it is checked only when Next is clicked.
	 */
	private NextListener listener;

	public ResultPanel(Table2 game, int playerIndex) {
		Player player = game.getPlayer(playerIndex);
		// 選択結果の計算を開始し、現在の状態をルールマネージャーへコピー
		RuleManager.getInstance().reset();
		RuleManager.getInstance().setup(player, game);

		// Decides whether any details are built; the rest of the constructor reads the state that
		// setup just loaded.
		boolean result = RuleManager.getInstance().isWin();
		setFillParent(true);
		padLeft(60f);
		{
			Image image = new Image(ResourceManager.getRegion("white"));
			image.setColor(0.12890625f, 0.46484375f, 0f, 1f);
			image.setFillParent(true);
			addActor(image);
			
			Image displayImage = new Image(ResourceManager.skin.getPatch("bg"));
			displayImage.setFillParent(true);
	        addActor(displayImage);
		}
		// On a failed check the constructor returns early, so there is no Next button and onNext
		// can never be reached.
		if (!result) {

			int ret = RuleManager.getInstance().getResultCode();
			Gdx.app.log("calcscreen", "error code=" + ret);
			Gdx.app.log("calcscreen", "" + player);
			return;
		}
		// 画面上部に結果の見出しを表示
		Label title = new Label(ResourceManager.getString("UI_RESULT"), ResourceManager.skin);
		title.setAlignment(Align.center);
		add(title).pad(10, 10, 10, 10).expandX()
				.fillX().row();
		// 手牌を表示する
		DiscardHandTable wait = new DiscardHandTable(player,Side.BOTTOM,null);
		add(wait).expandX()
				.fillX().row();
		// 役の一覧を表示し、各役に説明を開くボタンを付ける

		String[] fans = RuleManager.getInstance().getYakuNames();
		for (int i = 0; i < fans.length; i++) {
			StringBuilder sb = new StringBuilder();
			sb.append(fans[i]);
			// The HAN suffix is added only while the total from getHan is below getLimit. At or
			// above the limit, names are shown bare.
			if (RuleManager.getInstance().getHan() < RuleManager.getInstance().getLimit()) {
				sb.append(ResourceManager.getString("HAN"));
			}
			Label label = new Label(sb.toString(), ResourceManager.skin);
			Button button = new Button(ResourceManager.skin.get("hand",Button.ButtonStyle.class));
			Table line = new Table();
			line.add(label).pad(0,0,0,10).left();
			line.add(button).pad(0,0,0,10).size(48f).expandX().left();
			add(line).pad(10, 10, 10, 10).expandX().fillX().row();
			final String yaku = fans[i];
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Picks the first yakuNames entry whose label the row text starts with, so a
					// row with the HAN suffix still matches and the entry order settles clashes;
					// with no match nothing opens.
					for (int i = 0; i < YakuListScreen.yakuNames.length; i++) {
						if (yaku.startsWith(ResourceManager.getYakuLabel(YakuListScreen.yakuNames[i]))) {
							Gdx.app.log("calcscreen", "yaku:" + YakuListScreen.yakuNames[i]);
							showYaku(YakuListScreen.yakuNames[i]);
							break;
						}
					}
				}
			});
		}

		// 点数を表示
		add(new Label(
				ResourceManager.getString("POINT") + ":" + RuleManager.getInstance().formatPayment(), ResourceManager.skin))
				.pad(10).expandX().fillX().row();

		// 符を表示
		add(new Label(
				ResourceManager.getString("FU") + ":" + RuleManager.getInstance().getFu(), ResourceManager.skin))
				.pad(10).expandX().fillX().row();

		// 翻の合計を表示
		add(new Label(ResourceManager.getString("HAN")+"＝" + RuleManager.getInstance().getHan(),
				ResourceManager.skin)).pad(10).expandX().fillX().row();

		// ドラを表示
		{
			Table table = new DoraPanel2(game);
			add(table).pad(10).expandX().left().row();
		}

		// The score row is built only when the game has exactly four players.
		if(game.getPlayerCount() == 4){
			Table table = new Table();
			Label l1 = new Label(ResourceManager.getString("UI_Name"), ResourceManager.skin);
			Label l2 = new Label(ResourceManager.getString("UI_Previous_Score"), ResourceManager.skin);
			Label l3 = new Label(ResourceManager.getString("UI_Delta"), ResourceManager.skin);
			Label l4 = new Label(ResourceManager.getString("UI_New_Score"), ResourceManager.skin);
			table.add(l1).pad(5);
			table.add(l2).pad(5);
			table.add(l3).pad(5);
			table.add(l4).pad(5).row();

			int delta = RuleManager.getInstance().getWinPoint();
			int dealerPayment = RuleManager.getInstance().getPayment( true);
			int otherPayment = RuleManager.getInstance().getPayment( false);
			int win = GameRecord.getInstance().getWinnerIndex();
			int lose = GameRecord.getInstance().getLoserIndex();
			int index = GameRecord.getInstance().getRoundSeat();

			String name1 = ResourceManager.getString("UI_You");
			
			// With win == 0 the player won and delta stays at getWinPoint. Otherwise, if another
			// seat dealt in, the player pays only when lose == 0. With no valid loser, the player
			// always pays. Round seat 0 uses getPayment(true), any other seat getPayment(false).
			if(win != 0){
				if(lose >= 0 && lose != win){
					if(lose == 0){
						// 点数を支払う側であった場合
						if(index != 0){
							delta = -otherPayment;
						} else {
							delta = -dealerPayment;
						}
					} else {
						// 他家が放銃した場合は支払いなし
						delta = 0;
					}
				} else {
					if(index != 0){
						delta = -otherPayment;
					} else {
						delta = -dealerPayment;
					}
				}
			}

			Label m1 = new Label(name1, ResourceManager.skin);
			// The previous score is shown as 0, so the new score column always equals delta.
			Label m2 = new Label(""+0, ResourceManager.skin);
			Label m3 = new Label(""+delta, ResourceManager.skin);
			Label m4 = new Label(""+delta, ResourceManager.skin);

			table.add(m1).pad(15);
			table.add(m2).pad(15);
			table.add(m3).pad(15);
			table.add(m4).pad(15).row();

			add(table).pad(15).expandX().row();
		}
		{
			TextButton nextButton = new TextButton(ResourceManager.getString("UI_Next"), ResourceManager.skin);
			add(nextButton).size(240,90).expandX().row();
			nextButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(listener != null) {
						listener.onNext();
					}
					// Removing the button after the first click keeps onNext from firing twice.
					nextButton.remove();
				}				
			});
		}
	}
		

	/**
	 * Opens a window of fixed size, 960 by 280 at y 288, with the default character sprite, the
	 * yaku's label and its tutorial text; a click anywhere in the window closes it.
	 */
	private void showYaku(String label) {

		String display = ResourceManager.getYakuLabel(label);

		String sentence = ResourceManager.getTutorialText(label);

		final Window window = new Window("", ResourceManager.skin.get("mydark", Window.WindowStyle.class));
		window.setTouchable(Touchable.enabled);
		window.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				window.remove();
			}
		});
		Label nameLabel = new Label(display, ResourceManager.skin.get("button",Label.LabelStyle.class));
		Label textLabel = new Label(sentence, ResourceManager.skin);
		textLabel.setWrap(true);
		Image playerImage = new Image(ResourceManager.spriteAtlas.findRegion(ResourceManager.getDefaultCharacterSprite()));

		Table textTable = new Table();
		window.add(playerImage).size(192).pad(15);
		textTable.add(nameLabel).expandX().left().pad(15).row();
		textTable.add(textLabel).expandX().fillX().left().pad(15).row();

		window.add(textTable).expand().fill();
		window.setBounds(0, 288, 960, 280);
		
		addActor(window);
		
	}

	public void setListener(NextListener listener) {
		this.listener = listener;
	}

	public interface NextListener {
		public void onNext();
	}

}
