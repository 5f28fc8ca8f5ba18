package com.belririx.solargard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.belririx.solargard.utils.KeyboardUtils;

/**
 * The class that represents a Spinner with additional functions and styles
 */
public class EnhancedSpinnerView extends Spinner implements IFocusableView {

    public static final int TIME_IGNORE_EVENT = 500;
    /**
     * Static, so the click window is shared by every spinner instance, not kept per view.
     */
    private static long lastTimeClick;

    private OnItemSelectedListener mOnItemSelectedListener;

    private IFocusableView mNextFocusableView;

    boolean mIgnoreFocusTrigger = false;

    public EnhancedSpinnerView(final Context context) {
        super(context);
        this.init();
    }

    public EnhancedSpinnerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public EnhancedSpinnerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        super.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
    }

    @Override
    public void setSelection(final int position, final boolean animate) {
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(EnhancedSpinnerView.this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(final int position) {
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(EnhancedSpinnerView.this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * Here getOnItemSelectedListener() returns the inner forwarding listener. It is detached for
     * this one selection, then put back.
     */
    public void setSelectionWithoutCallback(int position) {
        OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
        super.setOnItemSelectedListener(null);

        super.setSelection(position);

        super.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setSelectionIgnoringListener(OnItemSelectedListener listener, int position) {
        // The selection is made first. The listener given here is stored on a later pass, so it
        // does not receive this selection.
        super.setSelection(position);
        setOnItemSelectedListener(listener);
    }

    /**
     * The listener is only stored for our own OnItemSelectedListenerImpl, never passed to super.
     * It is stored on a later pass so that selections made before then do not reach it.
     */
    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        this.post(new Runnable() {
            @Override
            public void run() {
                mOnItemSelectedListener = listener;
            }
        });
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // A spinner with one item or fewer is disabled because there is nothing to choose. This is
        // checked again on every layout request.
        if (getAdapter() != null) {
            final int count = this.getAdapter().getCount();
            this.setEnabled(count > 1);
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (adapter != null && adapter.getCount() > 0) {
            // This is to prevent unwanted focus jumps to the next focusable view on adapter loading.
            // The flag is taken down again in OnItemSelectedListenerImpl.
            mIgnoreFocusTrigger = true;
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        // Only perform click if we have an adapter with items, and ignore clicks following too quickly
        if ((this.getAdapter() != null) && this.getAdapter().getCount() != 0) {
            final long timeNow = System.currentTimeMillis();
            // A tap ignored here still moves lastTimeClick. Taps that keep coming less than 500 ms
            // apart are all ignored.
            if (timeNow - lastTimeClick < TIME_IGNORE_EVENT) {
                lastTimeClick = timeNow;
                return true;
            }
            lastTimeClick = timeNow;

            return super.performClick();
        }
        // With no adapter, or an empty one, the click is consumed without opening the dropdown.
        return true;
    }

    @Override
    public void setNextFocusableView(final IFocusableView focusableView) {
        if (focusableView != null) {
            mNextFocusableView = focusableView;
        }
    }

    @Override
    public void takeFocus() {
        // With two or more items the dropdown opens. Otherwise this spinner is skipped and focus
        // passes straight to the next view.
        if ((this.getAdapter() != null) && this.getAdapter().getCount() > 1) {
            this.performClick();
            KeyboardUtils.hideKeyboard(this);
        } else if (mNextFocusableView != null) {
            mNextFocusableView.takeFocus();
        }
    }

    private class OnItemSelectedListenerImpl implements OnItemSelectedListener {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(parent, view, position, id);
            }
            if (mNextFocusableView != null && !mIgnoreFocusTrigger) {
                mNextFocusableView.takeFocus();
            }
            // Cleared after every selection callback, so only the first callback after setAdapter
            // skips the focus move.
            mIgnoreFocusTrigger = false;
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onNothingSelected(parent);
            }
        }
    }
}
