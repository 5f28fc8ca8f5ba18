package com.belririx.solargard.ui.util;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * The equivalent of ViewAnimationUtils.createCircularReveal for the FloatingSearchView.
 */
public class SearchViewController {

    // Reference to the search view.
    @NonNull
    private FloatingSearchView mSearchView;
    // The duration of the reveal/hide animation.
    private static final long DEFAULT_DURATION = 400;
    /**
     * Duration in milliseconds, used by both reveal and hide.
     */
    private long mDuration = DEFAULT_DURATION;
    // Indicates whether the FloatingSearchView is revealed.
    private boolean mIsRevealed = false;
    // Indicates whether the Hide-Animation is running.
    private boolean mIsHiding = false;
    // The starting-point from which we start the circular reveal/hide animation.
    private int mCenterX = 0, mCenterY = 0;

    public SearchViewController(@NonNull FloatingSearchView searchView) {
        mSearchView = searchView;
    }

    /**
     * Reveal the FloatingSearchView centered in the x,y axis of the provided "revealFrom" View.
     */
    public void reveal(View revealFrom) {
        //Get the location(x, y) of the revealFrom view.
        int[] revealFromLocation = new int[2];
        // getLocationOnScreen gives screen coordinates. Adding half the width and height gives the
        // view's centre.
        revealFrom.getLocationOnScreen(revealFromLocation);
        //Set the center of the animation to the center of the "revealFrom" view.
        int revealFromX = revealFromLocation[0] + revealFrom.getWidth() / 2;
        int revealFromY = revealFromLocation[1] + revealFrom.getHeight() / 2;

        // Get the location(x, y) of the FloatingSearchView.
        int[] searchViewLocation = new int[2];
        mSearchView.getLocationOnScreen(searchViewLocation);
        //Set the center of the animation "relative" to the FloatingSearchView by subtracting its locations.
        int revealToX = revealFromX - searchViewLocation[0];
        // The reveal centre is relative to the search view. For example, a centre at (500, 300)
        // with the search view at (0, 100) gives (500, 200).
        int revealToY = revealFromY - searchViewLocation[1];

        //Execute the actual reveal-animation.
        this.reveal(revealToX, revealToY);
    }

    /**
     * Reveal the FloatingSearchView centered at x, y.
     *
     * @param x x
     * @param y y
     */
    public void reveal(int x, int y) {
        // The default radius is the larger screen dimension, so the reveal covers the whole view
        // from any centre.
        reveal(x, y, getRadius(mSearchView.getContext()));
    }

    /**
     * Reveal the FloatingSearchView centered at x, y to supplied radius r.
     *
     * @param x x
     * @param y y
     * @param r r
     */
    public void reveal(int x, int y, int r) {
        // The centre is stored so that hide() collapses back to the same point.
        mIsRevealed = true;

        mCenterX = x;
        mCenterY = y;

        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setSearchFocused(true);

        // Below API 21 the view is just made visible, without animation.
        if (Build.VERSION.SDK_INT >= 21) {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(mSearchView, x, y, 0, r);
            anim.setDuration(mDuration);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }

    /**
     * Hide the FloatingSearchView centered from outside to inside.
     */
    public void hide() {
        hide(getRadius(mSearchView.getContext()));
    }

    /**
     * Hide the FloatingSearchView from radius r to 0 using the x y coordinates set when showing.
     *
     * @param r radius
     */
    public void hide(int r) {
        // Calling hide before any reveal throws.
        if (!mIsRevealed) {
            throw new IllegalStateException("View is not revealed");
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(mSearchView, mCenterX, mCenterY, r, 0);
            anim.setDuration(mDuration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(mHideAnimListener);
            anim.start();
        } else {
            mSearchView.setVisibility(View.GONE);
            mIsRevealed = false;
        }
    }

    /**
     * The view becomes GONE and both flags reset only when the hide animation ends.
     */
    private Animator.AnimatorListener mHideAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mIsHiding = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mSearchView.setVisibility(View.GONE);
            mIsHiding = false;
            mIsRevealed = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            //Purposely Left Blank
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            //Purposely Left Blank
        }
    };

    /**
     * Get duration of show/hide animation.
     *
     * @return duration in milli seconds
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * Set duration of show/hide animation.
     *
     * @param duration duration in milli seconds
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Returns true if revealed, false otherwise.
     *
     * @return status
     */
    public boolean isRevealed() {
        return mIsRevealed;
    }

    /**
     * Get the radius as the larger of the screen's width and height.
     *
     * @param context context
     * @return radius
     */
    private int getRadius(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // For example, a 1080x1920 screen gives a radius of 1920.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Get DisplayMetrics.
     *
     * @param context context
     * @return metrics
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Returns true if hide animation is currently running, false otherwise.
     *
     * @return status
     */
    public boolean isHiding() {
        return mIsHiding;
    }
}
