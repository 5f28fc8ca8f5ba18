package com.belririx.solargard.ui.feature.glassidentification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sg.R78A.SolarGardSolutions.R;

/**
 * Displays tilt angle with a series of rectangles to simplify accurate tilt checking
 */
public class TiltIndicationView extends View {

    private static final float DEFAULT_MIN_VALUE = 0;
    private static final float DEFAULT_MAX_VALUE = 90;
    /**
     * This equals one segment width for the default 0..90 range (90 / 7 ≈ 12.86), so by default
     * the central segment is not narrowed. A smaller value shrinks the central segment around the
     * midpoint.
     */
    private static final float DEFAULT_SUITABLE_ANGLE_TOLERANCE = 90 / 7f;

    private static final int HIGHLIGHTED_CENTRAL_INNER_COLOR = Color.rgb(254, 185, 26);

    private static final int HIGHLIGHTED_OUTER_COLOR = Color.WHITE;
    private static final int HIGHLIGHTED_REGULAR_INNER_COLOR = Color.rgb(0x0f, 0x38, 0x5b);

    private static final int NOT_HIGHLIGHTED_OUTER_COLOR = Color.rgb(0x0f, 0x38, 0x5b);
    private static final int NOT_HIGHLIGHTED_INNER_COLOR = Color.WHITE;

    private static final int ARROW_COLOR = Color.rgb(254, 185, 26);

    private static final int BACKGROUND_COLOR = Color.rgb(0x0f, 0x38, 0x5b);

    /**
     * Must stay odd so there is a single central segment; with 7 that segment is index 3.
     */
    private static final int INDICATORS_COUNT = 7;

    private static final float INDICATOR_HEIGHT = 0.6f;
    private static final float INDICATOR_OUTER_SIZE_SCALE = 0.95f;
    private static final float INDICATOR_INNER_SIZE_SCALE = 0.82f;

    private static final float ARROW_WIDTH = 1;
    private static final float ARROW_HEIGHT = 0.35f;

    /**
     * Maximum value of valid tilt angle range
     */
    private float mMaxValue = DEFAULT_MAX_VALUE;
    /**
     * Minimum value of valid tilt angle range
     */
    private float mMinValue = DEFAULT_MIN_VALUE;
    /**
     * Width of the angle range around the central value
     * which is still considered suitable for measurement
     */
    private float mSuitableAngleTolerance = DEFAULT_SUITABLE_ANGLE_TOLERANCE;
    /**
     * Determines whether the tilt angle considered horizontal or vertical
     */
    private Orientation mOrientation = Orientation.HORIZONTAL;

    /**
     * Position of the currently highlighted indicator
     */
    private int mHighlightedIndicatorPosition = -1;

    /**
     * Canvas on which indicators visualized
     */
    private Canvas mContentCanvas;
    /**
     * Bitmap to be drawn on the actual view canvas:
     * - no further transformations applied if tilt angle is horizontal
     * - otherwise the drawing will be rotated 90 degrees
     */
    private Bitmap mContentBitmap;

    /**
     * Coordinates and size of the drawing area
     */
    private Rect mCanvasBounds = new Rect();
    /**
     * {@linkplain #mCanvasBounds} for which the drawing objects were last calculated
     */
    private Rect mLastCanvasBounds = new Rect();
    /**
     * Rectangle that used while drawing indicators and arrow
     */
    private Rect mTargetCanvasBounds = new Rect();

    /**
     * Matrix that used to rotate {@linkplain #mContentBitmap} if orientation is not horizontal
     */
    private Matrix mRotationMatrix = new Matrix();

    /**
     * Paint single object to draw everything on the content canvas
     */
    private Paint mPaint = new Paint();

    /**
     * RectF that single object that is used to draw indicators
     */
    private RectF mRectF = new RectF();

    /**
     * Points which indicate the basic form of arrow (triangle)
     */
    private Point mPoint1 = new Point();
    private Point mPoint2 = new Point();
    private Point mPoint3 = new Point();

    public TiltIndicationView(Context context) {
        super(context);
        init();
    }

    public TiltIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        applyAttributes(attrs);
    }

    public TiltIndicationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        applyAttributes(attrs);
    }

    /**
     * Clamps the angle into [min, max], maps it to one of the segments and requests a redraw.
     */
    public void setAngleDegrees(double degrees) {
        if (degrees < mMinValue) {
            degrees = mMinValue;
        } else if (degrees > mMaxValue) {
            degrees = mMaxValue;
        }

        final float range = mMaxValue - mMinValue;
        final float indicatorsFullRangeMin = mMinValue;

        final float indicatorRange = range / INDICATORS_COUNT;

        // Each segment covers range / 7 degrees. For example, with 0..90 an angle of 50 degrees
        // gives floor(50 / 12.86) = 3.
        mHighlightedIndicatorPosition = (int) Math.floor((degrees - indicatorsFullRangeMin) / indicatorRange);
        // After clamping, only degrees == max yields INDICATORS_COUNT; that angle belongs to the
        // last segment.
        if (mHighlightedIndicatorPosition == INDICATORS_COUNT) {
            mHighlightedIndicatorPosition--;
        }

        // The central segment only counts within tolerance / 2 of the range midpoint; outside
        // that, the highlight moves to the neighbour on the same side. For example, with tolerance
        // 6 on 0..90, 49 degrees deviates by -4, which is beyond 3, so segment 4 is highlighted.
        if (mHighlightedIndicatorPosition == getCentralIndicatorPosition()) {
            final double deviation = indicatorsFullRangeMin + range / 2 - degrees;
            if (Math.abs(deviation) > mSuitableAngleTolerance / 2) {
                mHighlightedIndicatorPosition += deviation > 0 ? -1 : 1;
            }
        }

        invalidate();
    }

    /**
     * Returns false until the first setAngleDegrees call, since the position starts at -1.
     */
    public boolean isInCenter() {
        return mHighlightedIndicatorPosition == getCentralIndicatorPosition();
    }

    /**
     * Integer division: a count of 7 gives 3.
     */
    private int getCentralIndicatorPosition() {
        return (INDICATORS_COUNT - 1) / 2;
    }

    private void init() {
        mPaint.setAntiAlias(true);
    }

    /**
     * Missing attributes keep the defaults. Orientation 1 means vertical; any other value means
     * horizontal.
     */
    private void applyAttributes(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TiltIndicationView);
        mMinValue = typedArray.getFloat(R.styleable.TiltIndicationView_minValue, DEFAULT_MIN_VALUE);
        mMaxValue = typedArray.getFloat(R.styleable.TiltIndicationView_maxValue, DEFAULT_MAX_VALUE);
        mSuitableAngleTolerance = typedArray.getFloat(R.styleable.TiltIndicationView_suitableAngleTolerance, DEFAULT_SUITABLE_ANGLE_TOLERANCE);
        mOrientation = Orientation.fromValue(typedArray.getInt(R.styleable.TiltIndicationView_orientation, 0));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.getClipBounds(mCanvasBounds);

        // The bitmap, canvas and rotation are rebuilt only when the clip bounds change, not on
        // every frame.
        if (!mCanvasBounds.equals(mLastCanvasBounds)) {
            // recalculating drawing area elements if canvas bounds are changed
            calculateDrawingObjects();
            copyRect(mCanvasBounds, mLastCanvasBounds);
        }

        // make the entire content of the content canvas transparent
        mContentCanvas.drawColor(BACKGROUND_COLOR, PorterDuff.Mode.CLEAR);

        // drawing indicators
        drawIndicators();

        // drawing arrow
        drawArrow();

        // drawing content bitmap that will be transformed into target canvas
        if (mOrientation == Orientation.VERTICAL) {
            // The bitmap was built with width and height swapped and is rotated 90 degrees about
            // (r, r), where r is half its smaller side. For a view 100 wide and 700 tall, the
            // bitmap is 700 x 100 and r = 50. Bitmap point (x, y) then lands at (100 - y, x),
            // covering the view exactly.
            canvas.drawBitmap(mContentBitmap, mRotationMatrix, null);
        } else {
            // In horizontal mode the bitmap matches the bounds in size, so it is drawn without
            // scaling.
            canvas.drawBitmap(mContentBitmap, null, mTargetCanvasBounds, null);
        }

        super.onDraw(canvas);
    }

    private void drawIndicators() {
        // use mContentCanvas and mPaint to draw all indicators
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < INDICATORS_COUNT; i++) {
            // obtains all the required colors for the current and further indicators
            int indicatorOuterColor = i == mHighlightedIndicatorPosition ? HIGHLIGHTED_OUTER_COLOR : NOT_HIGHLIGHTED_OUTER_COLOR;
            int indicatorInnerColor;
            if (i == mHighlightedIndicatorPosition) {
                // Only the central segment uses the accent fill when highlighted. Other
                // highlighted segments get HIGHLIGHTED_REGULAR_INNER_COLOR inside a white frame.
                indicatorInnerColor = i == getCentralIndicatorPosition()
                        ? HIGHLIGHTED_CENTRAL_INNER_COLOR
                        : HIGHLIGHTED_REGULAR_INNER_COLOR;
            } else {
                indicatorInnerColor = NOT_HIGHLIGHTED_INNER_COLOR;
            }

            // draws an indicator using the obtained colors
            drawIndicator(i, indicatorInnerColor, indicatorOuterColor);
        }
    }

    private void drawIndicator(int indicatorPosition, int innerColor, int outerColor) {
        // Each segment gets a seventh of the width. Outer 95% and inner 82% of that leave a frame
        // of 6.5% per side. For example, 700 px wide gives cells of 100, outer 95, inner 82 and a
        // frame of 6.5 px.
        final float indicatorOuterWidth = mTargetCanvasBounds.width() / (float) INDICATORS_COUNT * INDICATOR_OUTER_SIZE_SCALE;
        final float indicatorInnerWidth = mTargetCanvasBounds.width() / (float) INDICATORS_COUNT * INDICATOR_INNER_SIZE_SCALE;

        final float indicatorOuterHeight = mTargetCanvasBounds.height() * INDICATOR_HEIGHT * INDICATOR_OUTER_SIZE_SCALE;
        final float indicatorInnerHeight = mTargetCanvasBounds.height() * INDICATOR_HEIGHT * INDICATOR_INNER_SIZE_SCALE;

        final float indicatorX = mTargetCanvasBounds.width() / (float) INDICATORS_COUNT * (indicatorPosition + 0.5f);

        // drawing outer indicator parts
        mPaint.setColor(outerColor);
        mRectF.left = indicatorX - indicatorOuterWidth / 2;
        mRectF.right = mRectF.left + indicatorOuterWidth;

        // Segments are centred in the top 60% of the height. The arrow uses 65%..100%, so the two
        // never overlap.
        mRectF.top = mTargetCanvasBounds.height() * INDICATOR_HEIGHT / 2 - indicatorOuterHeight / 2;
        mRectF.bottom = mRectF.top + indicatorOuterHeight;

        mContentCanvas.drawRect(mRectF, mPaint);

        // drawing inner indicator parts
        mPaint.setColor(innerColor);
        mRectF.left = indicatorX - indicatorInnerWidth / 2;
        mRectF.right = mRectF.left + indicatorInnerWidth;

        mRectF.top = mTargetCanvasBounds.height() * INDICATOR_HEIGHT / 2 - indicatorInnerHeight / 2;
        mRectF.bottom = mRectF.top + indicatorInnerHeight;

        mContentCanvas.drawRect(mRectF, mPaint);
    }

    private void drawArrow() {
        final float indicatorsWidth = mTargetCanvasBounds.width() / (float) INDICATORS_COUNT;

        final float arrowWidth = indicatorsWidth * ARROW_WIDTH;
        // The arrow is fixed under the central segment and is one segment wide. Its tip sits at
        // 65% of the height and its base on the bottom edge.
        mPoint1 = new Point((int) (mTargetCanvasBounds.width() / 2f), (int) (mTargetCanvasBounds.height() * 0.65f));
        mPoint2 = new Point((int) (mPoint1.x - arrowWidth / 2f), mTargetCanvasBounds.height());
        mPoint3 = new Point((int) (mPoint1.x + arrowWidth / 2f), mTargetCanvasBounds.height());

        final Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(mPoint1.x, mPoint1.y);
        path.lineTo(mPoint2.x, mPoint2.y);
        path.lineTo(mPoint3.x, mPoint3.y);
        path.lineTo(mPoint1.x, mPoint1.y);
        path.close();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ARROW_COLOR);

        mContentCanvas.drawPath(path, mPaint);
    }

    /**
     * Must run before anything is drawn on mContentCanvas. onDraw first calls it once the clip
     * bounds differ from the empty initial rectangle.
     */
    private void calculateDrawingObjects() {
        // reconstructing the target rectangle
        if (mOrientation == Orientation.VERTICAL) {
            // Rectangle rotates 90 degrees if the tilt angle is vertical
            // (canvas width and height swap)
            mTargetCanvasBounds.left = mCanvasBounds.top;
            mTargetCanvasBounds.right = mCanvasBounds.bottom;

            mTargetCanvasBounds.top = mCanvasBounds.left;
            mTargetCanvasBounds.bottom = mCanvasBounds.right;
        } else {
            // otherwise the target rectangle directly matches the current bounds
            copyRect(mCanvasBounds, mTargetCanvasBounds);
        }

        // create a new content bitmap according to the target rectangle
        mContentBitmap = Bitmap.createBitmap(mTargetCanvasBounds.width(), mTargetCanvasBounds.height(), Bitmap.Config.ARGB_8888);
        mContentCanvas = new Canvas(mContentBitmap);

        // recreates transformation matrix
        final int rotationBase = Math.min(mTargetCanvasBounds.width() / 2, mTargetCanvasBounds.height() / 2);
        // Pivot at (r, r), with r half the smaller side; onDraw shows how this maps the swapped
        // bitmap onto the view.
        mRotationMatrix.setRotate(90f, rotationBase, rotationBase);
    }

    private void copyRect(Rect source, Rect destination) {
        destination.left = source.left;
        destination.right = source.right;

        destination.top = source.top;
        destination.bottom = source.bottom;
    }

    private enum Orientation {

        HORIZONTAL, VERTICAL;

        /**
         * 0 and any unknown value map to HORIZONTAL.
         */
        public static Orientation fromValue(int orientation) {
            switch (orientation) {
                case 1:
                    return VERTICAL;

                case 0:
                default:
                    return HORIZONTAL;
            }
        }
    }

}
