/*
 * Shows every achievement known to the AchievementManager singleton as a row with a read-only
 * check box marking whether it is achieved, under a title and a total-stars line. One root table
 * fills the stage and stacks title, total, scrolling list and back button in rows. The background
 * is added before the root so it draws behind it. The back button pushes a new HomeScreen.
 */
package achievements;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import app.game.ResourceManager;
import app.mahjong.Achievement;
import app.mahjong.AchievementManager;
import app.screen.BaseScreen;
import app.screen.HomeScreen;

/**
 * Achievements screen
 */
public class AchievementsScreen extends BaseScreen {

    public AchievementsScreen( ) {
        super( 960,1600 );


        Table root = new Table();
        root.setFillParent( true );

        // background
        Image bg = new Image( ResourceManager.getRegion( "white" ) );
        bg.setColor( 0.12890625f, 0.46484375f, 0f, 1 );
        bg.setFillParent( true );
        stage.addActor( bg );

        stage.addActor( root );

        AchievementManager m = AchievementManager.getInstance();


        HashMap<String,Achievement> achives = m.getAchievements( );

        // title
        Label title = new Label( ResourceManager.getString( "UI_Achievements" ),
                ResourceManager.skin.get( "button", Label.LabelStyle.class ) );
        title.setFontScale( 2.0f );
        root.add( title )
                .pad( 80, 0, 30, 0 )
                .expandX().fillX().row( );
        title.setAlignment( Align.center );



        // total 행 : 지금까지 내가 딴 총 별
        Table totalTable = new Table();
        // The total is read once here, so it does not change while the screen stays open.
        Label label = new Label( ResourceManager.getString( "UI_ACHIEVE_TOTAL_STAR" ) + ":" + m.getStars(),
        ResourceManager.skin.get( "button", Label.LabelStyle.class ) );
        label.setFontScale( 0.8f );
        totalTable.add( new Image( ResourceManager.spriteAtlas.findRegion( "starcolor" ) ) )
                .size( 72 )
                .pad( 10 );
        totalTable.add( label ).pad( 10 );
        root.add( totalTable )
                .expandX()
                .pad( 0,0,30, 0 )
                .row();

        // 리스트
        Table itemRoot = new Table( );
        // Expanding and filling this cell gives the list all the vertical space left between the
        // header rows and the back button.
        root.add( new ScrollPane( itemRoot ) )
                .expand().fill( )
                .pad( 10,30, 10 ,30).row( );

        // Rows follow HashMap key iteration order, so they are not sorted.
        for( String code : achives.keySet() ) {
            Achievement a = achives.get( code );
            Label alabel = new Label( a.getLabel(), ResourceManager.skin );
            alabel.setAlignment( Align.left );
            boolean enable = a.isAchieved( );
            // Empty text leaves the box showing state only, and the label sits in its own cell to
            // the left.
            CheckBox cb = new CheckBox( "", ResourceManager.skin );
            cb.setChecked( enable );
            cb.setDisabled( true ); // 클릭 불가로

            Table row = new Table();
            row.add( alabel ).expandX().left().pad( 10 );
            row.add( cb );
            itemRoot.add( row ).expandX().fillX().row( );


        }

        // back 버튼
        Button back = new TextButton( ResourceManager.getString( "UI_Back" ), ResourceManager.skin );
        back.addListener( new ClickListener( ) {
            @Override
            public void clicked( InputEvent event, float x, float y ) {
                // Pushes a fresh HomeScreen rather than popping back to the previous screen.
                pushScreen( new HomeScreen( ) );
            }
        } );
        root.add( back )
                .size( 240, 90 )
                .pad( 15,0,100,0 )
                .expandX().row( );


    }
}
