package com.belririx.solargard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();
    public static final String FILENAME = "logo.jpg";

    /**
     * Creates the files directory if it is absent, but not the file. The returned File may not
     * exist yet, and it is never null.
     */
    @NonNull
    private static File getFileInternalStorage(String filename, Context context) {
        String rootDir = context.getFilesDir().getAbsolutePath();
        File dirFile = new File(rootDir);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }

        return new File(dirFile, filename);
    }

    /**
     * Searches for a file with the given filename in the device's internal storage directory.
     * @param filename name of the file
     * @param context
     * @return the file, or null if none exists
     */
    public static File getFile(String filename, Context context) {
        // Creates nothing, unlike getFileInternalStorage.
        String rootDir = context.getFilesDir().getAbsolutePath();
        File dirFile = new File(rootDir);
        if(!dirFile.exists()) return null;

        File finalFile = new File(dirFile, filename);
        if (!finalFile.exists()) return null;

        return finalFile;
    }

    /**
     * Searches for a file with the given filename in the device's internal storage directory.
     * @param filename name of the file
     * @param context
     * @return absolute path of file, or null if none exists
     */
    public static String getFilePath(String filename, Context context) {
        String rootDir = context.getFilesDir().getAbsolutePath();
        File dirFile = new File(rootDir);
        if(!dirFile.exists()) return null;

        File finalFile = new File(dirFile, filename);
        if (!finalFile.exists()) return null;

        return finalFile.getAbsolutePath();
    }

    /***
     * Reads in an image file from external storage
     * @param filepath of the Scan image
     * @return Image bitmap, null otherwise
     ***/
    public static Bitmap readFromExternalStorage(String filepath) {
        // A missing or unreadable file is logged and yields null. Data that decodeStream cannot
        // decode also yields null.
        Bitmap myBitmap = null;

        try {
            File imgFile = new File(filepath);

            try (FileInputStream inputStream = new FileInputStream(imgFile)) {
                myBitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            Log.d(TAG, "readFromCacheFile: exception:", e);
        }
        return myBitmap;
    }

    /***
    * Reads in an image file from internal storage
    * @param image
    * @return Image bitmap, null otherwise
    ***/
    public static Bitmap readFromInternalStorage(String image, Context context) {
        Bitmap myBitmap = null;

        try {
            // The directory is created if needed, so a missing file surfaces as an exception from
            // FileInputStream and ends in null.
            File imgFile = getFileInternalStorage(image, context);

            try (FileInputStream inputStream = new FileInputStream(imgFile)) {
                myBitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            Log.d(TAG, "readFromCacheFile: exception:", e);
        }
        return myBitmap;
    }

    /***
    * Store the image to internal storage as JPEG
    * @param filename
    * @param bitmap
    ***/
    public static void writeToInternalStorage(String filename, Bitmap bitmap, Context context) {
        File outputFile = getFileInternalStorage(filename, context);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            // Quality 100 is the highest JPEG setting. Failures are only printed, so the caller
            // cannot tell whether the file was written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteInternalStorageFile(@NonNull String filename, Context context) {

        File finalFile = getFileInternalStorage(filename, context);

        if (finalFile == null) return;

        // The result of delete is not checked, so a file that is already absent is not an error.
        finalFile.delete();

    }

    public static Bitmap getRotatedBitmap(String filePath, Bitmap bitmap) {

        // The angle comes from the file's EXIF data, not from bitmap. It is 0 when the file cannot
        // be read.
        float angle = getImageRotation(filePath);

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // With a 90 or 270 degree angle, the width and height swap. With 0 the result may be the
        // same object as bitmap.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return rotatedBitmap;
    }

    private static int getImageRotation(String filePath) {
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            rotation = (int) exifOrientationToDegrees(
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Mirrored orientations map to 0, so flips are not undone. Only the three pure rotations are
     * applied.
     */
    private static float exifOrientationToDegrees(int exifOrientation) {
        // Note: exifOrientation == 1 (0 rotation) is the default orientation
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90F;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180F;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270F;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return 0F;
        }
    }

}
