/*
 * Base for scene2d screens. Each screen owns a Stage on a fixed-size stretching viewport. Every
 * frame it clears to black, then acts and draws the stage. show routes input to the stage, and the
 * navigation helpers forward to ScreenStackGame only while this screen is the current one.
 */
package app.screen;

import app.game.ResourceManager;
import app.game.ScreenStackGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public abstract class BaseScreen implements Screen {
	protected Stage stage;
	private Color clearColor = new Color(0, 0, 0, 1);
	private boolean disposed = false;
	private ScalingViewport viewport;

	public BaseScreen(int width,int height) {
		// Scaling.stretch fills the window non-uniformly, so stage coordinates stay width by
		// height at any aspect ratio.
		viewport = new ScalingViewport(Scaling.stretch,width,height);
		setStage(new Stage(viewport));
		disposed = false;
	}

	public Stage getStage() {
		return stage;
	}

	public void popScreen() {
		// A screen that is no longer on top can't change the stack, so the call is ignored.
		if (ScreenStackGame.instance.getScreen() == this) ScreenStackGame.popScreen();
	}

	public void replaceScreen(Screen screen) {
		if (ScreenStackGame.instance.getScreen() == this) ScreenStackGame.pushScreen(screen);
	}

	public void pushScreen(Screen screen) {
		if (ScreenStackGame.instance.getScreen() == this) ScreenStackGame.switchScreen(screen);
	}

	public void dispose() {
		getStage().dispose();
		disposed = true;
	}

	public void hide() {
	}

	public void pause() {
	}

	public void render(float dt) {
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		getStage().act(dt);
		getStage().draw();
	}

	public void resize(int width, int height) {
		// true recentres the camera so the virtual area stays aligned after a resize.
		viewport.update(width,height,true);
	}

	public void resume() {
	}

	public void setStage(Stage stage) {
        this.stage = stage;
    }

	public void show() {
		Gdx.input.setInputProcessor(getStage());
	}

	public void fadeOutAndPop() {
		fadeOut(null);
	}

	public void fadeOut(Runnable runnable) {
		// Thin black bars that widen until they cover the screen, then the runnable runs.
		for (int i = 0; i < 12; ++i) {
			var image = new Image(ResourceManager.skin.getRegion("white"));
			image.setColor(Color.BLACK);
			// A width of 0.8 scaled by 100 reaches about 80, the gap to the next bar, so 12 bars
			// span 960 units.
			image.setBounds(80 * i, 0, 0.79999995f, 1600);
			image.addAction(Actions.scaleTo(100.0F, 1.0F, 1.5f));
			stage.addActor(image);
		}
		if(runnable==null) runnable = new Runnable() {
			@Override
			public void run() {

				popScreen();
			}
		};
		// The 1.75 s delay ends after the 1.5 s widening has finished. Both advance only through
		// stage.act in render.
		stage.addAction(Actions.delay(1.75f, Actions.run(runnable)));
	}
}
