/*
 * Builds a one-shot celebration screen for a list of achievement codes, with every actor created
 * in the constructor on a fixed 960 by 1600 stage and all motion driven by scene2d actions.
 * Drawing order follows the order actors are added: background, star burst, title, subtitle,
 * scrolling list, back button, particles, and finally the flash overlay on top. Entrances are
 * staggered by delays: burst at 0 s, title at 0.15 s, subtitle at 0.35 s, rows from 0.5 s and back
 * button at 0.7 s. Codes are resolved through the AchievementManager singleton's map, and the back
 * button pops this screen.
 */
package achievements;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.Achievement;
import app.mahjong.AchievementManager;
import app.screen.BaseScreen;

/**
 * 새로 달성한 업적을 보여주는 화면. 한꺼번에 다수의 업적이 달성되는 경우에도 사용한다.
 * <p>
 * animation:
 * - big star core pops in with swing + slowly rotating ring of stars
 * - star particle burst
 * - title scales in with swing
 * - subtitle fades in
 * - each new achievement row fades in with stagger
 * - back button pulses gently
 */
public class AchievementUnlockScreen extends BaseScreen {

    public AchievementUnlockScreen( ArrayList<String> achievements ) {
        super( 960, 1600 );

        // The analytics event is logged only when at least one code was passed; a null or empty
        // list still builds the screen but logs nothing.
        if( achievements != null && achievements.size() > 0 ){
            MahjongGame.logEvent( "achievement_unlock" );
        }

        // green background
        Image bg = new Image( ResourceManager.getRegion( "white" ) );
        bg.setColor( 0.12890625f, 0.46484375f, 0f, 1 );
        bg.setFillParent( true );
        stage.addActor( bg );

        // big main starburst behind the title
        Group starBurst = buildStarBurst();
        // Centres the 300 by 300 burst horizontally and puts its centre at y = 1600 - 416 = 1184,
        // which is the same point the particles spawn from; the lower-left corner lands at (330,
        // 1034).
        starBurst.setPosition( 960 / 2f - starBurst.getWidth() / 2f, 1600 - 416 - starBurst.getHeight() / 2f );
        // Starting at scale 0 turns the scaleTo into a pop-in, and the transform flag and centred
        // origin set in buildStarBurst make it grow from the middle.
        starBurst.setScale( 0f );
        starBurst.addAction( Actions.scaleTo( 1f, 1f, 0.5f, Interpolation.swingOut ) );
        stage.addActor( starBurst );

        // title
        Label title = new Label( ResourceManager.getString( "UI_Congratulation" ),
                ResourceManager.skin.get( "button", Label.LabelStyle.class ) );
        title.setColor( 1f, 0.86f, 0.45f, 1f );
        title.setAlignment( Align.center );
        // A full-width band from y 928 to 1058, with the text centred inside it.
        title.setBounds( 0, 1600 - 672, 960, 130 );
        stage.addActor( title );
        // Grows the font from 1.0 to 2.0 while fading in, starting after 0.15 s.
        animateLabelIn( title, 2.0f, 0.15f );

        // subtitle
        Label subTitle = new Label( ResourceManager.getString( "UI_New_achievement" ),
                ResourceManager.skin.get( "button", Label.LabelStyle.class ) );
        subTitle.setAlignment( Align.center );
        subTitle.setBounds( 0, 856.00006f, 960, 70 );
        // Alpha must start at zero, because fadeIn only animates toward full opacity from the
        // current alpha.
        subTitle.getColor( ).a = 0f;
        subTitle.addAction( Actions.sequence( Actions.delay( 0.35f ), Actions.fadeIn( 0.3f ) ) );
        stage.addActor( subTitle );

        // achievement list
        Table itemRoot = new Table( );
        ScrollPane listScroll = new ScrollPane( itemRoot );
        // Only vertical scrolling is allowed, so rows stretch to the pane width instead of
        // widening the content.
        listScroll.setScrollingDisabled( true, false );
        listScroll.setFadeScrollBars( false );
        // The list occupies y 224 to 832, between the subtitle above and the back button below.
        listScroll.setBounds( 60, 224, 840, 608 );

        if( achievements != null ) {
            int idx = 0;
            for( String code : achievements ) {
                // Unknown codes come back as null from the map and are skipped, and idx counts
                // only the rows actually added, so the stagger has no gaps; the third shown row,
                // for example, starts at 0.5 + 2 * 0.18 = 0.86 s.
                Achievement a = AchievementManager.getInstance().getAchievements( ).get( code );
                if( a == null ) continue;
                Table row = buildAchievementRow( a );
                row.getColor( ).a = 0f;
                row.addAction( Actions.sequence(
                        Actions.delay( 0.5f + idx * 0.18f ),
                        Actions.fadeIn( 0.35f )
                ) );
                itemRoot.add( row ).expandX( ).fillX( ).pad( 8, 10, 8, 10 ).row( );
                idx++;
            }
        }
        stage.addActor( listScroll );

        // back button (with gentle pulse after arrival)
        final TextButton back = new TextButton( ResourceManager.getString( "UI_Back" ), ResourceManager.skin );
        back.addListener( new ClickListener( ) {
            @Override
            public void clicked( InputEvent event, float x, float y ) {
                ResourceManager.sounds.playClick();
                popScreen( );
            }
        } );
        // Transform must be on for the scaleTo pulse to affect a button, and the centred origin
        // keeps the pulse symmetric.
        back.setTransform( true );
        back.setSize( 260, 95 );
        back.setOrigin( Align.center );
        // x = 480 - 130 = 350 centres the 260-wide button.
        back.setPosition( 960 / 2f - 130, 80 );
        back.getColor( ).a = 0f;
        // Fades in after 0.7 s, then loops forever through a 1.4 s pulse between scale 1.0 and
        // 1.05.
        back.addAction( Actions.sequence(
                Actions.delay( 0.7f ),
                Actions.fadeIn( 0.3f ),
                Actions.forever( Actions.sequence(
                        Actions.scaleTo( 1.05f, 1.05f, 0.7f, Interpolation.sine ),
                        Actions.scaleTo( 1f, 1f, 0.7f, Interpolation.sine )
                ) )
        ) );
        stage.addActor( back );

        // celebratory particles
        for( int i = 0; i < 16; i++ ) {
            // All 16 particles start at the burst centre (480, 1184), each with its own random
            // size, direction and distance.
            spawnParticle( 960 / 2f, 1600 - 416 );
        }

        // flash overlay
        addFlashOverlay( 960, 1600 );

        ResourceManager.sounds.playUnlock( );
    }

    // --- 비주얼 구조 --------------------------------------------------------

    private Group buildStarBurst() {
        // Returns a 300 by 300 transform group holding a ring of eight faint stars that turns once
        // every 14 s, with a central star pulsing between scale 1.0 and 1.1.
        Group g = new Group();
        g.setTransform( true );
        g.setSize( 300, 300 );
        g.setOrigin( Align.center );

        // rotating rays
        Group rays = new Group();
        // Transform and a centred origin make rotateBy spin the whole ring about the group's
        // centre.
        rays.setTransform( true );
        rays.setSize( 300, 300 );
        rays.setOrigin( Align.center );
        rays.setTouchable( Touchable.disabled );
        int rayCount = 8;
        for( int i = 0; i < rayCount; i++ ) {
            // Spaces the eight stars evenly at 45 degree steps around the circle.
            float angle = (float) i / rayCount * MathUtils.PI2;
            Image ray = new Image( ResourceManager.spriteAtlas.findRegion( "starcolor" ) );
            ray.setSize( 46, 46 );
            ray.setOrigin( Align.center );
            float r = 110f;
            // Places each 46-pixel star's centre on a circle of radius 110 around (150, 150);
            // subtracting 23 converts that centre into the lower-left corner, so i = 0 gives (237,
            // 127).
            ray.setPosition(
                    r * MathUtils.cos( angle ) + 300 / 2f - 23,
                    r * MathUtils.sin( angle ) + 300 / 2f - 23
            );
            ray.getColor( ).a = 0.32f;
            rays.addActor( ray );
        }
        rays.addAction( Actions.forever( Actions.rotateBy( 360f, 14f ) ) );
        g.addActor( rays );

        // main star with pulsing scale
        Image core = new Image( ResourceManager.spriteAtlas.findRegion( "starcolor" ) );
        core.setSize( 156, 156 );
        core.setOrigin( Align.center );
        // 150 - 78 centres the 156-pixel star in the group.
        core.setPosition( 150 - 78, 150 - 78 );
        core.addAction( Actions.forever( Actions.sequence(
                Actions.scaleTo( 1.1f, 1.1f, 0.8f, Interpolation.sine ),
                Actions.scaleTo( 1.0f, 1.0f, 0.8f, Interpolation.sine )
        ) ) );
        g.addActor( core );

        return g;
    }

    private void addFlashOverlay( float w, float h ) {
        // A white full-stage overlay that rises to alpha 0.45 in 0.1 s, fades out over 0.45 s and
        // then removes itself; it is added last so it draws above everything, and disabling touch
        // keeps it from blocking input while it exists.
        Image flash = new Image( ResourceManager.getRegion( "white" ) );
        flash.setSize( w, h );
        flash.setColor( 1, 1, 1, 0 );
        flash.setTouchable( Touchable.disabled );
        stage.addActor( flash );
        flash.addAction( Actions.sequence(
                Actions.alpha( 0.45f, 0.1f ),
                Actions.alpha( 0f, 0.45f ),
                Actions.removeActor()
        ) );
    }

    private Table buildAchievementRow( Achievement a ) {
        // Each row has three cells: a 60-pixel star icon, the achievement label and a gold "+N"
        // star count.
        Table row = new Table();
        Image star = new Image( ResourceManager.spriteAtlas.findRegion( "starcolor" ) );

        Label label = new Label( a.getLabel(),
                ResourceManager.skin.get( "button", Label.LabelStyle.class ) );
        label.setFontScale( 0.7f );
        label.setWrap( true );
        label.setAlignment( Align.left );

        Label star_count = new Label( "+" + a.getStars(),
                ResourceManager.skin.get( "button", Label.LabelStyle.class ) );
        star_count.setColor( 1f, 0.86f, 0.45f, 1f );

        row.add( star ).size( 60 ).padRight( 14 );
        // The fixed 520 width gives the wrapping label a width to break lines against.
        row.add( label ).width( 520 ).expandX( ).left( );
        row.add( star_count ).padLeft( 14 );
        return row;
    }

    private Action scaleLabelAction( final Label label, final float fromScale, final float toScale,
                                     float duration ) {
        // swingOut overshoots past 1 near the end, so the font briefly grows beyond toScale before
        // settling; end() then pins the exact final scale.
        TemporalAction a = new TemporalAction( duration, Interpolation.swingOut ) {
            @Override
            protected void update( float percent ) {
                // Linear blend between the two scales, so going from 1.0 to 2.0 at percent 0.5
                // gives 1.5.
                label.setFontScale( fromScale + ( toScale - fromScale ) * percent );
            }

            @Override
            protected void end( ) {
                label.setFontScale( toScale );
            }
        };
        return a;
    }

    private void animateLabelIn( final Label label, float baseScale, float delay ) {
        // Starts at half the target scale, for example 1.0 for a base of 2.0, and runs the fade
        // and the scale in parallel after the delay.
        final float start = baseScale * 0.5f;
        label.setFontScale( start );
        label.getColor( ).a = 0f;
        label.addAction( Actions.sequence(
                Actions.delay( delay ),
                Actions.parallel(
                        Actions.fadeIn( 0.25f ),
                        scaleLabelAction( label, start, baseScale, 0.35f )
                )
        ) );
    }

    private void spawnParticle( float ox, float oy ) {
        Image p = new Image( ResourceManager.spriteAtlas.findRegion( "starcolor" ) );
        float size = MathUtils.random( 26f, 54f );
        p.setSize( size, size );
        p.setOrigin( Align.center );
        // Centres the particle on the origin point; it starts invisible and ignores touch.
        p.setPosition( ox - size / 2f, oy - size / 2f );
        p.setColor( 1, 1, 1, 0 );
        p.setTouchable( Touchable.disabled );
        stage.addActor( p );

        // A random polar offset gives a target between 140 and 360 pixels away in any direction.
        float angle = MathUtils.random( 0f, MathUtils.PI2 );
        float radius = MathUtils.random( 140f, 360f );
        float tx = MathUtils.cos( angle ) * radius;
        float ty = MathUtils.sin( angle ) * radius;
        float dur = MathUtils.random( 0.5f, 0.9f );

        // Flies outward and decelerates with exp5Out while fading in and spinning, then fades out
        // over 0.3 s and removes itself so particles do not pile up on the stage.
        p.addAction( Actions.sequence(
                Actions.parallel(
                        Actions.fadeIn( 0.1f ),
                        Actions.moveBy( tx, ty, dur, Interpolation.exp5Out ),
                        Actions.rotateBy( MathUtils.random( -180f, 180f ), dur )
                ),
                Actions.fadeOut( 0.3f ),
                Actions.removeActor()
        ) );
    }
}
