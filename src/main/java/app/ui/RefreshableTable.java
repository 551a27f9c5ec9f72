/*
 * Scene2d table that defers rebuilds: requestRefresh sets a flag, and the next act call runs
 * refresh once and clears it before normal acting.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class RefreshableTable extends Table {
	boolean refreshPending = false;

	public abstract void refresh();

	@Override
	public void act(float delta) {
		if (refreshPending) {
			refresh();
			refreshPending = false;
		}
		super.act(delta);
	}

	public void requestRefresh() {
		refreshPending = true;
	}
}
