/*
 * Turns an Android Uri into a file-system path string, choosing the route by the kind of Uri. On
 * KitKat and later, a document Uri is resolved by looking up the image row with its id in the
 * external images table. Any other content Uri is queried directly for its DATA column, and a file
 * Uri returns its own path. Any other scheme gives null.
 */
package com.belririx.solargard.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {
    @SuppressLint("NewApi")
    public static String getPathFromUri(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            return getPathFromDocumentURI(context, uri);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getPathFromContentTypeUri(context, uri);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries the Uri itself for the single DATA column and returns the value from the first row.
     * If there are no rows, or any exception occurs (a null cursor, for example), the result stays
     * null.
     */
    private static String getPathFromContentTypeUri(final Context context, final Uri uri) {
        String path = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    null);
            // Throws if the provider has no DATA column, and the catch below turns that into a
            // null result.
            final int column_index = cursor.getColumnIndexOrThrow(column);
            if (cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    @SuppressLint("NewApi")
    private static String getPathFromDocumentURI(final Context context, final Uri uri) {
        final String docId = DocumentsContract.getDocumentId(uri);
        // Keeps the part after the first colon, so a document id of "image:42" gives "42", which
        // is then used as the image row id.
        final String id = docId.split(":")[1];
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        String filePath = null;
        final Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        final String selection = MediaStore.Images.Media._ID + "=?";
        final String[] selectionArgs = new String[]{id};
        Cursor cursor = null;
        // There is no catch here, so query failures propagate to the caller; the finally block
        // only makes sure the cursor is closed.
        try {
            cursor = context.getContentResolver().query(mediaUri, projection, selection,
                    selectionArgs, null);
            final int columnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }
}
