/*
 * Content provider that serves files bundled in the app's assets, using the URI path without its
 * leading slash as the asset path. openAssetFile and openTypedAssetFile both turn an empty path or
 * an asset read failure into FileNotFoundException with a localized message, while openFile
 * returns null. query returns one row: the last path segment as name and data, a fixed JPEG MIME
 * type, and a size column only when a non-zero length was read. insert, delete and update change
 * nothing.
 */
package com.mivorio.dev680484.app697808;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        final Context context = this.getContext();
        // Every open and query call reads assetManager, so it must be set here first.
        this.assetManager = context.getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mode, final Bundle opts) throws FileNotFoundException {
        // A null or empty path becomes null, and /img/a.jpg becomes img/a.jpg.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); //Leading "/" needs to be stripped off for raw access
        if (path == null) throw new FileNotFoundException(buildOpenError(uri));

        try {
            // openFd works only for assets stored uncompressed in the package; any other asset
            // throws IOException, which is reported as file not found.
            return this.assetManager.openFd(path);
        } catch (final IOException ioex) {
            // Throw the exception to the caller
            throw new FileNotFoundException(buildOpenError(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); //Leading "/" needs to be stripped off for raw access
        if (path == null) throw new FileNotFoundException(buildOpenError(uri));

        try {
            return this.assetManager.openFd(path);
        } catch (final IOException ioex) {
            // Throw the exception to the caller
            throw new FileNotFoundException(buildOpenError(uri));
        }
    }

    /**
     * Builds an error message for file access.
     *
     * @param uri The URI being accessed.
     * @return A standard error message.
     */
    private static String buildOpenError(final Uri uri) {
        // The method is static, so it takes the application context; the URI is formatted into the
        // string resource.
        final Context context = MivorioApplication.getAppContext();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); //Leading "/" needs to be stripped off for raw access
        // Stays 0 when the path is empty or the asset can't be opened, and a 0 length also drops
        // the size column.
        long length = 0;
        try {
            if (path != null) {
                AssetFileDescriptor afd = this.assetManager.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        afd.close();
                    } catch (final IOException ioex) {
                    }
                }
            }
        } catch (final IOException ioex) {
        }

        // The column names and the row values switch on the same length check and must stay in the
        // same order.
        final String[] projectionColumns = (length == 0) ?
                new String[]{"_display_name", "mime_type", "_data"}
                :
                new String[]{"_display_name", "_size", "mime_type", "_data"};

        final MatrixCursor matrixCursor = new MatrixCursor(projectionColumns);

        final Object[] resultColumns = (length == 0) ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                :
                new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};

        matrixCursor.addRow(resultColumns);
        return matrixCursor;
    }

    @Override
    public String getType(final Uri uri) {
        // The same type is returned for every URI, whatever the asset actually contains.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }


    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
