// Stand-in for com.pixplicity.sharp:library (SharpPicture).
// Why: Sharp is not served by the registries here. It keeps what the app uses: getBounds(), the
// rendered picture's size as a RectF.
package com.pixplicity.sharp;

import android.graphics.Picture;
import android.graphics.RectF;

public class SharpPicture {

    private final Picture mPicture;
    private final RectF mBounds;

    SharpPicture(Picture picture, RectF bounds) {
        mPicture = picture;
        mBounds = bounds;
    }

    public Picture getPicture() {
        return mPicture;
    }

    public RectF getBounds() {
        return mBounds;
    }
}
