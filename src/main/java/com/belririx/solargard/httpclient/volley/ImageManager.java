package com.belririx.solargard.httpclient.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley queue and image loader for the window-type icons. Downloaded icons are kept in Volley's
 * disk cache under their URL and, while the process lives, in a memory cache.
 */
public class ImageManager {

    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;

    /**
     * Called once from App.onCreate; loader() and diskCache() need it first.
     */
    public static void initializeWith(Context context) {
        sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        sImageLoader = new ImageLoader(sRequestQueue, new BitmapCache());
    }

    public static ImageLoader loader() {
        return sImageLoader;
    }

    /**
     * Entries are keyed by the image URL, so remove(url) makes the next load fetch it again.
     */
    public static Cache diskCache() {
        return sRequestQueue.getCache();
    }

    /**
     * Memory cache sized by bitmap bytes, an eighth of the heap.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
