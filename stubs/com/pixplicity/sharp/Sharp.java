// Stand-in for com.pixplicity.sharp:library (Sharp).
// Why: Sharp is not served by the registries here. It keeps the calls the app makes
// (loadResource, getSharpPicture, into) and hands the SVG work on to com.caverock:androidsvg.
package com.pixplicity.sharp;

import android.content.res.Resources;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class Sharp {

    private final SharpPicture mSharpPicture;

    private Sharp(Picture picture) {
        mSharpPicture = new SharpPicture(picture,
                new RectF(0, 0, picture.getWidth(), picture.getHeight()));
    }

    /**
     * Parses the SVG held by a raw resource.
     *
     * @throws RuntimeException when the resource is not a valid SVG
     */
    public static Sharp loadResource(Resources resources, int resId) {
        try {
            return new Sharp(SVG.getFromResource(resources, resId).renderToPicture());
        } catch (SVGParseException e) {
            throw new RuntimeException("Cannot parse SVG resource " + resId, e);
        }
    }

    public SharpPicture getSharpPicture() {
        return mSharpPicture;
    }

    /**
     * Shows the picture as the view's image, or as its background when it is not an ImageView.
     * A picture is drawn in software, so the view gets a software layer.
     */
    public void into(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        PictureDrawable drawable = new PictureDrawable(mSharpPicture.getPicture());
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
