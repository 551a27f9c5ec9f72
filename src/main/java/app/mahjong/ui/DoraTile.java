/*
 * Draws one mahjong tile as a Table in one of the TileState layouts. The constructor, setStyle and
 * animateDown all go through rebuild, which clears the children and stacks new image layers for
 * the chosen state. A shared static generation counter lets bumpGeneration make every instance
 * rebuild with its stored style on its next act. setDimmed lays a semi-transparent black overlay
 * over the tile, and showStar reveals a marker that only the X_STAND_OPEN layout creates.
 */
package app.mahjong.ui;

import app.game.ResourceManager;
import app.mahjong.GameRecord;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import mahjong.Tile;

public class DoraTile extends Table {

    /**
     * style and flipped are what act passes to rebuild when the generation changes, so they decide
     * what a forced rebuild draws.
     */
    private TileState style;
    private boolean flipped;
    private Image dimmer;
    private Image star;
    private Tile tile;

    /**
     * Global rebuild counter. Every DoraTile stores the value it was last
     * rebuilt at and rebuilds itself on its next act when the global value
     * differs.
     */
    private static int styleGeneration = 0;
    /**
     * Starts equal to the global value, so a new tile does not rebuild a second time on its first
     * act.
     */
    private int lastGeneration = styleGeneration;

    /**
     * Uses the defaults of a standing, open, unflipped tile.
     */
    public DoraTile( Tile tile)
    {
        this( tile, TileState.X_STAND_OPEN, false);
    }

    /**
     * Creates the tile's text label at scale 0.85, or null when labels are
     * off or the tile has none.
     */
    private Label createLabel() {
        Label lbl = null;
        if (tile != null && GameRecord.getInstance().isShowTileLabel()) {
            String label = ResourceManager.getTileLabel(tile);
            if (label != null && !label.isEmpty()) {
                Label.LabelStyle baseStyle = ResourceManager.skin.get("dark-green-small", Label.LabelStyle.class);
                // Builds a new style from the skin font with the gold colour, so the shared
                // "dark-green-small" style in the skin is left unchanged.
                Label.LabelStyle goldStyle = new Label.LabelStyle(baseStyle.font, ResourceManager.skin.getColor("gold"));
                lbl = new Label(label, goldStyle);
                lbl.setFontScale(0.85f);
            }
        }
        return lbl;
    }

    /**
     * Makes every dora tile rebuild itself on its next act.
     */
    public static void bumpGeneration() { styleGeneration++; }

    /**
     * Rebuilds the tile layout for {@code style}. Previous children are
     * cleared so we can switch between freshly-turned vs standing /
     * open vs closed tiles without leaving stale visuals behind.
     */
    private void rebuild(TileState style, boolean flipped) {
        // Records the generation first, so act will not rebuild again until the next
        // bumpGeneration. clearChildren also removes the dimmer overlay if it was added, so
        // dimming has to be reapplied after any rebuild.
        lastGeneration = styleGeneration;
        clearChildren();
        switch(style)
        {
            case X_STAND_OPEN:{
                Container<Image> front = new Container<Image>(new Image(ResourceManager.getTileRegion(tile)));
                Image base = new Image(ResourceManager.getBaseSelfRegion());
                Table table = new Table();
                // An empty 20-pixel row above the 60x80 face fills the 100-pixel height that
                // DoraPanel2 gives each tile, which pushes the face to the bottom.
                table.add().height(20).row();
                table.add(front).size(60, 80);
                if( flipped)
                {
                    // A Container is used because a plain Image cell cannot rotate. The origin
                    // (30, 40) is the centre of the 60x80 face, so a 180-degree turn flips it in
                    // place.
                    front.setTransform(true);
                    front.setOrigin( 30, 40);
                    front.setRotation(180);
                }
                star = new Image(ResourceManager.spriteAtlas.findRegion("starcolor"));
                Table table1 = new Table();
                table1.add().height(20).row();
                // A 16-pixel star is pinned to the top-right with 2 pixels of padding. It stays
                // hidden until showStar is called.
                table1.add(star).size(16).pad(2).top().right().expand();
                star.setVisible(false);

                // Add the tile label if enabled
                Label lbl = createLabel();
                if (lbl != null) {
                    Table labelTable = new Table();
                    labelTable.add().height(15).row();
                    labelTable.add(lbl).pad(0, 5, 0, 0).top().left().expand();
                    // The stack draws its layers in order: base first, then the face, the star and
                    // the label on top.
                    this.stack(base, table, table1, labelTable).expand().fill();
                } else {
                    this.stack(base, table, table1).expand().fill();
                }
            }
                break;
            case X_STAND_CLOSE:{
                Image back = new Image(ResourceManager.getOtherRegion());
                this.add(back).expand().fill();
            }
                break;
            case Y_DOWN_OPEN:{
                Container<Image> front = new Container<Image>(new Image(ResourceManager.getTileRegion(tile)));
                Image base = new Image(ResourceManager.getBaseRotateRegion());
                Table table = new Table();
                // Here the face is always rotated, by 90 degrees or by 270 when flipped, around
                // (30, 50). The 20-pixel spacer goes on the opposite side to the face.
                front.setTransform(true);
                if( flipped) {
                    table.add().width(20);
                    table.add(front).size(60, 80);
                    front.setOrigin(30, 50);
                    front.setRotation(270);
                }
                else
                {
                    table.add(front).size(60, 80);
                    table.add().width(20);
                    front.setOrigin(30, 50);
                    front.setRotation(90);
                }
                this.stack(base, table).expand().fill();
            }
            break;
            case Y_DONW_CLOSE:{
                Image back = new Image(ResourceManager.getFuseRotateRegion());
                this.add(back).expand().fill();
            }
            break;
            case X_DOWN_OPEN:{
                Container<Image> front = new Container<Image>(new Image(ResourceManager.getTileRegion(tile)));
                Image base = new Image(ResourceManager.getBaseOtherRegion());
                Table table = new Table();
                // This layout mirrors X_STAND_OPEN: the spacer row sits under the face rather than
                // above it.
                table.add(front).size(60, 80).row();
                table.add().height(20);
                if( flipped) {
                    front.setTransform(true);
                    front.setOrigin(30, 40);
                    front.setRotation(180);
                }

                // Add the tile label if enabled
                Label lbl = createLabel();
                if (lbl != null) {
                    Table labelTable = new Table();
                    labelTable.add(lbl).pad(7, 5, 0, 0).top().left().expand().row();
                    labelTable.add().height(20);
                    this.stack(base, table, labelTable).expand().fill();
                } else {
                    this.stack(base, table).expand().fill();
                }
            }
            break;
            case X_DONW_CLOSE:{
                Image back = new Image(ResourceManager.getFuseRegion());
                this.add(back).expand().fill();

            }
            break;
            case Y_STAND_LEFT:{
                Image back = new Image(ResourceManager.getSideRegion());
                this.add(back).expand().fill();
            }
            break;
            case Y_STAND_RIGHT:{
                // Mirrors the side image with scaleX -1 about (20, 50), giving the right-hand view
                // from the same region as Y_STAND_LEFT.
                Container<Image> back = new Container<Image>(new Image(ResourceManager.getSideRegion()));
                back.setTransform(true);
                back.setOrigin( 20, 50);
                back.setScaleX(-1f);
                this.add( back).expand().fill();
            }
            break;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Rebuilds here only when bumpGeneration has run since this tile's last rebuild.
        if (lastGeneration != styleGeneration) {
            rebuild(style, flipped);
        }

    }

    public Tile getTile(){ return tile; }
    
    public void animateDown(){
          
        // Only the standing styles change. Every other style is left as it is. The style field is
        // not updated, so a later generation bump rebuilds the stored standing style again.
        switch(style)
        {
            case X_STAND_OPEN:
            case X_STAND_CLOSE:
                rebuild(TileState.X_DOWN_OPEN, flipped);
                break;
            
            case Y_STAND_LEFT:
            case Y_STAND_RIGHT:
                rebuild(TileState.Y_DOWN_OPEN, flipped);
                break;
        }
    }
    
    public void setDimmed( boolean dim){
        // The overlay fills the tile and ignores touches, so a dimmed tile still passes input to
        // whatever is below it.
        if( dim)
        {
            this.addActor(dimmer);
        }
        else
        {
            dimmer.remove();
        }
    }
    
    public void showStar(){
        if(star != null) {
            star.setVisible(true);
            Gdx.app.log("lineactor", "showStar"+getTile());
        }
    }

    public void setStyle(TileState style, boolean flipped){
        // Returns early when nothing has changed, which avoids a needless rebuild.
        if(this.style == style && this.flipped == flipped) return;
        this.style = style;
        this.flipped = flipped;
        rebuild(style, flipped);
    }
    
    public DoraTile(Tile tile, TileState style, boolean flipped){
        this.tile = tile;
        this.style = style;
        this.flipped = flipped;
        dimmer = new Image( ResourceManager.getRegion( "white"));
        dimmer.setFillParent( true);
        dimmer.setTouchable(Touchable.disabled);
        // A white region tinted black at 0.35 alpha darkens the tile without hiding it.
        dimmer.setColor(0, 0, 0, 0.35f);
        rebuild(style, flipped);

    }
}
