/*
 * Fills window images from a URL through Volley's ImageLoader, falling back to a bundled asset
 * when no bitmap arrives. It also builds darkened copies of bitmaps and drawables for use as
 * pressed or selected states.
 */
package com.belririx.solargard.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.httpclient.volley.ImageManager;

public class MediaRetriever {

    public static void setWindowDrawable(final ImageView theView, final String thePath, String imageUrl) {

        // The stub image stays visible until the listener delivers a result.
        theView.setImageResource(R.drawable.window_stub_image);
        ImageManager.loader().get(imageUrl, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer container, boolean isImmediate) {
                // Volley may call onResponse first with a null bitmap when the image is not yet
                // cached, and again once it loads. On that first call the asset is shown, and the
                // network bitmap replaces it later.
                theView.setImageBitmap(loadFromAssetsIfNeeded(container.getBitmap(), thePath));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                theView.setImageBitmap(loadFromAssetsIfNeeded(null, thePath));
            }
        });
    }

    private static Bitmap loadFromAssetsIfNeeded(Bitmap theBitmap, String thePath){
        if(theBitmap!=null){
            return theBitmap;
        } else{
            return ImageLoader.loadBitmapFromAssets(App.getContext(), thePath);
        }
    }

    public static Bitmap createSelectorFor(Bitmap bitmap){
        // The copy is mutable ARGB_8888, so the source bitmap is left unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas= new Canvas(result);
        Paint paint = new Paint();
        // Multiplying each colour channel by 0xCC (204 of 255) darkens it to about 80%, with an
        // add of 1. The copy is drawn onto itself through this filter.
        paint.setColorFilter(new LightingColorFilter(0xFFCCCCCC,1));
        canvas.drawBitmap(result, 0,0,paint);
        return result;
    }

    public static Drawable createSelectorFor(Drawable bitmap){
        // A new drawable from the constant state, mutated before filtering, keeps the MULTIPLY
        // tint from spreading to other drawables that share that state.
        Drawable result = bitmap.getConstantState().newDrawable();
        result.mutate();
        result.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
        result = result.mutate();
        return result;
    }
}
