/*
 * Shows a loading view while ResourceManager loads assets, using its own SpriteBatch, BitmapFont
 * and ShapeRenderer instead of any skin. The constructor starts the load. Each render draws the
 * progress bar, a pulsing dot and two text lines, then calls ResourceManager.update. Once update
 * reports true, it logs the first-open event, calls getTracker and switches to HomeScreen, whose
 * constructor needs the loaded resources.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.game.ScreenStackGame;

public class LoadingScreen implements Screen {

    /**
     * Seconds accumulated across render calls; this drives the dot's pulse.
     */
    private float elapsed = 0f;
    /**
     * Holds the result of logEventOnce, so the call repeats on later finished frames only while it
     * keeps returning false.
     */
    private boolean firstOpenChecked = false;

    private SpriteBatch batch = new SpriteBatch();
    private BitmapFont font = new BitmapFont();
    private ShapeRenderer shapeRenderer;

    public LoadingScreen() {
        font.setColor(Color.WHITE);
        shapeRenderer = new ShapeRenderer();
        ResourceManager.load();
    }

    @Override
    public void render(float delta) {
        elapsed += delta;

        Gdx.gl.glClearColor(0.06f, 0.18f, 0.12f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Progress is treated as a 0..1 fraction. On a 1080-wide screen the bar is 669.6 wide at x
        // 205.2, and at progress 0.5 the gold fill is 334.8 wide.
        float progress = ResourceManager.getLoadProgress();
        float screenW = Gdx.graphics.getWidth();
        float screenH = Gdx.graphics.getHeight();
        float barW = screenW * 0.62f;
        float barX = (screenW - barW) / 2f;
        float barY = screenH * 0.42f;

        // Blending lets the glow dot's alpha pulse show.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0.02f, 0.10f, 0.07f, 1f);
        shapeRenderer.rect(barX, barY, barW, 18f);
        shapeRenderer.setColor(0.95f, 0.78f, 0.25f, 1f);
        shapeRenderer.rect(barX, barY, barW * progress, 18f);

        // 呼吸燈光點
        float pulse = 0.45f + (float) Math.sin(elapsed * 4f) * 0.35f;
        shapeRenderer.setColor(0.95f, 0.86f, 0.62f, pulse);
        shapeRenderer.circle(screenW / 2f, screenH * 0.55f, 18f + (float) Math.sin(elapsed * 3f) * 4f);
        shapeRenderer.end();

        batch.begin();
        // The font is shared by both lines, so its scale is set again before each draw.
        font.getData().setScale(2.2f);
        font.draw(batch, "Mahjong School", screenW / 2f - 150f, screenH * 0.64f);
        font.getData().setScale(1.25f);
        // The cast truncates, so progress 0.999 shows 99%.
        font.draw(batch, "Loading " + (int) (progress * 100f) + "%", screenW / 2f - 70f, barY - 22f);
        batch.end();

        // Checked after drawing, so the last frame of progress is still shown before HomeScreen is
        // built.
        if (ResourceManager.update()) {
            if (!firstOpenChecked) {
                firstOpenChecked = MahjongGame.logEventOnce("app_first_open");
            }
            MahjongGame.getTracker();
            ScreenStackGame.switchScreen(new HomeScreen());
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        batch.dispose();
        font.dispose();
        shapeRenderer.dispose();
    }
}
