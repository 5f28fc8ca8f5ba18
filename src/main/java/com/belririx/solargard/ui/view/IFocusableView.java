package com.belririx.solargard.ui.view;

/**
 * A helper interface for focusable views
 */
public interface IFocusableView {
    /**
     * Gives this view input focus. An implementation may pass focus to its next view instead.
     */
    void takeFocus();

    void setNextFocusableView(IFocusableView focusableView);
}
