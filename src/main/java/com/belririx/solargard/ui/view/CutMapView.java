/*
 * Draws a cut map as a scaled drawing: an optional background grid, then each window as a filled,
 * bordered rectangle with a centered title and an optional size subtitle. The constructor reads
 * XML attributes once into the paints and sizes, and setters change them later and either redraw
 * or request a new layout. onMeasure picks a size from the map's proportions. onDraw turns view
 * height over map height into one scale and multiplies every window coordinate by it. Each
 * window's text sizes are shrunk from the desired sizes to fit inside it and cached in a map that
 * every measure pass empties.
 */
package com.belririx.solargard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.cutmap.CutMapWindow;
import com.belririx.solargard.ui.typeface.TypefaceContainer;
import com.belririx.solargard.ui.typeface.TypefaceUtils;

import java.util.HashMap;
import java.util.Map;

public class CutMapView extends View implements TypefaceUtils.TypefaceHolder {

    /**
     * Fallback grid step in pixels, used when cmv_grid_spacing is not set.
     */
    private static final int DEFAULT_GRID_SPACING = 30;

    /**
     * Fallback inner margin in pixels, kept between a window's edges and its text when text sizes
     * are fitted.
     */
    private static final float DEFAULT_WINDOW_PADDING = 5;
    /**
     * Fallback border stroke width in pixels.
     */
    private static final int DEFAULT_WINDOW_BORDER = 2;

    /**
     * Title and subtitle use separate paints so each can hold its own size; applyTextSizes
     * overwrites both sizes for each window before its text is drawn.
     */
    private TextPaint mTextPaintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint mTextPaintSubTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The constructor sets this paint to STROKE so drawRect outlines the window, while the fill
     * paint keeps the default fill style.
     */
    private Paint mWindowBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mWindowFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mShouldDrawGrid = true;
    private boolean mShouldDrawSubTitles = true;

    /**
     * Starting text sizes in pixels. The fitting in calculateTextSize may shrink them but never
     * grows them.
     */
    private int mDesiredTitleTextSize;
    private int mDesiredSubTitleTextSize;
    private int mGridSpacing;
    private float mWindowPadding;
    /**
     * Half of cmv_text_offset, in pixels. The title baseline sits this far above a window's
     * center, and the subtitle sits this far plus its own height below it.
     */
    private float mTextsOffset;

    /**
     * Unit label passed as the last argument of the subtitle format string.
     */
    private String mMeasurement;

    private CutMap mCutMap;

    /**
     * Fitted text sizes per window. applyTextSizes fills it on demand and every onMeasure empties
     * it, so the sizes follow the measured view size. Changing the subtitle flag or a desired size
     * alone does not empty it.
     */
    private Map<CutMapWindow, TextSizes> mWindowsTextSizes = new HashMap<>();

    public CutMapView(Context context) {
        this(context, null);
    }

    public CutMapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads every cmv_ attribute once. A value found neither in the XML nor in the theme falls
     * back to the default passed to its getter.
     */
    public CutMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWindowBorderPaint.setStyle(Paint.Style.STROKE);
        // defStyleRes is 0, so values come only from the XML attributes and the theme style named
        // by defStyleAttr.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs
                , R.styleable.CutMapView
                , defStyleAttr
                , 0);
        // recycle sits in finally so the TypedArray is returned even if a lookup or setTypeface
        // throws.
        try {
            // A single attribute colors both the title and the subtitle paint.
            int textColor = a.getColor(R.styleable.CutMapView_cmv_text_color, Color.BLACK);
            mTextPaintTitle.setColor(textColor);
            mTextPaintSubTitle.setColor(textColor);

            mWindowBorderPaint.setColor(a.getColor(R.styleable.CutMapView_cmv_window_border_color, Color.BLACK));
            // getDimensionPixelSize converts the attribute to whole pixels, while
            // DEFAULT_WINDOW_BORDER is used as-is as a pixel count.
            mWindowBorderPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.CutMapView_cmv_window_border_width, DEFAULT_WINDOW_BORDER));
            mGridPaint.setColor(a.getColor(R.styleable.CutMapView_cmv_grid_color, Color.GRAY));
            mShouldDrawGrid = a.getBoolean(R.styleable.CutMapView_cmv_draw_grid, true);
            mShouldDrawSubTitles = a.getBoolean(R.styleable.CutMapView_cmv_draw_sub_titles, true);

            mWindowFillPaint.setColor(a.getColor(R.styleable.CutMapView_cmv_window_fill_color, Color.GRAY));
            mGridSpacing = a.getDimensionPixelSize(R.styleable.CutMapView_cmv_grid_spacing, DEFAULT_GRID_SPACING);
            mWindowPadding = a.getDimension(R.styleable.CutMapView_cmv_window_padding, DEFAULT_WINDOW_PADDING);

            // The defaults 24 and 12 are raw pixel values and are not scaled by display density.
            mDesiredTitleTextSize = a.getDimensionPixelSize(R.styleable.CutMapView_cmv_desired_title_text_size, 24);
            mDesiredSubTitleTextSize = a.getDimensionPixelSize(R.styleable.CutMapView_cmv_desired_sub_title_text_size, 12);

            // The offset is halved here. For example, an attribute of 10px gives 5px above the
            // center for the title and 5px below it for the subtitle.
            mTextsOffset = a.getDimensionPixelOffset(R.styleable.CutMapView_cmv_text_offset, 0) / 2f;

            String typefaceName = a.getString(R.styleable.CutMapView_cmv_typeface);
            if (typefaceName != null) {
                // Only the title paint receives this typeface; see setTypeface(Typeface).
                setTypeface(typefaceName);
            }
        } finally {
            a.recycle();
        }
    }

    public boolean isDrawingGrid() {
        return mShouldDrawGrid;
    }

    /**
     * postInvalidate can be called from any thread and only redraws. Cached text sizes stay as
     * they were computed.
     */
    public void setDrawGrid(boolean shouldDrawGrid) {
        mShouldDrawGrid = shouldDrawGrid;
        postInvalidate();
    }

    public boolean isDrawingSubTitles() {
        return mShouldDrawSubTitles;
    }

    public void setDrawSubTitles(boolean shouldDrawSubTitles) {
        mShouldDrawSubTitles = shouldDrawSubTitles;
        postInvalidate();
    }

    public int getDesiredTitleTextSize() {
        return mDesiredTitleTextSize;
    }

    /**
     * Neither redraws nor empties the size cache, so the new size reaches a window only after the
     * next measure pass.
     */
    public void setDesiredTitleTextSize(int desiredTitleTextSize) {
        mDesiredTitleTextSize = desiredTitleTextSize;
    }

    public int getDesiredSubTitleTextSize() {
        return mDesiredSubTitleTextSize;
    }

    public void setDesiredSubTitleTextSize(int desiredSubTitleTextSize) {
        mDesiredSubTitleTextSize = desiredSubTitleTextSize;
    }

    public
    @ColorInt
    int getWindowFillColor() {
        return mWindowFillPaint.getColor();
    }

    public void setWindowFillColor(@ColorInt int color) {
        mWindowFillPaint.setColor(color);
        postInvalidate();
    }

    public
    @ColorInt
    int getGridColor() {
        return mGridPaint.getColor();
    }

    public void setGridColor(@ColorInt int color) {
        mGridPaint.setColor(color);
        postInvalidate();
    }

    public Typeface getTypeface() {
        return mTextPaintTitle.getTypeface();
    }

    /**
     * Sets only the title paint, so subtitles keep their paint's typeface. No redraw is posted.
     */
    public void setTypeface(Typeface typeface) {
        mTextPaintTitle.setTypeface(typeface);
    }

    @Override
    public void setTypeface(String typefaceName) {
        // Resolves the name through TypefaceContainer and delegates to setTypeface(Typeface).
        setTypeface(TypefaceContainer.getTypeface(this.getContext(), typefaceName));
    }

    public
    @ColorInt
    int getTextColor() {
        return mTextPaintTitle.getColor();
    }

    /**
     * Sets both paints, unlike setTypeface, which changes only the title.
     */
    public void setTextColor(@ColorInt int color) {
        mTextPaintTitle.setColor(color);
        mTextPaintSubTitle.setColor(color);
        postInvalidate();
    }

    public String getMeasurement() {
        return mMeasurement;
    }

    public void setMeasurement(String measurement) {
        mMeasurement = measurement;
        requestLayout();
    }

    public CutMap getCutMap() {
        return mCutMap;
    }

    /**
     * Uses requestLayout because the map's proportions drive onMeasure, and that measure pass also
     * drops the cached text sizes.
     */
    public void setCutMap(CutMap cutMap) {
        mCutMap = cutMap;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is settled first because width is derived from it. EXACTLY takes the spec size.
        // Otherwise, with a map, the screen height is used and capped under AT_MOST, and with no
        // map the size is 0. Width follows the same rules but uses the map's ratio. For example,
        // AT_MOST 800 on a 1920px screen gives a height of 800, and a ratio of 1.5 then gives a
        // width of 1200 before the width cap.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        int desiredWidth;
        int desiredHeight;

        //measure height
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSpecSize;
        } else if (mCutMap != null) {
            desiredHeight = getDesiredHeight(metrics, mCutMap);
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                desiredHeight = Math.min(desiredHeight, heightSpecSize);
            }
        } else {
            desiredHeight = 0;
        }

        //measure width
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSpecSize;
        } else if (mCutMap != null) {
            desiredWidth = getDesiredWidth(desiredHeight, mCutMap);
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                desiredWidth = Math.min(desiredWidth, widthSpecSize);
            }
        } else {
            desiredWidth = 0;
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
        // Cleared after measuring so each window's text is refitted to the new scale on the next
        // draw.
        mWindowsTextSizes.clear();
    }

    /**
     * Multiplies the given height by the map's width over height and truncates the result to int.
     */
    private int getDesiredWidth(int desiredHeight, CutMap cutMap) {
        float width = cutMap.getWidth() / cutMap.getHeight();
        return (int) (desiredHeight * width);
    }

    /**
     * Returns the display's full pixel height. The map argument is not read.
     */
    private int getDesiredHeight(DisplayMetrics metrics, CutMap cutMap) {
        int desiredHeight;
        desiredHeight = metrics.heightPixels;
        return desiredHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCutMap == null) {
            return;
        }
        // One factor converts map units to pixels so that the map's full height fills the view
        // height.
        float scale = getScale(mCutMap);

        // The grid is drawn first so the windows paint over it.
        if (mShouldDrawGrid) {
            float spacing = getSpacing();
            drawGrid(canvas, spacing);
        }
        drawWindows(canvas, mCutMap, scale);
    }

    /**
     * Line spacing is in view pixels and does not depend on the map scale. Lines start at 0 and
     * stop before the width or height. spacing must be above zero for either loop to end.
     */
    private void drawGrid(Canvas canvas, float spacing) {
        int width = getWidth();
        int height = getHeight();
        for (float xOffset = 0; xOffset < width; xOffset += spacing) {
            canvas.drawLine(xOffset, 0, xOffset, height, mGridPaint);
        }
        for (float yOffset = 0; yOffset < height; yOffset += spacing) {
            canvas.drawLine(0, yOffset, width, yOffset, mGridPaint);
        }
    }

    private void drawWindows(Canvas canvas, CutMap cutMap, float scale) {
        // Each window is drawn as fill, then border, then text, so the outline and labels land on
        // top of its fill. Windows later in the list cover earlier ones where they overlap.
        for (CutMapWindow cutMapWindow : cutMap.getWindows()) {
            drawWindowRect(canvas, cutMapWindow, scale);
            drawWindowBorders(canvas, cutMapWindow, scale);
            drawWindowTexts(canvas, cutMapWindow, scale);
        }
    }

    /**
     * Pixel edges are the origin and the origin plus the size, each multiplied by scale. For
     * example, origin (10,20), size 30x40 and scale 2 give left 20, top 40, right 80, bottom 120.
     */
    private void drawWindowRect(Canvas canvas, CutMapWindow cutMapWindow, float scale) {
        canvas.drawRect(cutMapWindow.getOrigin().x * scale, //left
                cutMapWindow.getOrigin().y * scale, //top
                (cutMapWindow.getOrigin().x + cutMapWindow.getWidth()) * scale, //right
                (cutMapWindow.getOrigin().y + cutMapWindow.getHeight()) * scale, //bottom
                mWindowFillPaint);
    }

    /**
     * Same rectangle as drawWindowRect but stroked, so the stroke is centered on the window edge
     * and half its width falls outside.
     */
    private void drawWindowBorders(Canvas canvas, CutMapWindow cutMapWindow, float scale) {
        canvas.drawRect(cutMapWindow.getOrigin().x * scale,//left
                cutMapWindow.getOrigin().y * scale, //top
                (cutMapWindow.getOrigin().x + cutMapWindow.getWidth()) * scale, //right
                (cutMapWindow.getOrigin().y + cutMapWindow.getHeight()) * scale, //bottom
                mWindowBorderPaint);
    }

    private void drawWindowTexts(Canvas canvas, CutMapWindow cutMapWindow, float scale) {
        // Sizes go onto the shared paints before any bounds are measured, because both text
        // methods read bounds at the paint's current size.
        applyTextSizes(cutMapWindow, scale);

        drawWindowTitle(canvas, cutMapWindow, scale);

        if (mShouldDrawSubTitles) {
            drawWindowSubTitle(canvas, cutMapWindow, scale);
        }
    }

    /**
     * Centers the title horizontally by subtracting half its bounds width from the window's scaled
     * center x.
     */
    private void drawWindowTitle(Canvas canvas, CutMapWindow cutMapWindow, float scale) {
        Rect bounds = new Rect();
        String title = cutMapWindow.getNameUI();
        mTextPaintTitle.getTextBounds(title, 0, title.length(), bounds);
        float textWidth = bounds.width() / 2f;
        float textHeight = bounds.height() / 2f;

        // with sub titles the title sits above the center, otherwise it is centered vertically
        float textYOffset = mShouldDrawSubTitles ? mTextsOffset : -textHeight;

        // drawText's y is the baseline. With subtitles, the baseline is mTextsOffset above the
        // center. Without them, subtracting -textHeight places it half the text height below the
        // center, so the glyphs straddle the center.
        canvas.drawText(title,
                ((cutMapWindow.getOrigin().x + cutMapWindow.getWidth() / 2f) * scale) - textWidth,
                ((cutMapWindow.getOrigin().y + cutMapWindow.getHeight() / 2f) * scale) - textYOffset,
                mTextPaintTitle);
    }

    /**
     * The baseline is the full subtitle bounds height plus mTextsOffset below the window center,
     * so the text's top sits about mTextsOffset below the center, mirroring the title above it.
     */
    private void drawWindowSubTitle(Canvas canvas, CutMapWindow cutMapWindow, float scale) {
        Rect bounds = new Rect();
        String text = getWindowSubTitle(cutMapWindow);
        mTextPaintSubTitle.getTextBounds(text, 0, text.length(), bounds);
        float textSubHeight = bounds.height() + mTextsOffset;
        float textSubWidth = bounds.width() / 2f;

        canvas.drawText(text,
                ((cutMapWindow.getOrigin().x + cutMapWindow.getWidth() / 2f) * scale) - textSubWidth,
                ((cutMapWindow.getOrigin().y + cutMapWindow.getHeight() / 2f) * scale) + textSubHeight,
                mTextPaintSubTitle);
    }

    private void applyTextSizes(CutMapWindow cutMapWindow, float scale) {
        // Looks up the window object. On a miss, sizes are computed for the current scale and
        // stored.
        TextSizes textSizes = mWindowsTextSizes.get(cutMapWindow);
        if (textSizes == null) {
            textSizes = calculateTextsSizes(cutMapWindow, scale);
            mWindowsTextSizes.put(cutMapWindow, textSizes);
        }
        // Both sizes are always written, because calculateTextsSizes leaves the paints at the
        // desired sizes.
        mTextPaintTitle.setTextSize(textSizes.titleSize);
        mTextPaintSubTitle.setTextSize(textSizes.subTitleSize);
    }

    @NonNull
    private TextSizes calculateTextsSizes(CutMapWindow cutMapWindow, float scale) {
        float titleTextSize = 0, subTitleTextSize = 0;
        float textsWidth = cutMapWindow.getWidth() * scale - mWindowPadding * 2;
        float textsHeight = (cutMapWindow.getHeight() * scale - mWindowPadding * 2) / 2f;
        //if sub titles are displayed reduce available space for titles by offset
        if (mShouldDrawSubTitles) {
            textsHeight -= 2 * mTextsOffset;
        }

        //when paddings are present lowest available size can be negative
        //so to avoid impossible situation set desirable size to zero
        if (textsWidth >= 0 && textsHeight >= 0) {
            // If the box check fails, both sizes stay 0 and the texts are drawn at size 0.
            titleTextSize = calculateTitleTextSize(cutMapWindow.getNameUI(), textsWidth, textsHeight);
            subTitleTextSize = calculateSubTitleTextSize(getWindowSubTitle(cutMapWindow), textsWidth, textsHeight);
        }
        return new TextSizes(titleTextSize, subTitleTextSize);
    }

    private float calculateTitleTextSize(String text, float width, float height) {
        // The paint is reset to the desired size first because calculateTextWidth scales from the
        // paint's current size, which still holds the previous window's fitted size.
        mTextPaintTitle.setTextSize(mDesiredTitleTextSize);
        return calculateTextSize(text, width, height, mTextPaintTitle);
    }

    private float calculateSubTitleTextSize(String text, float width, float height) {
        mTextPaintSubTitle.setTextSize(mDesiredSubTitleTextSize);
        return calculateTextSize(text, width, height, mTextPaintSubTitle);
    }

    /**
     * Calculates text size for current {@code paint} so text will be displayed when render within certain {@code width}(in pixels) and {@code height}(in pixels)
     *
     * @param text   text to be processed
     * @param width  maximum available width to render text
     * @param height maximum available height to render text
     * @param paint  {@link TextPaint} whose current text size is used as the starting size
     * @return float max available text size which not exceeds width and height constraints
     */
    private float calculateTextSize(String text, float width, float height, TextPaint paint) {
        // Takes the smaller of the width fit and the height fit, so the text meets both limits.
        return Math.min(calculateTextWidth(text, width, paint), calculateTextHeight(height, paint));
    }

    /**
     * Calculates text size for current {@code paint} so text will be displayed when render within certain {@code width}(in pixels)
     *
     * @param width text will be constrained within this width(in pixels)
     * @return float calculated text size(in pixels)
     */
    private float calculateTextWidth(String text, float width, TextPaint paint) {
        // Scales linearly. For example, size 24 text measuring 200px in a 150px box gives 24*0.75
        // = 18, while text already narrower than the box keeps 24.
        float desiredTextSize = paint.getTextSize();
        float textWidth = paint.measureText(text);
        if (width < textWidth) {
            float percentageCoeff = width / textWidth;
            desiredTextSize = desiredTextSize * percentageCoeff;
        }
        return desiredTextSize;
    }

    /**
     * Calculates text size for current {@code paint} so text will be displayed when render within certain {@code height}(in pixels)
     * This method simply uses bounding box of 's' character.
     *
     * @param height text will be constrained within this height(in pixels)
     * @return float calculated text size(in pixels)
     */
    private float calculateTextHeight(float height, TextPaint paint) {
        // For example, if 's' is 12px tall at size 24 and 9px is available, the result is 24*0.75
        // = 18.
        float desiredTextSize = paint.getTextSize();
        float textHeight = getTextBoundsHeight(paint, new Rect()).height();
        if (height < textHeight) {
            float percentageCoeff = height / textHeight;
            desiredTextSize = desiredTextSize * percentageCoeff;
        }
        return desiredTextSize;
    }

    private float getScale(CutMap cutMap) {
        // View pixels per map unit, taken from the laid-out height. The same factor is used for x,
        // so the map's aspect ratio is kept.
        return getHeight() / cutMap.getHeight();
    }

    private float getSpacing() {
        return mGridSpacing;
    }

    /**
     * Fills the passed Rect with the bounds of "s" at the paint's current size and returns that
     * same Rect.
     */
    private Rect getTextBoundsHeight(Paint paint, Rect bounds) {
        paint.getTextBounds("s", 0, 1, bounds);
        return bounds;
    }

    /**
     * Formats the window's width, height and mMeasurement through a string resource. The string is
     * rebuilt each time sizes are fitted and each time it is drawn.
     */
    private String getWindowSubTitle(CutMapWindow cutMapWindow) {
        return getContext().getString(R.string.cut_map_window_size_format,
                Settings.getMeasureValueString(cutMapWindow.getWidth()),
                Settings.getMeasureValueString(cutMapWindow.getHeight()),
                mMeasurement);
    }

    /**
     * Immutable pair of fitted sizes in pixels, cached per window.
     */
    private class TextSizes {
        final float titleSize;
        final float subTitleSize;

        private TextSizes(float titleSize, float subTitleSize) {
            this.titleSize = titleSize;
            this.subTitleSize = subTitleSize;
        }
    }
}
