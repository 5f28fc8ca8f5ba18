/*
 * Shows images in an ImageView without blocking the main thread. It looks in three places in turn:
 * an in-memory LRU cache, a disk file named after the URL's hashCode in a cache folder, and
 * finally a network download. When all three fail it shows a bundled asset. load tags the view
 * with its URL before the background work starts, so onPostExecute can skip a view that has since
 * been bound to another URL. The static bitmapCache holds both file-backed bitmaps, keyed by
 * absolute file path, and asset bitmaps, keyed by asset name. getFilepathURL and delete must build
 * file names the same way.
 */
package com.belririx.solargard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.belririx.solargard.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    /**
     * The size limit is counted in bytes, because sizeOf returns each bitmap's getByteCount. Once
     * the total passes 10 MiB, the least recently used entries are evicted.
     */
    public static LruCache<String,Bitmap> bitmapCache;
    /**
     * Appended to the external or internal cache directory by getCacheDir.
     */
    public static final String CACHE_FOLDER="/windowtypes";
    public static final int DEFAULT_DISK_USAGE_BYTES = 10 * 1024 * 1024;

    static{
        bitmapCache = new LruCache<String, Bitmap>(DEFAULT_DISK_USAGE_BYTES){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Without bounds the image is decoded at full size (sample size 1).
     */
    public static void load(String theUrl, String theAssetPath, ImageView theView){
        load(theUrl, theAssetPath, theView, null);
    }

    /**
     * thePoint gives the maximum width and height used to choose a subsample; a non-positive axis
     * places no limit on that axis.
     */
    public static void load(String theUrl, String theAssetPath,final ImageView theView, Point thePoint){
        final File imageFile = getFilepathURL(theUrl);
        // The tag is set on the calling thread before the task starts, so a later load on the same
        // view overwrites it first.
        theView.setTag(theUrl);
        new AsyncTask<Void,Void,Bitmap>(){
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Memory is checked first, then the disk file, and the network only when both
                // miss.
                Bitmap bitmap = bitmapCache.get(imageFile.getAbsolutePath());
                if(bitmap == null){
                    bitmap = loadFromFile(imageFile,thePoint);
                }
                if (bitmap == null) {
                    // The return value is not used; a failed download deletes the file, so the
                    // second loadFromFile finds nothing and returns null.
                    loadToFile(theUrl, imageFile);
                    bitmap = loadFromFile(imageFile,thePoint);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // A null result means memory, disk and network all came up empty, so the bundled
                // asset at theAssetPath is shown instead if it decodes.
                if(result == null){
                    result = loadBitmapFromAssets(App.getContext(),theAssetPath);
                    if(result!=null){
                        theView.setImageBitmap(result);
                    }
                    return;
                }
                Object tag = theView.getTag();
                // The bitmap is applied only when the tag is absent or still equals theUrl. A view
                // recycled for another URL meanwhile keeps its newer image, and a non-String tag
                // gets nothing.
                if (tag == null || tag instanceof String) {
                    if(tag==null || ((String) tag).equals(theUrl) && result != null) {
                        L.i(theUrl);
                        theView.setImageBitmap(result);
                    }
                }
            }
        }.execute();
    }

    private static Bitmap loadFromFile(File imageFile, Point thePoint){
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The cache key below ignores thePoint, so a bitmap decoded at one sample size is
            // reused for any later bounds.
            options.inSampleSize = getScaleForImage(imageFile, thePoint);
            final FileInputStream fileInputStream = new FileInputStream(imageFile);
            final Bitmap bitmap;
            try {
                // The stream is closed in finally, so it is released even if decoding throws.
                bitmap = BitmapFactory.decodeStream(fileInputStream,null,options);
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    L.e(e.toString());
                }
            }
            if(bitmap != null){
                bitmapCache.put(imageFile.getAbsolutePath(), bitmap);
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            L.e(e.toString());
        }catch (OutOfMemoryError e) {
            L.e(e.toString());
        }
        return null;
    }

    /**
     * Streams the HTTP body into file in 40000-byte chunks, overwriting any earlier content, and
     * returns true once the copy finishes. On FileNotFoundException or IOException it logs,
     * deletes the partial file and returns false.
     */
    private static boolean loadToFile(String url, File file){
        try {
            file.getParentFile().mkdirs();
            URL imageUrl = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
            InputStream is = null;
            FileOutputStream outputStream = null;
            try {
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                outputStream = new FileOutputStream(file,false);
                byte[] buffer = new byte[40000];
                int readc = is.read(buffer);
                while(readc!=-1){
                    outputStream.write(buffer,0,readc);
                    readc = is.read(buffer);
                }
                return true;
            }catch (FileNotFoundException e) {
                L.e(e.toString());
            }finally {
                try {
                    if(outputStream!=null){
                        outputStream.close();
                    }
                } finally {
                    if(is!=null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            L.e(e.toString());
                        }
                    }
                    conn.disconnect();
                }
            }
        } catch (IOException e) {
            L.e(e.toString());
        }
        file.delete();
        return false;
    }

    /**
     * Unlike loadBitmapFromAssets, nothing here is cached; a missing asset logs and returns null.
     */
    public static Drawable loadDrawableFromAssets(Context context, String name){
        InputStream ims = null;
        try {
            ims = context.getAssets().open(name);
            return Drawable.createFromStream(ims, null);
        } catch (IOException e) {
            L.e(e.toString());
        }finally {
            if(ims!=null){
                try {
                    ims.close();
                } catch (IOException e) {
                    L.e(e.toString());
                }
            }
        }
        return null;
    }

    public static Bitmap loadBitmapFromAssets(Context context, String name){
        Bitmap result = null;
        InputStream ims = null;
        try {
            // Asset bitmaps share bitmapCache with file bitmaps, keyed by the asset name rather
            // than a path.
            result = bitmapCache.get(name);
            if(result==null){
                ims = context.getAssets().open(name);
                result = BitmapFactory.decodeStream(ims);
                if(result != null){
                    bitmapCache.put(name,result);
                }
            }
            return result;
        } catch (IOException e) {
            L.e(e.toString());
        }finally {
            if(ims!=null){
                try {
                    ims.close();
                } catch (IOException e) {
                    L.e(e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Returns the BitmapFactory inSampleSize: the larger of the per-axis ratios, at least 1. It
     * reads only the header, with inJustDecodeBounds, so no pixel memory is allocated.
     */
    private static int getScaleForImage(File file, Point maxBoundaries ){
        if( maxBoundaries == null ){
            return 1;
        }
        InputStream flowInputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            flowInputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(flowInputStream, null, options);
            // The division is on ints, so floor sees an already truncated value. For a 2000x1000
            // image with bounds 500x500: scaleX 4, scaleY 2, result 4. An axis bound of 0 or less
            // gives -1 and drops out of the max.
            int scaleX = (maxBoundaries.x>0) ? Math.max(1,(int)Math.floor(options.outWidth / maxBoundaries.x)): -1;
            int scaleY = (maxBoundaries.y>0) ? Math.max(1,(int)Math.floor(options.outHeight / maxBoundaries.y)): -1;
            int result = Math.max(scaleX,scaleY);
            // When both bounds are non-positive, both scales are -1 and 1 is returned.
            return (result > 0) ? result : 1;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch( OutOfMemoryError e ){
            e.printStackTrace();
        } finally {
            if(flowInputStream!=null){
                try {
                    flowInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    /**
     * Removes only the disk file. An entry already in bitmapCache under that path is still served
     * by load.
     */
    public static boolean delete(String url){
        File directory = getCacheDir(App.getContext());
        File file = new File(directory.getAbsolutePath()+"/"+Integer.toString(url.hashCode()));
        return file.exists() && file.delete();
    }
    public static File getFilepathURL(String theUrl) {
        if (theUrl == null) {
            // A null URL maps to the same file name as an empty one. Distinct URLs with equal
            // hashCode values share one file.
            theUrl = "";
        }
        final File directory = getCacheDir(App.getContext());
        File file = new File(directory.getAbsolutePath()+"/"+Integer.toString(theUrl.hashCode()));
        return file;
    }

    public static File getCacheDir(Context context){
        File directory;
        // Uses the external cache directory when storage is mounted, otherwise the internal one;
        // the folder is created if missing, and the mkdirs result is not checked.
        if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)){
            directory =new File( context.getExternalCacheDir() + CACHE_FOLDER);
        }else {
            directory = new File( context.getCacheDir() + CACHE_FOLDER);
        }
        if(!directory.exists()){
            directory.mkdirs();
        }
        return  directory;
    }
}
