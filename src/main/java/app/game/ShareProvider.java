/*
 * Serves shared images as read-only content URIs. uriFor turns a file under the app's files
 * directory into a URI whose path is relative to that directory, and openFile resolves that path
 * back against the directory when a receiving app reads it. Only mode "r" is accepted, and the
 * other provider operations do nothing.
 */
package app.game;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * Read-only provider for the images the game shares: it serves only files under the app's files
 * directory, at content://(package name).share/(path under that directory).
 */
public class ShareProvider extends ContentProvider {

    public static Uri uriFor(Context context, File file) {
        String base = context.getFilesDir().getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        if (path.startsWith(base)) path = path.substring(base.length());
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".share")
                .path(path).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"r".equals(mode)) throw new SecurityException("read only");
        try {
            // Both paths are made canonical, so a path with .. segments, such as ../x, resolves to
            // its real location first and then fails the prefix test.
            File dir = getContext().getFilesDir().getCanonicalFile();
            File file = new File(dir, uri.getPath()).getCanonicalFile();
            // The separator is appended so that a sibling directory whose name merely starts with
            // the same letters does not pass.
            if (file.getPath().startsWith(dir.getPath() + File.separator)) {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } catch (IOException e) {
            // Unreadable, as a file outside the directory is.
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every URI, whatever file it names.
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
