/*
 * Turns an image Uri picked by the user into the company logo. It decodes the image, shrinks it to
 * at most 300 pixels on the longer side, writes it through FileUtil to internal storage as
 * logo.jpg, and records a path in Settings. Uris from the Google Photos content provider are read
 * through the ContentResolver. Other Uris are resolved to a file path and checked with
 * ImageFileFilter before decoding. handle returns false when the stream or path can't be obtained,
 * the file is rejected, or decoding fails. removeLogo deletes the same internal file.
 */
package com.belririx.solargard.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.util.ImageFileFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoHandler {

    private static final String PHOTO_APP_CONTENT = "content://com.google.android.apps.photos.content";

    public static boolean handle(Activity activity, Uri imageFileUri) {
        String path;
        // Content from this provider has no usable file path, so the image is read as a stream.
        if (imageFileUri.toString().startsWith(PHOTO_APP_CONTENT)) {
            try {
                InputStream input = activity.getContentResolver().openInputStream(imageFileUri);
                if (input != null) {
                    File dir;
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        dir = new File(Environment.getExternalStorageDirectory()
                                + "/.jpg");
                    } else {
                        dir = activity.getCacheDir();
                    }
                    dir.mkdir();
                    // The path saved in Settings is built from dir; the bitmap itself is written
                    // by saveScaledBitmap.
                    path = dir.getAbsolutePath() + "/logo.jpg";
                    File file = new File(dir, "logo");
                    if(file.exists()){
                        file.delete();
                    }
                    Bitmap decoded;
                    try {
                        decoded = BitmapFactory.decodeStream(input);
                    } finally {
                        closeQuietly(input);
                    }
                    if (decoded == null) return false;
                    Bitmap logoBitmap = resizeIfNeeded(decoded);
                    saveScaledBitmap(logoBitmap);
                    Settings.setCompanyLogoImage(path);
                }
            } catch (FileNotFoundException e) {
                return false;
            }
        }else {
            path = UriUtils.getPathFromUri(activity, imageFileUri);
            if (path == null) return false;
            if (!new ImageFileFilter().accept(new File(path))) {
                // Rejected files produce a user-visible toast before returning false.
                Toast.makeText(activity.getBaseContext(), R.string.youCanUseOnlyImagesAsCompanyLogo, Toast.LENGTH_LONG).show();
                return false;
            }
            Bitmap decoded = BitmapFactory.decodeFile(path);
            if (decoded == null) return false;
            Bitmap logoBitmap = resizeIfNeeded(decoded);
            saveScaledBitmap(logoBitmap);
            Settings.setCompanyLogoImage(path);
        }
        return true;
    }

    /**
     * Returns src itself when its longer side is 300 or less. Otherwise it scales both sides by
     * the same factor, for example 1200x800 gives scale 0.25 and 300x200.
     */
    public static Bitmap resizeIfNeeded(Bitmap src){
        int width = src.getWidth();
        int height = src.getHeight();
        int max = Math.max(height, width);
        if(max > 300){
            return resize(300, max, src);
        }
        return src;
    }

    private static Bitmap resize(int desiredSize, int max, Bitmap src){
        float scale = ((float)desiredSize)/max;
        // The casts truncate: 1000x333 gives scale 0.3, so 300x99. Passing false turns off
        // bilinear filtering.
        return Bitmap.createScaledBitmap(src, (int)(src.getWidth()*scale), (int)(src.getHeight()*scale), false);
    }

    public static void saveScaledBitmap(Bitmap logoBitmap){
        if(logoBitmap == null){
            return;
        }
        // The file name matches the one removeLogo deletes.
        FileUtil.writeToInternalStorage("logo.jpg", logoBitmap, App.getContext());
    }

    public static void removeLogo(){
        FileUtil.deleteInternalStorageFile("logo.jpg", App.getContext());
    }

    /**
     * Swallows the IOException so a close failure does not hide the decode result.
     */
    private static void closeQuietly(InputStream input) {
        try {
            input.close();
        } catch (IOException ignored) {
        }
    }
}
