/*
 * Sharing helpers: one captures the current back buffer to a PNG file in local storage, and the
 * other picks the store link to share.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

public abstract class ShareUtil {

    /**
     * Reads the whole back buffer from its origin and writes it with default compression and
     * flipped rows. The pixmap is disposed even if writing fails, and the handle to the written
     * file is returned.
     */
    public static FileHandle saveScreenshot(String path) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0,
                Gdx.graphics.getBackBufferWidth(),
                Gdx.graphics.getBackBufferHeight());
        try {
            FileHandle fh = Gdx.files.local(path);
            PixmapIO.writePNG(fh, pixmap, -1, true);
            return fh;
        } finally {
            pixmap.dispose();
        }
    }

    /**
     * A non-empty URL from the platform wins. Otherwise a fixed link is chosen by the running
     * application type: one for iOS and one for everything else.
     */
    public static String getStoreUrl() {
        if(ScreenStackGame.instance != null && ScreenStackGame.instance.getPlatform() != null) {
            String url = ScreenStackGame.instance.getPlatform().getStoreUrl();
            if(url != null && url.length() > 0) return url;
        }
        if(Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.iOS)
            return "https://apps.apple.com/app/idYOUR_APP_STORE_ID";
        return "https://play.google.com/store/apps/details?id=YOUR_PLAY_STORE_APP_ID";
    }
}
