/*
 * Animates 38 flower sprites that fall, sway and spin over the group's area. The regions come from
 * the sprite atlas. When there are none, act and draw do nothing. On the first act with a positive
 * size, half the flowers are scattered inside the area and half are placed above its top edge.
 * After that, each act moves every flower, sends any that fall past the bottom back above the top,
 * and wraps sideways drift. A size change through setBounds forces this placement to happen again.
 * setPaused both freezes and hides the rain.
 */
package app.mahjong.ui;

import app.game.ResourceManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * Draws falling flower sprites from the `flower` texture region set.
 */
public class FlowerRainGroup extends Group {

    private static final int FLOWER_COUNT = 38;
    private static final float FALL_MIN = 70f;
    private static final float FALL_MAX = 130f;

    private final Flower[] flowers = new Flower[FLOWER_COUNT];
    /**
     * Field initialisers run during construction, so the atlas must already be loaded when the
     * group is created. Otherwise the array stays empty for this instance.
     */
    private final TextureRegion[] regions = loadRegions();
    private float time;
    private boolean paused;
    private boolean initialized;

    public FlowerRainGroup () {
        for (int i = 0; i < flowers.length; i++) flowers[i] = new Flower();
    }

    private static TextureRegion[] loadRegions () {
        TextureAtlas atlas = ResourceManager.spriteAtlas;
        if (atlas == null) return new TextureRegion[0];
        Array<TextureAtlas.AtlasRegion> found = atlas.findRegions("flower");
        if (found == null || found.size == 0) return new TextureRegion[0];
        TextureRegion[] out = new TextureRegion[found.size];
        for (int i = 0; i < found.size; i++) out[i] = found.get(i);
        return out;
    }

    /**
     * Gives the flower new random attributes and places it above the top edge. The gap is 0.2 to
     * 1.2 times its scaled height, plus the offset. For example, a 40-pixel region at scale 2 is
     * 80 pixels tall and starts 16 to 96 pixels above the top.
     */
    private void resetAbove (Flower flower, float offset) {
        float width = getWidth();
        float height = getHeight();
        flower.regionIndex = MathUtils.random(regions.length - 1);
        flower.scale = MathUtils.random(1.1f, 2.3f);
        flower.fallSpeed = MathUtils.random(FALL_MIN, FALL_MAX);
        flower.swayAmplitude = MathUtils.random(18f, 42f);
        flower.swayFrequency = MathUtils.random(1.2f, 2.4f);
        flower.swayPhase = MathUtils.random(MathUtils.PI2);
        flower.angle = MathUtils.random(0f, 360f);
        flower.spin = MathUtils.random(-75f, 75f);
        flower.alpha = MathUtils.random(0.38f, 0.78f);
        // Math.max keeps the random range valid when the width is 0.
        flower.posX = MathUtils.random(0f, Math.max(width, 1f));
        flower.posY = height + regions[flower.regionIndex].getRegionHeight() * flower.scale
                * MathUtils.random(0.2f, 1.2f) + offset;
    }

    /**
     * Uses the same random attributes as resetAbove but places the flower anywhere inside the
     * current bounds.
     */
    private void scatter (Flower flower) {
        float width = getWidth();
        float height = getHeight();
        flower.regionIndex = MathUtils.random(regions.length - 1);
        flower.scale = MathUtils.random(1.1f, 2.3f);
        flower.fallSpeed = MathUtils.random(FALL_MIN, FALL_MAX);
        flower.swayAmplitude = MathUtils.random(18f, 42f);
        flower.swayFrequency = MathUtils.random(1.2f, 2.4f);
        flower.swayPhase = MathUtils.random(MathUtils.PI2);
        flower.angle = MathUtils.random(0f, 360f);
        flower.spin = MathUtils.random(-75f, 75f);
        flower.alpha = MathUtils.random(0.38f, 0.78f);
        flower.posX = MathUtils.random(0f, Math.max(width, 1f));
        flower.posY = MathUtils.random(0f, Math.max(height, 1f));
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        if (paused || regions.length == 0) return;

        if (!initialized) {
            float width = getWidth();
            float height = getHeight();
            // Waits until layout has given the group a positive size, because placement needs the
            // width and height.
            if (width <= 0f || height <= 0f) return;
            // With 38 flowers, indices 0 to 18 are scattered and 19 to 37 start above. The extra
            // offset of up to half the height makes those arrive at different times.
            int starMid = flowers.length / 2;
            for (int i = 0; i < flowers.length; i++) {
                if (i < starMid) {
                    scatter(flowers[i]);
                } else {
                    resetAbove(flowers[i], MathUtils.random(0f, height * 0.5f));
                }
            }
            initialized = true;
        }

        time += delta;
        for (int i = 0; i < flowers.length; i++) {
            Flower flower = flowers[i];
            // Sway applies a sine to the horizontal speed, not the position, so drift stays
            // bounded. With amplitude 30 the sideways speed peaks at 30 pixels per second.
            flower.posY -= flower.fallSpeed * delta;
            flower.posX += MathUtils.sin(time * flower.swayFrequency + flower.swayPhase)
                    * flower.swayAmplitude * delta;
            flower.angle += flower.spin * delta;

            float flowerHeight = regions[flower.regionIndex].getRegionHeight() * flower.scale;
            // A flower recycles only when its top edge is below 0, meaning it is fully off-screen.
            // Horizontal wrapping uses the flower's height as its margin on both sides.
            if (flower.posY + flowerHeight < 0f) {
                resetAbove(flower, 0f);
            } else if (flower.posX < -flowerHeight) {
                flower.posX = getWidth() + flowerHeight;
            } else if (flower.posX > getWidth() + flowerHeight) {
                flower.posX = -flowerHeight;
            }
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // Nothing is drawn before initialisation, because until then every flower sits at the
        // origin.
        if (paused || regions.length == 0 || !initialized) return;

        Color color = getColor();
        float alpha = color.a * parentAlpha;
        if (alpha <= 0f) return;

        // The batch colour is copied so that the per-flower setColor calls cannot change the value
        // restored at the end.
        Color previous = batch.getColor().cpy();
        batch.setColor(color.r, color.g, color.b, alpha);
        // Applying the group transform makes flower positions local to the group.
        applyTransform(batch, computeTransform());

        for (int i = 0; i < flowers.length; i++) {
            Flower flower = flowers[i];
            TextureRegion region = regions[flower.regionIndex];
            float width = region.getRegionWidth() * flower.scale;
            float height = region.getRegionHeight() * flower.scale;
            batch.setColor(1f, 1f, 1f, flower.alpha * alpha);
            // The origin is set to the sprite's centre, so each flower spins about its middle.
            batch.draw(region, flower.posX, flower.posY, width * 0.5f, height * 0.5f,
                    width, height, 1f, 1f, flower.angle);
        }
        batch.setColor(previous);

        resetTransform(batch);
    }

    public void setPaused (boolean paused) {
        this.paused = paused;
    }

    @Override
    public void setBounds (float x, float y, float width, float height) {
        // Compares the size before calling super, because afterwards the old size is gone. A move
        // with the same size keeps the current positions.
        boolean changed = getWidth() != width || getHeight() != height;
        super.setBounds(x, y, width, height);
        if (changed && width > 0f && height > 0f) initialized = false;
    }

    /**
     * Holds the mutable state of one sprite. The same objects are reused for the group's whole
     * life.
     */
    private static final class Flower {
        float posX;
        float posY;
        float fallSpeed;
        float swayAmplitude;
        float swayFrequency;
        float swayPhase;
        float angle;
        float spin;
        float scale;
        float alpha;
        int regionIndex;
    }
}
