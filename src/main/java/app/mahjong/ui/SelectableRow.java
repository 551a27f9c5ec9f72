/*
 * Lays out equally sized actors in one row and keeps exactly one selected, which blinks. The first
 * actor starts selected, so at least one actor must be passed. Clicking an actor selects it, and
 * getSelectedIndex reports its position.
 */
package app.mahjong.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Iterator;

public class SelectableRow extends Table {
    private Actor selected;
    public SelectableRow(float width,float height,float pad,Actor ...actors) {
        for (Actor a : actors) {
            add(a).size(width,height).pad(pad);
            a.addListener(new ClickListener(){
                public void clicked(InputEvent event,float x,float y){
                    setSelected(a);
                }
            });
        }
        setSelected(actors[0]);
    }
    private void setSelected(Actor a) {
        // The blink changes alpha, so resetting the colour to white also restores full opacity.
        if (selected != null) {
            selected.clearActions();  // 先停掉之前的 blink
            selected.setColor(Color.WHITE);   // 恢复颜色
        }

        selected = a;

        // One blink cycle lasts 1.5 s: fade to 0.2 alpha over 0.5 s, back to full over 0.5 s, then
        // a 0.5 s pause.
        a.addAction(Actions.forever(
                Actions.sequence(
                        Actions.alpha(0.2f, 0.5f),
                        Actions.alpha(1f, 0.5f),
                        Actions.delay(0.5f)
                )
        ));
    }
    /**
     * Children are added in argument order, so the index matches the actor's position in the
     * constructor call. Returns -1 if no child matches.
     */
    public int getSelectedIndex(){
        Iterator iterator = getChildren().iterator();
        int i=0;
        while(iterator.hasNext()){
            if((Actor) iterator.next()==selected){
                return i;
            }
            i++;
        }
        return -1;
    }
}
