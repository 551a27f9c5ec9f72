package app.game;

import java.io.File;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Android start: the launcher activity, and the game's platform services.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformServices {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MahjongGame game = new MahjongGame();
        game.platform = this;
        EdgeToEdgeHelper.setupEdgeToEdge(game, new AndroidApplicationConfiguration(), this);
    }

    /** Stand-in for an analytics service: the event goes to the log. */
    @Override
    public void logEvent(String event) {
        Log.i("analytics", "event " + event);
    }

    /** Stand-in for an analytics service: the id goes to the log. */
    @Override
    public void setUserId(String userId) {
        Log.i("analytics", "user id " + userId);
    }

    /** Stand-in for an analytics service: the property goes to the log. */
    @Override
    public void setUserProperty(String name) {
        Log.i("analytics", "user property " + name);
    }

    /** Stand-in for an analytics service: flushing writes to the log. */
    @Override
    public void flushEvents() {
        Log.i("analytics", "flush");
    }

    /** Stand-in for the store's in-app review: the request goes to the log. */
    @Override
    public void requestReview() {
        Log.i("review", "review requested");
    }

    @Override
    public String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    /** The PNG goes out through ShareProvider, readable by the app that receives it. */
    @Override
    public void shareImage(String imagePath, final String caption) {
        final Uri uri = ShareProvider.uriFor(this, new File(imagePath));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.putExtra(Intent.EXTRA_TEXT, caption);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, null));
            }
        });
    }

    @Override
    public void copyToClipboard(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }
}
