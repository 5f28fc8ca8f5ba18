/*
 * Static helpers that load images from a URL, a file path or raw bytes into Drawables or Bitmaps,
 * scale or rotate them, write them to disk as raw bytes or JPEG at quality 100, and list or empty
 * a directory. I/O exceptions are caught, printed and turned into null or false results. Decoding
 * failures from BitmapFactory come back as null bitmaps, which several scaling and rotating
 * methods then dereference. Each SoftReference is read back right after it is made, and the bitmap
 * it returns is handed to the caller.
 */
package com.belririx.solargard.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageHelper {



        //Load image from URL into drawable
    public static Drawable loadDrowable(String iImgURL)
        {
            try
            {
                // A malformed URL string throws here and ends in the null return below.
                URL aURL = new URL(iImgURL);

                URLConnection conn = aURL.openConnection();
                // Only the connect step is bounded, at 30 seconds; no read timeout is set on the
                // connection.
                conn.setConnectTimeout(30000);
                InputStream is = conn.getInputStream();
                // The finally block closes the stream whether or not createFromStream succeeds.
                try {
                    return Drawable.createFromStream(is, null);
                } finally {
                    is.close();
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return null;
        }



        public static Bitmap resizeBitmap(Bitmap bitmap, int targetWidth, int targetHeight)
        {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 resized to
            // 100x100 gives scaleW 0.5 and scaleH 1.0.
            float scaleW = ((float) targetWidth) / width;
            float scaleH = ((float) targetHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);

            return createBitmap(bitmap, 0, 0, width, height, matrix, true);

        }

        public static Bitmap resizeBitmap(String imgFullUrl, int targetWidth, int targetHeight)
        {

            // getPhoto returns null for a null path or an undecodable file, and getWidth then
            // throws NullPointerException.
            Bitmap photo = getPhoto(imgFullUrl);
            int width = photo.getWidth();
            int height = photo.getHeight();
            float scaleW = ((float) targetWidth) / width;
            float scaleH = ((float) targetHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);
            SoftReference<Bitmap> softBm = new SoftReference<Bitmap> (createBitmap(photo, 0, 0, width, height, matrix, true));

            return softBm.get();

        }


        public static Bitmap resizeBitmap(byte[] imageData, int targetWidth, int targetHeight)
        {

            // imageData must decode to a bitmap, because a null photo throws at getWidth.
            Bitmap photo = getPhoto(imageData);
            int width = photo.getWidth();
            int height = photo.getHeight();
            float scaleW = ((float) targetWidth) / width;
            float scaleH = ((float) targetHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);
            SoftReference<Bitmap> softBm = new SoftReference<Bitmap> (createBitmap(photo, 0, 0, width, height, matrix, true));

            return softBm.get();
        }


        private static Bitmap createBitmap(Bitmap bitmap, int x, int y, int width, int height, Matrix matrix, boolean flag )
        {
            // The copy always starts at the top-left corner, because x and y are not passed on;
            // every caller here passes 0 for both anyway.
            SoftReference<Bitmap> softBm = new SoftReference<Bitmap> (Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, flag));
            return softBm.get();
        }







    /**
     * Takes over sourceImage: it is closed here on success and on failure.
     */
    public static void savePhoto(FileInputStream sourceImage, String destImage)
        {
            try
            {

                FileOutputStream streamOut = new FileOutputStream(destImage);
                try {

                // Copies in 50-byte chunks until read returns -1 at end of stream.
                byte[] byte_arr = new byte[50];
                int read;


                while( (read = sourceImage.read(byte_arr)) != -1 )
                {
                    streamOut.write(byte_arr, 0, read);
                }
                streamOut.flush();
                } finally {
                    // The nested finally still closes the output stream if closing the source
                    // throws.
                    try {
                        sourceImage.close();
                    } finally {
                        streamOut.close();
                    }
                }

            }
            catch (IOException s)
            {
                s.printStackTrace();
            }

        }


        //Save photo bytes to the given path
        public static void savePhoto(byte[] source, String imgPath)
        {
            FileOutputStream fos = null;
            try {
                // An existing file at imgPath is overwritten.
                fos = new FileOutputStream(imgPath);
                try {
                    fos.write(source);
                } finally {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }


        }


        public static boolean savePhotoAsJpg(byte[] source, String imgPath)
        {
            FileOutputStream fos = null;
            try {

                // The bytes are decoded first, so input that is not a readable image returns false
                // before any file is created; valid input is re-encoded, so the result is JPEG
                // even if the source was another format.
                Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, null);
                if(bitmap == null)
                    return false;
                fos = new FileOutputStream(imgPath);

                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    // Closing the buffered stream also closes fos underneath it.
                    bos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }


        public static boolean savePhotoAsJpg(Bitmap bitmap, String imgPath)
        {
            FileOutputStream fos = null;
            try
            {

                // A null bitmap returns false before any file is opened or truncated.
                if(bitmap == null)
                    return false;
                fos = new FileOutputStream(imgPath);

                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }


        //Helpers for retrieval
        public static Bitmap getPhoto(File photo)
        {
            // A null file gives a null bitmap instead of an exception, and decodeFile also yields
            // null for a missing or undecodable file.
            SoftReference<Bitmap> softBm = new SoftReference<Bitmap>((photo!=null)?BitmapFactory.decodeFile(photo.getAbsolutePath()):null);
            return softBm.get();
        }

        public static Bitmap getPhoto(String imgPath) {
            SoftReference<Bitmap> softBm = new SoftReference<Bitmap>((imgPath != null) ? BitmapFactory.decodeFile(imgPath) : null);
            return softBm.get();
        }

        public static Bitmap getPhoto(byte[] photoData)
        {
            SoftReference<Bitmap> softBm = new SoftReference<Bitmap>((photoData != null)?BitmapFactory.decodeByteArray(photoData, 0, photoData.length):null);
            return softBm.get();
        }


        public static boolean deleteFile(File photo) {
            if (photo != null) {
                // True only if the file existed and was removed.
                return photo.delete();
            }
            return false;
        }

        public static boolean deleteFilesFromDir(File photoDir) {
            // Returns true whenever the directory exists, even if some individual deletes fail.
            if (photoDir != null && photoDir.exists() && photoDir.isDirectory()){
                doDeleteFilesFromDir(photoDir);
                return true;
            }
            return false;
        }

        public static File[] getFiles(File photoDir) {
            // photoDir must not be null. For a path that is not a directory the result is null.
            return photoDir.isDirectory()?photoDir.listFiles():null;
        }


        /**
         * Rotates by side degrees and re-encodes as JPEG at quality 100; for example, side 90
         * turns a 400x300 image into 300x400.
         */
        public static byte[] setSide(byte[] orig, int side)
        {
            Bitmap photo = BitmapFactory.decodeByteArray(orig, 0, orig.length);
            Matrix m = new Matrix();
            m.postRotate(side);

            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), m, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            return stream.toByteArray();
        }


        //Read stored image file into a byte array
        public static byte[] decodeFile(String imgPath)
        {

            byte[] source= null;
            try
            {
                // The whole file is buffered in memory before being returned.
                FileInputStream streamIn = new FileInputStream(imgPath);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] byte_arr = new byte[50];
                int read;

                try {
                    while( (read = streamIn.read(byte_arr)) != -1 ) {
                        bos.write(byte_arr, 0, read);
                    }
                } finally {
                    streamIn.close();
                }

                // source stays null if the file cannot be opened or read.
                source = bos.toByteArray();


            }
            catch (IOException s)
            {
                s.printStackTrace();
            }

            return source;

        }


        /**
         * Encodes bitmap to JPEG bytes at quality 100, and nothing is read from disk.
         */
        public static byte[] decodeFile(Bitmap bitmap)
        {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Any alpha channel is dropped, since JPEG stores none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] source = bos.toByteArray();
            return source;

        }


        //Delete all files in given path
        private static void doDeleteFilesFromDir(File photoDir)
        {
            File[] files = photoDir.listFiles();
            for(int i = 0; i < files.length; i++){
                File file = files[i];
                // Only plain files are removed; subdirectories and their contents stay.
                if (file != null && files[i].isFile()){
                    file.delete();
                }
            }
        }


        public static boolean isSdPresent() {
            // True only for the exact MEDIA_MOUNTED state, so storage mounted read-only reports
            // false.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }




}
