// Stand-in for com.github.arimorty:floatingsearchview (FloatingSearchView).
// Why: the served 2.1.1 is built on the old support library and lacks the close-listener members
// the app calls (OnSearchCloseListener, add/remove/getOnSearchCloseListener). This is a small
// search field: an EditText whose text changes go to the OnQueryChangeListener, and a close button
// that clears the focus and tells every OnSearchCloseListener. The library's resource
// com.arlib.floatingsearchview.R.color.transparent is not made here (it comes from aapt).
package com.arlib.floatingsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingSearchView extends LinearLayout {

    private final EditText mSearchInput;
    private OnQueryChangeListener mQueryListener;
    private final List<OnSearchCloseListener> mCloseListeners = new ArrayList<>();
    private String mOldQuery = "";

    /**
     * Tells every added close listener, in the order they were added.
     */
    private final OnSearchCloseListener mCloseDispatcher = new OnSearchCloseListener() {
        @Override
        public void onSearchClose() {
            // A copy, so a listener may add or remove listeners while being told.
            for (OnSearchCloseListener listener : new ArrayList<>(mCloseListeners)) {
                listener.onSearchClose();
            }
        }
    };

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The field is shown over the screen's content, so it needs a background of its own.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mSearchInput = new EditText(context);
        mSearchInput.setHint("Search");
        mSearchInput.setSingleLine(true);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                if (!newQuery.equals(mOldQuery)) {
                    String oldQuery = mOldQuery;
                    mOldQuery = newQuery;
                    if (mQueryListener != null) {
                        mQueryListener.onSearchTextChanged(oldQuery, newQuery);
                    }
                }
            }
        });
        addView(mSearchInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setContentDescription("Close");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchFocus();
                mCloseDispatcher.onSearchClose();
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Null stops the query callbacks.
     */
    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        mQueryListener = listener;
    }

    public void addOnSearchCloseListener(OnSearchCloseListener listener) {
        mCloseListeners.add(listener);
    }

    public void removeOnSearchCloseListener(OnSearchCloseListener listener) {
        mCloseListeners.remove(listener);
    }

    /**
     * The listener the close button calls: it tells every added listener. Null when none is added.
     */
    public OnSearchCloseListener getOnSearchCloseListener() {
        return mCloseListeners.isEmpty() ? null : mCloseDispatcher;
    }

    /**
     * Focusing brings up the keyboard for the field; unfocusing hides it.
     */
    public void setSearchFocused(boolean focused) {
        if (focused) {
            mSearchInput.requestFocus();
            getInputMethodManager().showSoftInput(mSearchInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            clearSearchFocus();
        }
    }

    public void clearSearchFocus() {
        mSearchInput.clearFocus();
        getInputMethodManager().hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
    }

    /**
     * Empties the field; the query listener hears the change.
     */
    public void clearQuery() {
        mSearchInput.setText("");
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchCloseListener {
        void onSearchClose();
    }
}
