/*
 * Extends the AppCompat edit text with custom typefaces, an optional centered layout and a suffix
 * painted after the typed value. Centering works by recomputing the left padding from the text and
 * suffix width on each layout and after each real text change. Validity state swaps the background
 * and keeps the padding as it was. Editor actions go first to any caller listener and then to the
 * focus chain, which passes focus to the next IFocusableView on Next or Done.
 */
package com.belririx.solargard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.typeface.TypefaceContainer;
import com.belririx.solargard.ui.typeface.TypefaceUtils;
import com.belririx.solargard.utils.KeyboardUtils;

/**
 * The class that represents an EditText with additional functions and styles
 */
public class EnhancedEditText extends AppCompatEditText
        implements IFocusableView, TypefaceUtils.TypefaceHolder {

    /**
     * When true, the left padding is recomputed so that the text plus suffix sits horizontally in
     * the middle.
     */
    private boolean mIsTextCentered = false;
    private boolean mIsValueValid = true;
    /**
     * Holds the suffix with its leading space; it is painted only and never becomes part of the
     * editable text.
     */
    private String mSuffixText = "";

    /**
     * Caller listener kept here because the public setter is overridden; the framework only ever
     * sees OnEditorActionListenerImpl.
     */
    private OnEditorActionListener mOnEditorActionListener;
    private IFocusableView mNextFocusableView;

    public EnhancedEditText(final Context context) {
        super(context);
        this.init(null);
    }

    public EnhancedEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public EnhancedEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs);
    }

    /**
     * Attributes are read first so the centering flag is set before the watcher can react to text
     * changes.
     */
    private void init(final AttributeSet attrs) {
        this.applyAttributes(attrs);
        // Goes through super because this class's own setOnEditorActionListener only stores the
        // caller listener.
        super.setOnEditorActionListener(new OnEditorActionListenerImpl());

        addTextChangedListener(new TextWatcher() {
            private String text;

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Snapshot of the old text, so afterTextChanged can tell a real change from one
                // that leaves the same content.
                text = s.toString();
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Replacing "5" with "5" leaves the padding alone; only a different string
                // triggers re-centering.
                if (!s.toString().equals(text) && mIsTextCentered) {
                    updatePadding();
                }
            }
        });
    }

    private void applyAttributes(final AttributeSet attrs) {
        if (attrs != null) {
            TypefaceUtils.applyTypefaceAtts(attrs, this);
            final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.EnhancedEditText);
            // Index 0 is the first attribute in the EnhancedEditText styleable, and it defaults to
            // not centered.
            mIsTextCentered = typedArray.getBoolean(0, false);

            if (mIsTextCentered) {
                // Before layout the width is zero, so this padding is provisional; onLayout
                // computes it again once the width is known.
                updatePadding();
            }
            typedArray.recycle();
        }
    }

    @Override
    public void setTypeface(final String fontAssetName) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), fontAssetName));
    }

    public void setTypeface(final String fontAssetName, final int style) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), fontAssetName), style);
    }

    public void setTypeface(final int resId) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), resId));
    }

    public void setTypeface(final int resId, final int style) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), resId), style);
    }

    /**
     * Re-centers on every layout pass, because the width used for centering is only final after
     * layout.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIsTextCentered) {
            updatePadding();
        }
    }

    public void setIsValueValid(final boolean isValueValid) {
        mIsValueValid = isValueValid;
        if (isValueValid) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            // Padding is saved because setting a background resource applies the drawable's own
            // padding, which would undo centering.
            final int topPadding = getPaddingTop();
            final int bottomPadding = getPaddingBottom();
            final int startPadding = getPaddingStart();
            final int endPadding = getPaddingEnd();
            setBackgroundResource(R.drawable.bg_edit_text_incorrect);
            setPadding(startPadding, topPadding, endPadding, bottomPadding);
        }
    }

    public void setSuffix(final String suffixText) {
        // A leading space separates the suffix from the value: "mm" is stored as " mm".
        mSuffixText = " " + suffixText;
        postInvalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final String text = this.getText().toString();
        if (!text.isEmpty()) {
            final float width = this.getPaint().measureText(text);
            // The suffix starts at x = text width + start padding on the text baseline, so in
            // centered mode it follows the text that the padding has shifted.
            canvas.drawText(mSuffixText, width + this.getPaddingStart(), this.getBaseline(), this.getPaint());
        }
    }

    public void updatePadding() {
        final int paddingLeft = this.getPaddingLeft();
        final int paddingRight = this.getPaddingRight();
        final int paddingTop = this.getPaddingTop();
        final int paddingBottom = this.getPaddingBottom();

        String text = this.getText().toString();

        if (!text.isEmpty()) {
            // The suffix counts toward the width, so the value and suffix together are centered.
            text += mSuffixText;
        }

        final float textWidth = this.getPaint().measureText(text);
        // Example: width 300 and text width 100 give 150 - 50 = 100 px of left padding; when not
        // centered, the current left padding is kept.
        final int padding = mIsTextCentered ? (int) ((this.getWidth() / 2) - (textWidth / 2)) : paddingLeft;
        this.setPadding(padding, paddingTop, paddingRight, paddingBottom);
    }

    public boolean isValueValid() {
        return mIsValueValid;
    }

    @Override
    public void setNextFocusableView(final IFocusableView focusableView) {
        // A null argument is ignored, so an existing link is never cleared.
        if (focusableView != null) {
            mNextFocusableView = focusableView;
        }
    }

    @Override
    public void takeFocus() {
        this.requestFocus();
        KeyboardUtils.showKeyboard(this);
    }

    @Override
    public void setOnEditorActionListener(final OnEditorActionListener listener) {
        mOnEditorActionListener = listener;
    }

    private boolean onEditorActionEvent(final int actionId, final KeyEvent event) {
        // With no next view it returns false, so the default IME handling still applies.
        if (mNextFocusableView == null) return false;

        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            mNextFocusableView.takeFocus();

            return true;
        }

        return false;
    }

    private class OnEditorActionListenerImpl implements OnEditorActionListener {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            boolean handled = false;
            if (mOnEditorActionListener != null) {
                // The results are ORed, so the action counts as handled if either the caller or
                // the focus chain handles it; the focus step still runs after the caller has
                // handled it.
                handled |= mOnEditorActionListener.onEditorAction(v, actionId, event);
            }

            handled |= onEditorActionEvent(actionId, event);

            return handled;
        }
    }
}
